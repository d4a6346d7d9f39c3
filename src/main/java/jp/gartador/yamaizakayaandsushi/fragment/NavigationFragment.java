package jp.gartador.yamaizakayaandsushi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.gartador.yamaizakayaandsushi.R;

/**
 * Header with a left and a right button. The screens choose each side's button and action by
 * number: BACK shows the back button and goes back, NONE shows no button.
 */
public class NavigationFragment extends Fragment {

	public static final int BACK = 2;
	public static final int NONE = 4;

	private Button left, right;
	private int left_action = NONE;
	private int right_action = NONE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation, container, false);
		left = (Button) view.findViewById(R.id.navigation_left);
		right = (Button) view.findViewById(R.id.navigation_right);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				do_action(left_action);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				do_action(right_action);
			}
		});
		return view;
	}

	public void set_left(int type) {
		left.setVisibility(type == BACK ? View.VISIBLE : View.INVISIBLE);
	}

	public void set_right(int type) {
		right.setVisibility(type == BACK ? View.VISIBLE : View.INVISIBLE);
	}

	public void set_left_action(int action) {
		left_action = action;
	}

	public void set_right_action(int action) {
		right_action = action;
	}

	private void do_action(int action) {
		// Back pops the previous screen, or leaves the app from the first one.
		if (action == BACK)
			getActivity().onBackPressed();
	}
}
