// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.poi.PoiResult.
package com.baidu.mapapi.search.poi;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {

	final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	final List<CityInfo> suggestCities = new ArrayList<CityInfo>();

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** error为AMBIGUOUS_KEYWORD时：本市没有、其他城市有该关键字的城市列表 */
	public List<CityInfo> getSuggestCityList() {
		return suggestCities;
	}
}
