// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.Overlay (base of Marker, Polyline).
package com.baidu.mapapi.map;

public abstract class Overlay {

	BaiduMap map;

	public void remove() {
		map.overlays.remove(this);
	}
}
