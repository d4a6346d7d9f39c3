/*
 * Shows a non-cancelable alert over the lock screen with a message and beacon UUID taken from the
 * launching intent. Open starts RootActivityImpl with that UUID under the extra "UUID", and Close
 * finishes the activity. onCreate builds the dialog on first launch, and onNewIntent builds
 * another when a launch reaches an existing instance, but only for intents of type "notification".
 * Both branches of onCreate assign klock, which onDestroy uses to re-enable the keyguard.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import jp.gartador.yamaizakayaandsushi.R;
import jp.gartador.yamaizakayaandsushi.RootActivityImpl;

public class iBeaconAlertDialogActivity extends FragmentActivity{

	String TAG = "iBeaconAlertDialogActivity";
	boolean isOpen = false;
	/**
	 * onNewIntent declares a local of the same name, so only onCreate sets this field.
	 */
	KeyguardLock klock;

	public iBeaconAlertDialogActivity()
	{
		isOpen = false;
	}



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");

    	// "notification" is the type iBeaconReciever sets; an intent of any other type, or with
    	// none, gets only the lock-screen handling below and no dialog.
    	String intentType = intent.getType();
		KeyguardLock klock;
    	// HONEYCOMB_MR2 is API 13. Below it the keyguard is disabled through a KeyguardLock; from
    	// it on, the window only gets FLAG_SHOW_WHEN_LOCKED, which draws it above the lock screen
    	// without dismissing it.
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
    		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
    		klock = km.newKeyguardLock("PalletBiz");
    		klock.disableKeyguard();
    	} else {
    		Window win = getWindow();
    		win.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    	}


    	if(intentType != null && intentType.equals("notification"))
    	{

			// Extras arrive under lowercase "uuid" and are forwarded to RootActivityImpl under
			// uppercase "UUID".
			String message = intent.getStringExtra("message");
			final String uuid= intent.getStringExtra("uuid");

    		AlertDialog.Builder builder = new AlertDialog.Builder(this)
	    			    .setTitle(getString(R.string.dialog_notification_title))
	    			    .setMessage(message)
	    			    .setIcon(R.drawable.info_icon )
	    			    .setPositiveButton(getString( R.string.dialog_button_open ), new DialogInterface.OnClickListener() {
	    			        @Override
							public void onClick(DialogInterface dialog, int id) {

								Intent ViewActivity = new Intent(iBeaconAlertDialogActivity.this, RootActivityImpl.class);
								ViewActivity.putExtra("UUID", uuid);
								ViewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(ViewActivity);
	    			        }
	    			    })
	    			    .setNegativeButton(getString( R.string.dialog_button_close ), new DialogInterface.OnClickListener() {
	    			        @Override
							public void onClick(DialogInterface dialog, int id) {
	    			            finish();
	    			        }
	    			    });
    		// setCancelable(false) is applied to the shown dialog, so Back and taps outside it do
    		// nothing; only the two buttons close it.
    		builder.show().setCancelable(false);

    	}
    }

    @Override
    public void onAttachedToWindow() {
        Log.v("alert", "onAttach");
    }


	/* (非 Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.v("alert", "wake");
	    super.onCreate(savedInstanceState);
	    // Unlike onNewIntent, both branches here disable the keyguard, and the newer one also adds
	    // FLAG_DISMISS_KEYGUARD so the dialog can be used without unlocking first.
	    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
	        KeyguardManager km = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
	        klock = km.newKeyguardLock("PalletBiz");
	        klock.disableKeyguard();
	    } else {
	        getWindow().addFlags(
	                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
	                |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

	        KeyguardManager km = (KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
	        klock = km.newKeyguardLock("PalletBiz");
	        klock.disableKeyguard();
	    }

	    Intent intent = getIntent();
		String message = intent.getStringExtra("message");
		final String uuid = intent.getStringExtra("uuid");
		String title = getString(R.string.dialog_notification_title) + uuid;

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			    .setTitle(getString(R.string.dialog_notification_title))
			    .setMessage(message)
			    .setIcon(R.drawable.info_icon )
			    .setPositiveButton(getString( R.string.dialog_button_open ), new DialogInterface.OnClickListener() {
			        @Override
					public void onClick(DialogInterface dialog, int id) {
			        	isOpen = true;
						Intent ViewActivity = new Intent(iBeaconAlertDialogActivity.this,RootActivityImpl.class);
						ViewActivity.putExtra("UUID", uuid);
						ViewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(ViewActivity);
			        }
			    })
			    .setNegativeButton(getString( R.string.dialog_button_close ), new DialogInterface.OnClickListener() {
			        @Override
					public void onClick(DialogInterface dialog, int id) {
			        	isOpen = true;
			            finish();
			        }
			    });
		builder.show().setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		// The keyguard that onCreate disabled comes back once the dialog's activity is gone.
		klock.reenableKeyguard();
		super.onDestroy();
	}

}
