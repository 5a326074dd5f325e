/*
 * Runs a timed speed challenge. A stopwatch held in a bound service counts from the moment the
 * challenge button is tapped at low speed. It stops when a location fix reports 50 or more, and
 * that time is compared with the record loaded from the server. onCreate builds the screen in code
 * and starts location updates, the stopwatch binding and a 100 ms tick that copies elapsed time
 * into three text views. It also requests the record once a progress dialog shows. Location, click
 * and HTTP callbacks share the two challenge flags, the speed field and the time and grade text
 * views, which also serve as the source of the measured and best times.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralbelia.model.DBPKMainIndex;
import com.ralbelia.model.PKRecord;
import com.ralbelia.service.StopwatchService;
import com.ralbelia.tools.DBConstans;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.ImageUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.ralbelia.widgets.Needle;
import com.ralbelia.widgets.PKGradeView;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler fields are anonymous inner classes of the activity, which is what the HandlerLeak
 * lint check would warn about.
 */
@SuppressLint("HandlerLeak") public class PKCarActivity extends Activity
{
	/**
	 * Root layout from activity_pk_car. The navigation bar, the meter, the event bar, the info
	 * panel and the ranking overlay are added to it in code.
	 */
	private RelativeLayout PKCarLayout;
	// 挑战按钮是否已选中
	private boolean isChallengeBtnSelected;
	// 是否已开始挑战
	private boolean isChallengeStart;
	// PK榜单视图是否显示并挂在窗口上
	private boolean isPKGradeViewOut;

	// 码表的各种TextView
	private TextView minutesTV, secondsTV, tenthSecondTV, cancelGradeBtn,
			saveGradeBtn;
	// 导航栏的分享按钮
	private Button roundShareBtn;
	// 导航栏下面的提示语
	private TextView middleEventTV;
	// 挑战按钮，查按钮
	private Button challengeBtn, chaBtn;
	// 指针
	private Needle needle;
	// 跟定位相关的TextView和变量
	public PKLocationListenner pkListener = new PKLocationListenner();
	/**
	 * Shows the raw speed of each location fix. It is built in initPKCarView and updated by the
	 * listener.
	 */
	private TextView speedText1;
	/**
	 * Speed of the latest location fix, shown with a km/h label. The challenge button refuses to
	 * start at 5 or more, and the listener ends a run at 50 or more.
	 */
	private float speed;
	// 跟码表有关的变量
	private StopwatchService m_stopwatchService;
	/**
	 * Fills m_stopwatchService on connect and clears it on disconnect. Until the connection
	 * arrives the field is null, which updateElapsedTime checks for.
	 */
	private ServiceConnection m_stopwatchServiceConn;
	private Global global;
	/**
	 * Tick period in milliseconds. 100 ms matches the single tenth-of-a-second digit shown in
	 * tenthSecondTV.
	 */
	private final long mFrequency = 100;
	/**
	 * The only message code posted to stopWathcHandler. onDestroy removes it by this code to stop
	 * the tick loop.
	 */
	private final int TICK_WHAT = 2;
	private Handler stopWathcHandler;

	// 榜单view
	private PKGradeView pkGradeView;
	private LocationClient mLocClient;
	/**
	 * Holds the previous fix. It is assigned on every callback but not read for any calculation.
	 */
	private BDLocation oldLocation = null;
	// 显示上部的各种视图
	private TextView nickNameTV;
	private TextView cityTV;
	private TextView gradeTV;
	/**
	 * Filled from the launching intent in onCreate. nickName and city label a new best result, and
	 * all six strings are forwarded to the share screen.
	 */
	private String nickName, city, brandName, seriesName, displaceName,
			modelName;

	//与服务器通信
	private Handler pkDataHandler;
	/**
	 * Progress dialog whose onShow starts a request. handleSaveButton replaces it with a new
	 * dialog, so pkDataHandler dismisses whichever dialog was created last.
	 */
	private ProgressDialog connectPD;

	//保存返回的pk记录的对象
	private DBPKMainIndex dbpkMainIndex;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_car);
		// Global is the Application object holding user id, screen size, server URL and
		// coordinates. It is read here because the layout and the requests below depend on it.
		global = (Global) getApplication();
		//如果globa被销毁了
		if (global.getCarUserID() == null)
		{
			System.out.println("global 被销毁了");
			// When the process was recreated and Global lost its state, the user id is null.
			// Global is restored before any layout maths or requests read it.
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		PKCarLayout = (RelativeLayout) findViewById(R.id.pk_car_relative_layout);
		isChallengeBtnSelected = false;

		// 获取传递的值
		nickName = getIntent().getStringExtra("nickName");
		city = getIntent().getStringExtra("city");
		brandName = getIntent().getStringExtra("brandName");
		seriesName = getIntent().getStringExtra("seriesName");
		displaceName = getIntent()
				.getStringExtra("displaceName");
		modelName = getIntent().getStringExtra("modelName");
		// Views are built before initLoc because the location listener writes to needle,
		// speedText1 and middleEventTV as soon as the first fix arrives.
		initPKCarView();

		initLoc();
		// A self-repeating tick. Each message refreshes the time views and posts the next one 100
		// ms later, so the loop runs until onDestroy removes TICK_WHAT.
		stopWathcHandler = new Handler()
		{
			@Override public void handleMessage(Message m)
			{
				updateElapsedTime();
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), mFrequency);
			}
		};

		// The service is started as well as bound, so it keeps existing independently of this
		// binding.
		startService(new Intent(this, StopwatchService.class));
		m_stopwatchServiceConn = new ServiceConnection()
		{
			@Override public void onServiceConnected(ComponentName name,
					IBinder service)
			{
				// getService():返回当前的Service实例
				m_stopwatchService = ((StopwatchService.LocalBinder) service)
						.getService();
			}

			@Override public void onServiceDisconnected(ComponentName name)
			{
				m_stopwatchService = null;
			}
		};

		// Binding is asynchronous. m_stopwatchService stays null until onServiceConnected runs, so
		// the first ticks may skip the display update.
		bindStopwatchService();

		// Posts the first tick. Every later tick is posted by handleMessage itself.
		stopWathcHandler.sendMessageDelayed(
				Message.obtain(stopWathcHandler, TICK_WHAT), mFrequency);

		//用于返回数据后更新界面用的
		pkDataHandler = new Handler()
		{
			@Override public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case (36): //请求数据成功
					Toast.makeText(PKCarActivity.this, "请求数据成功",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case (37): //上传成绩成功
					Toast.makeText(PKCarActivity.this, "上传成绩成功",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case (0): //请求服务器数据异常
					Toast.makeText(PKCarActivity.this, "请求数据异常",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case (999):
					System.out.println("二次开卡了");
					//退出到主界面
					Toast.makeText(PKCarActivity.this, "登录失效，请重新登录",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					// Result code 204 tells the caller to return to the main screen.
					// onActivityResult forwards the same code when a child screen finishes with
					// it.
					setResult(204);
					finish();
					break;

				default:
					break;
				}
			}
		};

		// 连接服务器
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request is started from onShow, so it begins only after the dialog is on screen and
		// its result can dismiss it.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener()
		{

			@Override public void onShow(DialogInterface arg0)
			{

				connectWithServer();
			}
		});
		connectPD.show();

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS未打开时提示前往设置
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (!gps)
		{
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder
					.setTitle("打开GPS才可以进行PK")
					.setCancelable(true)
					.setPositiveButton("前往打开",
							new DialogInterface.OnClickListener()
							{
								@Override public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt)
								{
									startActivity(new Intent(
											"android.settings.LOCATION_SOURCE_SETTINGS"));
								}
							}).setNegativeButton("否", null);
			localBuilder.create().show();

		}
	}

	@Override protected void onPause()
	{
		if (mLocClient != null)
		{
			System.out.println("pk on pause");
			// Stops location updates while the screen is hidden. onResume restarts them.
			mLocClient.stop();
		}
		// Leaving the screen discards any time being measured, if the service is connected.
		if (m_stopwatchService != null)
		{
			m_stopwatchService.reset();
		}
		super.onPause();
	}

	@Override protected void onResume()
	{
		if (mLocClient != null)
		{
			System.out.println("pk on resume");
			mLocClient.start();
		}

		super.onResume();

	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{ //监控/拦截
			// Back first closes the ranking overlay and consumes the key. Otherwise the activity
			// finishes and the event is still passed to super.
			if (isPKGradeViewOut == true)
			{
				PKGradeViewIn();
				return true;
			}
			else
			{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override protected void onDestroy()
	{
		if (connectPD != null && connectPD.isShowing())
		{
			connectPD.dismiss();
		}
		super.onDestroy();
		// Ends the tick loop. Without this, the handler would keep posting to a finished activity.
		stopWathcHandler.removeMessages(TICK_WHAT);
		// Unbinds only when a connection was made. The service itself was started with
		// startService and is not stopped here.
		unbindStopwatchService();

	}

	@Override public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Any touch while the overlay is shown starts its fade-out, and the touch is still
		// dispatched to the views below.
		if (isPKGradeViewOut == true)
		{
			PKGradeViewIn();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// 204 from a child screen such as PKShareActivity is passed up the same way pkDataHandler
		// handles message 999.
		if (resultCode == 204)
		{
			System.out.println("二次开卡了");
			setResult(204);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/************************************************************* Start initView ***********************************************************************************/
	private void initPKCarView()
	{
		// 设置导航栏
		LayoutParams naviTextParams = new LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("赛车总动员");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		PKCarLayout.addView(navigatorBg);

		// 设置返回按钮
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize,
				returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View arg0)
			{
				finish();
			}
		});
		PKCarLayout.addView(returnBtn);

		// 设置分享按钮
		int shareBtnSize = global.getScreenWidth() * 60 / 720;
		// Width is shareBtnSize·85/61 to keep the icon's aspect ratio. At 720 wide: size 60, width
		// 83, left margin 610.
		LayoutParams shareBtnParam = new LayoutParams(shareBtnSize * 85 / 61,
				shareBtnSize);
		shareBtnParam.leftMargin = global.getScreenWidth() * 610 / 720;
		shareBtnParam.topMargin = (naviTextParams.height - shareBtnSize) / 2;
		roundShareBtn = new Button(this);
		roundShareBtn.setBackgroundResource(R.drawable.selector_common_share);
		roundShareBtn.setLayoutParams(shareBtnParam);
		roundShareBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View arg0)
			{
				handleShareButton();
			}
		});
		PKCarLayout.addView(roundShareBtn);

		// 设置指针仪表盘
		LayoutParams meterLayoutParam = new LayoutParams(
				global.getScreenWidth(), global.getScreenWidth() * 609 / 720);
		meterLayoutParam.leftMargin = 0;
		// Anchors the meter to the bottom of the content area. At 1280 high with a 50 px status
		// bar and a 609 px meter, the top is 1280 − 50 − 609 = 621.
		meterLayoutParam.topMargin = global.getScreenHeight()
				- global.getStatusBarHeight() - meterLayoutParam.height;
		RelativeLayout meterLayout = new RelativeLayout(this);
		meterLayout.setLayoutParams(meterLayoutParam);
		meterLayout.setBackgroundResource(R.drawable.bj_pk_car_meter);
		PKCarLayout.addView(meterLayout);

		// 设置正中央圆形
		LayoutParams meterCenterParam = new LayoutParams(
				global.getScreenWidth() * 30 / 720,
				global.getScreenWidth() * 30 / 720);
		// Horizontal centre plus 5/720 of the width. At 720 wide: 360 − 15 + 5 = 350, so the dot's
		// centre is at x 365 and at y 208 + 15 = 223 inside the meter.
		meterCenterParam.leftMargin = global.getScreenWidth() / 2
				- meterCenterParam.width / 2 + global.getScreenWidth() * 5
				/ 720;
		meterCenterParam.topMargin = meterLayoutParam.height * 208 / 609;
		ImageView meterCenter = new ImageView(this);
		meterCenter.setBackgroundResource(R.drawable.src_afterlogin_metercenter);
		meterCenter.setLayoutParams(meterCenterParam);

		// 设置指针
		int needleWidth = global.getScreenWidth() * 90 / 720;
		int needleHeight = needleWidth * 98 / 136;
		Bitmap needleBitMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.src_afterlogin_pin);
		// decodeResource may return an immutable bitmap, so a mutable ARGB_8888 copy is scaled and
		// handed to Needle.
		Bitmap mutableNeedleBitMap = needleBitMap.copy(Config.ARGB_8888, true);
		mutableNeedleBitMap = ImageUtils.scaleBitmap(mutableNeedleBitMap,
				needleWidth, needleHeight);
		// The needle pivots on the centre of meterCenter, computed from its margins and size.
		// meterCenter is added after the needle so it is drawn on top of the pivot.
		needle = new Needle(this, meterCenterParam.leftMargin
				+ meterCenterParam.width / 2, meterCenterParam.topMargin
				+ meterCenterParam.height / 2, mutableNeedleBitMap);
		// 115 is the resting angle. The challenge, cancel and save paths reset the needle to it,
		// and the listener adds speed-based rotation on top of it.
		needle.setRotateAngle(115);
		meterLayout.addView(needle);

		meterLayout.addView(meterCenter);

		float stopWatchTextSize = 30.0f;
		// 设置码表 应该设置三个TextView 一个显示分 一个显示秒 一个显示毫秒
		LayoutParams minutesParam = new LayoutParams(
				global.getScreenWidth() * 92 / 720,
				meterLayoutParam.height * 77 / 609);
		minutesParam.leftMargin = global.getScreenWidth() * 170 / 720;
		minutesParam.topMargin = meterLayoutParam.height * 320 / 609;
		minutesTV = new TextView(this);
		minutesTV.setLayoutParams(minutesParam);
		minutesTV.setTextColor(Color.WHITE);
		minutesTV.setGravity(Gravity.CENTER);
		minutesTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stopWatchTextSize);
		// These strings are parsed back into numbers in the listener and in handleSaveButton, so
		// they must stay plain digits.
		minutesTV.setText("00");
		meterLayout.addView(minutesTV);

		LayoutParams secondsParam = new LayoutParams(minutesParam.width,
				minutesParam.height);
		secondsParam.leftMargin = minutesParam.leftMargin + minutesParam.width
				+ global.getScreenWidth() * 33 / 720;
		secondsParam.topMargin = minutesParam.topMargin;
		secondsTV = new TextView(this);
		secondsTV.setLayoutParams(secondsParam);
		secondsTV.setTextColor(Color.WHITE);
		secondsTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stopWatchTextSize);
		secondsTV.setGravity(Gravity.CENTER);
		secondsTV.setText("00");
		meterLayout.addView(secondsTV);

		LayoutParams tenthSecondParam = new LayoutParams(minutesParam.width,
				minutesParam.height);
		tenthSecondParam.leftMargin = secondsParam.leftMargin
				+ secondsParam.width + global.getScreenWidth() * 33 / 720;
		tenthSecondParam.topMargin = minutesParam.topMargin;
		tenthSecondTV = new TextView(this);
		tenthSecondTV.setLayoutParams(tenthSecondParam);
		tenthSecondTV.setTextColor(Color.WHITE);
		tenthSecondTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, stopWatchTextSize);
		tenthSecondTV.setGravity(Gravity.CENTER);
		tenthSecondTV.setText("0");
		meterLayout.addView(tenthSecondTV);

		// 设置取消成绩按钮
		LayoutParams cancelGradeBtnParam = new LayoutParams(
				global.getScreenWidth() * 170 / 720,
				global.getScreenWidth() * 79 / 720);
		cancelGradeBtnParam.leftMargin = global.getScreenWidth() * 180 / 720;
		// Placed 73/609 of the meter height below the time row. At 609 high that is 320 + 77 + 73
		// = 470.
		cancelGradeBtnParam.topMargin = minutesParam.topMargin
				+ minutesParam.height + meterLayoutParam.height * 73 / 609;
		cancelGradeBtn = new TextView(this);
		cancelGradeBtn.setLayoutParams(cancelGradeBtnParam);
		cancelGradeBtn.setBackgroundResource(R.drawable.selector_pk_button);
		cancelGradeBtn.setTextColor(Color.WHITE);
		cancelGradeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancelGradeBtn.setGravity(Gravity.CENTER);
		cancelGradeBtn.setText("取消成绩");
		cancelGradeBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				System.out.println("取消成绩按钮");
				middleEventTV.setText("您已取消成绩！");
				// Assumes the stopwatch service is already connected.
				m_stopwatchService.reset();
				needle.setRotateAngle(115);
				cancelGradeBtn.setEnabled(false);
				saveGradeBtn.setEnabled(false);

				cancelGradeBtn
						.setBackgroundResource(R.drawable.src_pk_button_disable);
				saveGradeBtn
						.setBackgroundResource(R.drawable.src_pk_button_disable);
				// Clearing the selection flag makes the next challenge tap start a new run instead
				// of taking the stop branch.
				isChallengeBtnSelected = false;
				challengeBtn.setBackgroundResource(R.drawable.selector_pk_challenge);
			}
		});
		// Both grade buttons start disabled. The listener enables them only when a running
		// challenge reaches 50.
		cancelGradeBtn.setEnabled(false);
		cancelGradeBtn.setBackgroundResource(R.drawable.src_pk_button_disable);

		meterLayout.addView(cancelGradeBtn);

		// 设置保存成绩按钮
		LayoutParams saveGradeBtnParam = new LayoutParams(
				global.getScreenWidth() * 170 / 720,
				global.getScreenWidth() * 79 / 720);
		saveGradeBtnParam.leftMargin = cancelGradeBtnParam.leftMargin
				+ cancelGradeBtnParam.width + global.getScreenWidth() * 25
				/ 720;
		saveGradeBtnParam.topMargin = cancelGradeBtnParam.topMargin;
		saveGradeBtn = new TextView(this);
		saveGradeBtn.setLayoutParams(saveGradeBtnParam);
		saveGradeBtn.setBackgroundResource(R.drawable.selector_pk_button);
		saveGradeBtn.setTextColor(Color.WHITE);
		saveGradeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		saveGradeBtn.setGravity(Gravity.CENTER);
		saveGradeBtn.setText("保存成绩");
		saveGradeBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				System.out.println("保存成绩按钮");
				handleSaveButton();

			}
		});
		saveGradeBtn.setEnabled(false);
		saveGradeBtn.setBackgroundResource(R.drawable.src_pk_button_disable);

		meterLayout.addView(saveGradeBtn);

		// 设置速度1
		speedText1 = new TextView(this);
		speedText1.setTextColor(Color.WHITE);
		speedText1.setText("速度1");
		speedText1.setId(1);

		RelativeLayout.LayoutParams middleEventParam = new LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 69 / 1280);
		middleEventParam.leftMargin = 0;
		middleEventParam.topMargin = global.getScreenHeight()
				- global.getStatusBarHeight() - meterLayoutParam.height
				- middleEventParam.height;
		middleEventTV = new TextView(this);
		middleEventTV.setLayoutParams(middleEventParam);
		middleEventTV.setBackgroundResource(R.drawable.bj_pk_car_middle_event);
		middleEventTV.setTextColor(Color.BLACK);
		middleEventTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		middleEventTV.setGravity(Gravity.CENTER);
		middleEventTV.setText("我要挑战！向“萌娃上阵”发起挑战！");
		PKCarLayout.addView(middleEventTV);

		// 设置查按钮
		LayoutParams checkParam = new LayoutParams(
				(int) (global.getScreenWidth() * 135 / 720 / 1.2),
				(int) (global.getScreenWidth() * 65 / 720 / 1.2));
		checkParam.leftMargin = global.getScreenWidth() * 600 / 720;
		checkParam.topMargin = middleEventParam.topMargin
				+ (middleEventParam.height - checkParam.height) / 2;
		chaBtn = new Button(this);
		chaBtn.setLayoutParams(checkParam);
		chaBtn.setBackgroundResource(R.drawable.selector_afterlogin_check);

		chaBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				System.out.println("查按钮");
				handleChaButton();
			}
		});
		PKCarLayout.addView(chaBtn);

		// 设置上部的PK数据显示
		LayoutParams topInfoLayoutParam = new LayoutParams(
				global.getScreenWidth(),
				(global.getScreenHeight() - global.getStatusBarHeight()
						- meterLayoutParam.height - middleEventParam.height - naviTextParams.height));
		topInfoLayoutParam.leftMargin = 0;
		topInfoLayoutParam.topMargin = naviTextParams.height;
		RelativeLayout topInfoLayout = new RelativeLayout(this);
		topInfoLayout.setLayoutParams(topInfoLayoutParam);
		topInfoLayout.setBackgroundResource(R.drawable.bj_pk_car_top_cool_car);
		PKCarLayout.addView(topInfoLayout);

		// 设置按钮
		int challengeBtnSize = topInfoLayoutParam.height * 118 / 452;
		LayoutParams challengeBtnParam = new LayoutParams(challengeBtnSize,
				challengeBtnSize);
		challengeBtnParam.leftMargin = global.getScreenWidth() * 312 / 720;
		challengeBtnParam.topMargin = topInfoLayoutParam.height * 250 / 452;
		challengeBtn = new Button(this);
		challengeBtn.setLayoutParams(challengeBtnParam);
		challengeBtn.setBackgroundResource(R.drawable.selector_pk_challenge);
		challengeBtn.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View arg0)
			{
				// 如果是未绑定设备的用户，则提示购买
				if (Long.parseLong(global.getCarUserID()) >= DBConstans.UNBIND_FLAG)
				{
					// 需要购买并绑定设备才可发起挑战的提示
					final AlertDialog needToBuy;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PKCarActivity.this)
							.setTitle("购买并绑定设备后才可发起挑战")
							.setNegativeButton("我再看看", null)
							.setPositiveButton("去购买",
									new DialogInterface.OnClickListener()
									{
										@Override public void onClick(
												DialogInterface dialog,
												int which)
										{
											Intent intent = new Intent();
											intent.setClass(
													PKCarActivity.this,
													ProductDescriptionActivity.class);
											startActivity(intent);
										}
									});
					needToBuy = builder.create();
					needToBuy.show();
				}
				else
				{
					needle.setRotateAngle(115);
					// When a run is selected, this tap aborts it and resets the stopwatch. After a
					// run finishes at 50 the flag is still true, so the next tap also lands here
					// until save or cancel clears it.
					if (isChallengeBtnSelected == true)
					{
						isChallengeBtnSelected = false;
						isChallengeStart = false;
						challengeBtn
								.setBackgroundResource(R.drawable.selector_pk_challenge);
						middleEventTV.setText("您已经终止本次挑战，再接再厉！");
						chaBtn.setEnabled(true);
						cancelGradeBtn.setEnabled(false);
						saveGradeBtn.setEnabled(false);

						cancelGradeBtn
								.setBackgroundResource(R.drawable.src_pk_button_disable);
						saveGradeBtn
								.setBackgroundResource(R.drawable.src_pk_button_disable);
						m_stopwatchService.reset();
					}
					else
					{
						// A run can only start below 5. speed comes from the latest fix, so the
						// check uses a value up to one scan span old.
						if (speed >= 5)
						{
							middleEventTV.setText("请将车速降至0公里再开始挑战");
						}
						else
						{
							isChallengeBtnSelected = true;
							challengeBtn
									.setBackgroundResource(R.drawable.src_pk_challenge_cancel);
							chaBtn.setEnabled(false);
							cancelGradeBtn.setEnabled(false);
							saveGradeBtn.setEnabled(false);

							cancelGradeBtn
									.setBackgroundResource(R.drawable.src_pk_button_disable);
							saveGradeBtn
									.setBackgroundResource(R.drawable.src_pk_button_disable);
							middleEventTV.setText("挑战开始");
							isChallengeStart = true;
							// Starting the stopwatch together with isChallengeStart lets the
							// listener both drive the needle and end the run.
							m_stopwatchService.start();
						}
					}
				}
			}
		});
		topInfoLayout.addView(challengeBtn);

		// 显示人物体现

		LayoutParams infoLayoutParam = new LayoutParams(
				global.getScreenWidth() * 232 / 720,
				topInfoLayoutParam.height * 82 / 452);
		infoLayoutParam.leftMargin = global.getScreenWidth() * 26 / 720;
		infoLayoutParam.topMargin = topInfoLayoutParam.height * 132 / 452;
		RelativeLayout infoLayout = new RelativeLayout(this);
		infoLayout.setLayoutParams(infoLayoutParam);
		topInfoLayout.addView(infoLayout);

		LayoutParams wrapLayoutParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, topInfoLayoutParam.height * 82
						/ 452);
		wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		wrapLayoutParam.topMargin = 0;
		RelativeLayout wrapLayout = new RelativeLayout(this);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		infoLayout.addView(wrapLayout);

		LayoutParams nickNameParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, topInfoLayoutParam.height * 82
						/ 452);
		nickNameParam.topMargin = 0;
		nickNameTV = new TextView(this);
		nickNameTV.setLayoutParams(nickNameParam);
		nickNameTV.setTextColor(Color.WHITE);
		nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		nickNameTV.setGravity(Gravity.CENTER);
		// The city view is placed RIGHT_OF this id, so the two texts read as one line centred by
		// wrapLayout.
		nickNameTV.setId(1);
		wrapLayout.addView(nickNameTV);
		LayoutParams cityParam = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, topInfoLayoutParam.height * 67 / 452);
		cityParam.addRule(RelativeLayout.RIGHT_OF, nickNameTV.getId());
		cityParam.topMargin = topInfoLayoutParam.height * 15 / 452;
		cityTV = new TextView(this);
		cityTV.setLayoutParams(cityParam);
		cityTV.setTextColor(Color.WHITE);
		cityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		cityTV.setGravity(Gravity.CENTER);
		wrapLayout.addView(cityTV);

		// 显示成绩
		LayoutParams gradeParam = new LayoutParams(
				global.getScreenWidth() * 110 / 720,
				topInfoLayoutParam.height * 76 / 452);
		gradeParam.leftMargin = global.getScreenWidth() * 62 / 720;
		gradeParam.topMargin = topInfoLayoutParam.height * 214 / 452;
		gradeTV = new TextView(this);
		gradeTV.setLayoutParams(gradeParam);
		gradeTV.setTextColor(Color.rgb(0, 215, 255));
		gradeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		gradeTV.setGravity(Gravity.CENTER);
		gradeTV.setId(2);
		topInfoLayout.addView(gradeTV);

		LayoutParams miaoParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, gradeParam.height);
		miaoParam.leftMargin = global.getScreenWidth() * 173 / 720;
		miaoParam.topMargin = gradeParam.topMargin;
		TextView miao = new TextView(this);
		miao.setLayoutParams(miaoParam);
		miao.setTextColor(Color.rgb(76, 76, 76));
		miao.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		miao.setGravity(Gravity.CENTER);
		miao.setText("秒");
		topInfoLayout.addView(miao);

		// 设置pk榜单
		pkGradeView = new PKGradeView(this, global.getScreenWidth(),
				global.getScreenHeight());
		// The overlay is always in the layout but starts fully transparent. PKGradeViewOut and
		// PKGradeViewIn fade it in and out.
		pkGradeView.selfParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pkGradeView.selfParam.topMargin = (global.getScreenHeight() - pkGradeView.selfParam.height) / 2;
		pkGradeView.setAlpha(0.0f);
		PKCarLayout.addView(pkGradeView);
	}

	/************************************************************* end initView ********************************************************************************/

	private void unbindStopwatchService()
	{
		if (m_stopwatchService != null)
		{
			// Guarded so that unbinding never happens when no connection was ever made.
			unbindService(m_stopwatchServiceConn);
		}
	}

	private void bindStopwatchService()
	{
		bindService(new Intent(this, StopwatchService.class),
				m_stopwatchServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void updateElapsedTime()
	{
		if (m_stopwatchService != null)
		{
			// Elements 0, 1 and 2 of the formatted time fill minutes, seconds and tenths. The
			// array is fetched once per view.
			minutesTV.setText(m_stopwatchService.getFormattedElapsedTime()[0]);
			secondsTV.setText(m_stopwatchService.getFormattedElapsedTime()[1]);
			tenthSecondTV.setText(m_stopwatchService.getFormattedElapsedTime()[2]);
		}
	}

	/************************************************************* 获取当前的位置 Start *******************************************************************************/
	private void initLoc()
	{
		// The listener must be registered before start. The 1000 ms scan span asks for a fix about
		// every second, using GPS in high-accuracy mode and gcj02 coordinates.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(pkListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Asks for a fix right away instead of waiting for the first scan interval.
		mLocClient.requestLocation();
	}

	/**
	 * Receives location fixes. It drives the speed display, the needle while a run is active, and
	 * the end of a run once speed reaches 50.
	 */
	public class PKLocationListenner implements BDLocationListener
	{
		@Override public void onReceiveLocation(BDLocation location)
		{
			if (oldLocation != null)
			{
			}
			oldLocation = location;
			speed = location.getSpeed();
			speedText1.setText("km/h  " + location.getSpeed());
			if (isChallengeStart == true)
			{
				middleEventTV.setText("挑战进行中，加油，加油！");

				// Maps speed onto the dial at 1.5 degrees per unit from the 115 rest angle. Speed
				// 50 gives 190, and 100 gives 265.
				needle.setRotateAngle(115 + (speed / 100.0f) * 150);
			}
			;
			// Reaching 50 pauses the stopwatch and clears isChallengeStart whether or not a run
			// was active. Only an active run enables the buttons and scores the time.
			if (speed >= 50)
			{
				m_stopwatchService.pause();
				if (isChallengeStart == true)
				{
					cancelGradeBtn.setEnabled(true);
					cancelGradeBtn
							.setBackgroundResource(R.drawable.selector_pk_button);

					saveGradeBtn.setEnabled(true);
					saveGradeBtn
							.setBackgroundResource(R.drawable.selector_pk_button);
					chaBtn.setEnabled(true);
					// Rebuilds the measured time from the displayed digits. For "01", "05" and
					// "3": 60 + 5 = 65, then "65.3" gives 65.3.
					int totalSeconds = (Integer.valueOf(minutesTV.getText()
							.toString()) * 60)
							+ Integer.valueOf(secondsTV.getText().toString());
					float frecord = Float.valueOf(totalSeconds + "."
							+ tenthSecondTV.getText().toString());
					// Lower is better. An empty gradeTV means no record was loaded, so any result
					// counts as a success.
					if (gradeTV.getText().length() == 0
							|| frecord < Float.valueOf(gradeTV.getText().toString()))
					{
						middleEventTV.setText("挑战结果为" + frecord
								+ "秒，恭喜你挑战成功");
						gradeTV.setText("" + frecord);
						nickNameTV.setText(nickName);
						cityTV.setText("  " + city);
					}
					else
					{
						middleEventTV.setText("挑战结果为" + frecord
								+ "秒，挑战失败，继续努力！");
					}
				}
				isChallengeStart = false;
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	/************************************************************* 获取当前的位置 End *******************************************************************************/

	/************************************************************* 与服务器通信 Start *******************************************************************************/
	private void connectWithServer()
	{
		try
		{
			// The request carries the user id and the xx/yy values from Global inside a single
			// ralbeliaData form field.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "PK_RECORD");
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("xx", global.getXx());
			jsonObject.put("yy", global.getYy());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
			// Requests give up after 10 seconds and end in onFailure, which reports code 0.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler()
					{
						@Override public void onFailure(Throwable e,
								JSONObject errorResponse)
						{
							super.onFailure(e, errorResponse);
							System.out.println("失败了");

							Message msg = new Message();
							msg.what = 0;
							pkDataHandler.sendMessage(msg);
						}

						@Override public void onFailure(Throwable e, String errorResponse)
						{
							// Routes string error bodies into the JSON-error overload so both
							// failure shapes send message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try
							{
								// Both the flag "1000" and a matching type are required. Any other
								// combination except flag "1018" is reported as a failure.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"PK_RECORD"))
								{
									JSONObject dataObject = response
											.getJSONObject("data");

									// 值传送到dbpkMainIndex类，便于在点击查看时显示表格
									Gson gson = new Gson();
									Message msg = new Message();
									msg.what = 36;
									pkDataHandler.sendMessage(msg);

									// The shown nick name, city and best seconds come from the
									// reply's data object. gradeTV then holds the time a new run
									// must beat.
									nickNameTV.setText(dataObject
											.getString("nickName"));
									cityTV.setText("  "
											+ dataObject.getString("cityName"));
									gradeTV.setText(dataObject
											.getString("second"));
									middleEventTV.setText("我要挑战！向“"
											+ nickNameTV.getText().toString()
											+ "”发起挑战！");
									// The whole data object is kept so the ranking and share
									// screens can read its record list. A Gson error here is not
									// caught by the JSONException handler.
									dbpkMainIndex = gson.fromJson(
											dataObject.toString(),
											DBPKMainIndex.class);

								}

								// 说明卡已经失效，要二次开卡了
								else if ("1018".equals(response.get("flag")))
								{
									Message msg = new Message();
									msg.what = 999;
									pkDataHandler.sendMessage(msg);
								}

								else
								{
									Message msg = new Message();
									msg.what = 0;
									pkDataHandler.sendMessage(msg);
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();

								Message msg = new Message();
								msg.what = 0;
								pkDataHandler.sendMessage(msg);
							}
						};

					}

			);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			pkDataHandler.sendMessage(msg);
		}
	}

	private void handleSaveButton()
	{
		// Reads the same displayed digits as the listener. "00", "12" and "7" give 12.7.
		int totalSeconds = (Integer
				.valueOf(minutesTV.getText().toString()) * 60)
				+ Integer.valueOf(secondsTV.getText().toString());
		final float thisGrade = Float.valueOf(totalSeconds
				+ "."
				+ tenthSecondTV
						.getText().toString());
		// 先保存这次成绩，并显示保存成功
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("上传成绩中...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The upload starts only once the new dialog is showing, mirroring connectWithServer.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override public void onShow(DialogInterface arg0)
			{

				addPKScore(thisGrade);
			}
		});
		connectPD.show();

		// The screen is reset and "保存成绩成功" is shown right after the dialog appears. The upload
		// result only arrives later through pkDataHandler.
		m_stopwatchService.reset();
		needle.setRotateAngle(115);
		cancelGradeBtn.setEnabled(false);
		saveGradeBtn.setEnabled(false);

		cancelGradeBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
		saveGradeBtn.setBackgroundResource(R.drawable.src_pk_button_disable);
		isChallengeBtnSelected = false;
		challengeBtn.setBackgroundResource(R.drawable.selector_pk_challenge);
		middleEventTV.setText("保存成绩成功");
	}

	/**************************************************
	 * 上传pk成绩.
	 **************************************************/
	private void addPKScore(final float grade)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "PK_TOP_ADD");
			jsonObject.put("carUserId", global.getCarUserID());
			// The time is sent as its float string, for example "12.7".
			jsonObject.put("second", grade + "");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler()
					{
						@Override public void onFailure(Throwable e,
								JSONObject errorResponse)
						{
							super.onFailure(e, errorResponse);
							System.out.println("失败了");

							Message msg = new Message();
							msg.what = 0;
							pkDataHandler.sendMessage(msg);
						}

						@Override public void onFailure(Throwable e, String errorResponse)
						{
							onFailure(e, (JSONObject) null);
						}

						@Override public void onSuccess(JSONObject response)
						{
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							try
							{
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"PK_TOP_ADD"))
								{
									Message msg = new Message();
									msg.what = 37;
									pkDataHandler.sendMessage(msg);

									// After a successful upload, the new time is added to the
									// local list only when a record list was loaded earlier, so
									// the ranking can show it without another request.
									if (dbpkMainIndex != null)
									{
										if (dbpkMainIndex.getPkRecordList() != null)
										{
											PKRecord newRecord = new PKRecord();
											newRecord.setSecond(grade + "");
											newRecord.setCreateDate(DateUtils
													.getSysDate("yyyy-MM-dd HH:mm"));
											dbpkMainIndex.getPkRecordList()
													.add(newRecord);
											// Orders by seconds ascending, so the fastest time
											// comes first. The difference is scaled by 100 and
											// truncated to int: 12.34 vs 12.30 gives 4, and gaps
											// under 0.01 compare as equal.
											Comparator<PKRecord> comparator = new Comparator<PKRecord>()
											{
												@Override public int compare(
														PKRecord lhs,
														PKRecord rhs)
												{
													return (int) ((Float
															.valueOf(lhs
																	.getSecond()) - Float
															.valueOf(rhs
																	.getSecond())) * 100);
												}

											};
											Collections
													.sort(dbpkMainIndex
															.getPkRecordList(),
															comparator);
										}
									}
								}
								// 说明卡已经失效，要二次开卡了
								else if ("1018".equals(response.get("flag")))
								{
									Message msg = new Message();
									msg.what = 999;
									pkDataHandler.sendMessage(msg);
								}

								else
								{
									Message msg = new Message();
									msg.what = 0;
									pkDataHandler.sendMessage(msg);
								}

							}
							catch (JSONException e)
							{
								e.printStackTrace();

								Message msg = new Message();
								msg.what = 0;
								pkDataHandler.sendMessage(msg);
							}
						};

					}
			);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			pkDataHandler.sendMessage(msg);
		}
	}

	private void handleChaButton()
	{
		// The overlay is filled only when a non-empty record list exists. Otherwise its no-grade
		// layout is shown instead.
		if (dbpkMainIndex != null
				&& dbpkMainIndex.getPkRecordList() != null
				&& dbpkMainIndex.getPkRecordList().size()
						!= 0)
		{
			// 说明有成绩
			pkGradeView.noGradeLayout.setVisibility(View.GONE);
			// Fills the three rows from the head of the list. Sizes 1 and 2 mark the missing rows
			// with "暂无", and any size of 3 or more shows only the first three.
			switch (dbpkMainIndex.getPkRecordList().size())
			{
			case 1:
				// 1名
				PKRecord grade1 = dbpkMainIndex.getPkRecordList()
						.get(0);
				pkGradeView.firstDateTV.setText(grade1.getCreateDate());
				pkGradeView.firstGradeTV.setText(grade1.getSecond() + "秒");
				pkGradeView.secondDateTV.setText("暂无");
				pkGradeView.secondGradeTV.setText("暂无");
				pkGradeView.thirdDateTV.setText("暂无");
				pkGradeView.thirdGradeTV.setText("暂无");
				break;
			case 2:
				// 2名
				grade1 = dbpkMainIndex.getPkRecordList().get(0);
				PKRecord grade2 = dbpkMainIndex.getPkRecordList()
						.get(1);
				pkGradeView.firstDateTV.setText(grade1.getCreateDate());
				pkGradeView.firstGradeTV.setText(grade1.getSecond() + "秒");

				pkGradeView.secondDateTV.setText(grade2.getCreateDate());
				pkGradeView.secondGradeTV.setText(grade2.getSecond() + "秒");

				pkGradeView.thirdDateTV.setText("暂无");
				pkGradeView.thirdGradeTV.setText("暂无");
				break;
			default:
				// 3名
				grade1 = dbpkMainIndex.getPkRecordList().get(0);
				grade2 = dbpkMainIndex.getPkRecordList().get(1);
				PKRecord grade3 = dbpkMainIndex.getPkRecordList()
						.get(2);
				pkGradeView.firstDateTV.setText(grade1.getCreateDate());
				pkGradeView.firstGradeTV.setText(grade1.getSecond() + "秒");

				pkGradeView.secondDateTV.setText(grade2.getCreateDate());
				pkGradeView.secondGradeTV.setText(grade2.getSecond() + "秒");

				pkGradeView.thirdDateTV.setText(grade3.getCreateDate());
				pkGradeView.thirdGradeTV.setText(grade3.getSecond() + "秒");
				break;
			}
		}
		else
		{
			// 说明没有成绩
			pkGradeView.noGradeLayout.setVisibility(View.VISIBLE);

		}
		PKGradeViewOut();
	}

	private void PKGradeViewOut()
	{
		// Set before the animation so that back or any touch right away closes the overlay.
		isPKGradeViewOut = true;
		final AlphaAnimation transA = new AlphaAnimation(0, 1);
		transA.setDuration(1000);

		transA.setAnimationListener(new AnimationListener()
		{

			@Override public void onAnimationEnd(Animation animation)
			{

			}

			@Override public void onAnimationRepeat(Animation animation)
			{

			}

			@Override public void onAnimationStart(Animation animation)
			{
				pkGradeView.setAlpha(1.0f);
				// The buttons beneath are disabled while the overlay is visible. PKGradeViewIn
				// enables them again when its fade ends.
				challengeBtn.setEnabled(false);
				chaBtn.setEnabled(false);

			}
		});
		pkGradeView.startAnimation(transA);
	}

	private void PKGradeViewIn()
	{
		isPKGradeViewOut = false;
		final AlphaAnimation transA = new AlphaAnimation(1, 0);
		transA.setDuration(1000);

		transA.setAnimationListener(new AnimationListener()
		{

			@Override public void onAnimationEnd(Animation animation)
			{
				// The alpha is set back to 0 at the end because the view property, not the
				// animation, decides what stays visible afterwards.
				pkGradeView.setAlpha(0.0f);

				challengeBtn.setEnabled(true);
				chaBtn.setEnabled(true);
			}

			@Override public void onAnimationRepeat(Animation animation)
			{

			}

			@Override public void onAnimationStart(Animation animation)
			{

			}
		});
		pkGradeView.startAnimation(transA);
	}

	private void handleShareButton()/************* 分享 **************/
	{
		// Sharing needs at least one record. Entry 0 is taken as the best grade, which is the
		// lowest time after addPKScore has sorted the list.
		if (dbpkMainIndex != null
				&& dbpkMainIndex.getPkRecordList() != null
				&& dbpkMainIndex.getPkRecordList().size()
						!= 0)
		{
			// 说明有成绩，可以分享
			PKRecord BestGrade = this.dbpkMainIndex.getPkRecordList()
					.get(0);
			Intent intent = new Intent();
			intent.setClass(PKCarActivity.this, PKShareActivity.class);
			intent.putExtra("bestGrade", BestGrade.getSecond());
			intent.putExtra("nickName", nickName);
			intent.putExtra("city", city);
			intent.putExtra("brandName", brandName);
			intent.putExtra("seriesName", seriesName);
			intent.putExtra("displaceName", displaceName);
			intent.putExtra("modelName", modelName);
			// Started for a result so that a 204 returned by the share screen reaches
			// onActivityResult and closes this screen too.
			startActivityForResult(intent, 0);
		}
		else
		{
			// 说明没有成绩，无法分享
			final AlertDialog noGradeDialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PKCarActivity.this)
					.setTitle("您暂时还没有成绩，无法分享").setNegativeButton("确定",
							null);

			noGradeDialog = builder.create();
			noGradeDialog.show();
		}
	}
}
