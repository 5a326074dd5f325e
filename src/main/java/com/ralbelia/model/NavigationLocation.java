/*
 * Latitude and longitude as doubles, both read-only.
 */
package com.ralbelia.model;

/**
 * 导航点坐标
 */
public class NavigationLocation {

	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
