/*
 * Holds only the location of one gas station point, read-only.
 */
package com.ralbelia.model;

/**
 * 导航-加油站
 */
public class NavigationGasStation {

	private NavigationLocation location;

	public NavigationLocation getLocation() {
		return location;
	}
}
