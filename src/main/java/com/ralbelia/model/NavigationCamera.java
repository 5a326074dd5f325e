/*
 * A camera point on the route: its location and a speed value as text.
 */
package com.ralbelia.model;

/**
 * 导航-摄像头
 */
public class NavigationCamera {

	private NavigationLocation location;
	private String speed;

	public NavigationLocation getLocation() {
		return location;
	}

	public String getSpeed() {
		return speed;
	}
}
