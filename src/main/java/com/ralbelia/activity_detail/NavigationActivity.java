/*
 * Shows a map of warning points along a chosen route and speaks a voice alert when the device
 * comes within a set distance of one. onCreate builds the header, map and location client, and
 * reads the route from the Intent. It then shows a progress dialog whose onShow starts a POST to
 * the server. The HTTP callbacks post codes 0, 41 or 999 to navigationHandler, which runs on the
 * main thread. On 41 the parsed DBNavigationIndex feeds initTipStateArr and then addWarningImage,
 * which places markers and may offer voice alerts. Once the user accepts, each location fix
 * recenters the map and calls searchForVoice, which flags nearby points as announced and passes
 * one sentence to the speech synthesizer.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralbelia.model.DBNavigationIndex;
import com.ralbelia.model.NavigationCamera;
import com.ralbelia.model.NavigationCarPark;
import com.ralbelia.model.NavigationFee;
import com.ralbelia.model.NavigationGasStation;
import com.ralbelia.model.NavigationTrafficLight;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler is an anonymous inner class that holds a reference to the activity, and this
 * suppression silences the lint warning about that; navigationDestroyed is what keeps late
 * messages from acting on a destroyed activity.
 */
@SuppressLint("HandlerLeak")
public class NavigationActivity extends Activity {

	// Context
	private Global global;

	// Ui
	private ProgressDialog connectPD;
	/**
	 * Root layout. The header, return button and map are added to it in code, with pixel sizes
	 * scaled from the screen size stored in Global.
	 */
	private RelativeLayout navigationLayout;

	// Navigation map
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private TextView popText = null;// 泡泡view
	/**
	 * Recreated on each marker click and shown at the clicked marker's position.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * Used only for the GPS provider check on the third voice-mode fix.
	 */
	private LocationManager locationManager;

	/**
	 * Created at field initialisation, so it exists before initNavigationView registers it with
	 * naviLocClient.
	 */
	private NaviLocationListenner naviListener = new NaviLocationListenner();
	/**
	 * Asks for a fix every 1000 ms in bd09ll coordinates, and is stopped in onDestroy.
	 */
	private LocationClient naviLocClient;

	// Navigation voice
	private SpeechSynthesizer mTts;
	private SynthesizerListener naviSynListener;
	/**
	 * True from startSpeaking until onCompleted. While it is set, searchForVoice drops its
	 * sentence instead of queuing it, and the points in that sentence stay flagged as announced.
	 */
	private boolean isThereNaviVoice = false;

	// VoiceTip param
	private ArrayList<String> trafficLightIsTippedArr;
	private ArrayList<String> cameraIsTippedArr;
	private ArrayList<String> gasStationIsTippedArr;
	private ArrayList<String> parkIsTippedArr;
	private ArrayList<String> feeStationIsTipedArr;
	/**
	 * Set only by the 启动 button of the dialog in addWarningImage, which runs after the data and
	 * the flag lists exist. Location fixes therefore reach searchForVoice only once
	 * dbNavigationIndex is loaded.
	 */
	private boolean shouldTTS;// 是否应当开始投报地理信息

	// Data
	private DBNavigationIndex dbNavigationIndex;

	// Bitmap
	private BitmapDescriptor bdTrafficLight = BitmapDescriptorFactory
			.fromResource(R.drawable.src_navigation_traffic_lights);
	/**
	 * Icons are built at field initialisation, before onCreate runs, and each is shared by every
	 * marker of its type.
	 */
	private BitmapDescriptor bdCamera = BitmapDescriptorFactory
			.fromResource(R.drawable.src_navigation_camera);
	private BitmapDescriptor bdFee = BitmapDescriptorFactory
			.fromResource(R.drawable.src_navigation_fee);
	private BitmapDescriptor bdPark = BitmapDescriptorFactory
			.fromResource(R.drawable.src_navigation_park);
	private BitmapDescriptor bdStart = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_baidu_start);
	private BitmapDescriptor bdEnd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_baidu_end);

	// Markers
	private Marker mMarkerTrafficLight;
	private Marker mMarkerCamera;
	private Marker mMarkerFee;
	private Marker mMarkerPark;
	/**
	 * Start and end markers are matched by reference in the marker click listener; each warning
	 * marker field keeps only the last marker added of its type.
	 */
	private Marker mMarkerStart;
	private Marker mMarkerEnd;

	// Start and end point param
	private String startXx;
	private String startYy;
	private String endXx;
	private String endYy;
	private String startAddress;
	private String endAddress;
	private String navigationId;
	/**
	 * Read from the Intent. Only the string "0" enables the voice prompt, map following and
	 * distance alerts.
	 */
	private String navigationStatus;
	private String remindMileage;

	// Data temp param
	private ArrayList<String> popTextStrArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Global is the Application object. A null car user ID is treated as lost state and handed
		// to SystemUtils.resumeGlobal before the ID is sent with the request.
		global = (Global) getApplication();
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		setContentView(R.layout.activity_detail_navigation);

		// One flag list per warning type. initTipStateArr fills each with one "0" per point once
		// the data arrives, and searchForVoice switches an entry to "1" when its point is
		// announced.
		trafficLightIsTippedArr = new ArrayList<String>();
		cameraIsTippedArr = new ArrayList<String>();
		gasStationIsTippedArr = new ArrayList<String>();
		parkIsTippedArr = new ArrayList<String>();
		feeStationIsTipedArr = new ArrayList<String>();

		navigationLayout = (RelativeLayout) findViewById(R.id.navigation_relative_layout);

		popText = new TextView(this);
		popText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		popText.setTextColor(Color.BLACK);
		popText.setBackgroundResource(R.drawable.src_baidu_popup);
		popTextStrArr = new ArrayList<String>();

		// Created on the main thread, so the HTTP callbacks' messages are handled there. They post
		// 0 for any failure, 41 for a parsed NAVIGATION reply and 999 for flag 1018, and every
		// handled code dismisses connectPD.
		navigationHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Messages that arrive after onDestroy are ignored, so the dialog and the map are
				// not touched during teardown.
				if (navigationDestroyed) {
					return;
				}
				switch (msg.what) {
				case 0:
					connectPD.dismiss();
					Toast.makeText(NavigationActivity.this, "请求数据异常",
							Toast.LENGTH_SHORT).show();
					break;

				case 41:
					connectPD.dismiss();
					// A null result or a status other than "success" only closes the dialog: no
					// toast, no markers and no voice prompt.
					if (dbNavigationIndex != null) {
						if ("success".equals(dbNavigationIndex.getStatus())) {
							Toast.makeText(NavigationActivity.this, "请求数据成功",
									Toast.LENGTH_SHORT).show();
							// Must run before addWarningImage. That method can show the voice
							// dialog, and once it is accepted, searchForVoice looks up these flag
							// lists by point index.
							initTipStateArr();
							addWarningImage(dbNavigationIndex);
						}
					}

					break;

				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Finishes with result code 204 when the server answered with flag 1018.
					setResult(204);
					finish();
					break;
				default:
					break;
				}
			}
		};

		// Init
		initNavigationView();
		initNavigationVoice();

		// All route values arrive as Intent string extras. addWarningImage parses the four
		// coordinates with Double.parseDouble, using Yy as latitude and Xx as longitude, so they
		// must be numeric strings.
		startAddress = getIntent().getStringExtra("startAddress");
		endAddress = getIntent().getStringExtra("endAddress");
		navigationId = getIntent().getStringExtra("navigationId");
		startXx = getIntent().getStringExtra("startXx");
		startYy = getIntent().getStringExtra("startYy");
		endXx = getIntent().getStringExtra("endXx");
		endYy = getIntent().getStringExtra("endYy");
		// The alert distance chosen for this route (300-800 m). searchForVoice parses
		// remindMileage with Double.valueOf for every point, so it must stay a numeric string.
		remindMileage = getIntent().getStringExtra("remindMileage");
		navigationStatus = getIntent().getStringExtra("navigationStatus");
		System.out.println("导航提醒距离是 " + remindMileage);

		popTextStrArr.clear();
		popTextStrArr.add(startAddress);
		popTextStrArr.add(endAddress);

		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts from onShow, so the dialog is already showing before any reply asks
		// the handler to dismiss it.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServerForNavigation();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Set first, so any handler message delivered during or after teardown returns early.
		navigationDestroyed = true;

		// Recycle bitmap
		bdTrafficLight.recycle();
		bdCamera.recycle();
		bdFee.recycle();
		bdPark.recycle();

		// Stopping the client ends the one-second stream of fixes into naviListener.
		if (naviLocClient != null)
			naviLocClient.stop();// 关闭定位

		// MapView needs the activity's lifecycle forwarded to it; this call releases the map with
		// the activity.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Forwarded so the map pauses and resumes with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	// Init method
	private void initNavigationView() {

		// The header is 100/1280 of the screen height, so 150 px on a 1920 px tall screen; integer
		// division truncates.
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("预警点地图");
		navigatorBg.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		navigationLayout.addView(navigatorBg);

		// A square button 90/1280 of the screen height, centred vertically in the header. On a
		// 1920 px screen it is 135 px, with topMargin (150 - 135) / 2 = 7.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnSize, returnBtnSize);
		// 10/720 of the screen width, for example 15 px on a 1080 px wide screen.
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		navigationLayout.addView(returnBtn);

		// 添加地图控件
		RelativeLayout.LayoutParams mapParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight()
						- global.getStatusBarHeight() - naviTextParams.height);
		// The map fills the space below the header, with the status bar subtracted. For a 1920 px
		// screen with a 72 px status bar that is 1920 - 72 - 150 = 1698 px.
		mapParam.leftMargin = 0;
		mapParam.topMargin = naviTextParams.height;

		mMapView = new MapView(this);
		mMapView.setLayoutParams(mapParam);
		// Starting zoom of 15; accepting the voice prompt later zooms to 18.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(msu);

		// 标注点击监听
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// Returning true consumes the click. Only the start and end markers get their address
			// text and a listener that hides the window on tap; other markers show an empty bubble
			// with a null listener.
			public boolean onMarkerClick(final Marker marker) {

				TextView button = new TextView(getApplicationContext());
				button.setTextColor(Color.BLACK);
				button.setBackgroundResource(R.drawable.src_baidu_popup);

				// The position is round-tripped through screen pixels before it anchors the info
				// window.
				LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);// 将经纬度换算成地图上的位置点
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);// 将地图上的位置点换算成经纬度

				OnInfoWindowClickListener listener = null;
				if (marker == mMarkerStart) {
					button.setText(startAddress);
					listener = new OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
				} else if (marker == mMarkerEnd) {
					button.setText(endAddress);
					listener = new OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
				} else if (marker == mMarkerTrafficLight) {

				} else if (marker == mMarkerCamera) {

				} else if (marker == mMarkerFee) {

				} else if (marker == mMarkerPark) {

				}
				mInfoWindow = new InfoWindow(button, llInfo, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
		// Turns on the my-location layer, so setMyLocationData in the listener is drawn.
		mBaiduMap.setMyLocationEnabled(true);
		navigationLayout.addView(mMapView);

		// Loc
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		naviLocClient = new LocationClient(this);
		naviLocClient.registerLocationListener(naviListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		// One fix about every 1000 ms, so the listener's counter reaches 3 roughly three seconds
		// after voice mode starts.
		option.setScanSpan(1000);
		naviLocClient.setLocOption(option);
		// Fixes start at once, before the route data loads. Until shouldTTS is set, they only
		// update the location layer.
		naviLocClient.start();

	}

	// Handler
	private Handler navigationHandler;
	private boolean navigationDestroyed = false;

	// CurrentArea---获取点周边符合条件的所有设施点
	private void connectWithServerForNavigation() {
		try {
			// The request body is a single JSON string under the ralbeliaData parameter. xx and yy
			// carry a fixed point, not the device location.
			final JSONObject jsonObject = new JSONObject();
			// type, id and navigationId select the route. If building this object throws, the
			// outer catch posts 0.
			jsonObject.put("type", "NAVIGATION");
			jsonObject.put("id", global.getCarUserID());

			// 使用固定坐标
			jsonObject.put("xx", "116.404");
			jsonObject.put("yy", "39.915");
			jsonObject.put("navigationId", navigationId);
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Ten-second timeout; a timed-out request goes through onFailure and posts 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e, JSONObject response) {
							super.onFailure(e, response);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							navigationHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// Passes a null body to the JSON overload, so a plain-text error body
							// is handled the same way.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());

							try {
								// flag and type are compared with equals against strings, so a
								// flag sent as the number 1000 falls through to message 0. A
								// missing key throws JSONException, which also posts 0.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"NAVIGATION")) {

									JSONObject dataObject = response
											.getJSONObject("data");

									Gson gson = new Gson();
									// Gson maps the data object onto DBNavigationIndex; the
									// handler reads the field after message 41 arrives.
									dbNavigationIndex = gson
											.fromJson(dataObject.toString(),
													DBNavigationIndex.class);

									Message msg = new Message();
									msg.what = 41;
									navigationHandler.sendMessage(msg);
								} else if (response.get("flag").equals("1018")) {
									Message msg = new Message();
									msg.what = 999;
									navigationHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 0;
									navigationHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								navigationHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();

			Message msg = new Message();
			msg.what = 0;
			navigationHandler.sendMessage(msg);
		}
	}

	// 导航位置监听
	private class NaviLocationListenner implements BDLocationListener {

		/**
		 * Counts only fixes handled in voice mode and is never reset, so the GPS check runs on
		 * exactly the third such fix.
		 */
		private int LocTimes = 0;

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Every non-null fix updates the location layer. Only when navigationStatus is "0" and
			// shouldTTS is set does a fix also recenter the map, check distances and count.
			if (location != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				if (mBaiduMap != null)
					mBaiduMap.setMyLocationData(locData);

				if ("0".equals(navigationStatus) && shouldTTS) {
					LatLng ll = new LatLng(location.getLatitude(), location
							.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);

					searchForVoice(location);

					LocTimes++;

					// If the GPS provider is off at that moment, a cancelable dialog offers to
					// open the location settings screen.
					if (LocTimes == 3) {
						if (!locationManager
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

							AlertDialog.Builder localBuilder = new AlertDialog.Builder(
									NavigationActivity.this);
							localBuilder
									.setTitle("打开GPS可以提高导航精度").setCancelable(
											true)
									.setPositiveButton("前往打开",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface paramDialogInterface,
														int paramInt) {
													NavigationActivity.this
															.startActivity(new Intent(
																	"android.settings.LOCATION_SOURCE_SETTINGS"));
												}
											})
									.setNegativeButton("否", null);
							localBuilder.create().show();
						}
					}

				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	// 初始化导航语音播报需要的参数
	private void initNavigationVoice() {

		// 语音播放
		naviSynListener = new SynthesizerListener() {
			public void onSpeakBegin() {
				System.out.println("电子狗 开始播放语音");
			}

			public void onSpeakPaused() {
			}

			public void onSpeakResumed() {
			}

			public void onSpeakProgress(int arg0, int arg1, int arg2) {
			}

			// Clearing isThereNaviVoice here, on success or on error, lets the next searchForVoice
			// call speak again.
			public void onCompleted(SpeechError error) {
				if (error == null) {
					Toast.makeText(getApplicationContext(), "语音合成成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"语音合成失败" + error.getErrorCode(),
							Toast.LENGTH_SHORT).show();
				}
				isThereNaviVoice = false;
			}

			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2,
					String arg3) {

			}
		};
		System.out.println("naviSynListener +" + naviSynListener.toString());
		// 1.创建SpeechSynthesizer对象
		mTts = SpeechSynthesizer.createSynthesizer(getApplicationContext(),
				null);
		// 2.合成参数设置
		mTts.setParameter("voice_name", "xiaoyan");// 设置发音人
		mTts.setParameter("speed", "60");// 设置语速
		mTts.setParameter("volume", "100");// 设置音量，范围0~100

	}

	// 初始化点是否播报过的标识数组
	private void initTipStateArr() {
		// warningType is a comma-separated list of codes: 1 car park, 2 gas station, 3 camera, 4
		// traffic light, 5 toll station. For each listed type with a non-null point list, one "0"
		// is appended per point, so index j of a flag list matches index j of that point list.
		// searchForVoice skips types that are unlisted or null by the same tests.
		String[] warningArr = dbNavigationIndex.getWarningType().split(",");
		for (int i = 0; i < warningArr.length; i++) {
			String warningType = warningArr[i];

			if ("4".equals(warningType)) {
				// A code listed twice appends a second run of flags; lookups use only indexes
				// below the point count, so the extra entries stay unused.
				if (dbNavigationIndex.getResults().getTrafficLight() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTrafficLight().size(); j++) {
						trafficLightIsTippedArr.add("0");
					}
				}
			}

			if ("3".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCamera() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCamera().size(); j++) {
						cameraIsTippedArr.add("0");
					}
				}
			}

			if ("2".equals(warningType)) {
				if (dbNavigationIndex.getResults().getGasStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getGasStation().size(); j++) {
						gasStationIsTippedArr.add("0");
					}
				}
			}

			if ("1".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCarPark() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCarPark().size(); j++) {
						parkIsTippedArr.add("0");
					}
				}

			}

			if ("5".equals(warningType)) {
				if (dbNavigationIndex.getResults().getTollStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTollStation().size(); j++) {
						feeStationIsTipedArr.add("0");
					}
				}
			}

		}
	}

	// 添加预警点及起止点
	private void addWarningImage(DBNavigationIndex dbNavigationIndex) {
		// Centres the map on the start point, with Yy as latitude and Xx as longitude: startYy
		// "39.915" and startXx "116.404" give LatLng(39.915, 116.404). A null or non-numeric value
		// throws here.
		double centerYy = Double.parseDouble(startYy);
		double centerXx = Double.parseDouble(startXx);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(
				centerYy, centerXx));
		mBaiduMap.setMapStatus(u);

		String[] warningArr = dbNavigationIndex.getWarningType().split(",");
		for (int i = 0; i < warningArr.length; i++) {
			String warningType = warningArr[i];

			if ("4".equals(warningType)) {
				if (dbNavigationIndex.getResults().getTrafficLight() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTrafficLight().size(); j++) {
						LatLng llTraffic = new LatLng(
								dbNavigationIndex.getResults()
										.getTrafficLight().get(j).getLocation()
										.getLat(), dbNavigationIndex
										.getResults().getTrafficLight().get(j)
										.getLocation().getLng());
						// Every marker this method adds uses zIndex 9.
						OverlayOptions ooTraffic = new MarkerOptions()
								.position(llTraffic).icon(bdTrafficLight)
								.zIndex(9);
						mMarkerTrafficLight = (Marker) mBaiduMap
								.addOverlay(ooTraffic);
					}
				}
			}

			if ("3".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCamera() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCamera().size(); j++) {

						System.out.println("限速值为" + " + " + j + "  "
								+ dbNavigationIndex.getResults().getCamera()
										.get(j).getSpeed());
						LatLng llCamera = new LatLng(dbNavigationIndex
								.getResults().getCamera().get(j).getLocation()
								.getLat(), dbNavigationIndex.getResults()
								.getCamera().get(j).getLocation().getLng());
						OverlayOptions ooCamera = new MarkerOptions()
								.position(llCamera).icon(bdCamera).zIndex(9);
						mMarkerCamera = (Marker) mBaiduMap
								.addOverlay(ooCamera);
					}
				}
			}

			if ("2".equals(warningType)) {
				if (dbNavigationIndex.getResults().getGasStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getGasStation().size(); j++) {
					}
				}
			}

			if ("1".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCarPark() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCarPark().size(); j++) {
						LatLng llPark = new LatLng(dbNavigationIndex
								.getResults().getCarPark().get(j).getLocation()
								.getLat(), dbNavigationIndex.getResults()
								.getCarPark().get(j).getLocation().getLng());
						OverlayOptions ooPark = new MarkerOptions()
								.position(llPark).icon(bdPark).zIndex(9);
						mMarkerPark = (Marker) mBaiduMap.addOverlay(ooPark);

					}
				}
			}

			if ("5".equals(warningType)) {
				if (dbNavigationIndex.getResults().getTollStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTollStation().size(); j++) {
						LatLng llFee = new LatLng(dbNavigationIndex
								.getResults().getTollStation().get(j)
								.getLocation().getLat(), dbNavigationIndex
								.getResults().getTollStation().get(j)
								.getLocation().getLng());
						OverlayOptions ooFee = new MarkerOptions()
								.position(llFee).icon(bdFee).zIndex(9);
						mMarkerFee = (Marker) mBaiduMap.addOverlay(ooFee);
					}
				}
			}
		}
		// 添加开始点
		LatLng llStart = new LatLng(Double.parseDouble(startYy),
				Double.parseDouble(startXx));
		OverlayOptions ooStart = new MarkerOptions().position(llStart)
				.icon(bdStart).zIndex(9);
		// Kept so the click listener can recognise this marker by reference.
		mMarkerStart = (Marker) mBaiduMap.addOverlay(ooStart);

		// 添加结束点
		LatLng llEnd = new LatLng(Double.parseDouble(endYy),
				Double.parseDouble(endXx));
		OverlayOptions ooEnd = new MarkerOptions().position(llEnd)
				.icon(bdEnd).zIndex(9);
		mMarkerEnd = (Marker) mBaiduMap.addOverlay(ooEnd);

		// 询问是否需要播报
		if ("0".equals(navigationStatus)) {
			// Shown only when navigationStatus is "0". Accepting sets shouldTTS and zooms to 18,
			// after which location fixes drive searchForVoice; declining leaves the map without
			// alerts.
			AlertDialog localBuilder = new AlertDialog.Builder(this)
					.setTitle("是否启动手机语音播报")
					.setNegativeButton("否", null)
					.setPositiveButton("启动",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									shouldTTS = true;
									MapStatusUpdate msu = MapStatusUpdateFactory
											.zoomTo(18.0f);
									mBaiduMap.setMapStatus(msu);
								}
							}).create();
			localBuilder.show();
		}

	}

	// 根据当前位置判断进行相关点的语音播报
	private void searchForVoice(BDLocation location) {
		// Builds voiceTipMap from type code to the index of an unannounced point of that type
		// within remindMileage metres. If several points of one type qualify on the same fix, all
		// are flagged "1" but the map keeps only the last index.
		LatLng userPoint = new LatLng(location.getLatitude(),
				location.getLongitude());
		HashMap<String, Integer> voiceTipMap = new HashMap<String, Integer>();

		String[] warningArr = dbNavigationIndex.getWarningType().split(",");
		for (int i = 0; i < warningArr.length; i++) {
			String warningType = warningArr[i];

			if ("4".equals(warningType)) {
				if (dbNavigationIndex.getResults().getTrafficLight() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTrafficLight().size(); j++) {
						// Only points still flagged "0" are measured, and nothing in this class
						// resets a flag, so each point is announced at most once per activity
						// instance.
						if ("0".equals(trafficLightIsTippedArr.get(j))) {
							NavigationTrafficLight trafficLight = dbNavigationIndex
									.getResults().getTrafficLight().get(j);
							LatLng trafficLightPoint = new LatLng(trafficLight
									.getLocation().getLat(), trafficLight
									.getLocation().getLng());
							// DistanceUtil returns metres. With remindMileage "500", a light 420 m
							// away qualifies now, while one 520 m away waits for a later fix.
							double distance = DistanceUtil.getDistance(
									trafficLightPoint, userPoint);
							if (distance <= Double.valueOf(remindMileage)) {
								voiceTipMap.put("4", j);
								trafficLightIsTippedArr.set(j, "1");
							}
						}
					}
				}
			}

			if ("3".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCamera() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCamera().size(); j++) {
						// Same test as for traffic lights. The kept camera index is reused below
						// to read that camera's speed limit.
						if ("0".equals(cameraIsTippedArr.get(j))) {
							NavigationCamera camera = dbNavigationIndex
									.getResults().getCamera().get(j);
							LatLng cameraPoint = new LatLng(camera
									.getLocation().getLat(), camera
									.getLocation().getLng());
							double distance = DistanceUtil.getDistance(
									cameraPoint, userPoint);
							if (distance <= Double.valueOf(remindMileage)) {
								voiceTipMap.put("3", j);
								System.out.println("被放入的 j 是 " + j);
								cameraIsTippedArr.set(j, "1");
							}
						}
					}
				}
			}

			if ("2".equals(warningType)) {
				if (dbNavigationIndex.getResults().getGasStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getGasStation().size(); j++) {
						if ("0".equals(gasStationIsTippedArr.get(j))) {
							NavigationGasStation gasStation = dbNavigationIndex
									.getResults().getGasStation().get(j);
							LatLng gasStationPoint = new LatLng(gasStation
									.getLocation().getLat(), gasStation
									.getLocation().getLng());
							double distance = DistanceUtil.getDistance(
									gasStationPoint, userPoint);
							if (distance <= Double.valueOf(remindMileage)) {
								voiceTipMap.put("2", j);
								gasStationIsTippedArr.set(j, "1");
							}
						}
					}
				}
			}

			if ("1".equals(warningType)) {
				if (dbNavigationIndex.getResults().getCarPark() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getCarPark().size(); j++) {
						if ("0".equals(parkIsTippedArr.get(j))) {
							NavigationCarPark carpark = dbNavigationIndex
									.getResults().getCarPark().get(j);
							LatLng carParkPoint = new LatLng(carpark
									.getLocation().getLat(), carpark
									.getLocation().getLng());
							double distance = DistanceUtil.getDistance(
									carParkPoint, userPoint);
							if (distance <= Double.valueOf(remindMileage)) {
								voiceTipMap.put("1", j);
								parkIsTippedArr.set(j, "1");
							}
						}
					}
				}
			}

			if ("5".equals(warningType)) {
				if (dbNavigationIndex.getResults().getTollStation() != null) {
					for (int j = 0; j < dbNavigationIndex.getResults()
							.getTollStation().size(); j++) {
						if ("0".equals(feeStationIsTipedArr.get(j))) {
							NavigationFee fee = dbNavigationIndex.getResults()
									.getTollStation().get(j);
							LatLng feePoint = new LatLng(fee.getLocation()
									.getLat(), fee.getLocation().getLng());
							double distance = DistanceUtil.getDistance(
									feePoint, userPoint);
							if (distance <= Double.valueOf(remindMileage)) {
								voiceTipMap.put("5", j);
								feeStationIsTipedArr.set(j, "1");
							}
						}
					}
				}
			}
		}

		// 合成参数
		if (voiceTipMap.size() != 0) {
			StringBuilder voiceContent = new StringBuilder();

			int i = 0;
			Iterator<Map.Entry<String, Integer>> iterVoiceTip = voiceTipMap
					.entrySet().iterator();
			while (iterVoiceTip.hasNext()) {
				String typeKey = iterVoiceTip.next().getKey();
				if ("4".equals(typeKey)) {
					// i counts the entries already emitted, so i == size - 1 marks the last one,
					// which gets no comma after its name.
					if (i != voiceTipMap.size() - 1) {
						voiceContent.append("红绿灯,");
					} else {
						voiceContent.append("红绿灯");
					}
				} else if ("3".equals(typeKey)) {
					if (i != voiceTipMap.size() - 1) {
						voiceContent.append("摄像头,");
						// The speed text is added only when the kept camera's speed parses as an
						// int other than -1; a parse failure is caught and nothing is added.
						int index = voiceTipMap.get("3").intValue();
						NavigationCamera camera = dbNavigationIndex
								.getResults().getCamera().get(index);
						if (camera.getSpeed() != null
								&& !"-1".equals(camera.getSpeed())) {
							try {
								int speed = Integer.parseInt(camera.getSpeed());
								if (speed != -1) {
									voiceContent.append("限速"
											+ camera.getSpeed() + "公里,");
								} else {

								}
							} catch (Exception e) {
							}
						}
					} else {
						voiceContent.append("摄像头");
						int index = voiceTipMap.get("3").intValue();
						NavigationCamera camera = dbNavigationIndex
								.getResults().getCamera().get(index);
						if (camera.getSpeed() != null
								&& !"-1".equals(camera.getSpeed())) {
							try {
								int speed = Integer.parseInt(camera.getSpeed());
								if (speed != -1) {
									voiceContent.append("限速"
											+ camera.getSpeed() + "公里,");
								} else {

								}
							} catch (Exception e) {
							}
						}
					}
				} else if ("2".equals(typeKey)) {
					if (i != voiceTipMap.size() - 1) {
						voiceContent.append("加油站,");
					} else {
						voiceContent.append("加油站");
					}
				} else if ("1".equals(typeKey)) {
					if (i != voiceTipMap.size() - 1) {
						voiceContent.append("停车场,");
					} else {
						voiceContent.append("停车场");
					}
				} else if ("5".equals(typeKey)) {
					if (i != voiceTipMap.size() - 1) {
						voiceContent.append("收费站,");
					} else {
						voiceContent.append("收费站");
					}
				}
				i++;

			}

			// Drops the sentence if an earlier one is still being synthesised. The flags set above
			// stay "1", so these points are not announced again.
			if (!isThereNaviVoice) {
				isThereNaviVoice = true;
				// Prefixes 前方有 to the list. naviSynListener clears the busy flag when synthesis
				// completes.
				mTts.startSpeaking("前方有" + voiceContent.toString(), naviSynListener);
			} else {
				System.out.println("当前有语音正在进行合成，无法进行其他合成");
			}
		}

	}

}
