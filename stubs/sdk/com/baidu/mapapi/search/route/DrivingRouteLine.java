// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.DrivingRouteLine: one step, its length the great-circle sum.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class DrivingRouteLine {

	private final List<DrivingStep> steps;
	private final int distance;

	DrivingRouteLine(List<LatLng> points) {
		steps = Collections.singletonList(new DrivingStep(points));
		double sum = 0;
		for (int i = 1; i < points.size(); i++)
			sum += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
		distance = (int) Math.round(sum);
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** 路线长度（米） */
	public int getDistance() {
		return distance;
	}
}
