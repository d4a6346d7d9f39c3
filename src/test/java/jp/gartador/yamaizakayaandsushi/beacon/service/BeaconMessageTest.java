/*
 * Follows beacons and pushes end to end under Robolectric. One test binds RootActivityImpl to a
 * real iBeaconService and feeds scan results to it. It checks the shop server gets a single
 * report, none after the activity is gone, and that the scan thread ends with the service. Another
 * starts the service without Bluetooth and in airplane mode, checking one toast per failure and a
 * single scan once scanning works. The last sends a push and follows it through the notification
 * and the dialog activity back into RootActivityImpl.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.RootActivityImpl;
import jp.gartador.yamaizakayaandsushi.beacon.accessor.iBeaconParserTest;
import shopserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeaconMessageTest {

	static final String UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";

	final Application app = RuntimeEnvironment.getApplication();

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void a_scanned_beacon_is_reported_once_to_the_shop_server() throws Exception {
		// Started on server_url's port so the activity's reports reach it; the finally block stops
		// it even when an assertion fails.
		ShopServer server = ShopServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Bluetooth is on so the service can start scanning.
			adapter.enable();
			ServiceController<iBeaconService> controller = Robolectric.buildService(iBeaconService.class).create();
			iBeaconService service = controller.get();
			Intent bind = new Intent(app, iBeaconService.class).setAction(iBeaconServiceInterface.class.getName());
			IBinder binder = service.onBind(bind);
			// Makes the activity's bindService receive this service's binder.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, iBeaconService.class), binder);
			// No RESERVE_DATE extra, so the activity also loads today's reservations from the same
			// server.
			ActivityController<RootActivityImpl> root = Robolectric.buildActivity(RootActivityImpl.class).setup();
			idle();

			// Polls every 20 ms, for at most 10 s, until the service has registered its LE scan
			// callback.
			for (long end = System.currentTimeMillis() + 10000; shadowOf(adapter).getLeScanCallbacks().isEmpty(); Thread.sleep(20))
				assertTrue("no scan started", System.currentTimeMillis() < end);
			BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getLeScanCallbacks().iterator().next();
			// The same beacon twice with different signal strengths; only the first is expected to
			// be reported.
			scan.onLeScan(null, -62, iBeaconParserTest.ADVERTISEMENT);
			scan.onLeScan(null, -60, iBeaconParserTest.ADVERTISEMENT);
			for (long end = System.currentTimeMillis() + 10000; server.beacons.isEmpty(); Thread.sleep(20))
				assertTrue("no report", System.currentTimeMillis() < end);
			// Leaves time for a second report that must not come.
			Thread.sleep(300);
			// The report carries the first scan's rssi and the parser's power value as base.
			assertEquals(Arrays.asList(UUID + " 0001 012A rssi -62 base -59"), server.beacons);

			// Once the activity is gone its callback is unregistered.
			root.destroy();
			byte[] other = iBeaconParserTest.ADVERTISEMENT.clone();
			// A copy with one byte changed is a different advertisement; with the activity's
			// callback gone it must not be reported.
			other[28] = 0x2B;
			scan.onLeScan(null, -60, other);
			Thread.sleep(300);
			assertEquals(1, server.beacons.size());

			// Once the service is destroyed its scan thread ends.
			controller.destroy();
			// thread is the service's scan thread; join waits up to 10 s for it to end.
			service.thread.join(10000);
			assertFalse(service.thread.isAlive());
		} finally {
			server.stop();
		}
	}

	@Test
	public void the_scan_thread_waits_for_bluetooth_and_runs_alone() throws Exception {
		// No adapter when the service starts, then scans that fail in airplane mode, then a working one.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		// startCommand runs while no adapter exists, so the scan thread starts without Bluetooth.
		ServiceController<iBeaconService> controller = Robolectric.buildService(iBeaconService.class).create().startCommand(0, 1);
		idle();
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Waits until something is posted to the main looper, which a failed scan does.
		for (long end = System.currentTimeMillis() + 10000; main.isIdle(); Thread.sleep(20))
			assertTrue("no failed scan", System.currentTimeMillis() < end);
		// Each failure posts a toast; a retry waits, so one failure has posted one.
		Thread.sleep(300);
		// Runs at most 10 queued tasks so a stream of posts cannot hang the test.
		for (int i = 0; i < 10 && !main.isIdle(); i++)
			main.runOneTask();
		assertEquals(1, ShadowToast.shownToastCount());

		// Leaving airplane mode lets the next retry start a working scan.
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		for (long end = System.currentTimeMillis() + 10000; shadowOf(adapter).getLeScanCallbacks().isEmpty(); Thread.sleep(20))
			assertTrue("no scan started", System.currentTimeMillis() < end);
		Thread.sleep(300);
		// A single registered callback shows that no second scan started alongside the first.
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		controller.destroy();
		// Waits for the scan thread so it does not outlive the test.
		controller.get().thread.join(10000);
	}

	@Test
	public void a_push_posts_the_notification_and_shows_the_message() {
		String message = "Fresh tuna tonight";
		// The push arrives as a RECEIVE broadcast, which is expected to start
		// iBeaconIntentService.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("UUID", UUID));
		idle();
		Intent work = shadowOf(app).getNextStartedService();
		assertEquals(iBeaconIntentService.class.getName(), work.getComponent().getClassName());
		// The intent service's work runs directly on the test thread.
		Robolectric.buildIntentService(iBeaconIntentService.class, work).create().get().onHandleIntent(work);

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(R.string.app_name);
		assertEquals(message, notification.extras.getString(Notification.EXTRA_TEXT));

		// The recieve broadcast reaches iBeaconReciever, which opens the beacon dialog.
		idle();
		// The dialog activity receives the message and the beacon UUID as extras.
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(iBeaconAlertDialogActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals(message, alert.getStringExtra("message"));
		assertEquals(UUID, alert.getStringExtra("uuid"));

		Robolectric.buildActivity(iBeaconAlertDialogActivity.class, alert).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		// The positive button opens RootActivityImpl with the UUID.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(RootActivityImpl.class.getName(), open.getComponent().getClassName());
		assertEquals(UUID, open.getStringExtra("UUID"));

		ActivityController<iBeaconAlertDialogActivity> closing = Robolectric.buildActivity(iBeaconAlertDialogActivity.class, alert).setup();
		// The keyguard lock is disabled while the dialog activity is up.
		assertFalse(shadowOf(closing.get().klock).isEnabled());
		// The negative button finishes the dialog activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(closing.get().isFinishing());
		// The keyguard comes back once the dialog's activity is gone.
		closing.destroy();
		assertTrue(shadowOf(closing.get().klock).isEnabled());

		// The notification's tap opens RootActivityImpl showing the message.
		Robolectric.buildActivity(RootActivityImpl.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage());
		// The title and button text come from app resources, not from the push.
		assertEquals(app.getString(R.string.dialog_notification_title), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.dialog_button_close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}
}
