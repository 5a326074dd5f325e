// Stand-in data for Baidu's place search: a small fixed list of places that PoiSearch, GeoCoder and RoutePlanSearch answer from.
package com.baidu.mapapi.search.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class PlaceList {

	public static class Place {

		public final String name;
		public final String city;
		public final String address;
		public final double latitude;
		public final double longitude;

		Place(String name, String city, String address, double latitude, double longitude) {
			this.name = name;
			this.city = city;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	private static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
			new Place("天安门", "北京市", "北京市东城区东长安街", 39.915119, 116.403963),
			new Place("故宫博物院", "北京市", "北京市东城区景山前街4号", 39.924091, 116.403414),
			new Place("王府井百货大楼", "北京市", "北京市东城区王府井大街255号", 39.914780, 116.417590),
			new Place("国家大剧院", "北京市", "北京市西城区西长安街2号", 39.910620, 116.396140),
			new Place("前门大街", "北京市", "北京市东城区前门大街", 39.898650, 116.404120),
			new Place("天坛公园", "北京市", "北京市东城区天坛东里甲1号", 39.888270, 116.417300),
			new Place("北京站", "北京市", "北京市东城区毛家湾胡同甲13号", 39.909960, 116.433010),
			new Place("北京西站", "北京市", "北京市丰台区莲花池东路118号", 39.901890, 116.328240),
			new Place("北京南站", "北京市", "北京市丰台区永外大街车站路12号", 39.871370, 116.385260),
			new Place("西单大悦城", "北京市", "北京市西城区西单北大街131号", 39.916390, 116.380280),
			new Place("北海公园", "北京市", "北京市西城区文津街1号", 39.931290, 116.395440),
			new Place("景山公园", "北京市", "北京市西城区景山西街44号", 39.930470, 116.403290),
			new Place("雍和宫", "北京市", "北京市东城区雍和宫大街12号", 39.955120, 116.424230),
			new Place("三里屯太古里", "北京市", "北京市朝阳区三里屯路19号", 39.938230, 116.461260),
			new Place("国贸商城", "北京市", "北京市朝阳区建国门外大街1号", 39.915510, 116.466200),
			new Place("中央电视台总部大楼", "北京市", "北京市朝阳区东三环中路32号", 39.920600, 116.471580),
			new Place("国家体育场", "北京市", "北京市朝阳区国家体育场南路1号", 39.998010, 116.403610),
			new Place("奥林匹克森林公园", "北京市", "北京市朝阳区科荟路33号", 40.017560, 116.397500),
			new Place("798艺术区", "北京市", "北京市朝阳区酒仙桥路4号", 39.990160, 116.502270),
			new Place("颐和园", "北京市", "北京市海淀区新建宫门路19号", 40.005600, 116.281400),
			new Place("圆明园遗址公园", "北京市", "北京市海淀区清华西路28号", 40.014400, 116.310200),
			new Place("北京大学", "北京市", "北京市海淀区颐和园路5号", 39.998800, 116.316700),
			new Place("清华大学", "北京市", "北京市海淀区双清路30号", 40.009700, 116.333200),
			new Place("中关村广场", "北京市", "北京市海淀区中关村大街", 39.988500, 116.321600),
			new Place("首都国际机场T3航站楼", "北京市", "北京市顺义区首都机场路", 40.059600, 116.617000),
			new Place("中国石化建国门加油站", "北京市", "北京市东城区建国门内大街18号", 39.908900, 116.435100),
			new Place("王府井地下停车场", "北京市", "北京市东城区王府井大街138号", 39.913400, 116.418200),
			new Place("天津站", "天津市", "天津市河北区新纬路1号", 39.142300, 117.217400),
			new Place("东方明珠广播电视塔", "上海市", "上海市浦东新区世纪大道1号", 31.245400, 121.506400),
			new Place("外滩", "上海市", "上海市黄浦区中山东一路", 31.245100, 121.497100),
			new Place("人民广场", "上海市", "上海市黄浦区人民大道120号", 31.237200, 121.482200),
			new Place("上海虹桥站", "上海市", "上海市闵行区申贵路1500号", 31.200700, 121.326000),
			new Place("广州塔", "广州市", "广州市海珠区阅江西路222号", 23.112700, 113.331100),
			new Place("广州南站", "广州市", "广州市番禺区石壁街道南站北路", 22.994700, 113.275800)));

	public static List<Place> all() {
		return PLACES;
	}

	/** 离最近的地点超过此距离 (米) 即无结果 */
	private static final double MAX_DISTANCE = 50000;

	/** 最近的地点；离所有地点都超过 MAX_DISTANCE 时无结果，为 null */
	public static Place nearest(double latitude, double longitude) {
		LatLng point = new LatLng(latitude, longitude);
		Place nearest = null;
		double best = Double.MAX_VALUE;
		for (Place place : PLACES) {
			double distance = DistanceUtil.getDistance(point, new LatLng(place.latitude, place.longitude));
			if (distance < best) {
				best = distance;
				nearest = place;
			}
		}
		// Beyond 50 km from every listed place, the answer is null, so GeoCoder reports
		// RESULT_NOT_FOUND where Baidu's service would answer from its own map data.
		return best <= MAX_DISTANCE ? nearest : null;
	}

	/** 点是否在替身服务的范围内（中国的经纬度外框） */
	public static boolean covers(double latitude, double longitude) {
		return latitude >= 3.8 && latitude <= 53.6 && longitude >= 73.5 && longitude <= 135.1;
	}
}
