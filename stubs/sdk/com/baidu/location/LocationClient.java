// Stand-in for the Baidu Location SDK 4.x class com.baidu.location.LocationClient: fixes come from Android's LocationManager (GPS, then network).
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private Location fix;

	// 每个provider一个监听，新定位立即回调，并重新计时扫描间隔
	private final LocationListener gpsUpdates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			fix = location;
			report.run();
		}
	};
	private final LocationListener networkUpdates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			fix = location;
			report.run();
		}
	};

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			if (fix != null) {
				BDLocation location = new BDLocation(fix);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	// 超时仍无定位时回调null，调用方据此走定位失败
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// The SDK reports a failed fix as a BDLocation with an error location type. This stub
			// instead passes null, once, and only if no fix arrived before timeOut.
			if (fix == null)
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(null);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		fix = null;
		if (option.openGps) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsUpdates, Looper.getMainLooper());
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkUpdates, Looper.getMainLooper());
		if (fix == null)
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		handler.post(report);
		if (option.timeOut > 0)
			handler.postDelayed(timeout, option.timeOut);
	}

	public boolean isStarted() {
		return started;
	}

	/** 返回0表示已发起请求，1表示未start */
	public int requestLocation() {
		if (!started)
			return 1;
		handler.post(report);
		return 0;
	}

	public void stop() {
		started = false;
		manager.removeUpdates(gpsUpdates);
		manager.removeUpdates(networkUpdates);
		handler.removeCallbacks(report);
		handler.removeCallbacks(timeout);
	}
}
