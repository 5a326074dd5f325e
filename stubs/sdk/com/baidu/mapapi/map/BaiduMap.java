// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.BaiduMap: draws nothing, keeps what is set so it can be read back.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	/** 非SDK接口：地图上现有的覆盖物，按添加顺序（Marker、Polyline） */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/** 清除所有覆盖物和InfoWindow */
	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				Float.isNaN(update.zoom) ? status.zoom : update.zoom);
	}

	/** 无动画，立即生效 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/**
	 * Ignored here, whereas the SDK's map shows or hides its my-location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * Dropped here, so nothing keeps the data; the SDK draws it as the my-location marker.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	/** 显示中的InfoWindow（最多一个） */
	public List<InfoWindow> getAllInfoWindows() {
		return infoWindow == null ? Collections.<InfoWindow> emptyList() : Collections.singletonList(infoWindow);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** 非SDK接口：供测试模拟点击Marker */
	public OnMarkerClickListener getOnMarkerClickListener() {
		return markerClickListener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** 非SDK接口：供测试模拟点击地图 */
	public OnMapClickListener getOnMapClickListener() {
		return mapClickListener;
	}
}
