// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.MapPoi (only passed to OnMapClickListener.onMapPoiClick).
package com.baidu.mapapi.map;

public class MapPoi {
}
