/*
 * Shows a Baidu map under a green title bar with a back button, and draws one driving route
 * between two points passed in the launching Intent. onCreate first refills the shared application
 * state if its car user ID is null. It then builds the views and starts an asynchronous route
 * search. The search calls back into onGetDrivingRouteResult, which adds the first returned route
 * line to the map and zooms to fit it. The map view's pause, resume and destroy calls follow the
 * activity lifecycle, and the route search is released on destroy.
 */
package com.ralbelia.activity_map;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

public class DrivingMapActivity extends Activity implements OnGetRoutePlanResultListener {
	
	private RelativeLayout poiSearchLayout;
	
	private MapView mMapView = null;
	private BaiduMap mBaidumap = null;
	private RoutePlanSearch mRoutePlanSearch = null;
	private Global global;
	private static final String TAG = "DrivingMapActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		global = (Global) this.getApplication();
        // The refill runs before initPoiSearchView, which sizes every view from the screen width,
        // height and status bar height held by global.
        if(global.getCarUserID() == null)
        {
        	System.out.println("global 被销毁了");
        	SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
		setContentView(R.layout.activity_detail_poi_search);
		
		
		poiSearchLayout = (RelativeLayout) this.findViewById(R.id.poi_search_relative_layout);
		
		// This must run before any result arrives, since the callback draws onto the mBaidumap
		// this method creates.
		initPoiSearchView();
		
		/**开始搜索路径规划方案**/
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		// The listener is set before any search starts, so the result callback is not missed.
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
        
		// A missing extra defaults to 0. X is read as longitude and Y as latitude, so the LatLng
		// constructors below take y before x.
		double x1 = getIntent().getDoubleExtra("StartPointX", 0);
		double y1 = getIntent().getDoubleExtra("StartPointY", 0);
		double x2 = getIntent().getDoubleExtra("EndPointX", 0);
		double y2 = getIntent().getDoubleExtra("EndPointY", 0);
		Log.i("DrivingMapActivity", "start point x:" + x1);
		Log.i("DrivingMapActivity", "start point y:" + y1);
		Log.i("DrivingMapActivity", "end point x:" + x2);
		Log.i("DrivingMapActivity", "end point y:" + y2);
		LatLng startPoint = new LatLng(y1, x1);
		LatLng endPoint = new LatLng(y2, x2);
		
		PlanNode stNode = PlanNode.withLocation(startPoint);
		PlanNode enNode = PlanNode.withLocation(endPoint);
		// The value 0 picks time-first, 1 distance-first and 2 fee-first. A missing extra means 0.
		// Any other value starts no search and leaves the map without a route.
		int type = getIntent().getIntExtra("NavigationType", 0);
		switch (type) {
		case 0:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
			.policy(DrivingPolicy.ECAR_TIME_FIRST).from(stNode).to(enNode));
			break;
		case 1:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
			.policy(DrivingPolicy.ECAR_DIS_FIRST).from(stNode).to(enNode));
			break;
		case 2:
			mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
			.policy(DrivingPolicy.ECAR_FEE_FIRST).from(stNode).to(enNode));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 初始化界面
	 */
	private void initPoiSearchView() {
		
		
		// The bar height is 100/1280 of the screen height, multiplied before dividing. For
		// example, a 1920-pixel-tall screen gives 1920*100/1280 = 150 pixels.
		RelativeLayout.LayoutParams navigatorBgParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(),global.getScreenHeight() * 100/1280);
		navigatorBgParam.leftMargin = 0;
		navigatorBgParam.topMargin = 0;
		
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("选择地点");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(navigatorBgParam);
		
		poiSearchLayout.addView(navigatorBg);
		
		// The button is square, 90/1280 of the screen height. On a 1280-pixel-tall screen the bar
		// is 100 and the button 90, so the top margin (100-90)/2 = 5 centres it in the bar.
		int returnBtnHeight = global.getScreenHeight() * 90/1280;
		int returnBtnWidth = returnBtnHeight;
		
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnWidth,returnBtnHeight);
		// The left inset is 10/720 of the screen width, which is 10 pixels on a 720-wide screen.
		returnBtnParam.leftMargin = global.getScreenWidth() * 10/720;
		returnBtnParam.topMargin = (navigatorBgParam.height - returnBtnHeight)/2;
		
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				DrivingMapActivity.this.finish();
				
			}
		});
		
		poiSearchLayout.addView(returnBtn);
		
		//地图
		
		RelativeLayout.LayoutParams mapViewParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() - global.getStatusBarHeight() - 
				navigatorBgParam.height);
		mapViewParam.leftMargin = 0;
		// The map's height is the screen height less the status bar and the title bar, and this
		// margin places it directly below the bar.
		mapViewParam.topMargin = navigatorBgParam.height;
		
		
		// 地图初始化
		mMapView = new MapView(this);
		mMapView.setLayoutParams(mapViewParam);
		mBaidumap = mMapView.getMap();
		poiSearchLayout.addView(mMapView);
		
	}
	


	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A toast is shown for both failure and success. A null result counts as failure.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(DrivingMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(DrivingMapActivity.this, "成功，查看详情页面",
					Toast.LENGTH_SHORT).show();
			
		}

		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			mBaidumap.setOnMarkerClickListener(overlay);
			// Only the first route line is drawn, even if the search returned several.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	protected void onDestroy() {
		// Both the search and the map are released before the activity itself is torn down.
		mRoutePlanSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// The map view is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * These overrides return null in place of the start and terminal marker icons.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {

			return null;
		}
	}

}
