package jp.gartador.yamaizakayaandsushi.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the screens. send_event reaches the activity the fragment is attached to.
 */
public abstract class AbstractCommonFragment extends Fragment {

	public interface FragmentListener {
		void send_event(String tag, String event, Bundle data);
	}

	protected String TAG = "AbstractCommonFragment";
	protected FragmentListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (FragmentListener) context;
	}
}
