// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.route.TransitRouteResult (never produced: no transit search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
