/*
 * Inflates the bottom bar and can clear the selected state of each of its direct child views.
 */
package jp.gartador.yamaizakayaandsushi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.gartador.yamaizakayaandsushi.R;

/**
 * The bottom bar. RootActivityImpl.show_footer shows or hides it.
 */
public class FooterFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view itself.
		return inflater.inflate(R.layout.fragment_footer, container, false);
	}

	//ボタンを未選択の状態に戻す
	public void reset_state() {
		// Works only after onCreateView, once getView returns the bar.
		ViewGroup bar = (ViewGroup) getView();
		for (int i = 0; i < bar.getChildCount(); i++)
			bar.getChildAt(i).setSelected(false);
	}
}
