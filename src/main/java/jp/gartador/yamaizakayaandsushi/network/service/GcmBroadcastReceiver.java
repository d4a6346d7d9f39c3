package jp.gartador.yamaizakayaandsushi.network.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import jp.gartador.yamaizakayaandsushi.beacon.service.iBeaconIntentService;

/**
 * Receives the shop server's push messages and hands their message and UUID to
 * iBeaconIntentService under a wake lock, which the service releases when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, iBeaconIntentService.class);
		service.putExtra("message", intent.getStringExtra("message"));
		service.putExtra("UUID", intent.getStringExtra("UUID"));
		startWakefulService(context, service);
	}
}
