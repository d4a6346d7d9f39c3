/*
 * Drives RootActivityImpl under Robolectric against a ShopServer started fresh for each test on
 * the port named in server_url. The tests cover adding, changing and removing a day's reservation,
 * and a save with an empty title. They also cover recreation while the server hangs, the back
 * button on the first screen, and artwork placement on a 640-wide screen.
 */
package jp.gartador.yamaizakayaandsushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import java.net.ServerSocket;

import jp.gartador.yamaizakayaandsushi.fragment.ReserveScreen;
import shopserver.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RootActivityImplTest {

	ShopServer server;

	@Before
	public void start_server() throws Exception {
		// The port comes from server_url, so the activity's requests reach this server unchanged.
		server = ShopServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
	}

	@After
	public void stop_server() {
		server.stop();
	}

	/**
	 * Launches the activity for one day and returns the ReserveScreen once await returns.
	 */
	static ReserveScreen open(String day) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivityImpl.class).putExtra("RESERVE_DATE", day);
		return new ReserveScreen(Robolectric.buildActivity(RootActivityImpl.class, intent).setup().get()).await();
	}

	@Test
	public void adds_changes_and_removes_the_reservation_of_a_day() throws Exception {
		ReserveScreen screen = open("2026/12/24");
		// An empty day shows no title, a start at midnight and no Remove.
		assertEquals("", screen.title());
		assertEquals("12/24/2026 00:00", screen.start());
		assertFalse(screen.has_remove());

		screen.type_title("Dinner for 4");
		screen.pick(0, 18, 30);
		screen.pick(1, 20, 0);
		screen.save();
		screen.await();
		assertEquals("Dinner for 4", screen.title());
		assertEquals("12/24/2026 18:30", screen.start());
		assertEquals("12/24/2026 20:00", screen.end());
		assertTrue(screen.has_remove());
		// The server stores the day as yyyy-MM-dd and times with seconds; the first record gets id
		// 1.
		assertTrue(server.list(), server.list().contains("<root><id>1</id><content>Dinner for 4</content><author>user</author>"
				+ "<reserve_date>2026-12-24</reserve_date><reserve_time_start>18:30:00</reserve_time_start>"
				+ "<reserve_time_end>20:00:00</reserve_time_end>"));

		screen.type_title("Dinner for 6");
		screen.pick(0, 19, 0);
		screen.save();
		screen.await();
		assertEquals("Dinner for 6", screen.title());
		assertEquals("12/24/2026 19:00", screen.start());
		assertEquals("12/24/2026 20:00", screen.end());
		// Saving again keeps id 1 and drops the old title, so the record was changed rather than a
		// second one added.
		assertTrue(server.list(), server.list().contains("<id>1</id><content>Dinner for 6</content>"));
		assertFalse(server.list().contains("Dinner for 4"));

		screen.remove();
		screen.await();
		assertEquals("", screen.title());
		assertEquals("", screen.end());
		assertFalse(screen.has_remove());
		// No record is left after Remove.
		assertFalse(server.list().contains("<root>"));
	}

	@Test
	public void an_empty_title_sends_nothing() throws Exception {
		ReserveScreen screen = open("2026/12/25");
		Fragment shown = screen.fragment;
		screen.save();
		// Gives any worker thread time to finish and then runs the main looper; the same fragment
		// still being shown means no screen change happened.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, screen.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertFalse(server.list().contains("<root>"));
	}

	@Test
	public void a_recreated_activity_shows_the_screen_again() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivityImpl.class).putExtra("RESERVE_DATE", "2026/12/24");
		ActivityController<RootActivityImpl> controller = Robolectric.buildActivity(RootActivityImpl.class, intent).setup();
		new ReserveScreen(controller.get()).await();
		// A server that never answers keeps the reload pending, so the restored screen stays.
		server.stop();
		// try-with-resources frees the port once the check is done.
		try (ServerSocket silent = new ServerSocket(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort())) {
			controller.recreate();
			View view = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
			// A positive height shows the restored screen was laid out.
			assertTrue(view.getHeight() > 0);
		}
	}

	@Test
	public void back_leaves_the_app_from_the_first_screen() throws Exception {
		ReserveScreen screen = open("2026/12/24");
		// The reservation screen hides the footer.
		assertEquals(View.GONE, screen.activity.fragment_footer.getView().getVisibility());
		// The header keeps its 48 dp and the reservation screen gets the rest of the window.
		assertEquals((int) (48 * screen.activity.getResources().getDisplayMetrics().density), screen.activity.fragment_navigation.getView().getHeight());
		assertTrue(screen.activity.findViewById(R.id.content_frame).getHeight() > 0);
		// On the first screen the left header button finishes the activity.
		screen.activity.fragment_navigation.getView().findViewById(R.id.navigation_left).performClick();
		assertTrue(screen.activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w640dp-h900dp-mdpi")
	public void places_the_artwork_by_the_screen_width() throws Exception {
		// The artwork is 320 px wide: on a 640 px screen images double and offsets are 640-unit ones.
		ReserveScreen screen = open("2026/12/24");
		// The form is the frame's second child; its top margin and height are checked in pixels.
		FrameLayout frame = (FrameLayout) screen.fragment.getView().findViewById(R.id.reserve_frame);
		View form = frame.getChildAt(1);
		assertEquals(455, ((FrameLayout.LayoutParams) form.getLayoutParams()).topMargin);
		assertEquals(470, form.getLayoutParams().height);
	}
}
