/*
 * Shows a vehicle care screen with a green title bar and two cards. The top card holds the car's
 * logo, plate, series, displacement and model, the next maintenance mileage and fixed care advice.
 * The lower card uses rows of digit boxes for kilometres to maintenance, days to insurance renewal
 * and inspection, and fuel statistics. onCreate builds every view in code through initCuringView,
 * sizing them as fractions of a 720×1280 reference screen, and keeps each metric's digit-box
 * TextViews in its own list. It paints any cached DBCuringMainIndex JSON for the current user,
 * then shows a progress dialog whose show event calls connectWithServer. The HTTP callbacks store
 * the parsed result in the curingMainIndex field, save it to the same cache file, and post a code
 * to curingHandler, which closes the dialog and then repaints through updateCuringView, shows an
 * error toast, or finishes with result 204.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_menu_black.UpdateMileageActivity;
import com.ralbelia.model.DBCuringMainIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 养护宝模块
 */
@SuppressLint("HandlerLeak")
public class CuringActivity extends Activity {
	/**
	 * Root layout from activity_main_curing; initCuringView adds every generated panel and view to
	 * it, placed by absolute margins.
	 */
	RelativeLayout curingLayout;
	/**
	 * Application object that supplies the user id, server URL and screen size; every size
	 * calculation below divides by that screen size.
	 */
	Global global;

	/**
	 * Created with the no-argument constructor on the main thread in onCreate, so messages posted
	 * from the HTTP callbacks are handled there; only what codes 0, 4 and 999 do anything.
	 */
	private Handler curingHandler;

	/**
	 * Shows the default car drawable until updateCuringView loads the logo path through
	 * imageLoader.
	 */
	ImageView carLogo;

	/**
	 * Car text lines in the middle third of the top card's left column; their placeholder text
	 * stays when the matching basic-info field is null.
	 */
	TextView plateNumTV;
	TextView branchTV;
	TextView modelTV;
	// 下次保养里程
	TextView nextMainMileTV;

	// 下次保养还有 每位数
	ArrayList<TextView> toNextMainTVArr;
	// 车险还有
	ArrayList<TextView> toNextInsTVArr;
	// 验车还有
	ArrayList<TextView> toNextCheckTVArr;

	// 总计用油
	ArrayList<TextView> totalOilTVArr;
	// 平均油耗
	ArrayList<TextView> averageOilTVArr;
	// 平均费用
	ArrayList<TextView> averageCoastTVArr;
	// 比同车型
	ArrayList<TextView> wasteTVArr;
	// 同车型平均油耗
	ArrayList<TextView> sameAvrOilArr;

	/**
	 * First box of the comparison row; it holds no digit and only swaps its background between the
	 * sheng and fei drawables based on the title field, so it is kept out of wasteTVArr.
	 */
	TextView saveOrWasteTV;

	/**
	 * Progress dialog whose OnShowListener starts the request; the handler and onDestroy are the
	 * places that dismiss it.
	 */
	private ProgressDialog connectPD;

	/**
	 * Latest parsed data: set from the cache in onCreate, then overwritten by a successful
	 * response before message 4 is sent; handler case 4 repaints from this field.
	 */
	private DBCuringMainIndex curingMainIndex;

	/**
	 * Shared Universal Image Loader instance, used here only for the car logo.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate: shows the default car drawable for an empty logo URI or a failed load,
	 * caches in memory and on disk, and stretches the image to the view size.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("curing on create");
		setContentView(R.layout.activity_main_curing);
		// The cast works only if the manifest declares Global as the application class.
		global = (Global) getApplication();
		// 全局数据丢失时 恢复
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		System.out.println("global de width" + global.getScreenWidth()
				+ "  global height " + global.getScreenHeight() + " use id  = "
				+ global.getCarUserID() + " server url ="
				+ global.getServerUrl());

		// The lists must exist before initCuringView runs, because it appends each digit box to
		// them from left to right; updateCuringView later maps list index i to element i of the
		// matching server list.
		toNextMainTVArr = new ArrayList<TextView>();
		toNextInsTVArr = new ArrayList<TextView>();
		toNextCheckTVArr = new ArrayList<TextView>();
		totalOilTVArr = new ArrayList<TextView>();
		averageOilTVArr = new ArrayList<TextView>();
		averageCoastTVArr = new ArrayList<TextView>();
		wasteTVArr = new ArrayList<TextView>();
		sameAvrOilArr = new ArrayList<TextView>();

		curingLayout = (RelativeLayout) findViewById(R.id.curing_relative_layout);
		curingLayout.setBackgroundColor(Color.WHITE);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.src_curing_default_car)
				.showImageOnFail(R.drawable.src_curing_default_car)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(false).displayer(new RoundedBitmapDisplayer(0))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		// Must run before the cached data is painted, because updateCuringView writes into the
		// views and lists created here.
		initCuringView();

		// 读取缓存数据
		String curingString = StringUtils.readData(this, "CuringData.bin",
				global.getCarUserID());
		// The string NoSuchFile is treated as "nothing cached for this user id"; in that case the
		// placeholder texts stay until the server answers.
		if ("NoSuchFile".equals(curingString)) {
			System.out.println("curing data not exist");
		} else {
			System.out.println("curing data exist");
			// 缓存了 更新下界面
			Gson gson = new Gson();
			// Stored in the field so that if the request later fails, the screen keeps showing
			// this cached data.
			curingMainIndex = gson.fromJson(curingString,
					DBCuringMainIndex.class);
			updateCuringView(curingMainIndex);
		}

		// Assigned before the dialog is shown, so it already exists when connectWithServer,
		// started from the show callback, posts to it.
		curingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On failure the dialog closes with a toast, and whatever was painted from the
				// cache stays on screen.
				case 0:
					// 提示 连接失败
					connectPD.setMessage("请求数据异常");
					Toast.makeText(CuringActivity.this, "请求数据异常",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case 4:
					// 提示 请求成功
					connectPD.setMessage("请求数据成功");
					Toast.makeText(CuringActivity.this, "请求数据成功",
							Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					// Reads the field that onSuccess wrote just before it queued message 4.
					updateCuringView(curingMainIndex);
					break;
				case 999:
					// 二次开卡 结束界面
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// A caller that used startActivityForResult receives 204 for the flag 1018
					// case.
					CuringActivity.this.setResult(204);
					CuringActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};

		// Created after the handler but before any request starts; the handler calls setMessage
		// and dismiss on it, so it must exist before the first message arrives.
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		// Touches outside do not close it; setCancelable is left at its default, so the back key
		// still can.
		connectPD.setCanceledOnTouchOutside(false);
		// Because the request starts in onShow rather than right after show(), it begins only once
		// the dialog is on screen.
		connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				connectWithServer();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("curing on start");
	}

	@Override
	protected void onStop() {
		System.out.println("curing on stop ");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println("curing on destroy");
		// Dismissing a dialog that is still showing keeps its window from outliving the activity,
		// for example when the user leaves before the server answers.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		System.out.println("curing on low memory");
		super.onLowMemory();
	}

	/**
	 * 初始化界面 第一次
	 */
	private void initCuringView() {
		// 导航高度
		RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		// The title bar spans the full width and is 100/1280 of the screen height; a 1080×1920
		// screen gives 1080×150 px. Its height is the vertical offset reused by the blocks below.
		relativeParam.leftMargin = 0;
		relativeParam.topMargin = 0;
		TextView curingBjBar = new TextView(this);
		// Users who are not bound get the title through SystemUtils.getSpannableText instead of
		// plain text.
		if (global.isBinderUser()) {
			// 绑定用户 直接显示标题
			curingBjBar.setText("养护宝");
		} else {
			// 没有绑定用户 以 SpannableText 显示标题
			curingBjBar.setText(SystemUtils.getSpannableText("养护宝"));
		}
		curingBjBar.setGravity(Gravity.CENTER);
		curingBjBar.setTextColor(Color.WHITE);
		curingBjBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		curingBjBar.setBackgroundColor(Color.rgb(158, 194, 1));
		curingBjBar.setLayoutParams(relativeParam);
		curingLayout.addView(curingBjBar);

		// 返回按钮

		int buttonSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnButtonParam = new RelativeLayout.LayoutParams(
				buttonSize, buttonSize);
		returnButtonParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centres the square button, 90/1280 of the screen height, inside the bar: on a 1920-high
		// screen (150 − 135) / 2 = 7 px after integer division.
		returnButtonParam.topMargin = ((relativeParam.height - buttonSize) / 2);
		Button returnButton = new Button(this);
		returnButton.setLayoutParams(returnButtonParam);
		returnButton
				.setBackgroundResource(R.drawable.selector_common_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes without setting a result.
				CuringActivity.this.finish();
			}
		});
		curingLayout.addView(returnButton);

		// 更新里程按钮 (未加入界面)

		RelativeLayout.LayoutParams updateButtonParam = new RelativeLayout.LayoutParams(
				global.getScreenHeight() * 85 / 1280,
				global.getScreenHeight() * 61 / 1280);
		// Placed 600/720 across the width and vertically centred in the bar like the return
		// button; its click opens UpdateMileageActivity.
		updateButtonParam.leftMargin = global.getScreenWidth() * 600 / 720;
		updateButtonParam.topMargin = ((relativeParam.height - updateButtonParam.height) / 2);
		Button updateButton = new Button(this);
		updateButton.setLayoutParams(updateButtonParam);
		updateButton.setBackgroundResource(R.drawable.selector_common_cloud);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mileageIntent = new Intent();
				mileageIntent.setClass(CuringActivity.this,
						UpdateMileageActivity.class);
				startActivity(mileageIntent);
			}
		});

		// 车辆信息 车辆服务 用途统计的容器
		int startX = global.getScreenHeight() * 16 / 1280;

		// The top card is 470/1280 of the screen height. Its left column is split into three equal
		// rows (logo, car text, next maintenance), and the rest of its width holds the advice
		// text.
		int curingTipHeight = global.getScreenHeight() * 470 / 1280;
		RelativeLayout.LayoutParams tipsLayoutParam = new RelativeLayout.LayoutParams(
				global.getScreenWidth() * 696 / 720, curingTipHeight);
		// Centres the card: on a 720-wide screen the card is 696 wide and each side margin is (720
		// − 696) / 2 = 12. The top gap startX comes from the screen height (16/1280), not the
		// width.
		tipsLayoutParam.leftMargin = (global.getScreenWidth() - tipsLayoutParam.width) / 2;
		tipsLayoutParam.topMargin = relativeParam.height + startX;
		RelativeLayout curingTipLayout = new RelativeLayout(this);
		curingTipLayout
				.setBackgroundResource(R.drawable.corners_bg_curing_outside);
		curingTipLayout.setLayoutParams(tipsLayoutParam);
		curingLayout.addView(curingTipLayout);

		// 车辆logo 车牌以及车身
		int carParamWidth = global.getScreenWidth() * 285 / 720;
		RelativeLayout.LayoutParams carLogoParam = new RelativeLayout.LayoutParams(
				carParamWidth, tipsLayoutParam.height / 3);
		carLogoParam.leftMargin = 0;
		carLogoParam.topMargin = 0;
		RelativeLayout carLogoLayout = new RelativeLayout(this);
		carLogoLayout.setLayoutParams(carLogoParam);
		curingTipLayout.addView(carLogoLayout);

		// 车辆logo
		int carImageSize = tipsLayoutParam.width * 222 / 696;
		// The logo keeps a 222:124 ratio taken from the card width; on a 696-wide card it is
		// 222×124, centred in the top row.
		RelativeLayout.LayoutParams carImageParam = new RelativeLayout.LayoutParams(
				carImageSize, carImageSize * 124 / 222);
		carImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		carLogo = new ImageView(this);
		carLogo.setImageResource(R.drawable.src_curing_default_car);
		carLogo.setLayoutParams(carImageParam);
		carLogoLayout.addView(carLogo);

		// 车辆信息 车牌 车身 排量年款
		RelativeLayout.LayoutParams carMessageParam = new RelativeLayout.LayoutParams(
				carParamWidth, tipsLayoutParam.height / 3);
		carMessageParam.leftMargin = 0;
		carMessageParam.topMargin = carLogoParam.height;
		RelativeLayout carMessageLayout = new RelativeLayout(this);
		carMessageLayout.setLayoutParams(carMessageParam);
		curingTipLayout.addView(carMessageLayout);

		// 车牌 车身 排量年款
		int carMessageHeight = carMessageParam.height / 3;
		// 车牌
		RelativeLayout.LayoutParams plateNumLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, carMessageHeight);
		// Each of the three text lines gets a third of the middle row's height; the plate and
		// series lines stack by top margin.
		plateNumLayoutParam.leftMargin = 0;
		plateNumLayoutParam.topMargin = 0;
		plateNumTV = new TextView(this);
		plateNumTV.setLayoutParams(plateNumLayoutParam);
		plateNumTV.setText("车牌号");
		plateNumTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		plateNumTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		plateNumTV.setTextColor(Color.BLACK);
		plateNumTV.setGravity(Gravity.CENTER);
		carMessageLayout.addView(plateNumTV);

		// 车身
		RelativeLayout.LayoutParams carInfoParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, carMessageHeight);
		carInfoParam.leftMargin = 0;
		carInfoParam.topMargin = plateNumLayoutParam.height;
		branchTV = new TextView(this);
		branchTV.setLayoutParams(carInfoParam);
		branchTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		branchTV.setText("车款");
		branchTV.setTextColor(Color.BLACK);
		branchTV.setGravity(Gravity.CENTER);
		carMessageLayout.addView(branchTV);

		// 排量年款
		RelativeLayout.LayoutParams displaceLayoutParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, carMessageHeight);
		displaceLayoutParam.leftMargin = 0;
		// The third line is pinned to the row's bottom edge instead of getting a top margin, so it
		// ends flush with the row however the thirds round.
		displaceLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		modelTV = new TextView(this);
		modelTV.setLayoutParams(displaceLayoutParam);
		modelTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		modelTV.setText("排量  年款");
		modelTV.setTextColor(Color.BLACK);
		modelTV.setGravity(Gravity.CENTER);
		carMessageLayout.addView(modelTV);

		// 下次主保内容区容器
		RelativeLayout.LayoutParams nextMainParam = new RelativeLayout.LayoutParams(
				carParamWidth, tipsLayoutParam.height / 3);
		nextMainParam.leftMargin = 0;
		// Starts below the middle row, two thirds of the card height down.
		nextMainParam.topMargin = carMessageParam.topMargin + carMessageParam.height;
		RelativeLayout nextMainLayout = new RelativeLayout(this);
		nextMainLayout.setLayoutParams(nextMainParam);
		curingTipLayout.addView(nextMainLayout);

		// 背景样式
		int bgHeight = curingTipHeight * 130 / 470;
		// The background keeps a 276:130 ratio; on a 470-px card it is 276×130, centred in the
		// left column, which is 285/720 of the screen width.
		int bgWidth = bgHeight * 276 / 130;
		RelativeLayout.LayoutParams nextMainImageParam = new RelativeLayout.LayoutParams(
				bgWidth, bgHeight);
		nextMainImageParam.leftMargin = (carParamWidth - nextMainImageParam.width) / 2;
		nextMainImageParam.topMargin = (nextMainParam.height - nextMainImageParam.height) / 2;
		ImageView nextMainImage = new ImageView(this);
		nextMainImage
				.setImageResource(R.drawable.src_curing_next_main_bj);
		nextMainImage.setLayoutParams(nextMainImageParam);
		nextMainLayout.addView(nextMainImage);

		// 下次保养里程
		RelativeLayout.LayoutParams xiaciParam = new RelativeLayout.LayoutParams(
				bgWidth, bgHeight * 3 / 8);
		// The label takes the top 3/8 of the background and the mileage number the remaining 5/8;
		// with bgHeight 130 that is 48 and 81 px after integer division.
		xiaciParam.leftMargin = nextMainImageParam.leftMargin;
		xiaciParam.topMargin = nextMainImageParam.topMargin;
		TextView xiaci = new TextView(this);
		xiaci.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		xiaci.setText("下次保养里程");
		xiaci.setGravity(Gravity.CENTER);
		xiaci.setTextColor(Color.BLACK);
		xiaci.setLayoutParams(xiaciParam);
		nextMainLayout.addView(xiaci);

		// 数字区
		RelativeLayout.LayoutParams nextMainMileParam = new RelativeLayout.LayoutParams(
				bgWidth, bgHeight * 5 / 8);
		nextMainMileParam.leftMargin = nextMainImageParam.leftMargin;
		nextMainMileParam.topMargin = nextMainImageParam.topMargin
				+ xiaciParam.height;
		nextMainMileTV = new TextView(this);
		nextMainMileTV.setGravity(Gravity.CENTER);
		nextMainMileTV.setTextColor(Color.BLACK);
		nextMainMileTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		// Placeholder shown until updateCuringView writes the server value or 0.
		nextMainMileTV.setText("70000");
		nextMainMileTV.setLayoutParams(nextMainMileParam);
		nextMainLayout.addView(nextMainMileTV);

		// km
		RelativeLayout.LayoutParams kmParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, bgHeight * 5 / 8);
		// The km unit starts 200/276 across the background, to the right of the centred number.
		kmParam.leftMargin = nextMainImageParam.leftMargin + bgWidth * 200
				/ 276;
		kmParam.topMargin = nextMainImageParam.topMargin + xiaciParam.height;
		TextView km = new TextView(this);
		km.setGravity(Gravity.CENTER_VERTICAL);
		km.setTextColor(Color.RED);
		km.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		km.setText("km");
		km.setLayoutParams(kmParam);
		nextMainLayout.addView(km);

		// 保养建议容器
		RelativeLayout.LayoutParams adviceParam = new RelativeLayout.LayoutParams(
				tipsLayoutParam.width - carParamWidth, ViewGroup.LayoutParams.FILL_PARENT);
		// The right column starts where the left column ends and fills the card's remaining width
		// and full height.
		adviceParam.leftMargin = carParamWidth;
		adviceParam.topMargin = 0;
		RelativeLayout adviceLayout = new RelativeLayout(this);
		adviceLayout.setLayoutParams(adviceParam);
		curingTipLayout.addView(adviceLayout);

		// Section title badges are 42/470 of the card height with a 153:42 ratio. Their tops sit
		// at 17, 190 and 330 out of 470, and each body text starts 5/470 below its badge.
		int titleHeight = curingTipHeight * 42 / 470;
		int titleWidth = titleHeight * 153 / 42;

		int titleLeft = global.getScreenWidth() * 18 / 720;
		int contentLeft = global.getScreenWidth() * 37 / 720;
		int contentWidth = global.getScreenWidth() * 360 / 720;

		// 常规保养
		RelativeLayout.LayoutParams generalAdviceParam = new RelativeLayout.LayoutParams(
				titleWidth, titleHeight);
		generalAdviceParam.leftMargin = titleLeft;
		generalAdviceParam.topMargin = curingTipHeight * 17 / 470;
		TextView generalAdvice = new TextView(this);
		generalAdvice.setText("常规保养");
		generalAdvice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		generalAdvice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		generalAdvice.setGravity(Gravity.CENTER);
		generalAdvice.setTextColor(Color.BLACK);
		generalAdvice.setLayoutParams(generalAdviceParam);
		generalAdvice
				.setBackgroundResource(R.drawable.src_curing_advice_item);
		adviceLayout.addView(generalAdvice);

		// 常规保养建议1
		RelativeLayout.LayoutParams generalAdvice1Param = new RelativeLayout.LayoutParams(
				contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		generalAdvice1Param.leftMargin = contentLeft;
		generalAdvice1Param.topMargin = generalAdviceParam.topMargin
				+ generalAdviceParam.height + curingTipHeight * 5 / 470;
		TextView generalAdvice1 = new TextView(this);
		generalAdvice1.setText("保养项目—机油、机滤");

		// Screens no larger than 480×800 in both dimensions get 9 sp text instead of 11;
		// setTextSize(float) uses scaled-pixel units. The same test is repeated for each of the
		// four advice texts.
		if (global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800) {
			generalAdvice1.setTextSize(9);
		} else {
			generalAdvice1.setTextSize(11);
		}

		generalAdvice1.setTextColor(Color.BLACK);
		generalAdvice1.setLayoutParams(generalAdvice1Param);
		adviceLayout.addView(generalAdvice1);

		// 常规保养建议2
		RelativeLayout.LayoutParams generalAdvice2Param = new RelativeLayout.LayoutParams(
				contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		generalAdvice2Param.leftMargin = contentLeft;
		// The second line starts 33/470 below the badge instead of 5/470, leaving room for the
		// first line above it.
		generalAdvice2Param.topMargin = generalAdviceParam.topMargin
				+ generalAdviceParam.height + curingTipHeight * 33 / 470;
		TextView generalAdvice2 = new TextView(this);
		generalAdvice2
				.setText("检测项目—轮胎、底盘、电瓶和各油位及雨刷、火花塞、刹车片、喷油嘴,节气门易损件检测");

		if (global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800) {
			generalAdvice2.setTextSize(9);
		} else {
			generalAdvice2.setTextSize(11);
		}

		generalAdvice2.setTextColor(Color.BLACK);
		generalAdvice2.setLayoutParams(generalAdvice2Param);
		adviceLayout.addView(generalAdvice2);

		// 零部件保养
		RelativeLayout.LayoutParams partsAdviceParam = new RelativeLayout.LayoutParams(
				titleWidth, titleHeight);
		partsAdviceParam.leftMargin = titleLeft;
		partsAdviceParam.topMargin = curingTipHeight * 190 / 470;
		TextView partsAdvice = new TextView(this);
		partsAdvice.setText("零部件保养");
		partsAdvice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		partsAdvice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		partsAdvice.setGravity(Gravity.CENTER);
		partsAdvice.setTextColor(Color.BLACK);
		partsAdvice.setLayoutParams(partsAdviceParam);
		partsAdvice
				.setBackgroundResource(R.drawable.src_curing_advice_item);
		adviceLayout.addView(partsAdvice);

		// 零部件保养建议
		RelativeLayout.LayoutParams advicePartsAdvice1Param = new RelativeLayout.LayoutParams(
				contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		advicePartsAdvice1Param.leftMargin = contentLeft;
		advicePartsAdvice1Param.topMargin = partsAdviceParam.topMargin
				+ partsAdviceParam.height + curingTipHeight * 5 / 470;
		TextView adviceParts1 = new TextView(this);
		adviceParts1.setText("更换建议—制动液。火花塞、正时皮带以及电瓶根据老化程度更换");

		if (global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800) {
			adviceParts1.setTextSize(9);
		} else {
			adviceParts1.setTextSize(11);
		}

		adviceParts1.setTextColor(Color.BLACK);
		adviceParts1.setLayoutParams(advicePartsAdvice1Param);
		adviceLayout.addView(adviceParts1);

		// 季节性保养
		RelativeLayout.LayoutParams seasonAdviceParam = new RelativeLayout.LayoutParams(
				titleWidth, titleHeight);
		seasonAdviceParam.leftMargin = titleLeft;
		seasonAdviceParam.topMargin = curingTipHeight * 330 / 470;
		TextView seasonAdvice = new TextView(this);
		seasonAdvice.setText("季节性保养");
		seasonAdvice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		seasonAdvice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		seasonAdvice.setGravity(Gravity.CENTER);
		seasonAdvice.setTextColor(Color.BLACK);
		seasonAdvice.setLayoutParams(seasonAdviceParam);
		seasonAdvice
				.setBackgroundResource(R.drawable.src_curing_advice_item);
		adviceLayout.addView(seasonAdvice);

		// 季节性保养 列表
		RelativeLayout.LayoutParams adviceSeasonParam = new RelativeLayout.LayoutParams(
				contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		adviceSeasonParam.leftMargin = contentLeft;
		adviceSeasonParam.topMargin = seasonAdviceParam.topMargin
				+ seasonAdviceParam.height + curingTipHeight * 5 / 470;
		TextView adviceSeason = new TextView(this);
		adviceSeason
				.setText("护理建议—夏季来临，使用空调前请清洗并更换空调滤芯；建议更换粘度较低润滑油");

		if (global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800) {
			adviceSeason.setTextSize(9);
		} else {
			adviceSeason.setTextSize(11);
		}

		adviceSeason.setTextColor(Color.BLACK);
		adviceSeason.setLayoutParams(adviceSeasonParam);
		adviceLayout.addView(adviceSeason);

		RelativeLayout.LayoutParams dotParam = new RelativeLayout.LayoutParams(2,
				ViewGroup.LayoutParams.FILL_PARENT);
		// A 2-px vertical divider on the boundary between the left and right columns, spanning the
		// card's full height.
		dotParam.leftMargin = carParamWidth;
		dotParam.topMargin = 0;
		ImageView dotView = new ImageView(this);
		dotView.setLayoutParams(dotParam);
		dotView.setBackgroundResource(R.drawable.dotted_line_vertical);
		curingTipLayout.addView(dotView);

		// The lower card is 620/1280 of the screen height and sits 12/1280 below the top card. Its
		// top 245/620 holds the reminder rows and the rest holds the fuel rows.
		int serviceTipHeight = global.getScreenHeight() * 620 / 1280;
		RelativeLayout.LayoutParams serviceMainParam = new RelativeLayout.LayoutParams(
				tipsLayoutParam.width, serviceTipHeight);
		serviceMainParam.leftMargin = tipsLayoutParam.leftMargin;
		serviceMainParam.topMargin = tipsLayoutParam.topMargin
				+ tipsLayoutParam.height + global.getScreenHeight() * 12 / 1280;
		RelativeLayout serviceMainTip = new RelativeLayout(this);
		serviceMainTip.setLayoutParams(serviceMainParam);
		serviceMainTip
				.setBackgroundResource(R.drawable.corners_bg_curing_outside);
		curingLayout.addView(serviceMainTip);

		// 车辆报警
		RelativeLayout.LayoutParams serviceAlarmParam = new RelativeLayout.LayoutParams(
				tipsLayoutParam.width, serviceTipHeight * 245 / 620);
		serviceAlarmParam.leftMargin = 0;
		serviceAlarmParam.topMargin = 0;
		RelativeLayout serviceAlarmLayout = new RelativeLayout(this);
		serviceAlarmLayout.setLayoutParams(serviceAlarmParam);
		serviceMainTip.addView(serviceAlarmLayout);

		/**
		 * panel 1 车辆报警
		 */

		int alarmImageHeight = serviceTipHeight * 177 / 620;
		// The reminder icon keeps a 157:177 ratio; the fuel icon below reuses the same size.
		int alarmImageWidth = alarmImageHeight * 157 / 177;
		RelativeLayout.LayoutParams alarmImageParam = new RelativeLayout.LayoutParams(
				alarmImageWidth, alarmImageHeight);
		alarmImageParam.leftMargin = global.getScreenWidth() * 20 / 720;
		alarmImageParam.topMargin = serviceTipHeight * 35 / 620;
		ImageView alarmImage = new ImageView(this);
		alarmImage.setLayoutParams(alarmImageParam);
		alarmImage
				.setImageResource(R.drawable.src_curing_service_tip);
		serviceAlarmLayout.addView(alarmImage);

		// common used params
		int boardStartLeft = tipsLayoutParam.width * 355 / 696;
		// Digit boxes are squares of boardWH = 45/620 of the lower card height, separated by
		// boardSeperatorWidth and starting at 355/696 of the card width. Row titles start 10/720
		// to the right of the icon.
		int boardTitleLeft = alarmImageParam.leftMargin + alarmImageParam.width
				+ global.getScreenWidth() * 10 / 720;
		int boardWH = serviceTipHeight * 45 / 620;
		int boardSeperatorWidth = global.getScreenWidth() * 13 / 720;
		int boardStartTop = serviceTipHeight * 28 / 620;

		// 下次保养
		RelativeLayout.LayoutParams alarm1Param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		alarm1Param.leftMargin = boardTitleLeft;
		alarm1Param.topMargin = boardStartTop;
		TextView tv1 = new TextView(this);
		tv1.setText("下次保养还有");
		tv1.setGravity(Gravity.CENTER);
		tv1.setLayoutParams(alarm1Param);
		tv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		serviceAlarmLayout.addView(tv1);
		// Box i sits at boardStartLeft + i × (boardWH + gap). On a 720×1280 screen, boardWH is 45,
		// the gap 13 and the start 355, so box 2 is at 471 and the unit label in slot 5 is at 645.
		// The label is added on the last pass, and the five boxes enter toNextMainTVArr in order.
		for (int i = 0; i < 5; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + boardStartLeft
					+ boardSeperatorWidth * i;
			tvParam.topMargin = boardStartTop;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 4) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 5 + boardStartLeft
						+ boardSeperatorWidth * 5;
				gongliParam.topMargin = boardStartTop;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("公里");
				serviceAlarmLayout.addView(gongliTv);
			}
			serviceAlarmLayout.addView(boardTv);
			toNextMainTVArr.add(boardTv);
		}

		// 车险续保
		RelativeLayout.LayoutParams alarm2Param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		alarm2Param.leftMargin = boardTitleLeft;
		// Each reminder row starts 20/620 of the card height below the bottom of the previous row.
		alarm2Param.topMargin = serviceTipHeight * 20 / 620 + alarm1Param.topMargin
				+ alarm1Param.height;
		TextView tv2 = new TextView(this);
		tv2.setText("车险续保还有");
		tv2.setGravity(Gravity.CENTER);
		tv2.setLayoutParams(alarm2Param);
		tv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		serviceAlarmLayout.addView(tv2);
		// Three boxes for the insurance day count, with the day unit in slot 3; the inspection row
		// below repeats this layout.
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + boardStartLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = alarm2Param.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 2) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 3 + boardStartLeft
						+ boardSeperatorWidth * 3;
				gongliParam.topMargin = alarm2Param.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("天");
				serviceAlarmLayout.addView(gongliTv);
			}

			serviceAlarmLayout.addView(boardTv);
			toNextInsTVArr.add(boardTv);
		}

		// 车辆年检
		RelativeLayout.LayoutParams alarm3Param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		alarm3Param.leftMargin = boardTitleLeft;
		alarm3Param.topMargin = serviceTipHeight * 20 / 620 + alarm2Param.topMargin
				+ alarm2Param.height;
		TextView tv3 = new TextView(this);
		tv3.setText("车辆年检还有");
		tv3.setGravity(Gravity.CENTER);
		tv3.setLayoutParams(alarm3Param);
		tv3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv3.setTextColor(Color.BLACK);
		tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		serviceAlarmLayout.addView(tv3);
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + boardStartLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = alarm3Param.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 2) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 3 + boardStartLeft
						+ boardSeperatorWidth * 3;
				gongliParam.topMargin = alarm3Param.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("天");
				serviceAlarmLayout.addView(gongliTv);
			}
			serviceAlarmLayout.addView(boardTv);
			toNextCheckTVArr.add(boardTv);
		}

		/***
		 * 油耗统计
		 */

		RelativeLayout.LayoutParams oilStatisticsParam = new RelativeLayout.LayoutParams(
				tipsLayoutParam.width, serviceTipHeight - serviceTipHeight * 245 / 620);
		oilStatisticsParam.leftMargin = 0;
		// The fuel panel begins exactly where the reminder panel ends, so its children's margins
		// are measured from that edge.
		oilStatisticsParam.topMargin = serviceAlarmParam.height;
		RelativeLayout oilLayout = new RelativeLayout(this);
		oilLayout.setLayoutParams(oilStatisticsParam);
		serviceMainTip.addView(oilLayout);

		// 油耗统计logo
		RelativeLayout.LayoutParams oilCoastImageParam = new RelativeLayout.LayoutParams(
				alarmImageWidth, alarmImageHeight);
		// Right-aligned, 25/696 of the card width in from the right edge.
		oilCoastImageParam.leftMargin = tipsLayoutParam.width - oilCoastImageParam.width
				- tipsLayoutParam.width * 25 / 696;
		oilCoastImageParam.topMargin = serviceTipHeight * 107 / 620;
		ImageView oilCoastImage = new ImageView(this);
		oilCoastImage.setLayoutParams(oilCoastImageParam);
		oilCoastImage.setImageResource(R.drawable.src_curing_oil_coast);
		oilLayout.addView(oilCoastImage);

		int oilTitleLeft = global.getScreenWidth() * 20 / 720;
		int oilTitleTop = serviceTipHeight * 32 / 620;
		// Fuel-row boxes start at 165/720 of the screen width. Row tops step by boardWH + 20/620
		// of the card height, so row n is at oilTitleTop + n × that step.
		int oilContentLeft = global.getScreenWidth() * 165 / 720;

		// 累计用油
		RelativeLayout.LayoutParams accuOilParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		accuOilParam.leftMargin = oilTitleLeft;
		accuOilParam.topMargin = oilTitleTop;
		TextView tvaccu = new TextView(this);
		tvaccu.setText("累 计 用 油");
		tvaccu.setGravity(Gravity.CENTER);
		tvaccu.setLayoutParams(accuOilParam);
		tvaccu.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvaccu.setTextColor(Color.BLACK);
		tvaccu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		oilLayout.addView(tvaccu);
		// Three boxes for total fuel, with the litre unit in slot 3.
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + oilContentLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = accuOilParam.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 2) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 3 + oilContentLeft + boardSeperatorWidth
						* 3;
				gongliParam.topMargin = accuOilParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("升");
				oilLayout.addView(gongliTv);
			}

			oilLayout.addView(boardTv);
			totalOilTVArr.add(boardTv);
		}

		// 平均油耗
		RelativeLayout.LayoutParams avrOilParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		avrOilParam.leftMargin = oilTitleLeft;
		avrOilParam.topMargin = oilTitleTop + boardWH + serviceTipHeight * 20 / 620;
		TextView tvavr = new TextView(this);
		tvavr.setText("平 均 油 耗");
		tvavr.setGravity(Gravity.CENTER);
		tvavr.setLayoutParams(avrOilParam);
		tvavr.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvavr.setTextColor(Color.BLACK);
		tvavr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		oilLayout.addView(tvavr);
		// Four digit boxes read as two digits, a decimal point, then two digits.
		for (int i = 0; i < 4; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + oilContentLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = avrOilParam.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 1) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						boardSeperatorWidth, boardWH);
				// The point view is exactly one gap wide and starts where box 1 ends (left +
				// 2·boardWH + gap), so it fills the gap before box 2. With 165, 45 and 13 it spans
				// 268 to 281, and box 2 starts at 281.
				gongliParam.leftMargin = boardWH * 2 + oilContentLeft + boardSeperatorWidth;
				gongliParam.topMargin = avrOilParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.BOTTOM);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				gongliTv.setTextColor(Color.BLACK);
				gongliTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				gongliTv.setText(".");
				oilLayout.addView(gongliTv);
			}

			if (i == 3) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				// The unit label follows the last box, in slot 4.
				gongliParam.leftMargin = boardWH * 4 + oilContentLeft + boardSeperatorWidth
						* 4;
				gongliParam.topMargin = avrOilParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("升/百公里");
				oilLayout.addView(gongliTv);
			}

			oilLayout.addView(boardTv);
			averageOilTVArr.add(boardTv);
		}

		// 平均费用
		RelativeLayout.LayoutParams avrCoastParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		avrCoastParam.leftMargin = oilTitleLeft;
		avrCoastParam.topMargin = oilTitleTop + (boardWH + serviceTipHeight * 20 / 620)
				* 2;
		TextView tvavrc = new TextView(this);
		tvavrc.setText("平 均 费 用");
		tvavrc.setGravity(Gravity.CENTER);
		tvavrc.setLayoutParams(avrCoastParam);
		tvavrc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvavrc.setTextColor(Color.BLACK);
		tvavrc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		oilLayout.addView(tvavrc);
		// Same two-plus-two digit layout as the average consumption row, with a yuan-per-kilometre
		// unit.
		for (int i = 0; i < 4; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + oilContentLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = avrCoastParam.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 1) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						boardSeperatorWidth, boardWH);
				gongliParam.leftMargin = boardWH * 2 + oilContentLeft + boardSeperatorWidth;
				gongliParam.topMargin = avrCoastParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.BOTTOM);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				gongliTv.setTextColor(Color.BLACK);
				gongliTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				gongliTv.setText(".");
				oilLayout.addView(gongliTv);
			}

			if (i == 3) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 4 + oilContentLeft + boardSeperatorWidth
						* 4;
				gongliParam.topMargin = avrCoastParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("元/公里");
				oilLayout.addView(gongliTv);
			}

			oilLayout.addView(boardTv);
			averageCoastTVArr.add(boardTv);
		}

		// 比同车型
		RelativeLayout.LayoutParams compareParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		compareParam.leftMargin = oilTitleLeft;
		compareParam.topMargin = oilTitleTop + (boardWH + serviceTipHeight * 20 / 620)
				* 3;
		TextView compairTV = new TextView(this);
		compairTV.setText("比 同 车 型");
		compairTV.setGravity(Gravity.CENTER);
		compairTV.setLayoutParams(compareParam);
		compairTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		compairTV.setTextColor(Color.BLACK);
		compairTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		oilLayout.addView(compairTV);
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + oilContentLeft + boardSeperatorWidth
					* i;
			tvParam.topMargin = compareParam.topMargin;
			TextView boardTv = new TextView(this);
			// Box 0 becomes saveOrWasteTV, with the fei background as its default; only boxes 1
			// and 2 hold digits.
			if (i == 0) {
				saveOrWasteTV = boardTv;
				boardTv.setBackgroundResource(R.drawable.bj_curing_fei);
			} else {
				boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			}

			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 2) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 3 + oilContentLeft + boardSeperatorWidth
						* 3;
				gongliParam.topMargin = compareParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("升油");
				oilLayout.addView(gongliTv);
			}

			oilLayout.addView(boardTv);
			// Skipping box 0 leaves wasteTVArr with two entries, matched to indexes 0 and 1 of the
			// server's oil list.
			if (i != 0) {
				wasteTVArr.add(boardTv);
			}
		}

		// 同车型平均油耗
		RelativeLayout.LayoutParams sameParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
		sameParam.leftMargin = oilTitleLeft;
		sameParam.topMargin = oilTitleTop + (boardWH + serviceTipHeight * 20 / 620)
				* 4;
		TextView samaTV = new TextView(this);
		samaTV.setText("同车型平均油耗");
		samaTV.setGravity(Gravity.CENTER);
		samaTV.setLayoutParams(sameParam);
		samaTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		samaTV.setTextColor(Color.BLACK);
		samaTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		oilLayout.addView(samaTV);

		// This row's boxes start at 225/720 instead of 165/720, further right than the other fuel
		// rows, next to its longer title.
		int lastDoContentStart = global.getScreenWidth() * 225 / 720;

		for (int i = 0; i < 4; i++) {
			RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
					boardWH, boardWH);
			tvParam.leftMargin = boardWH * i + lastDoContentStart + boardSeperatorWidth
					* i;
			tvParam.topMargin = sameParam.topMargin;
			TextView boardTv = new TextView(this);
			boardTv.setBackgroundResource(R.drawable.bj_curing_kuang);
			boardTv.setLayoutParams(tvParam);
			boardTv.setGravity(Gravity.CENTER);
			boardTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			boardTv.setTextColor(Color.BLACK);
			if (i == 1) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						boardSeperatorWidth, boardWH);
				gongliParam.leftMargin = boardWH * 2 + lastDoContentStart
						+ boardSeperatorWidth;
				gongliParam.topMargin = sameParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.BOTTOM);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				gongliTv.setTextColor(Color.BLACK);
				gongliTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				gongliTv.setText(".");
				oilLayout.addView(gongliTv);
			}

			if (i == 3) {
				RelativeLayout.LayoutParams gongliParam = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, boardWH);
				gongliParam.leftMargin = boardWH * 4 + lastDoContentStart + boardSeperatorWidth
						* 4;
				gongliParam.topMargin = sameParam.topMargin;
				TextView gongliTv = new TextView(this);
				gongliTv.setLayoutParams(gongliParam);
				gongliTv.setGravity(Gravity.CENTER);
				gongliTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				gongliTv.setTextColor(Color.RED);
				gongliTv.setText("升/百公里");
				oilLayout.addView(gongliTv);
			}

			oilLayout.addView(boardTv);
			sameAvrOilArr.add(boardTv);
		}

		RelativeLayout.LayoutParams seperatorParam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 2);
		seperatorParam.leftMargin = 0;
		// A 2-px light-grey line on the boundary between the reminder and fuel panels; it is added
		// last, so it draws above both panels.
		seperatorParam.topMargin = serviceAlarmParam.height;
		ImageView dottedLine = new ImageView(this);
		dottedLine.setLayoutParams(seperatorParam);
		dottedLine.setBackgroundColor(Color.LTGRAY);
		serviceMainTip.addView(dottedLine);

	}

	/**
	 * 与服务器交互 更新本地数据
	 */
	private void connectWithServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The body is a single form field, ralbeliaData, holding this JSON as text. xx and yy
			// are always sent as these fixed strings.
			jsonObject.put("type", "MAINT_INDEX");
			// The current car user id from Global, the same key used for the cache file.
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("xx", "116.404");
			jsonObject.put("yy", "39.915");
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());

			AsyncHttpClient asyncHttp = new AsyncHttpClient();
			// 10s 超时
			asyncHttp.setTimeout(10 * 1000);// 单位 ms
			// Posted to the URL from Global. The response callbacks only queue messages; all view
			// work happens when curingHandler handles them on the main thread.
			asyncHttp.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							// 请求失败 回调
							System.out.println("失败了");
							// Any transport or HTTP failure ends as message 0, which closes the
							// dialog and leaves the current data on screen.
							Message msgx = new Message();
							msgx.what = 0;
							curingHandler.sendMessage(msgx);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// A failure with a plain-text body is routed to the JSON overload with
							// a null body, so both paths send message 0 exactly once.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 " + response.toString());
							// Success needs flag 1000 and type MAINT_INDEX. get throws
							// JSONException when either key is missing, and the catch turns that
							// into message 0. The comparisons are against strings, so a flag sent
							// as a JSON number matches neither branch and also ends as message 0.
							try {
								// 请求成功且 有数据传回
								if (response.get("flag").equals("1000")
										&& response.get("type")
												.equals("MAINT_INDEX")) {
									JSONObject mainJsonObject = response
											.getJSONObject("data");
									// 解析数据 保存新数据
									Gson gson = new Gson();
									// Assigned before message 4 is queued, so the handler's
									// repaint sees this object.
									curingMainIndex = gson.fromJson(
											mainJsonObject.toString(),
											DBCuringMainIndex.class);
									// Saved under the same file name and user id that onCreate
									// reads, so the next launch paints this data before contacting
									// the server.
									StringUtils.saveData(CuringActivity.this, "CuringData.bin", 
											mainJsonObject.toString(),
											CuringActivity.this.global.getCarUserID());

									Message msg = new Message();
									msg.what = 4;
									curingHandler.sendMessage(msg);
								} else if ("1018".equals(response.get("flag"))) {
									Message msgc = new Message();
									msgc.what = 999;
									curingHandler.sendMessage(msgc);
								} else {
									Message msgx = new Message();
									msgx.what = 0;
									curingHandler.sendMessage(msgx);
								}
							} catch (JSONException e) {
								// 解析失败
								e.printStackTrace();
								Message msgx = new Message();
								msgx.what = 0;
								curingHandler.sendMessage(msgx);
							}
						}

					});
		} catch (JSONException e) {
			// 解析失败
			e.printStackTrace();
			// Reached only if building the request JSON throws; reported like any other failure.
			Message msgx = new Message();
			msgx.what = 0;
			curingHandler.sendMessage(msgx);
		}

	}

	/**
	 * 更新界面
	 * 
	 * @param curingMainIndex
	 */
	private void updateCuringView(DBCuringMainIndex curingMainIndex) {
		// 更新 总计用油，平均油耗，平均费用，省钱提示，同车型平均，车辆信息，主保数据，保养车险验车数据

		// /////////////// 更新总计用油，平均油耗，平均费用，省钱提示，同车型平均
		for (int i = 0; i < totalOilTVArr.size(); i++) {
			// The parameter shadows the field. Each box list is walked by index and reads element
			// i of its server list, so a non-null list needs at least as many strings as there are
			// boxes: 3 here, 4 for each average row, 2 for oil, 5 for maintenance mileage, 3 each
			// for insurance and inspection. A null list leaves its boxes unchanged.
			// getOilConsumInfo(), getBasicInfo() and getMaintInfo() are dereferenced without
			// checks, so they must be non-null.
			TextView temTV = totalOilTVArr.get(i);
			if (curingMainIndex.getOilConsumInfo().getTotalConsum() != null) {
				String temS = curingMainIndex.getOilConsumInfo()
						.getTotalConsum().get(i);
				temTV.setText(temS);
			}
		}

		for (int i = 0; i < averageOilTVArr.size(); i++) {
			TextView temTV = averageOilTVArr.get(i);
			if (curingMainIndex.getOilConsumInfo().getAvgConsum() != null) {
				String temS = curingMainIndex.getOilConsumInfo().getAvgConsum()
						.get(i);
				temTV.setText(temS);
			}
		}

		for (int i = 0; i < averageCoastTVArr.size(); i++) {
			TextView temTV = averageCoastTVArr.get(i);
			if (curingMainIndex.getOilConsumInfo().getAvgPrice() != null) {
				String temS = curingMainIndex.getOilConsumInfo().getAvgPrice()
						.get(i);
				temTV.setText(temS);
			}
		}

		// A title of 省 selects the sheng background; any other value, including null, shows fei.
		if ("省".equals(curingMainIndex.getOilConsumInfo().getTitle())) {
			saveOrWasteTV.setBackgroundResource(R.drawable.bj_curing_sheng);
		} else {
			saveOrWasteTV.setBackgroundResource(R.drawable.bj_curing_fei);
		}

		for (int i = 0; i < wasteTVArr.size(); i++) {
			TextView temTV = wasteTVArr.get(i);
			if (curingMainIndex.getOilConsumInfo().getOil() != null) {
				// Only indexes 0 and 1 are read, because wasteTVArr holds just two boxes.
				String temS = curingMainIndex.getOilConsumInfo().getOil().get(i);
				temTV.setText(temS);
			}
		}

		for (int i = 0; i < sameAvrOilArr.size(); i++) {
			TextView temTV = sameAvrOilArr.get(i);
			if (curingMainIndex.getOilConsumInfo().getSysAvgConsum() != null) {
				String temS = curingMainIndex.getOilConsumInfo()
						.getSysAvgConsum().get(i);
				temTV.setText(temS);
			}
		}

		// //////更新车辆信息
		if (curingMainIndex.getBasicInfo().getPlateNum() != null)
			plateNumTV.setText(curingMainIndex.getBasicInfo().getPlateNum());

		if (curingMainIndex.getBasicInfo().getSeriesName() != null)
			branchTV.setText(curingMainIndex.getBasicInfo().getSeriesName());

		// The displacement name gates both the model line (displacement name, two spaces, model
		// name) and the logo load. The image options show the default car image when the logo path
		// is empty or the load fails.
		if (curingMainIndex.getBasicInfo().getDisplaceName() != null) {
			modelTV.setText(curingMainIndex.getBasicInfo().getDisplaceName()
					+ "  " + curingMainIndex.getBasicInfo().getModelName());
			// 更新 车身 logo
			imageLoader.displayImage(curingMainIndex.getBasicInfo()
					.getLogoPath(), carLogo, options);
		}

		// ///////////更新 下次主保数据
		if (curingMainIndex.getMaintInfo().getNextMaintMileage() != null) {
			// When a next-maintenance mileage exists, getMileageToNextMaint() is read without a
			// null check and needs at least five entries; otherwise the number and all five boxes
			// show 0.
			nextMainMileTV.setText(curingMainIndex.getMaintInfo()
					.getNextMaintMileage());

			for (int i = 0; i < toNextMainTVArr.size(); i++) {
				TextView temTV = toNextMainTVArr.get(i);
				temTV.setText(curingMainIndex.getMaintInfo()
						.getMileageToNextMaint().get(i));
			}
		} else {
			// 默认显示 公里为 0
			nextMainMileTV.setText("0");
			for (int i = 0; i < toNextMainTVArr.size(); i++) {
				TextView temTV = toNextMainTVArr.get(i);
				temTV.setText("0");
			}
		}

		// ///////// 更新车险 年检数据
		if (curingMainIndex != null
				&& curingMainIndex.getMaintInfo() != null
				&& curingMainIndex.getMaintInfo().getInsrDaysToExpire() != null
				&& curingMainIndex.getMaintInfo().getInsrDaysToExpire().size() != 0) {

			// Insurance and inspection get full null and empty checks and fall back to 0 in every
			// box; a non-empty list still needs at least three entries.
			for (int i = 0; i < toNextInsTVArr.size(); i++) {
				TextView temTV = toNextInsTVArr.get(i);
				temTV.setText(curingMainIndex.getMaintInfo()
						.getInsrDaysToExpire().get(i));
			}
		} else {
			// 默认显示 0
			for (int i = 0; i < toNextInsTVArr.size(); i++) {
				TextView temTV = toNextInsTVArr.get(i);
				temTV.setText("0");
			}
		}

		if (curingMainIndex != null
				&& curingMainIndex.getMaintInfo() != null
				&& curingMainIndex.getMaintInfo().getInspctDaysToExpire() != null
				&& curingMainIndex.getMaintInfo().getInspctDaysToExpire().size() != 0) {

			// Same rule as insurance: three entries are read when the list is non-empty, otherwise
			// every box shows 0.
			for (int i = 0; i < toNextCheckTVArr.size(); i++) {
				TextView temTV = toNextCheckTVArr.get(i);
				temTV.setText(curingMainIndex.getMaintInfo()
						.getInspctDaysToExpire().get(i));
			}
		} else {
			for (int i = 0; i < toNextCheckTVArr.size(); i++) {
				TextView temTV = toNextCheckTVArr.get(i);
				temTV.setText("0");
			}
		}

	}
}
