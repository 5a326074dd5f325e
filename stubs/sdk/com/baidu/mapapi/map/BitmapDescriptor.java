// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.map.BitmapDescriptor: remembers its source, holds no bitmap.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	public void recycle() {
	}
}
