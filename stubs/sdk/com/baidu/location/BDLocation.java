// Stand-in for the Baidu Location SDK 4.x class com.baidu.location.BDLocation: wraps an Android Location fix.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

	private final Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	/** 精度半径（米） */
	public float getRadius() {
		return fix.getAccuracy();
	}

	public float getDirection() {
		return fix.getBearing();
	}

	public boolean hasSpeed() {
		return fix.hasSpeed();
	}

	/** SDK给的是km/h，Android的Location是m/s */
	public float getSpeed() {
		return fix.getSpeed() * 3.6f;
	}
}
