/*
 * Lets the user pick a start or end point on a map and returns that point's address and
 * coordinates to the caller. onCreate reads the "type" and "point" extras and builds a title bar,
 * the map, a location client, a POI search and a reverse geocoder, with this activity as their
 * listener. The first location fix centres the map and, if "point" holds text, searches it by
 * keyword; the POI result pans to the first hit. A map tap places the marker for "type",
 * reverse-geocodes the spot and asks the user to confirm. Confirming puts the address and a
 * "longitude,latitude" string in the result intent and finishes.
 */
package com.ralbelia.activity_map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

public class PoiSearchActivity extends Activity implements OnGetPoiSearchResultListener, BaiduMap.OnMapClickListener,
		OnGetGeoCoderResultListener {

	private LocationClient mLocClient;
	private RelativeLayout poiSearchLayout = null;
	private Global global = null;
	private GeoCoder mSearch = null;
	private PoiSearch mPoiSearch = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	private TextView popText = null;

	/**
	 * Marker icons are loaded when the activity is constructed and recycled in onDestroy; the
	 * start icon marks a start pick and the end icon an end pick.
	 */
	private BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_start);// 地图上的起点的标记
	private BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_end);// 地图上的终点的标记
	private Marker mMarkerStart;
	private Marker mMarkerEnd;
	/**
	 * Only "start" and "end" are acted on. With any other value a tap still centres the map and
	 * reverse-geocodes, but no marker is drawn, the confirm title is empty and the result intent
	 * carries no extras.
	 */
	private String type;// 表示是起点还是终点
	/**
	 * Overwritten on every tap and read when the user confirms, so the returned coordinates are
	 * always those of the latest tap.
	 */
	private LatLng resultPoint;
	/**
	 * Keyword text from the caller; it is searched once, after the first location fix.
	 */
	private String point;

	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Because the client reports every 1000 ms, this flag limits the re-centring and keyword
	 * search to the first non-null fix; later fixes only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Shared by the keyword search and the reverse geocode. Each new search replaces the
	 * reference, and the result callbacks dismiss whichever dialog it holds at that moment.
	 */
	private ProgressDialog addressDialog;// 等待提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		global = (Global) getApplication();
		// A null car user ID is taken to mean the application state was lost, so
		// SystemUtils.resumeGlobal runs before initPoiSearchView reads the screen sizes from
		// global.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		setContentView(R.layout.activity_detail_poi_search);

		poiSearchLayout = (RelativeLayout) findViewById(R.id.poi_search_relative_layout);

		// Both extras are read before the location client starts, because the location listener
		// reads "point".
		type = getIntent().getStringExtra("type");
		point = getIntent().getStringExtra("point");

		popText = new TextView(this);
		popText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		popText.setTextColor(Color.BLACK);
		popText.setBackgroundResource(R.drawable.src_baidu_popup);

		initPoiSearchView();

	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the periodic fixes, so the listener does not touch the map
		// after it is destroyed.
		bdStart.recycle();
		bdEnd.recycle();
		if (mLocClient != null)
			mLocClient.stop();
		mSearch.destroy();
		mPoiSearch.destroy();
		mMapView.onDestroy();
		if (addressDialog != null && addressDialog.isShowing()) {
			addressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed along with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Poi搜索页面的View初始化
	 */
	private void initPoiSearchView() {
		// Sizes are scaled against a 720x1280 reference. On a 720x1280 screen the title bar is
		// 720x100 and the return button is 90x90, 10 px from the left edge.
		LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);// Tab标题文本框的布局参数
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;

		TextView navigatorBg = new TextView(PoiSearchActivity.this);
		navigatorBg.setText("选择地点");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);

		poiSearchLayout.addView(navigatorBg);

		int returnBtnSize = global.getScreenHeight() * 90 / 1280;// 标题栏中的“返回按钮”的大小
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);// 标题栏中的“返回按钮”的布局参数
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;// 标题栏中的“返回按钮”距离左边的距离
		// Centres the button vertically in the title bar; with the numbers above this gives (100 -
		// 90) / 2 = 5.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;

		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);

		returnBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PoiSearchActivity.this.finish();

			}
		});

		poiSearchLayout.addView(returnBtn);

		// 地图界面的布局参数设置
		LayoutParams mapParam = new LayoutParams(global.getScreenWidth(), global.getScreenHeight()
				- global.getStatusBarHeight() - naviTextParams.height);// 地图界面的布局参数
		// The map fills the space under the title bar. With a 1280 px screen and a 50 px status
		// bar its height is 1280 - 50 - 100 = 1130.
		mapParam.leftMargin = 0;
		mapParam.topMargin = naviTextParams.height;

		mMapView = new MapView(PoiSearchActivity.this);
		mMapView.setLayoutParams(mapParam);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(msu);
		// The my-location layer must be on, or the data passed to setMyLocationData in the
		// listener is not drawn.
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setOnMapClickListener(this);

		poiSearchLayout.addView(mMapView);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// The client is asked for GPS with address data in BD09 latitude and longitude, with a
		// 5000 ms timeout and a new fix every 1000 ms.
		option.setTimeOut(5000);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 初始化search模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// 初始化搜索模块，注册反地理编码解析监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(PoiSearchActivity.this);

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Closes the dialog opened before the keyword search in onReceiveLocation.
		addressDialog.dismiss();
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getAllPoi().size() > 0) {
				// Pans to the first POI that has a location and stops there. If every hit lacks a
				// location, the map stays put and no toast appears.
				for (PoiInfo info : result.getAllPoi()) {
					if (info.location == null)
						continue;
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.location);
					mBaiduMap.animateMapStatus(u);
					break;
				}
			} else {
				Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Joins the suggested cities, keeping a trailing comma; cities A and B give
			// "在A,B,找到结果".
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(PoiSearchActivity.this, strInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onMapClick(LatLng point) {
		resultPoint = point;
		// The old marker is removed first, so at most one start marker and one end marker are on
		// the map at a time.
		if ("start".equals(type)) {// 表示点击的是起点
			if (mMarkerStart != null) {
				mMarkerStart.remove();
			}
			LatLng llStart = new LatLng(resultPoint.latitude, resultPoint.longitude);

			OverlayOptions ooStart = new MarkerOptions().position(llStart).icon(bdStart).zIndex(9);
			mMarkerStart = (Marker) mBaiduMap.addOverlay(ooStart);
		}
		if ("end".equals(type)) {// 表示点击的是终点
			if (mMarkerEnd != null) {
				mMarkerEnd.remove();
			}
			LatLng llEnd = new LatLng(resultPoint.latitude, resultPoint.longitude);

			OverlayOptions ooEnd = new MarkerOptions().position(llEnd).icon(bdEnd).zIndex(9);
			mMarkerEnd = (Marker) mBaiduMap.addOverlay(ooEnd);
		}
		// The map re-centres on the tap whatever "type" holds.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(resultPoint.latitude, resultPoint.longitude));
		mBaiduMap.animateMapStatus(u);

		// A new modal dialog is opened for each tap and closed in onGetReverseGeoCodeResult.
		addressDialog = new ProgressDialog(PoiSearchActivity.this);
		addressDialog.setCanceledOnTouchOutside(false);
		addressDialog.setMessage("地址获取中...");
		addressDialog.show();

		// 开始地址反解析
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// The fix's radius becomes the accuracy circle and its direction sets the heading of
			// the location dot.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
			// 设置方向信息
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if (mBaiduMap != null) {
				mBaiduMap.setMyLocationData(locData);
			}
			if (isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				// 开始搜索地址信息
				if (point != null && !"".equals(point)) {
					addressDialog = new ProgressDialog(PoiSearchActivity.this);
					addressDialog.setMessage("正在搜索您填写的地点...");
					addressDialog.setCanceledOnTouchOutside(false);
					addressDialog.show();

					// 搜索地址
					mPoiSearch.searchInCity((new PoiCitySearchOption()).city("中国").keyword(point).pageNum(0));
				}
			}
			isFirstLoc = false;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult res) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
		// On a null result or any error the wait dialog closes, a "not found" toast appears and no
		// confirm dialog is shown.
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
			addressDialog.dismiss();
			Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// The address is both the dialog message and the value returned; it is final so the click
		// listener can read it.
		final String strInfo = res.getAddress();
		String title = "";
		if ("start".equals(type)) {
			title = "请确认该点是您的起点吗？";
		}
		if ("end".equals(type)) {
			title = "请确认该点是您的终点吗？";
		}

		addressDialog.dismiss();

		// The negative button has no listener, so it only closes the dialog and leaves the
		// activity open for another tap.
		AlertDialog pointDialog = (new AlertDialog.Builder(PoiSearchActivity.this)).setTitle(title).setMessage(strInfo)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent resultIntent = new Intent();
						if ("start".equals(type)) {
							resultIntent.putExtra("startPoint", strInfo);
							// The coordinate string puts longitude before latitude, e.g.
							// "116.404,39.915".
							resultIntent.putExtra("startPoints", resultPoint.longitude + "," + resultPoint.latitude);
						}
						if ("end".equals(type)) {
							resultIntent.putExtra("endPoint", strInfo);
							resultIntent.putExtra("endPoints", resultPoint.longitude + "," + resultPoint.latitude);
						}
						// The caller tells a confirmed pick from a back press by the extras,
						// not the code.
						setResult(RESULT_CANCELED, resultIntent);
						PoiSearchActivity.this.finish();
					}
				}).create();
		pointDialog.show();

	}
}
