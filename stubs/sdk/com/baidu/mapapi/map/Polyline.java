// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.Polyline (what addOverlay returns for PolylineOptions).
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {

	private final int width;
	private final int color;
	private final List<LatLng> points;

	Polyline(PolylineOptions options) {
		width = options.width;
		color = options.color;
		points = options.points;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
