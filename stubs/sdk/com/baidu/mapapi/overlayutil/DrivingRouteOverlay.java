// Stand-in for Baidu's overlayutil demo class DrivingRouteOverlay: adds a route as one polyline plus start and terminal markers.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingStep;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<LatLng> points = new ArrayList<LatLng>();

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		points.clear();
		for (DrivingStep step : line.getAllStep())
			points.addAll(step.getWayPoints());
	}

	public void addToMap() {
		baiduMap.addOverlay(new PolylineOptions().width(10).color(0xAA3A5FCD).points(points));
		baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker()).zIndex(10));
		baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()).zIndex(10));
	}

	/** 把地图中心移到路线外框的中心 */
	public void zoomToSpan() {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : points) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		// The zoom stays as it was, unlike the SDK demo overlay, which also zooms so the whole
		// route fits.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
	}

	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
