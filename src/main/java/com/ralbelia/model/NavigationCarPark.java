// Written for the class com.ralbelia.model.NavigationCarPark, which the first commit uses but lacks.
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
