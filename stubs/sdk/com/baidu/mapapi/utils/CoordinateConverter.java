// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.utils.CoordinateConverter: identity conversion.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS
	}

	private LatLng coord;

	public CoordinateConverter from(CoordType from) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	/** 恒等转换：替身的定位、地图和地点表用同一套坐标，不做GPS到百度坐标的偏移 */
	public LatLng convert() {
		return coord;
	}
}
