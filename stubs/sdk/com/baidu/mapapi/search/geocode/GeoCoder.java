// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding from PlaceList, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** 地址取最近地点的地址；离所有地点都远（PlaceList.nearest 无结果）时为RESULT_NOT_FOUND */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		PlaceList.Place place = option.location == null ? null : PlaceList.nearest(option.location.latitude, option.location.longitude);
		if (place != null)
			result.address = place.address;
		else
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		// Posted to the main looper, not sent to Baidu's service, so the result arrives only once
		// that looper runs, never during this call.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
