/*
 * Test helper that drives a ReserveFragment in a running RootActivityImpl through its views. await
 * must run first, and again after each screen change, because every other method reads the
 * fragment it stores. views picks children of reserve_frame by exact class, so their order in that
 * layout decides which index means start, end, save or remove.
 */
package jp.gartador.yamaizakayaandsushi.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.RootActivityImpl;

import org.robolectric.shadows.ShadowDialog;

/** Test helper: reads and taps the reservation screen of a running RootActivityImpl as a user would. */
public class ReserveScreen {

	public final RootActivityImpl activity;
	/**
	 * Null until await finds a screen, then replaced by each later await.
	 */
	public ReserveFragment fragment;

	public ReserveScreen(RootActivityImpl activity) {
		this.activity = activity;
	}

	/** Waits until the activity shows a reservation screen other than the one shown now. */
	public ReserveScreen await() throws InterruptedException {
		// Remembering the screen shown now stops the loop from accepting it again as the new one.
		ReserveFragment shown = fragment;
		// Polls every 20 ms for up to 10 seconds. Each round idles the main looper so queued
		// fragment transactions and callbacks run.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			// Requiring a resumed fragment means its view exists before any later method reads it.
			if (f instanceof ReserveFragment && f != shown && f.isResumed()) {
				fragment = (ReserveFragment) f;
				return this;
			}
		}
		throw new AssertionError("no new reservation screen");
	}

	public String title() {
		return fragment.title_txt.getText().toString();
	}

	public String start() {
		return fragment.reserve_start.getText().toString();
	}

	public String end() {
		return fragment.reserve_end.getText().toString();
	}

	public void type_title(String title) {
		fragment.title_txt.setText(title);
	}

	/** Taps the start (row 0) or end (row 1) row and sets the time picker to hour:minute. */
	public void pick(int row, int hour, int minute) {
		// Counts only views whose class is exactly Button, so subclasses in the frame do not shift
		// the row index.
		views(Button.class).get(row).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		// The positive button delivers the time to the fragment, and idling lets posted work
		// finish before the next read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps Save; false when the screen sent nothing (an empty title or start) and stays. */
	public boolean save() {
		views(ImageButton.class).get(0).performClick();
		// Returns the fragment's isAdd field as it stands right after the click.
		return fragment.isAdd;
	}

	public boolean has_remove() {
		// Two ImageButtons mean the screen offers removal as well as Save.
		return views(ImageButton.class).size() == 2;
	}

	public void remove() {
		views(ImageButton.class).get(1).performClick();
	}

	public String describe() {
		// Gives the title hint when the title is empty, and the header text only while the back
		// button is shown.
		return "Title: " + (title().isEmpty() ? "(empty, hint \"" + fragment.title_txt.getHint() + "\")" : title())
				+ "\nStart: " + start() + "\nEnd:   " + end()
				+ "\nButtons: Save" + (has_remove() ? ", Remove" : "")
				+ (back().isShown() ? "; header: " + back().getText() : "");
	}

	private Button back() {
		return (Button) activity.fragment_navigation.getView().findViewById(R.id.navigation_left);
	}

	private <T extends View> List<T> views(Class<T> type) {
		ViewGroup frame = (ViewGroup) fragment.getView().findViewById(R.id.reserve_frame);
		List<T> views = new ArrayList<>();
		// Scans only the frame's direct children, not views nested deeper.
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i).getClass() == type)
				views.add(type.cast(frame.getChildAt(i)));
		return views;
	}
}
