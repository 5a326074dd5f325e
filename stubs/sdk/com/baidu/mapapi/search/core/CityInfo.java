// Stand-in for the Baidu Map SDK 3.x class com.baidu.mapapi.search.core.CityInfo.
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
