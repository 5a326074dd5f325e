// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.core.SearchResult and its ERRORNO codes.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
