// Stand-in for the Baidu Map SDK 3.x interface com.baidu.mapapi.search.route.OnGetRoutePlanResultListener.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
