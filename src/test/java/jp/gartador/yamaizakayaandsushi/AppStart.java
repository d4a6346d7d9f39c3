package jp.gartador.yamaizakayaandsushi;

import android.content.Intent;

import jp.gartador.yamaizakayaandsushi.fragment.ReserveScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches RootActivityImpl under Robolectric, which is the phone
 * here, against the shop server at server_url, and prints what the reservation screen shows.
 * -Dreserve.day=yyyy/MM/dd picks the day; -Dreserve.title, -Dreserve.start and -Dreserve.end
 * (HH:mm) are typed and picked, then Save is tapped; -Dreserve.remove taps Remove.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivityImpl.class).setAction(Intent.ACTION_MAIN);
		if (System.getProperty("reserve.day") != null)
			intent.putExtra("RESERVE_DATE", System.getProperty("reserve.day"));
		ReserveScreen screen = new ReserveScreen(Robolectric.buildActivity(RootActivityImpl.class, intent).setup().get()).await();
		System.out.println("== Reservation screen of " + screen.fragment.getArguments().getString("RESERVE_DATE") + "\n" + screen.describe());

		if (System.getProperty("reserve.title") != null) {
			screen.type_title(System.getProperty("reserve.title"));
			pick(screen, 0, System.getProperty("reserve.start"));
			pick(screen, 1, System.getProperty("reserve.end"));
			System.out.println("== Save tapped");
			if (!screen.save()) {
				System.out.println("== Nothing sent: the screen stays\n" + screen.describe());
				return;
			}
		} else if (System.getProperty("reserve.remove") != null) {
			System.out.println("== Remove tapped");
			screen.remove();
		} else {
			return;
		}
		System.out.println(screen.await().describe());
	}

	private static void pick(ReserveScreen screen, int row, String time) {
		if (time != null)
			screen.pick(row, Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
	}
}
