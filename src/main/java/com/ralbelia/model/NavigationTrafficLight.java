/*
 * Holds only the location of one traffic light point, read-only.
 */
package com.ralbelia.model;

/**
 * 导航-红绿灯
 */
public class NavigationTrafficLight {

	private NavigationLocation location;

	public NavigationLocation getLocation() {
		return location;
	}
}
