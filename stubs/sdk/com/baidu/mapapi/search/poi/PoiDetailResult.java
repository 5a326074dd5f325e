// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.poi.PoiDetailResult (never produced: no detail search is made).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
