/*
 * Scans for iBeacons on a background thread and reports each decoded beacon to every client that
 * registered an iBeaconServiceCallback through the binder returned by onBind. The loop in
 * iBeaconThread scans for before_interval, stops, rests for after_interval and repeats until
 * onDestroy clears isRunnable. Each scan result goes through iBeaconParser, and non-null results
 * reach onCallback, which fans them out over the RemoteCallbackList.
 */
package jp.gartador.yamaizakayaandsushi.beacon.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import jp.gartador.yamaizakayaandsushi.beacon.accessor.iBeaconParser;
import jp.gartador.yamaizakayaandsushi.beacon.data.iBeaconData;

public class iBeaconService extends Service{
	private String TAG = "iBeaconService";
	BluetoothManager bluetoothManager;
	/**
	 * A 2000 ms scan window followed by 5000 ms of rest makes one cycle about 7 s long; the same
	 * 5000 ms is the retry wait when Bluetooth is off or a scan fails to start.
	 */
	final long before_interval = 2000;
	final long after_interval = 5000;
	iBeaconThread ibeacon;
	Thread thread;


	private final RemoteCallbackList<iBeaconServiceCallback> callbacks
		= new RemoteCallbackList<iBeaconServiceCallback>();

	private iBeaconServiceInterface.Stub ibs = new iBeaconServiceInterface.Stub(){

		@Override
		public void registerCallback(iBeaconServiceCallback cb)
				throws RemoteException {
			callbacks.register(cb);
		}

		@Override
		public void unregisterCallback(iBeaconServiceCallback cb)
				throws RemoteException {
			callbacks.unregister(cb);

		}
	};


	@Override
	public void onCreate() {
		super.onCreate();

		Log.d(TAG, "onCreate");

		bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService( BLUETOOTH_SERVICE);
		BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

		ibeacon = new iBeaconThread(mBluetoothAdapter);
		thread = new Thread(ibeacon);

		thread.start();

	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {


		Log.d(TAG, "onStartCommand");

		// Only one scan thread runs: a new one starts only when the last has ended.
		if (!thread.isAlive())
		{
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService( BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

			ibeacon = new iBeaconThread(mBluetoothAdapter);
			thread = new Thread(ibeacon);

			thread.start();
		}

        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // starts a fresh thread.
        return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {

		IBinder res = null;
		// Clients must bind with an action equal to the interface's class name; any other action
		// gets null and so no connection.
		if(iBeaconServiceInterface.class.getName().equals(intent.getAction()))
		{
			res = ibs;
		}

		return res;
	}

	@Override
	public void onDestroy() {
		// The scan thread reads this volatile flag only at the top of its loop, so it can still
		// run for up to one cycle after destruction.
		ibeacon.isRunnable = false;

		super.onDestroy();
	}


	private void onCallback(String uuid, String major, String minor, int rssi, int base)
	{
		// beginBroadcast takes a snapshot of the registered callbacks and must be paired with
		// finishBroadcast before another broadcast begins.
		final int n = callbacks.beginBroadcast();
		for(int i = 0; i < n; i++)
		{
			try
			{
				callbacks.getBroadcastItem(i).getBeacon(uuid,major,minor, rssi, base);
			}
			catch(RemoteException e){}
		}

		callbacks.finishBroadcast();
	}

	public class iBeaconThread implements Runnable
	{
		private BluetoothAdapter mBluetoothAdapter = null;
		private ArrayList<iBeaconData> bDatas;
		private volatile boolean isRunnable = true;

		public iBeaconThread()
		{
			Toast.makeText(iBeaconService.this, "set beacon", Toast.LENGTH_LONG).show();

		}
		private iBeaconThread(BluetoothAdapter adapter)
		{

			mBluetoothAdapter = adapter;
			bDatas  = new ArrayList<iBeaconData>();

		}

		@Override
		public void run() {

			while(isRunnable)
			{
				try{
					if(mBluetoothAdapter == null)
					{
						// The adapter is fetched again from the manager kept by onCreate if it was
						// not available earlier.
						mBluetoothAdapter = bluetoothManager.getAdapter();
					}

					if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
					{
						Thread.sleep(after_interval);
						continue;
					}
					if (!mBluetoothAdapter.startLeScan( mLeScanCallback ))
					{
						// スキャン開始に失敗したらトーストを表示し、待ってから再試行する
						Handler mainHandler = new Handler(Looper.getMainLooper());

						// Toast needs a thread with a Looper, which this worker lacks, so the
						// toast is posted to the main looper.
						mainHandler.post(new Runnable() {
						    @Override
						    public void run() {
						    	Toast.makeText(iBeaconService.this, "failed",Toast.LENGTH_SHORT).show();
						    }
						});

						Thread.sleep(after_interval);
						continue;
					}

					// Results arrive on mLeScanCallback during this sleep; stopLeScan must get the
					// same callback object that started the scan.
					Thread.sleep(before_interval);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					try{
						Thread.sleep(after_interval);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

		private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				iBeaconParser parse = new iBeaconParser();
				// Records of 30 bytes or fewer, or without the iBeacon prefix, parse to null and are
				// dropped here.
				iBeaconData dat = parse.Parse(scanRecord);
				if (dat == null) {
					return;
				}

				onCallback(dat.getUuid(), dat.getMajor(), dat.getMinor(), rssi, dat.getRssi());
				return;
			}
		};
	}
}
