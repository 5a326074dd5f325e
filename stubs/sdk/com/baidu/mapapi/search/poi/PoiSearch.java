// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.poi.PoiSearch: searches PlaceList, answers on the main thread.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 关键字匹配地点的名称或地址。城市为"中国"或"全国"时不限城市；本市无结果而其他城市有时，
	 * 结果为AMBIGUOUS_KEYWORD并给出城市列表；都没有时为RESULT_NOT_FOUND。每页10条。
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		boolean anyCity = "中国".equals(option.city) || "全国".equals(option.city);
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		List<String> otherCities = new ArrayList<String>();
		// Matches the keyword against the local PlaceList, whereas the SDK sends the search to
		// Baidu's online place search service.
		for (PlaceList.Place place : PlaceList.all()) {
			if (option.keyword == null || !(place.name.contains(option.keyword) || place.address.contains(option.keyword)))
				continue;
			if (anyCity || (option.city != null && place.city.startsWith(option.city))) {
				PoiInfo info = new PoiInfo();
				info.name = place.name;
				info.address = place.address;
				info.city = place.city;
				info.location = new LatLng(place.latitude, place.longitude);
				found.add(info);
			} else if (!otherCities.contains(place.city)) {
				otherCities.add(place.city);
			}
		}
		int from = Math.min(option.pageNum * PAGE_CAPACITY, found.size());
		result.pois.addAll(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
		if (found.isEmpty() && !otherCities.isEmpty()) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			for (String city : otherCities) {
				CityInfo cityInfo = new CityInfo();
				cityInfo.city = city;
				result.suggestCities.add(cityInfo);
			}
		} else if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
