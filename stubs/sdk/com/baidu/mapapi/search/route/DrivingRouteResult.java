// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.DrivingRouteResult.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	final List<DrivingRouteLine> routeLines = new ArrayList<DrivingRouteLine>();

	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
