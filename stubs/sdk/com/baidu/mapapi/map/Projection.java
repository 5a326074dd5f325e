// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.Projection: plain equirectangular mapping around the map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final LatLng center;
	private final double pixelsPerDegree;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		center = status.target;
		// 256像素的世界图在缩放级别z放大2^z倍
		pixelsPerDegree = 256 * Math.pow(2, status.zoom) / 360;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		// Unlike the SDK's Mercator mapping, a degree of latitude takes as many pixels as a degree
		// of longitude.
		return new Point((int) Math.round(width / 2 + (latLng.longitude - center.longitude) * pixelsPerDegree),
				(int) Math.round(height / 2 - (latLng.latitude - center.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - height / 2) / pixelsPerDegree,
				center.longitude + (point.x - width / 2) / pixelsPerDegree);
	}
}
