// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.RoutePlanSearch: a straight driving route, answered on the main thread.
package com.baidu.mapapi.search.route;

import java.util.Arrays;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** 路线为起点到终点的直线（策略不影响结果）；任一点不在中国范围内时为RESULT_NOT_FOUND */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		// The SDK asks Baidu's online route service for a road route; here the route is just the
		// two end points, and PlaceList.covers alone decides whether a route exists.
		if (PlaceList.covers(option.from.location.latitude, option.from.location.longitude)
				&& PlaceList.covers(option.to.location.latitude, option.to.location.longitude))
			result.routeLines.add(new DrivingRouteLine(Arrays.asList(option.from.location, option.to.location)));
		else
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
