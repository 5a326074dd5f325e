/*
 * Shows a car-finding screen. At start it posts the user's id to the server behind a progress
 * dialog, then fills in the parking time and address from the reply. The user can then toggle a
 * search that places a person marker on a compass drawn around the parked car. Every view is built
 * in code and sized as a fraction of a 720 by 1280 reference screen. A location client started at
 * creation reports fixes every second, but the listener moves the marker only while a search is
 * on. Network callbacks and a five-minute timer report back through one Handler, whose message
 * codes drive the dialog, button, picture and voice changes.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ralbelia.model.DBCarpoolIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields shared by the view builder, the location listener, the network
 * callbacks and the Handler, so the code runs on the main thread except the timer task, which only
 * posts a message.
 */
@SuppressLint("HandlerLeak")
public class CarPoolActivity extends Activity {

	/**
	 * Application-wide object that supplies screen size, status bar height, server URL and user
	 * id; restored in onCreate when the user id is missing.
	 */
	private Global global;
	private RelativeLayout carpoolLayout;
	private TextView floor;
	private TextView parkTimeContentTV;
	private TextView parkLocContentTV;
	private TextView distanceTV;
	private Handler carpoolHandler;
	/**
	 * Picture in the middle of the compass; its background changes to show search start, found,
	 * reminder and driving states.
	 */
	private  View centerCar;
	/**
	 * One-shot reminder timer; a new one is created on every search start and cancelled when the
	 * search stops, the car is found or the activity is destroyed.
	 */
	private Timer timer;
	private View peopleImage;
	/**
	 * Shared, mutable layout params of the person marker; setPeopleImagePosition edits its margins
	 * and reapplies them.
	 */
	private RelativeLayout.LayoutParams peopleImageParam;
	/**
	 * Left and top offsets of the compass square inside the middle area, added to compass-relative
	 * coordinates to get marker margins.
	 */
	private int campassLeft;
	private int campassTop;
	
	
	/**
	 * Parked position in GPS coordinates as sent by the server; both stay 0.0 until
	 * updateCarpoolView parses the reply.
	 */
	private double parkLatitude;
	private double parkLongtitude;
	
	/**
	 * Quadrant codes for where the user stands relative to the car; used as switch cases in
	 * setPeopleImagePosition.
	 */
	private final int NorthEast = 1;
	private final int SouthEast = 2;
	private final int NorthWest = 3;
	private final int SouthWest = 4;
	
	/**
	 * Last quadrant computed by the listener; 0 matches no case, so the marker is not moved.
	 */
	private int direction = 0;
	
	/**
	 * Half the compass side in pixels; the marker is placed within this distance of the compass
	 * centre.
	 */
	private int radius;
	
	private LocationManager locationManager; 
	/**
	 * Best location provider picked after a settings visit or a "no" choice; the code here only
	 * stores and prints it.
	 */
	private String provider;
	private RalbeliaLocationListenner myListener = new RalbeliaLocationListenner();
	private LocationClient mLocClient;
	
	private DBCarpoolIndex dbCarpoolIndex;
	
	private ProgressDialog connectPD;
	
	/**
	 * Toggle state of the search button: true while a search is running.
	 */
	private boolean isChecked;
	
	/**
	 * Set by handleLocationService and cleared when the search stops; the listener ignores fixes
	 * while it is false.
	 */
	private boolean isFindBegin;
	
	private View gpsBtn;
	
	/**
	 * Set once the user comes within 30 m; reset on each new search, and while true, stopping the
	 * search keeps the found picture and distance.
	 */
	private boolean isCarFound;
	
	private SpeechSynthesizer mTts;
	
	private SynthesizerListener ralbeliaSynListener;
	
	/**
	 * Handler message code sent by the reminder timer.
	 */
	private final int QINGWUJIZAO = 99;
	
	/**
	 * Request code for the location settings screen, checked in onActivityResult.
	 */
	private final int  GPSSettingRequestCode = 170;
	
	/**
	 * Radius in metres used by gps2m.
	 */
	private final double EARTH_RADIUS = 6378137.0;
	/**
	 * Receives each fix from the location client. It builds a right triangle with A the parked
	 * car, B the user and C a corner sharing the user's latitude and the car's longitude. AC is
	 * then the north-south leg and BC the east-west leg.
	 */
	public class RalbeliaLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 停车点由GPS坐标转换为百度坐标
				CoordinateConverter converter = new CoordinateConverter();
				// The server position is GPS data while the client reports "bd09ll", so it is
				// converted to the same system before any distance is measured.
				converter.from(CoordinateConverter.CoordType.GPS);
				converter.coord(new LatLng(parkLatitude, parkLongtitude));
				LatLng parkBaiduPointA = converter.convert();
				
				LocationPoint parkPointA = new LocationPoint();
				parkPointA.latitude = parkBaiduPointA.latitude;
				parkPointA.longtitude = parkBaiduPointA.longitude;
				
				// C takes its latitude from the user and its longitude from the car, which puts
				// the right angle of the triangle at C.
				LocationPoint referencePointC = new LocationPoint();
				referencePointC.latitude = location.getLatitude();
				referencePointC.longtitude = parkPointA.longtitude;
				
				// Straight-line distance from the user to the car, shown in metres and used to
				// scale the marker's distance from the centre.
				double ABdistance = DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()),
						parkBaiduPointA);
				
				double ACdistance = DistanceUtil.getDistance(new LatLng (referencePointC.latitude, referencePointC.longtitude),
						parkBaiduPointA);

				double BCdistance = DistanceUtil.getDistance(new LatLng( referencePointC.latitude, referencePointC.longtitude),
						new LatLng(location.getLatitude(), location.getLongitude()));
				
				// Angle of the user above the east-west axis as seen from the car; with AC 30 m
				// and BC 40 m it is atan(0.75), about 0.64 rad.
				double angle = Math.abs(Math.atan(ACdistance/BCdistance));
				// All four checks run in order, so on an exact tie the later one wins: a user due
				// east at equal latitude is first set NorthEast, then SouthEast.
				if(location.getLongitude() >= parkPointA.longtitude && location.getLatitude() >= parkPointA.latitude) {
					direction = NorthEast;
				}
				if(location.getLongitude() >= parkPointA.longtitude && location.getLatitude() <= parkPointA.latitude) {
					direction = SouthEast;
				}
				if(location.getLongitude() <= parkPointA.longtitude && location.getLatitude() >= parkPointA.latitude) {
					direction = NorthWest;
				}
				if(location.getLongitude() <= parkPointA.longtitude && location.getLatitude() <= parkPointA.latitude) {
					direction = SouthWest;
				}

				// Fixes arrive every second from creation on, but the screen only changes once a
				// search has started.
				if(isFindBegin) {
					// One decimal place, so 12.34 m is shown as "12.3米".
					DecimalFormat df = new DecimalFormat("0.0");
					String distanceString = df.format(ABdistance);
					distanceTV.setText(distanceString+"米");
					setPeopleImagePosition(ABdistance, angle, direction);
					// Fires only once per search, because isCarFound is set here and only reset
					// when a new search starts.
					if(ABdistance < 30&&!isCarFound) {
						mTts.startSpeaking("恭喜找到！", ralbeliaSynListener);					
						centerCar.setBackgroundResource(R.drawable.src_carpool_gongxizhaodao);
						timer.cancel();
						isCarFound = true;						
						// Stops the search through the button's own handler: isChecked is true
						// here, so the click hides the marker and clears isFindBegin, while the
						// found picture stays because isCarFound is already true.
						gpsBtn.performClick();
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Order matters: global is restored before any view reads its sizes, the voice and views are
	 * built before the Handler can use them, and the Handler exists before the dialog's show
	 * starts the request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		global = (Global) getApplication();

		setContentView(R.layout.activity_main_carpool);
		// 如果发生了全局重启, 则恢复global
		if (global.getCarUserID()==null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		carpoolLayout = (RelativeLayout) findViewById(R.id.carpool_relative_layout);

		initCarpoolVoice();
		
		initCarpoolView();
		
		// Runs on the main thread and turns message codes into UI changes: 0 request error, 13
		// data loaded, 21 car moving, 999 close with result 204, QINGWUJIZAO timer reminder.
		carpoolHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// On error the search button is disabled, since there is no parked position to
				// search toward.
				case 0:
					connectPD.setMessage("请求数据异常");
					connectPD.dismiss();
					gpsBtn.setEnabled(false);
					Toast.makeText(CarPoolActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;
				// dbCarpoolIndex has already been set by the network callback before this code is
				// sent.
				case 13:
					connectPD.dismiss();
					updateCarpoolView(dbCarpoolIndex);
					Toast.makeText(CarPoolActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					break;
				// Car-moving reply: search is disabled and both pictures switch to the driving
				// state.
				case 21:
					connectPD.dismiss();
					gpsBtn.setEnabled(false);
					gpsBtn.setBackgroundResource(R.drawable.src_carpool_driving);
					centerCar.setBackgroundResource(R.drawable.src_carpool_chexingshizhong);
					Toast.makeText(CarPoolActivity.this, "车辆行驶中", Toast.LENGTH_SHORT).show();
					break;
				// Returns result code 204 to the caller and closes this screen.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
				// Sent by the timer five minutes after a search starts if it was not cancelled
				// first.
				case QINGWUJIZAO:
					mTts.startSpeaking("请勿急躁", ralbeliaSynListener);
					centerCar.setBackgroundResource(R.drawable.src_carpool_qingwujizao);
					break;
				default:
					break;
				}
			};
		};
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts only once the dialog is visible, so the dismiss calls in the Handler
		// always follow its show.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServer();				
			}
		});
		connectPD.show();
	}
	
	/**
	 * Stops the location client and timer so no fix or reminder reaches this activity after it is
	 * gone, and dismisses the dialog while the window still exists.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("car pool on destroy");
		if(mLocClient!=null) {
			mLocClient.stop();			
		}
		if(timer!=null) {
			timer.cancel();
		}
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Back press simply finishes; cleanup happens in onDestroy.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {			
			System.out.println("on key back");
			finish();
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}
	
	/**
	 * On return from the location settings screen, whatever the result code, it re-picks the best
	 * enabled provider with the same criteria as the dialog's "no" buttons.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == GPSSettingRequestCode) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			
			provider = locationManager.getBestProvider(criteria, true);
			System.out.println("provider is " + provider);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Builds the whole screen in code: a title bar, a floor and distance bar, a compass area and a
	 * parking info bar, stacked top to bottom. Each size is the screen size times a reference
	 * value over 720 or 1280. It also starts the location client.
	 */
	private void initCarpoolView() {
		// 头部
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		// Title bar spans the full width; its height is 100/1280 of the screen, so 100 px on a
		// 1280 px screen.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// Binder users get plain title text; others get the styled text from SystemUtils.
		if (global.isBinderUser()) {
			navigatorBg.setText("寻车宝");
		} else {
			navigatorBg.setText(SystemUtils.getSpannableText("寻车宝"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float) 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		carpoolLayout.addView(navigatorBg);

		// 返回按钮
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		// Square button 90/1280 of the height; on a 1280 px screen it is 90 px, and the top margin
		// (100-90)/2 = 5 centres it in the bar.
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);

		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops location updates before leaving; onDestroy stops the client again if it is
				// still set.
				if(mLocClient != null&&mLocClient.isStarted()) {
					mLocClient.stop();
				}
				finish();
			}
		});
		carpoolLayout.addView(returnBtn);
		
		// 找车按钮
		RelativeLayout.LayoutParams gpsBtnParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 160 / 720, global.getScreenWidth()
						* 61 / 720);
		// Right-aligned with a 30/720 gap: on a 720 px screen 720-30-160 = 530.
		gpsBtnParam.leftMargin = global.getScreenWidth()
				- global.getScreenWidth()*30/720 - gpsBtnParam.width;
		gpsBtnParam.topMargin = (naviTextParams.height - gpsBtnParam.height) / 2;
		gpsBtn = new View(this);
		isChecked = false;
		gpsBtn.setLayoutParams(gpsBtnParam);
		gpsBtn.setBackgroundResource(R.drawable.src_carpool_parking);
		// Toggles the search: the first click starts it, the next one stops it.
		gpsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isChecked) {
					isChecked = false;
					gpsBtn.setBackgroundResource(R.drawable.src_carpool_parking);
					peopleImage.setVisibility(View.GONE);
					// After a find, the found picture and the last distance are left on screen.
					if(!isCarFound) {
						centerCar.setBackgroundResource(R.drawable.src_carpool_tingcheweizhi);
						distanceTV.setText("暂无");						
					}
					if(timer!=null) {
						timer.cancel();
					}
					isFindBegin = false;
				} else {
					isChecked = true;
					gpsBtn.setBackgroundResource(R.drawable.src_carpool_finding);
					mTts.startSpeaking("开始找车", ralbeliaSynListener);
					// Shows a provider dialog if GPS is off, then sets isFindBegin; the dialogs do
					// not block, so the search begins whatever the user picks.
					handleLocationService();
					// Reset after each start, so a later search can announce a find again.
					isCarFound = false;
					timer = new Timer();
					// 300000 ms is five minutes; the task runs on the timer thread and so only
					// posts a message for the Handler to act on.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = QINGWUJIZAO;
							carpoolHandler.sendMessage(msg);
						}
					}, 300000);
					centerCar.setBackgroundResource(R.drawable.src_carpool_kaishizhaoche);
				}
			}
		});
		carpoolLayout.addView(gpsBtn);
		
		// 楼层选择 距离提示
		
		RelativeLayout.LayoutParams topBgParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenWidth()*90/720);
		topBgParam.leftMargin = 0;
		topBgParam.topMargin = naviTextParams.height;
		RelativeLayout topBg = new RelativeLayout(this);
		topBg.setLayoutParams(topBgParam);
		topBg.setBackgroundResource(R.drawable.bj_carpool_distance);
		carpoolLayout.addView(topBg);
		
		// 楼层签到提示
		RelativeLayout.LayoutParams floorTitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		floorTitleParam.leftMargin = global.getScreenWidth() * 25 / 720;
		floorTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView floorTitle = new TextView(this);
		floorTitle.setLayoutParams(floorTitleParam);
		floorTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		floorTitle.setGravity(Gravity.CENTER);
		floorTitle.setTextColor(Color.BLACK);
		floorTitle.setText("楼层签到：");
		topBg.addView(floorTitle);
		
		// 楼层显示
		final String[] floorArr = new String[] {"  地面","  B1层","  B2层","  B3层"};
		RelativeLayout.LayoutParams floorParams = new RelativeLayout.LayoutParams(global.getScreenWidth() * 120 /720, topBgParam.height*50/90);
		// Placed just past the measured width of the title text.
		floorParams.leftMargin = floorTitleParam.leftMargin + StringUtils.getTextTotalWidth(floorTitle.getText().toString(), floorTitle.getTextSize());
		floorParams.addRule(RelativeLayout.CENTER_VERTICAL);
		floor = new TextView(this);
		floor.setLayoutParams(floorParams);
		floor.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		floor.setGravity(Gravity.LEFT|Gravity.CENTER);
		floor.setTextColor(Color.BLACK);
		floor.setBackgroundColor(Color.WHITE);
		floor.setText("  地面");
		floor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AlertDialog dialog = new AlertDialog.Builder(CarPoolActivity.this)
				.setTitle("请选择楼层")
				.setItems(floorArr, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the label changes; no other code here reads the chosen floor.
						floor.setText(floorArr[which]);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				dialog.show();
			}
		});
		topBg.addView(floor);
		
		// 右半部背景
		RelativeLayout.LayoutParams distanceBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 280 / 720, topBgParam.height*50/90);
		// Right-aligned with a 28/720 gap, as the search button is.
		distanceBgParam.leftMargin = global.getScreenWidth() - global.getScreenWidth() * 28 / 720 - distanceBgParam.width;
		distanceBgParam.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout distanceBg = new RelativeLayout(this);
		distanceBg.setLayoutParams(distanceBgParam);
		distanceBg.setBackgroundResource(R.drawable.corners_bg_carpool_round);
		topBg.addView(distanceBg);
		
		// 车辆图标
		RelativeLayout.LayoutParams celiangLogoParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 32/720, global.getScreenWidth() * 29/720);
		celiangLogoParam.leftMargin = global.getScreenWidth() * 25/720;
		celiangLogoParam.addRule(RelativeLayout.CENTER_VERTICAL);
		View cheliangLogo = new View(this);
		cheliangLogo.setLayoutParams(celiangLogoParam);
		cheliangLogo.setBackgroundResource(R.drawable.src_carpool_cheliang);
		distanceBg.addView(cheliangLogo);
		
		// 测距标题
		
		RelativeLayout.LayoutParams cejuParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		cejuParam.leftMargin = celiangLogoParam.leftMargin + celiangLogoParam.width;
		cejuParam.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView ceju = new TextView(this);
		ceju.setLayoutParams(cejuParam);
		ceju.setTextColor(Color.BLACK);
		ceju.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		ceju.setText("测距");
		distanceBg.addView(ceju);
		//显示距离
		int distanceTVWidth = distanceBgParam.width - cejuParam.leftMargin-StringUtils.getTextTotalWidth(ceju.getText().toString(), ceju.getTextSize())-global.getScreenWidth()*25/720;
		RelativeLayout.LayoutParams distanceTVParam = new RelativeLayout.LayoutParams(distanceTVWidth, LayoutParams.WRAP_CONTENT);
		distanceTVParam.leftMargin = cejuParam.leftMargin + StringUtils.getTextTotalWidth(ceju.getText().toString(), ceju.getTextSize());
		distanceTVParam.addRule(RelativeLayout.CENTER_VERTICAL);
		distanceTV = new TextView(this);
		distanceTV.setLayoutParams(distanceTVParam);
		distanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		distanceTV.setTextColor(Color.RED);
		distanceTV.setGravity(Gravity.CENTER);
		distanceTV.setText("暂无");
		distanceBg.addView(distanceTV);
			
		// 停车依据
		
		RelativeLayout.LayoutParams bottomBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),
				global.getScreenHeight()*128/1280);
		bottomBgParam.leftMargin = 0;
		// Anchored to the bottom of the content area: the full screen height minus the status bar,
		// minus the bar's own height.
		bottomBgParam.topMargin = global.getScreenHeight()
				- global.getStatusBarHeight() - bottomBgParam.height;
		RelativeLayout bottomBg = new RelativeLayout(this);
		bottomBg.setLayoutParams(bottomBgParam);
		bottomBg.setBackgroundColor(Color.rgb(255, 238, 207));
		carpoolLayout.addView(bottomBg);
		
		int parkTitleWidth = global.getScreenWidth() * 150 / 720;
		int parkHeight = bottomBgParam.height*50/128;
		// Two rows and three equal gaps fill the bar: at 128 px, rows are 50 px and the gap is
		// (128-100)/3 = 9 px.
		int parkTitleGap = (bottomBgParam.height - parkHeight*2)/3;
				
		RelativeLayout.LayoutParams parkTimeTitleParam = new RelativeLayout.LayoutParams(parkTitleWidth, parkHeight);
		parkTimeTitleParam.leftMargin = global.getScreenWidth()*20/720;
		parkTimeTitleParam.topMargin = parkTitleGap;
		TextView parkTimeTitle = new TextView(this);
		parkTimeTitle.setLayoutParams(parkTimeTitleParam);
		parkTimeTitle.setBackgroundResource(R.drawable.corners_bg_carpool_round);
		parkTimeTitle.setTextColor(Color.BLACK);
		parkTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		parkTimeTitle.setGravity(Gravity.CENTER);
		parkTimeTitle.setText("停车时间");
		bottomBg.addView(parkTimeTitle);
		
		RelativeLayout.LayoutParams parkTimeContentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, parkHeight);
		parkTimeContentParam.leftMargin = parkTimeTitleParam.leftMargin + parkTitleWidth + global.getScreenWidth()*15/720;
		parkTimeContentParam.topMargin = parkTitleGap;
		parkTimeContentTV = new TextView(this);
		parkTimeContentTV.setLayoutParams(parkTimeContentParam);
		parkTimeContentTV.setTextColor(Color.BLACK);
		parkTimeContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		parkTimeContentTV.setGravity(Gravity.LEFT | Gravity.CENTER);
		parkTimeContentTV.setText("暂无");
		bottomBg.addView(parkTimeContentTV);
		
		RelativeLayout.LayoutParams parkLocTitleParam = new RelativeLayout.LayoutParams(parkTitleWidth, parkHeight);
		parkLocTitleParam.leftMargin = global.getScreenWidth()*20/720;
		parkLocTitleParam.topMargin = parkTitleGap*2 + parkHeight;
		TextView parkLocTitle = new TextView(this);
		parkLocTitle.setLayoutParams(parkLocTitleParam);
		parkLocTitle.setBackgroundResource(R.drawable.corners_bg_carpool_round);
		parkLocTitle.setTextColor(Color.BLACK);
		parkLocTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		parkLocTitle.setGravity(Gravity.CENTER);
		parkLocTitle.setText("停车位置");
		bottomBg.addView(parkLocTitle);
		
		RelativeLayout.LayoutParams parkLocContentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, parkHeight);
		parkLocContentParam.leftMargin = parkTimeTitleParam.leftMargin + parkTitleWidth + global.getScreenWidth()*15/720;
		parkLocContentParam.topMargin = parkTitleGap*2 + parkHeight;
		parkLocContentTV = new TextView(this);
		parkLocContentTV.setLayoutParams(parkLocContentParam);
		parkLocContentTV.setTextColor(Color.BLACK);
		parkLocContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
		parkLocContentTV.setGravity(Gravity.LEFT | Gravity.CENTER);
		parkLocContentTV.setText("暂无");
		bottomBg.addView(parkLocContentTV);
		
		
		// 中部指南针
		
		RelativeLayout.LayoutParams middleBgParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() - topBgParam.topMargin -topBgParam.height - global.getStatusBarHeight() - bottomBgParam.height);
		// Its height fills exactly the space between the floor bar and the parking info bar.
		middleBgParam.leftMargin = 0;
		middleBgParam.topMargin = topBgParam.topMargin + topBgParam.height;
		RelativeLayout middleBg = new RelativeLayout(this);
		middleBg.setLayoutParams(middleBgParam);
		middleBg.setBackgroundResource(R.drawable.bj_carpool_campass_border);
		carpoolLayout.addView(middleBg);
		
		
		// Half the person marker's width, so a marker centred on the compass rim stays on screen:
		// at 720 px, (int)82.8 = 82, halved to 41.
		campassLeft = (int) (global.getScreenWidth() * 69 * 1.2 / 720.0)/2;
		int campassSize = global.getScreenWidth() - campassLeft * 2;
		// Centres the square vertically; it becomes negative if the middle area is shorter than
		// the compass.
		campassTop = (middleBgParam.height - campassSize)/2;
		RelativeLayout.LayoutParams campassParam = new RelativeLayout.LayoutParams(campassSize, campassSize);
		campassParam.leftMargin = campassLeft;
		campassParam.topMargin = campassTop;
		View campass = new View(this);
		campass.setLayoutParams(campassParam);
		campass.setBackgroundResource(R.drawable.src_carpool_campass);
		middleBg.addView(campass);		
		
		// At 720 px the compass is 720-82 = 638 px, so the radius is 319.
		radius = campassSize/2;
		
		
		RelativeLayout.LayoutParams centerCarParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 144/720, global.getScreenWidth() * 161/720);
		centerCarParam.leftMargin = global.getScreenWidth()/2 - centerCarParam.width/2 ;
		// The top margin is half the height minus the picture height, so the car's bottom edge
		// rests on the centre line of the middle area.
		centerCarParam.topMargin = middleBgParam.height/2 - centerCarParam.height;
		centerCar = new View(this);
		centerCar.setLayoutParams(centerCarParam);
		centerCar.setBackgroundResource(R.drawable.src_carpool_tingcheweizhi);
		middleBg.addView(centerCar);
		
		// Marker starts at the car picture's spot, hidden until the first fix after a search
		// starts.
		peopleImageParam = new RelativeLayout.LayoutParams((int) (global.getScreenWidth() * 69 * 1.2 / 720.0), (int) (global.getScreenWidth() * 88 * 1.2 / 720.0));
		peopleImageParam.leftMargin = centerCarParam.leftMargin;
		peopleImageParam.topMargin = centerCarParam.topMargin;
		peopleImage = new View(this);
		peopleImage.setLayoutParams(peopleImageParam);
		peopleImage.setBackgroundResource(R.drawable.src_carpool_person);
		middleBg.addView(peopleImage);
		
		peopleImage.setVisibility(View.GONE);
		// Location client requests GPS, reports in "bd09ll" and repeats every 1000 ms; it keeps
		// running from here until back, return or destroy.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
		
			
	}

	/**
	 * Returns whether the platform GPS provider is enabled; it does not check whether a fix
	 * exists.
	 */
	private boolean isGPSUseful() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private boolean isNetWorkUseful() {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Decides which prompt to show: none when GPS is on, an optional one when only network
	 * location is on, and a non-cancelable one when neither is. It then sets isFindBegin in every
	 * case.
	 */
	private void handleLocationService() {
		if (isGPSUseful()) {
			System.out.println("由gps提供位置服务");
		} else if (isNetWorkUseful()) {
			// Network-only branch: "前往打开" opens location settings for a result, and "否" picks a
			// provider at once.
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle("打开GPS可提高定位精度").setCancelable(true)
					.setPositiveButton("前往打开", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface paramDialogInterface, int paramInt) {	
							startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), GPSSettingRequestCode);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Criteria criteria = new Criteria();
							criteria.setAccuracy(Criteria.ACCURACY_FINE);
							criteria.setAltitudeRequired(false);
							criteria.setBearingRequired(false);
							criteria.setCostAllowed(true);
							criteria.setPowerRequirement(Criteria.POWER_LOW);
							
							provider = locationManager.getBestProvider(criteria, true);
							System.out.println("provider is " + provider);
						}
					});
			localBuilder.create().show();
			System.out.println("由网络提供位置服务");
		} else {
			System.out.println("无位置服务");
			// In this dialog the negative button opens settings and the positive button picks a
			// provider, the reverse of the other dialog.
			AlertDialog noLocationServiceAlert = new AlertDialog.Builder(this).setCancelable(false).setTitle("请打开GPS，否则无法获得位置服务")
			.setNegativeButton("前往打开", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(
							new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), GPSSettingRequestCode);
				}
			}).setPositiveButton("否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(false);
					criteria.setCostAllowed(true);
					criteria.setPowerRequirement(Criteria.POWER_LOW);
					
					provider = locationManager.getBestProvider(criteria, true);
					System.out.println("provider is " + provider);
				}
			}).create();			
			noLocationServiceAlert.show();
		}
		isFindBegin = true;
	}

	/**
	 * Haversine distance in metres between two points given in degrees, latitude before longitude
	 * for each.
	 */
	public double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);

		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;
		// Rounds to four decimals, so 12.345678 becomes 12.3457.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Posts {"type":"INIT_FLAMEOUT_INFO","carUserId":...} as the form field "ralbeliaData" and
	 * sends one Handler code for each reply; a JSON build error is reported as code 0.
	 */
	private void connectWithServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "INIT_FLAMEOUT_INFO");
			jsonObject.put("carUserId", global.getCarUserID());
			

			RequestParams params = new RequestParams();// 封装请求参数
			params.put("ralbeliaData", jsonObject.toString());

			System.out.println("生成的json 是 " + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// 20000 ms is a 20 s timeout before the failure callbacks run.
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("失败了");
							Message msg = new Message();
							msg.what = 0;
							carpoolHandler.sendMessage(msg);
						}

						// Text error bodies go to the JSON failure path with no body, so both
						// failure kinds send code 0.
						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try {
								// Dispatches on "flag": "1000" with the matching type loads data
								// and sends 13, "1004" sends 21, "1018" sends 999, "1017" is
								// handled inline, and anything else sends 0. Only the "1000" case
								// also checks the type.
								if (response.get("flag").equals("1000") && response.get("type").equals("INIT_FLAMEOUT_INFO")) {
									JSONObject dataObject = response.getJSONObject("data");
									Gson gson = new Gson();
									// The field is written before the message is sent, so the
									// Handler reads the new value.
									dbCarpoolIndex = gson.fromJson(
											dataObject.toString(),
											DBCarpoolIndex.class);									
									Message msg = new Message();
									msg.what = 13;
									carpoolHandler.sendMessage(msg);
								} else if (response.get("flag").equals("1004")) {
									Message msg = new Message();
									msg.what = 21;
									carpoolHandler.sendMessage(msg);
								} else if(response.get("flag").equals("1018")) {
									Message msg = new Message();
									msg.what = 999;
									carpoolHandler.sendMessage(msg);
								}else if (response.get("flag").equals("1017")) {
									// This case updates the UI here instead of through the
									// Handler, leaving the search button disabled.
									Toast.makeText(getApplicationContext(), "无法获取车辆位置", Toast.LENGTH_SHORT).show();
									connectPD.dismiss();
									gpsBtn.setEnabled(false);
								} else {
									Message msg = new Message();
									msg.what = 0;
									carpoolHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								// A reply missing "flag", "type" or "data" ends up here and is
								// reported as code 0.
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								carpoolHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			carpoolHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Copies the parked position into the fields used by the listener (GpsYy as latitude, GpsXx as
	 * longitude) and fills the info bar. "0" from the server means no data.
	 */
	private void updateCarpoolView(DBCarpoolIndex dbCarpoolIndex) {
		parkLatitude = Double.parseDouble(dbCarpoolIndex.getGpsYy());
		parkLongtitude = Double.parseDouble(dbCarpoolIndex.getGpsXx());
		System.out.println(parkLatitude+ "     " + parkLongtitude);
		// With time data, the text is the parking time followed by DateUtils' result for parking
		// time to now in brackets. Without it, search is disabled.
		if (!"0".equals(dbCarpoolIndex.getParkingTime())) {			
			parkTimeContentTV.setText(dbCarpoolIndex.getParkingTime() + "(已停车"
					+ DateUtils.twoDateDistance(dbCarpoolIndex.getParkingTime(), DateUtils.getSysDate("yyyy-MM-dd HH:mm")) + ")");
		} else {
			parkTimeContentTV.setText("无终端暂无数据");
			gpsBtn.setEnabled(false);
		}
		if(!"0".equals(dbCarpoolIndex.getParkingAddress())) {
			parkLocContentTV.setText(dbCarpoolIndex.getParkingAddress());
		} else {
			parkLocContentTV.setText("无终端暂无数据");
		}
	}

	/**
	 * 设置人像的位置
	 * @param rawDistance
	 * @param angle
	 * @param direction
	 */
	private void setPeopleImagePosition(double rawDistance, double angle,
			int direction) {
		// Past the range the direction is still shown, but the distance is clamped to the rim.
		if(rawDistance >= 150) {
			switch (direction) {
			case NorthEast:
				System.out.println("north east");
				peopleImageParam.leftMargin = (int) (radius + radius * Math.cos(angle) - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius - radius * Math.sin(angle) - peopleImageParam.height/2 + campassTop);
				break;
			case SouthEast:
				System.out.println("south east");
				peopleImageParam.leftMargin = (int) (radius + radius * Math.cos(angle) - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius + radius * Math.sin(angle) - peopleImageParam.height/2 + campassTop);
				break;
			case NorthWest:
				System.out.println("north west");
				peopleImageParam.leftMargin = (int) (radius - radius * Math.cos(angle) - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius - radius * Math.sin(angle) - peopleImageParam.height/2 + campassTop);
				break;
			case SouthWest:
				System.out.println("south west");
				peopleImageParam.leftMargin = (int) (radius - radius * Math.cos(angle) - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius + radius * Math.sin(angle) - peopleImageParam.height/2 + campassTop);
				break;
			default:
				break;
			}
		} else {
			// Linear scale: with radius 319, 75 m gives 75/150*319 = 159.5 px from the centre.
			double length = rawDistance/150 * radius;
			switch (direction) {
			case NorthEast:
				System.out.println("north east");
				// For example, NorthEast with angle 0.64 and length 159.5 puts the centre about
				// 128 px right of and 95 px above the compass centre.
				peopleImageParam.leftMargin = (int) (radius + Math.cos(angle) * length - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius - Math.sin(angle) * length - peopleImageParam.height/2 + campassTop);
				break;
			case SouthEast:
				System.out.println("south east");
				peopleImageParam.leftMargin = (int) (radius + Math.cos(angle) * length - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius + Math.sin(angle) * length - peopleImageParam.height/2 + campassTop);
				break;
			case NorthWest:
				System.out.println("north west");
				peopleImageParam.leftMargin = (int) (radius - Math.cos(angle) * length - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius - Math.sin(angle) * length - peopleImageParam.height/2 + campassTop);
				break;
			case SouthWest:
				System.out.println("south west");
				peopleImageParam.leftMargin = (int) (radius - Math.cos(angle) * length - peopleImageParam.width/2 + campassLeft);
				peopleImageParam.topMargin = (int) (radius + Math.sin(angle) * length - peopleImageParam.height/2 + campassTop);
				break;
			default:
				break;
			}
		}
		// The params object is reused, so it is set again to make the view take the new margins.
		peopleImage.setLayoutParams(peopleImageParam);
		peopleImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Constants for the two distance methods below, in radians and metres.
	 */
	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI= 6.28318530712; // 2*PI
	static double DEF_PI180= 0.01745329252; // PI/180.0
	static double DEF_R =6370693.5; // radius of earth
	
	/**
	 * Flat approximation of the distance in metres; takes longitude before latitude. It projects
	 * the longitude gap onto the first point's latitude circle and adds the latitude gap by
	 * Pythagoras, which suits short distances.
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		return distance;
	}
	
	/**
	 * Plain latitude and longitude pair used by the listener to hold the converted car point and
	 * the corner point.
	 */
	private class LocationPoint {
		double latitude;
		double longtitude;
	}
	
	/**
	 * Great-circle distance in metres by the spherical law of cosines, taking longitude before
	 * latitude; the clamp keeps rounding from pushing the cosine outside acos's domain.
	 */
	public double GetLongDistance(double lon1, double lat1, double lon2, double lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2)
				* Math.cos(ew1 - ew2);
		// 调整到[-1..1]范围内，避免溢出
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// 求大圆劣弧长度
		distance = DEF_R * Math.acos(distance);
		return distance;
	}
	
	/**
	 * Creates the speech synthesizer and a listener whose only work is logging on speech start. It
	 * must run before the search button or Handler speak.
	 */
	private void initCarpoolVoice() {
		// 初始化语音合成
		ralbeliaSynListener = new SynthesizerListener() {

			@Override
			public void onSpeakResumed() {
			}

			@Override
			public void onSpeakProgress(int arg0, int arg1, int arg2) {
			}

			@Override
			public void onSpeakPaused() {
			}

			@Override
			public void onSpeakBegin() {
				System.out.println("寻车宝 开始播放语音");
			}

			@Override
			public void onCompleted(SpeechError arg0) {
				
			}

			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
			}

		};
		// Created with no init listener; the voice, speed 40 and volume 100 parameters apply to
		// every phrase spoken on this screen.
		mTts = SpeechSynthesizer.createSynthesizer(getApplicationContext(), null);
		// 设置发音人
				mTts.setParameter("voice_name", "xiaoyan");
				// 设置语速
				mTts.setParameter("speed", "40");
				// 音量
				mTts.setParameter("volume", "100");
	}

}
