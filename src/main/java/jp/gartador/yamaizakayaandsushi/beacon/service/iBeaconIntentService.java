/*
 * Turns a beacon message into a system notification and then rebroadcasts it inside the app.
 * onHandleIntent reads "message" and "UUID", posts a notification whose tap opens RootActivityImpl
 * with type "notification", and sends a broadcast limited to this package with the same keys
 * iBeaconReciever reads. Finally it calls completeWakefulIntent on the incoming intent.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.RootActivityImpl;
import jp.gartador.yamaizakayaandsushi.network.service.GcmBroadcastReceiver;

/**
 * ビーコンのメッセージを通知として表示し、ブロードキャストで再送する
 *
 */
public class iBeaconIntentService extends IntentService {


	@SuppressWarnings("unused")
	private static final String TAG = "iBeaconIntentService";
	private NotificationManager nm;
	private Notification notification;

	public iBeaconIntentService()
	{
		super("GcmSleepIntentService");
	}

	/* (非 Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent data)
	{
		// The intent must carry extras: getExtras() otherwise returns null and getString throws,
		// which skips the notification, the broadcast and the wake-lock release.
		Bundle extras = data.getExtras();
		String txt = extras.getString("message");
		String uuid = extras.getString("UUID");

			Resources resource = getResources();
			String title = resource.getString( R.string.dialog_notification_title );
			String btn = resource.getString( R.string.dialog_button_close );
			Intent i = new Intent(getApplicationContext(), RootActivityImpl.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setType("notification");
			i.putExtra("title",title);
			i.putExtra("button", btn);
			i.putExtra("message", txt);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the
			// latest extras, so a tap on an older notification carries the newest message.
			PendingIntent pi = PendingIntent.getActivity(this,0,i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// 表示文字列
			String title_text = resource.getString( R.string.app_name ) + getString(R.string.from);
			String ticker_text = title_text + getString(R.string.dialog_notification_title);
			Notification.Builder builder =
						new Notification.Builder(getApplicationContext())
								.setContentIntent(pi)
								.setSmallIcon(R.drawable.info_icon)
								.setTicker(ticker_text)
						        .setContentTitle(title_text)
						        .setContentText(txt)
					        	.setWhen(System.currentTimeMillis())
			        	.setOngoing(false);
			// The values alternate off and on, in ms: wait 0, vibrate 100, pause 300, vibrate
			// 1000.
			long[] vibrate_ptn = {0, 100, 300, 1000};
			notification =  builder.build();
			// バイブレーション[ms]
			notification.vibrate = vibrate_ptn;

			// Lightを有効にする
			notification.defaults |= Notification.DEFAULT_LIGHTS;

			// Notificationの実行
			nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// Each call uses the same id and no tag, so a new beacon message replaces the previous
			// notification instead of stacking.
			nm.notify(R.string.app_name, notification);

			Intent broad = new Intent();
			broad.putExtra("message", txt);
			broad.putExtra("UUID", uuid);
			// setPackage limits delivery to receivers inside this app.
			broad.setAction(getPackageName() + ".ibeacon.recieve");
			broad.setPackage(getPackageName());
			sendBroadcast(broad);

		// Release the wake lock provided by the BroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(data);
	}



}
