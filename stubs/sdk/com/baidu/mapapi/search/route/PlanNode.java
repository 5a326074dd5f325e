// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.PlanNode (by location).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
