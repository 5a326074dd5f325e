// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.MapView: a plain View (no renderer) holding a BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFF2EFE9);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
