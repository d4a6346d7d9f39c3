/*
 * Starts the app and opens a reservation screen. It copies the bundled artwork into the files
 * folder and derives two scale factors from it, then binds to iBeaconService. It loads the
 * reservation list from the shop server on a worker thread and opens the requested day, or today.
 * A save from that screen comes back through send_event and goes to the server the same way, which
 * reloads the list and reopens the day. Each beacon the service reports is posted to the server at
 * most once per activity instance.
 */
package jp.gartador.yamaizakayaandsushi;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconService;
import jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconServiceCallback;
import jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconServiceInterface;
import jp.gartador.yamaizakayaandsushi.common.fragment.AbstractCommonFragment;
import jp.gartador.yamaizakayaandsushi.data.ReserveDataList;
import jp.gartador.yamaizakayaandsushi.fragment.FooterFragment;
import jp.gartador.yamaizakayaandsushi.fragment.NavigationFragment;
import jp.gartador.yamaizakayaandsushi.fragment.ReserveFragment;
import jp.gartador.yamaizakayaandsushi.utils.ScreenPreference;

/**
 * The app's launcher. It loads the reservations from the shop server and opens the reservation
 * screen of one day, and reports the beacons that iBeaconService sees to the shop server.
 */
public class RootActivityImpl extends FragmentActivity implements AbstractCommonFragment.FragmentListener {

	private static final String TAG = "RootActivityImpl";

	/**
	 * Static, so a recreated activity keeps the last loaded list; it is only replaced on the UI
	 * thread, by a list that parsed successfully.
	 */
	public static ReserveDataList reserve_list;

	public NavigationFragment fragment_navigation;
	public FooterFragment fragment_footer;

	/**
	 * Both scales stay 1.0 until onCreate measures the artwork; screens read them through the
	 * getters.
	 */
	private float IMAGE_SCALE = 1.0f;
	private float WINDOW_SCALE = 1.0f;
	private boolean isMoving = false;

	private iBeaconServiceInterface beacon_service;
	/**
	 * Synchronized because the callback can run on binder threads. The key leaves out rssi, so a
	 * repeat of the same uuid, major and minor with another signal strength is dropped.
	 */
	private final Set<String> beacon_seen = Collections.synchronizedSet(new HashSet<String>());

	private final iBeaconServiceCallback.Stub beacon_callback = new iBeaconServiceCallback.Stub() {
		@Override
		public void getBeacon(String uuid, String major, String minor, int rssi, int base) {
			// Each beacon is reported once a run; the shop server answers by push.
			if (!beacon_seen.add(uuid + "/" + major + "/" + minor))
				return;
			final String post = form("uuid", uuid, "major", major, "minor", minor,
					"rssi", String.valueOf(rssi), "base", String.valueOf(base));
			// The post runs on its own thread so the callback returns without waiting on the
			// network.
			new Thread(new Runnable() {
				@Override
				public void run() {
					request("beacon", post);
				}
			}).start();
		}
	};

	private final ServiceConnection beacon_connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The callback is registered only once the binding is live, so onDestroy only has a
			// callback to unregister after this ran.
			beacon_service = iBeaconServiceInterface.Stub.asInterface(service);
			try {
				if (beacon_service != null)
					beacon_service.registerCallback(beacon_callback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference makes onDestroy skip the remote unregister call.
			beacon_service = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_root);
		fragment_navigation = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);
		fragment_footer = (FooterFragment) getSupportFragmentManager().findFragmentById(R.id.footer_fragment);

		try {
			// The artwork must be copied before the bounds decode below reads bg_wood.png from the
			// files folder; a failed copy is only logged.
			copy_assets("common_common");
			copy_assets("common");
		} catch (IOException e) {
			Log.e(TAG, "artwork", e);
		}
		// The artwork is drawn W px wide for a 640-unit design: positions scale by W / 640, and
		// images by the screen width / W.
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the bounds are decoded, so no bitmap is allocated; outWidth is all that is used.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ScreenPreference.getInstance(this).getURLCommon_Common() + "common/bg_wood.png", size);
		WINDOW_SCALE = size.outWidth / 640.0f;
		// Example: artwork 320 px wide on a 640 px screen gives WINDOW_SCALE 320 / 640 = 0.5 and
		// IMAGE_SCALE 640 / 320 = 2.
		IMAGE_SCALE = getResources().getDisplayMetrics().widthPixels / (float) size.outWidth;

		Intent intent = getIntent();
		// A launch from a notification carries the dialog's title, message and button text as
		// extras, shown on top of the reservation screen.
		if ("notification".equals(intent.getType())) {
			new AlertDialog.Builder(this)
					.setTitle(intent.getStringExtra("title"))
					.setMessage(intent.getStringExtra("message"))
					.setPositiveButton(intent.getStringExtra("button"), null)
					.show();
		}

		Intent beacon = new Intent(this, iBeaconService.class);
		beacon.setAction(iBeaconServiceInterface.class.getName());
		// BIND_AUTO_CREATE creates the service if it is not running; the connection callbacks
		// above run once it is bound.
		bindService(beacon, beacon_connection, BIND_AUTO_CREATE);

		// Gives open_reserve a list to walk even when the first load fails.
		if (reserve_list == null) {
			reserve_list = new ReserveDataList();
			reserve_list.init_param();
		}
		String date = intent.getStringExtra("RESERVE_DATE");
		// Without a RESERVE_DATE extra today is used, in the same yyyy/MM/dd form that
		// open_reserve compares against.
		load_reserve(null, date != null ? date : new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
	}

	@Override
	protected void onDestroy() {
		try {
			if (beacon_service != null)
				beacon_service.unregisterCallback(beacon_callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The callback is unregistered before unbinding, so the service stops calling into this
		// activity first.
		unbindService(beacon_connection);
		super.onDestroy();
	}

	@Override
	public void send_event(String tag, String event, Bundle data) {
		// Only reserve_add is handled; any other event is ignored.
		if (event.equals("reserve_add")) {
			// An empty content with an empty start removes the reservation.
			String date = data.getString("RESERVE_DATE");
			// The server's answer to this post is the refreshed list, which load_reserve parses
			// and shows; passing date reopens the same day. RESERVE_END defaults to "" because
			// URLEncoder.encode rejects null.
			load_reserve(form("id", String.valueOf(data.getInt("RESERVE_ID")),
					"content", data.getString("RESERVE_CONTENT"),
					"reserve_date", date,
					"reserve_time_start", data.getString("RESERVE_START"),
					"reserve_time_end", data.getString("RESERVE_END", "")), date);
		}
	}

	/**
	 * Fills reserve_list from the server's answer to post (the list itself when post is null),
	 * then opens the reservation screen of date (yyyy/MM/dd).
	 */
	private void load_reserve(final String post, final String date) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh list is filled off the UI thread and swapped in afterwards, so the
				// screen never sees a half-parsed one.
				final ReserveDataList list = new ReserveDataList();
				list.init_param();
				String xml = request("reserve", post);
				// A failed request (null) or an unparsable answer leaves ok false: the old list
				// stays and the day is still opened.
				final boolean ok = xml != null && list.parse_xml(xml);
				if (ok) {
					list.do_reserve_sort();
					list.remove_duplicate();
				}
				// open_reserve changes fragments, so it must run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok)
							reserve_list = list;
						open_reserve(date);
					}
				});
			}
		}).start();
	}

	private void open_reserve(String date) {
		// -1 marks a day with no reservation; when several reservations match, the last one in
		// list order wins.
		int id = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		for (ReserveDataList.ReserveData reserve : reserve_list.getReserve_Data()) {
			// Example: a reservation on 24 Dec 2026 formats as 2026/12/24 and matches only a date
			// string in exactly that pattern.
			if (sdf.format(reserve.getResreve_Date()).equals(date))
				id = reserve.getResreve_ID();
		}
		Bundle bundle = new Bundle();
		bundle.putString("RESERVE_DATE", date);
		bundle.putInt("RESERVE_ID", id);
		ReserveFragment fragment = new ReserveFragment();
		fragment.setArguments(bundle);
		open_fragment(fragment);
	}

	/**
	 * Starts a screen change, which the new screen ends with move_end. Another open is ignored
	 * until then.
	 */
	private void open_fragment(AbstractCommonFragment fragment) {
		// A second call before move_end is dropped, not queued.
		if (isMoving)
			return;
		isMoving = true;
		// commitAllowingStateLoss lets the load thread's callback replace the screen even after
		// the activity state was saved, where commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
	}

	public void move_end() {
		isMoving = false;
	}

	public void show_footer(boolean show) {
		// The footer's view must already exist.
		fragment_footer.getView().setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Stands in for the analytics service, which is not rebuilt: it logs the screen name.
	 */
	public void send_ga_screen(String name) {
		Log.d(TAG, "screen " + name);
	}

	public float getIMAGE_SCALE() {
		return IMAGE_SCALE;
	}

	public float getWINDOW_SCALE() {
		return WINDOW_SCALE;
	}

	/**
	 * Sends post (a GET when null) to path on the shop server and returns the answer, or null when
	 * the server can't be reached.
	 */
	private String request(String path, String post) {
		try {
			// path is appended directly to server_url. A non-success status makes getInputStream
			// throw, so that case also returns null.
			HttpURLConnection conn = (HttpURLConnection) new URL(getString(R.string.server_url) + path).openConnection();
			if (post != null) {
				// Asking for the output stream turns the request into a POST; without a post it
				// stays a GET.
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(conn.getInputStream(), answer);
			return answer.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "shop server " + path, e);
			return null;
		}
	}

	/**
	 * Arguments alternate name and value, and only the values are URL-encoded. Example: form("id",
	 * "1", "content", "a b") gives id=1&content=a+b.
	 */
	private static String form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2)
				sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	//アセットの画像をファイルフォルダへコピー（初回のみ）
	private void copy_assets(String path) throws IOException {
		// A path that lists entries is walked recursively; any path that lists none is copied as a
		// file.
		String[] names = getAssets().list(path);
		if (names.length > 0) {
			for (String name : names)
				copy_assets(path + "/" + name);
			return;
		}
		File file = new File(getFilesDir(), path);
		// A file already present is kept as it is, even if the asset has changed since.
		if (file.exists())
			return;
		// Creates the path's folders inside the files folder before writing.
		file.getParentFile().mkdirs();
		copy(getAssets().open(path), new FileOutputStream(file));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		// copy closes both streams when it completes, so callers hand them over.
		in.close();
		out.close();
	}
}
