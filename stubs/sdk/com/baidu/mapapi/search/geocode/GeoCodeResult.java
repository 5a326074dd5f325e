// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.geocode.GeoCodeResult (never produced: no forward geocoding is made).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
