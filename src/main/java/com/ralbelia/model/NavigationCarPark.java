/*
 * Holds only the location of one car park point, read-only.
 */
package com.ralbelia.model;

/**
 * 导航-停车场
 */
public class NavigationCarPark {

	private NavigationLocation location;

	public NavigationLocation getLocation() {
		return location;
	}
}
