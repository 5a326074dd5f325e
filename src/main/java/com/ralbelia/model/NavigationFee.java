/*
 * Holds only the location of one toll station point, read-only.
 */
package com.ralbelia.model;

/**
 * 导航-收费站
 */
public class NavigationFee {

	private NavigationLocation location;

	public NavigationLocation getLocation() {
		return location;
	}
}
