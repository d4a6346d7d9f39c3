/*
 * Relays the in-app beacon broadcast to iBeaconAlertDialogActivity. It moves "UUID" to the
 * lowercase "uuid" key and types the intent "notification", so onNewIntent will show a dialog.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class iBeaconReciever extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		String txt = intent.getStringExtra("message");
		String uuid = intent.getStringExtra("UUID");

		Intent ViewActivity = new Intent(context, iBeaconAlertDialogActivity.class);
		ViewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// NEW_TASK is required because a receiver's Context is not an Activity.
		ViewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ViewActivity.setType("notification");
		ViewActivity.putExtra("message",txt);
		ViewActivity.putExtra("uuid",uuid);
		context.startActivity(ViewActivity);

	}

}
