// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.DrivingStep: one leg's points.
package com.baidu.mapapi.search.route;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class DrivingStep {

	private final List<LatLng> wayPoints;

	DrivingStep(List<LatLng> wayPoints) {
		this.wayPoints = wayPoints;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
