/*
 * Lets the user change the reminder distance and reminder types of an existing navigation, then
 * sends the change to the server. onCreate reads the addresses, distance, four type flags,
 * navigationId and fromWhich from the intent. It then builds the whole screen in code, sizing each
 * view as a fraction of a 720x1280 reference screen, and replays the incoming flags by clicking
 * the matching toggle buttons. The confirm button turns the checked types into a code string and
 * posts it with the chosen distance. Server results come back either directly in the response
 * handler or as messages to updateTrafficHandler, which dismisses the progress dialog and reports
 * or finishes.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能：修改导航页面，修改提醒类型与提醒距离
 */
@SuppressLint("HandlerLeak")
public class UpdateTrafficActivity extends Activity {
	/**
	 * Root layout inflated from the XML; the title bar, backgrounds and the bottom panel built in
	 * initElectronicDogView are added to it as children.
	 */
	private RelativeLayout elecDogLayout;
	private Global globalApplication;
	private Button returnBtn;
	private float textSize;
	/**
	 * Counter handed out to views that other views position against with RIGHT_OF. With the shown
	 * calls, startTitle gets 1, endTitle 2, tv1 3 and tipDistanceTV 4.
	 */
	private int widgetsId;
	private TextView startPointET;
	private TextView endPointET;
	private String startAddress;
	private String endAddress;
	private TextView tipDistanceTV;
	/**
	 * Must be at least three characters long, because substring(0, 3) runs on it both when the
	 * distance label is filled and in the return-button check.
	 */
	private String remindMileage;
	private TextView confirmBtn;
	private Button trafficLightsBox;
	private Button cameraBox;
	private Button gasStationBox;
	private Button parkBox;
	/**
	 * Current toggle states. They start false and become true through the performClick replay at
	 * the end of initElectronicDogView; afterwards only the box listeners change them.
	 */
	private boolean isCameraChecked;
	private boolean isTrafficLightChecked;
	private boolean isGasStationChecked;
	private boolean isParkChecked;
	/**
	 * Stays null until a submission passes validation, which is why onDestroy checks for null
	 * before dismissing.
	 */
	private ProgressDialog connectPD;
	/**
	 * Receives results from the HTTP callbacks: what 0 means failure (dismiss and toast) and what
	 * 999 means the server answered with flag 1018 (dismiss, result 204, finish).
	 */
	private Handler updateTrafficHandler;
	
	/**
	 * Defaults to 208 when the extra is absent. A successful update finishes the activity only
	 * when this is 208 or 13; any other value leaves the screen open after the success toast.
	 */
	private int fromWhich;
	private String navigationId;
	
	/**
	 * Values as received in the intent. Nothing after onCreate changes them, so the return button
	 * compares against them to detect edits.
	 */
	private boolean trafficLightStatus;
	private boolean cameraStatus;
	private boolean gasStationStatus;
	private boolean parkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_electronic_dog);
		globalApplication = (Global) getApplication();
		// Runs before initElectronicDogView, which reads screen sizes from this same object, and
		// before the request reads the car user ID from it.
		if (globalApplication.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), globalApplication);
		}
		
		// 初始化页面控件
		elecDogLayout = (RelativeLayout) findViewById(R.id.electronic_dog_relative_layout);
		// Size in dip shared by every label, the address fields and the grid captions; the confirm
		// button uses 16 instead.
		textSize = 13F;
		widgetsId = 1;
		
		fromWhich = getIntent().getIntExtra("fromWhich",208);
		navigationId = getIntent().getStringExtra("navigationId");
		remindMileage = getIntent().getStringExtra("remindMileage");
		startAddress = getIntent().getStringExtra("startAddress");
		endAddress = getIntent().getStringExtra("endAddress");
		trafficLightStatus = getIntent().getBooleanExtra("trafficLightStatus", false);
		cameraStatus = getIntent().getBooleanExtra("cameraStatus", false);
		gasStationStatus = getIntent().getBooleanExtra("gasStationStatus", false);
		parkStatus = getIntent().getBooleanExtra("parkStatus", false);
		
		// Created with no explicit Looper in onCreate, so it is bound to the main thread and its
		// cases run there. It must exist before any request is sent, because every failure path
		// posts to it.
		updateTrafficHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					connectPD.dismiss();
					Toast.makeText(UpdateTrafficActivity.this, "修改导航失败", Toast.LENGTH_SHORT).show();
					break;
				// Reached only when the server returns flag 1018; the caller receives result code
				// 204 with no data intent.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
				default:
					break;
				}
				
			}
			
		};
		// Must come after the extras are read, since the view setup prints the addresses and
		// distance and replays the four status flags.
		initElectronicDogView();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing progress dialog from outliving the activity window when
		// it is destroyed mid-request.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the return button, so it runs the same unsaved-change check
		// instead of closing immediately.
		returnBtn.performClick();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down, hides the soft keyboard for whichever view has focus, then always
		// passes the event on to super so normal touch handling still happens.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 描述：初始化电子狗页面控件
	 */
	private void initElectronicDogView() {
		// 导航Text
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth(),
				globalApplication.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("修改导航");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
		navigatorBg.setBackgroundColor(Color.rgb(0x9e, 0xc2, 0x01));
		navigatorBg.setLayoutParams(naviTextParams);
		elecDogLayout.addView(navigatorBg);

		// 返回按钮
		int returnBtnSize = globalApplication.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = globalApplication.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves with result 221 only when every box still matches its incoming status and
				// the shown distance text equals the first three characters of the remindMileage
				// extra. Any difference
				// asks whether to save first.
				if(isTrafficLightChecked == trafficLightStatus && isCameraChecked == cameraStatus && isGasStationChecked == gasStationStatus && isParkChecked == parkStatus && remindMileage.substring(0, 3).equals(tipDistanceTV.getText().toString())){
					// Hands the caller back its own incoming intent, so nothing it passed in has
					// changed.
					setResult(221, getIntent());
					finish();
				}else{
					// "Discard" returns the same result 221 as the no-change path. "Save" clicks
					// the confirm button, so the same validation applies: with no type selected,
					// the warning dialog appears and the activity stays open.
					AlertDialog changeAlert = new AlertDialog.Builder(UpdateTrafficActivity.this).setTitle("导航设置已被修改")
					.setNegativeButton("放弃修改",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									setResult(221, getIntent());
									finish();
								}
							})
					.setPositiveButton("保存修改",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									confirmBtn.performClick();
								}
							}).create();
					changeAlert.show();
				}
			}
		});
		elecDogLayout.addView(returnBtn);

		// 粉色背景
		RelativeLayout.LayoutParams pinkBgParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth(),
				globalApplication.getScreenHeight()
						- globalApplication.getStatusBarHeight()
						- naviTextParams.height);
		pinkBgParam.leftMargin = 0;
		pinkBgParam.topMargin = naviTextParams.height;
		View pinkBg = new View(this);
		pinkBg.setLayoutParams(pinkBgParam);
		pinkBg.setBackgroundResource(R.drawable.bj_electronic_dog_pink);
		elecDogLayout.addView(pinkBg);

		// 顶部图标
		RelativeLayout.LayoutParams topImageParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth(),
				globalApplication.getScreenWidth() * 55 / 720);
		topImageParam.leftMargin = 0;
		topImageParam.topMargin = naviTextParams.height;
		View topImage = new View(this);
		topImage.setLayoutParams(topImageParam);
		topImage.setBackgroundResource(R.drawable.src_electronic_dog_top);
		elecDogLayout.addView(topImage);

		// 导航地址父布局
		RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				globalApplication.getScreenHeight() * 200 / 1280);
		wrapLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Example at 720x1280: 100 px title bar plus 118 px gap puts the address block at 218 px
		// from the top.
		wrapLayoutParam.topMargin = naviTextParams.height
				+ globalApplication.getScreenHeight() * 118 / 1280;
		RelativeLayout wrapLayout = new RelativeLayout(this);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		elecDogLayout.addView(wrapLayout);

		// 起点标题
		RelativeLayout.LayoutParams startTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				globalApplication.getScreenHeight() * 70 / 1280);
		startTitleParam.leftMargin = 0;
		startTitleParam.topMargin = 0;
		TextView startTitle = new TextView(this);
		startTitle.setLayoutParams(startTitleParam);
		startTitle.setTextColor(Color.BLACK);
		startTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		startTitle.setGravity(Gravity.CENTER);
		startTitle.setText("起        点：  ");
		startTitle.setId(widgetsId++);
		wrapLayout.addView(startTitle);

		// 起点
		RelativeLayout.LayoutParams startLayoutParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth() * 500 / 720,
				startTitleParam.height);
		startLayoutParam.addRule(RelativeLayout.RIGHT_OF, startTitle.getId());
		startLayoutParam.topMargin = 0;
		RelativeLayout startLayout = new RelativeLayout(this);
		startLayout.setLayoutParams(startLayoutParam);
		startLayout
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(startLayout);
		
		// This one params object is given to both startPointET and endPointET; each fills its own
		// gray rounded parent.
		RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ETParam.leftMargin = 0;
		ETParam.topMargin = 0;
		startPointET = new TextView(this);
		startPointET.setLayoutParams(ETParam);
		startPointET.setBackgroundColor(Color.TRANSPARENT);
		startPointET.setTextColor(Color.BLACK);
		startPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
		startPointET.setHint("请输入起点文字信息");
		startPointET.setSingleLine();
		startPointET.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		startLayout.addView(startPointET);
		// Two leading spaces act as padding. A missing extra shows as the text null, because
		// string concatenation renders null that way.
		startPointET.setText("  " + startAddress);
		// Disabled because addresses are shown here but not edited; only distance and types can
		// change on this screen.
		startPointET.setEnabled(false);
		
		// 终点标题
		RelativeLayout.LayoutParams endTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				globalApplication.getScreenHeight() * 70 / 1280);
		endTitleParam.leftMargin = 0;
		// Example at 1280 height: 0 + 70 + 50 places the end row 120 px below the start row inside
		// wrapLayout.
		endTitleParam.topMargin = startTitleParam.topMargin
				+ startTitleParam.height + globalApplication.getScreenHeight()
				* 50 / 1280;
		TextView endTitle = new TextView(this);
		endTitle.setLayoutParams(endTitleParam);
		endTitle.setTextColor(Color.BLACK);
		endTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		endTitle.setGravity(Gravity.CENTER);
		endTitle.setText("终        点：  ");
		endTitle.setId(widgetsId++);
		wrapLayout.addView(endTitle);

		// 终点
		RelativeLayout.LayoutParams endLayoutParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth() * 500 / 720,
				startTitleParam.height);
		endLayoutParam.addRule(RelativeLayout.RIGHT_OF, endTitle.getId());
		endLayoutParam.topMargin = endTitleParam.topMargin;
		RelativeLayout endLayout = new RelativeLayout(this);
		endLayout.setLayoutParams(endLayoutParam);
		endLayout.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		wrapLayout.addView(endLayout);
		endPointET = new TextView(this);
		endPointET.setLayoutParams(ETParam);
		endPointET.setBackgroundColor(Color.TRANSPARENT);
		endPointET.setTextColor(Color.BLACK);
		endPointET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		endPointET.setHint("请输入目的地文字信息");
		endPointET.setSingleLine();
		endPointET.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		endLayout.addView(endPointET);
		
		endPointET.setText("  " + endAddress);
		endPointET.setEnabled(false);
		
		// 中部图标
		RelativeLayout.LayoutParams middleImageParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth(),
				globalApplication.getScreenWidth() * 180 / 720);
		middleImageParam.leftMargin = 0;
		// Example at 720x1280: 218 + 200 + 5 = 423 px from the top; this image is then 720 * 180 /
		// 720 = 180 px tall.
		middleImageParam.topMargin = wrapLayoutParam.topMargin
				+ wrapLayoutParam.height + globalApplication.getScreenHeight()
				* 5 / 1280;
		View middleImage = new View(this);
		middleImage.setLayoutParams(middleImageParam);
		middleImage.setBackgroundResource(R.drawable.src_electronic_dog_middle);
		elecDogLayout.addView(middleImage);
		
		// 底部布局
		RelativeLayout.LayoutParams bottomLayoutParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth() * 668 / 720,
				globalApplication.getScreenHeight()
						- globalApplication.getStatusBarHeight()
						- middleImageParam.topMargin
						- middleImageParam.height
						- globalApplication.getScreenHeight() * 30 / 1280);
		bottomLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomLayoutParam.topMargin = middleImageParam.topMargin
				+ middleImageParam.height + globalApplication.getScreenHeight()
				* 15 / 1280;
		RelativeLayout bottomLayout = new RelativeLayout(this);
		bottomLayout.setLayoutParams(bottomLayoutParam);
		elecDogLayout.addView(bottomLayout);

		// 底部顶部提醒
		RelativeLayout.LayoutParams bottomTopParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth() * 668 / 720,
				globalApplication.getScreenWidth() * 126 / 720);
		bottomTopParam.leftMargin = 0;
		bottomTopParam.topMargin = 0;
		RelativeLayout bottomTopLayout = new RelativeLayout(this);
		bottomTopLayout.setLayoutParams(bottomTopParam);
		bottomTopLayout
				.setBackgroundResource(R.drawable.bj_electronic_dog_voice);
		bottomLayout.addView(bottomTopLayout);
		
		// 包裹布局
		RelativeLayout.LayoutParams bottomWrapParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				globalApplication.getScreenWidth() * 50 / 720);
		bottomWrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bottomWrapParam.topMargin = globalApplication.getScreenWidth() * 45
				/ 720;
		RelativeLayout bottomWrapLayout = new RelativeLayout(this);
		bottomWrapLayout.setLayoutParams(bottomWrapParam);
		bottomTopLayout.addView(bottomWrapLayout);
		RelativeLayout.LayoutParams tvParam1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView tv1 = new TextView(this);
		tv1.setLayoutParams(tvParam1);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("距预警设置点  ");
		tv1.setId(widgetsId++);
		bottomWrapLayout.addView(tv1);
		RelativeLayout.LayoutParams tipDistanceParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenWidth() * 200 / 720,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tipDistanceParam.addRule(RelativeLayout.RIGHT_OF, tv1.getId());
		tipDistanceTV = new TextView(this);
		tipDistanceTV.setLayoutParams(tipDistanceParam);
		tipDistanceTV.setTextColor(Color.BLACK);
		tipDistanceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		tipDistanceTV.setGravity(Gravity.CENTER);
		// Shows only the first three characters, the same form the distance dialog writes, so an
		// untouched label compares equal to the incoming value in the return check.
		tipDistanceTV.setText(remindMileage.substring(0, 3));
		tipDistanceTV.setId(widgetsId++);
		tipDistanceTV
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		tipDistanceTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choosing an item keeps its first three characters, for example "500米" becomes
				// "500". That text is later sent as remindsDistance. Cancel leaves the current
				// value.
				final String[] distanceArr = { "300米", "500米", "600米", "700米", "800米" };
				AlertDialog distanceDialog = new AlertDialog.Builder(
						UpdateTrafficActivity.this)
						.setTitle("请选择提醒距离")
						.setItems(distanceArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int which) {
								String dis = distanceArr[which].substring(0, 3);
								tipDistanceTV.setText(dis);
							}
						}).setNegativeButton("取消", null).create();
				distanceDialog.show();
			}
		});
		bottomWrapLayout.addView(tipDistanceTV);
		RelativeLayout.LayoutParams tvParam2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tvParam2.addRule(RelativeLayout.RIGHT_OF, tipDistanceTV.getId());
		TextView tv2 = new TextView(this);
		tv2.setLayoutParams(tvParam2);
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("  米进行语音提醒");
		bottomWrapLayout.addView(tv2);

		// 底部横线
		RelativeLayout.LayoutParams horizonParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		// One-pixel divider placed exactly at the bottom edge of the reminder strip above it.
		horizonParam.topMargin = bottomTopParam.height;
		View horizon = new View(this);
		horizon.setLayoutParams(horizonParam);
		horizon.setBackgroundColor(Color.rgb(0xc5, 0xc4, 0xc4));
		bottomLayout.addView(horizon);

		// Both arrays are indexed by grid position 0 to 3. With two columns, positions 0 and 1
		// form the top row and 2 and 3 the bottom row, the same cells the four toggle buttons are
		// placed over.
		final int[] tipContentImageArr = {
				R.drawable.src_electronic_dog_traffic_lights,
				R.drawable.src_electronic_dog_camera,
				R.drawable.src_electronic_dog_fee,
				R.drawable.src_electronic_dog_park };
		final String[] tipContentStrArr = { "  红绿灯", "  限速摄像头", "  收费站",
				"  服务区/停车场" };
		BaseAdapter tipAdapter = new BaseAdapter() {
			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View arg1, ViewGroup arg2) {
				// 画布
				AbsListView.LayoutParams itemParam = new AbsListView.LayoutParams(
						bottomLayoutParam.width / 2,
						globalApplication.getScreenHeight() * 100 / 1280);
				RelativeLayout itemLayout = new RelativeLayout(
						UpdateTrafficActivity.this);
				itemLayout.setLayoutParams(itemParam);
				itemLayout.setBackgroundColor(Color.WHITE);
				// 图片
				RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
						globalApplication.getScreenHeight() * 60 / 1280,
						globalApplication.getScreenHeight() * 60 / 1280);
				// Left-column items (positions 0 and 2) get a 30/720 screen-width indent;
				// right-column items start at the cell edge.
				if (position == 0 || position == 2) {
					imageParam.leftMargin = globalApplication.getScreenWidth()
							* 30 / 720;
				} else {
					imageParam.leftMargin = globalApplication.getScreenWidth()
							* 0 / 720;
				}
				imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
				View image = new View(UpdateTrafficActivity.this);
				image.setLayoutParams(imageParam);
				image.setBackgroundResource(tipContentImageArr[position]);
				itemLayout.addView(image);
				// 文字
				RelativeLayout.LayoutParams tvParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						imageParam.height);
				tvParam.leftMargin = imageParam.leftMargin + imageParam.width;
				tvParam.addRule(RelativeLayout.CENTER_VERTICAL);
				TextView tv = new TextView(UpdateTrafficActivity.this);
				tv.setLayoutParams(tvParam);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				tv.setGravity(Gravity.CENTER);
				tv.setText(tipContentStrArr[position]);
				itemLayout.addView(tv);
				return itemLayout;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				// Fixed at 4, matching the length of both arrays that getView indexes.
				return 4;
			}
		};
		// Its height is 200/1280 of the screen, exactly two rows of the 100/1280 item height, so
		// the grid shows all four cells without scrolling. Its top sits 20/1280 below the reminder
		// strip.
		RelativeLayout.LayoutParams eleGVParam = new RelativeLayout.LayoutParams(bottomLayoutParam.width,
				globalApplication.getScreenHeight() * 200 / 1280);
		eleGVParam.leftMargin = 0;
		eleGVParam.topMargin = bottomTopParam.height
				+ globalApplication.getScreenHeight() * 20 / 1280;
		GridView eleGV = new GridView(this);
		eleGV.setLayoutParams(eleGVParam);
		eleGV.setSelector(R.drawable.grid_view_item_rect);
		eleGV.setColumnWidth(bottomLayoutParam.width / 2);
		eleGV.setNumColumns(2);
		eleGV.setHorizontalSpacing(0);
		eleGV.setVerticalSpacing(0);
		eleGV.setAdapter(tipAdapter);
		bottomLayout.addView(eleGV);
		
		// 确定按钮
		RelativeLayout.LayoutParams confirmParam = new RelativeLayout.LayoutParams(
				(int) (globalApplication.getScreenWidth() * 170 * 1.3 / 720),
				(int) (globalApplication.getScreenWidth() * 79 * 1.3 / 720));
		confirmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmParam.topMargin = bottomLayoutParam.height
				- globalApplication.getScreenHeight() * 30 / 1280
				- confirmParam.height;
		confirmBtn = new TextView(this);
		confirmBtn.setLayoutParams(confirmParam);
		confirmBtn.setBackgroundResource(R.drawable.selector_register_success_green_btn);
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn.setText("确    定");
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println("点击了确定按钮");

				handleUpdateTrafficConfirmBtn();

			}
		});
		bottomLayout.addView(confirmBtn);

		// 红绿灯多选框
		RelativeLayout.LayoutParams trafficCBParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenHeight() * 45 / 1280,
				globalApplication.getScreenHeight() * 45 / 1280);
		// Right-aligned within the left column. At 720x1280: 334 - 30 - 45 = 259 px from the left.
		// The top offset (100 / 2 - 45) / 2 = 2 px plus the grid's top.
		trafficCBParam.leftMargin = bottomLayoutParam.width / 2
				- globalApplication.getScreenWidth() * 30 / 720
				- trafficCBParam.width;
		trafficCBParam.topMargin = eleGVParam.topMargin
				+ (eleGVParam.height / 2 - trafficCBParam.height) / 2;
		trafficLightsBox = new Button(this);
		trafficLightsBox.setLayoutParams(trafficCBParam);
		trafficLightsBox
				.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
		trafficLightsBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isTrafficLightChecked) {
					isTrafficLightChecked = false;
					trafficLightsBox
							.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
				} else {
					isTrafficLightChecked = true;
					trafficLightsBox
							.setBackgroundResource(R.drawable.src_electronic_dog_check);
				}
			}
		});
		bottomLayout.addView(trafficLightsBox);
		// 限速摄像头多选框
		RelativeLayout.LayoutParams cameraCBParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenHeight() * 45 / 1280,
				globalApplication.getScreenHeight() * 45 / 1280);
		// Right-aligned within the right column. At 720 width: 668 - 15 - 45 = 608 px from the
		// left.
		cameraCBParam.leftMargin = bottomLayoutParam.width
				- globalApplication.getScreenWidth() * 15 / 720
				- trafficCBParam.width;
		cameraCBParam.topMargin = eleGVParam.topMargin
				+ (eleGVParam.height / 2 - trafficCBParam.height) / 2;
		cameraBox = new Button(this);
		cameraBox.setLayoutParams(cameraCBParam);
		cameraBox
				.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
		cameraBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isCameraChecked) {
					isCameraChecked = false;
					cameraBox
							.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
				} else {
					isCameraChecked = true;
					cameraBox
							.setBackgroundResource(R.drawable.src_electronic_dog_check);
				}
			}
		});
		bottomLayout.addView(cameraBox);

		// 收费站多选框
		RelativeLayout.LayoutParams gasStationCBParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenHeight() * 45 / 1280,
				globalApplication.getScreenHeight() * 45 / 1280);
		gasStationCBParam.leftMargin = trafficCBParam.leftMargin;
		// Same vertical centring as the first row, shifted down by half the grid height into the
		// second row.
		gasStationCBParam.topMargin = eleGVParam.topMargin + eleGVParam.height
				/ 2 + (eleGVParam.height / 2 - trafficCBParam.height) / 2;
		gasStationBox = new Button(this);
		gasStationBox.setLayoutParams(gasStationCBParam);
		gasStationBox
				.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
		gasStationBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isGasStationChecked) {
					isGasStationChecked = false;
					gasStationBox
							.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
				} else {
					isGasStationChecked = true;
					gasStationBox
							.setBackgroundResource(R.drawable.src_electronic_dog_check);
				}
			}
		});
		bottomLayout.addView(gasStationBox);

		// 服务区/停车场多选框
		RelativeLayout.LayoutParams parkCBParam = new RelativeLayout.LayoutParams(
				globalApplication.getScreenHeight() * 45 / 1280,
				globalApplication.getScreenHeight() * 45 / 1280);
		parkCBParam.leftMargin = cameraCBParam.leftMargin;
		parkCBParam.topMargin = eleGVParam.topMargin + eleGVParam.height / 2
				+ (eleGVParam.height / 2 - trafficCBParam.height) / 2;
		parkBox = new Button(this);
		parkBox.setLayoutParams(parkCBParam);
		parkBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
		parkBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isParkChecked) {
					isParkChecked = false;
					parkBox.setBackgroundResource(R.drawable.src_electronic_dog_uncheck);
				} else {
					isParkChecked = true;
					parkBox.setBackgroundResource(R.drawable.src_electronic_dog_check);
				}
			}
		});
		bottomLayout.addView(parkBox);
		
		// Each click flips its flag from false to true and sets the checked drawable, so the
		// is*Checked fields end up equal to the incoming statuses. This has to run after the
		// listeners are attached.
		if(trafficLightStatus){
			trafficLightsBox.performClick();
		}
		if(cameraStatus){
			cameraBox.performClick();
		}
		if(gasStationStatus){
			gasStationBox.performClick();
		}
		if(parkStatus){
			parkBox.performClick();
		}
		
		// 底部边界
		RelativeLayout.LayoutParams bottomBorderParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		View bottomBorder = new View(this);
		bottomBorder.setLayoutParams(bottomBorderParam);
		bottomBorder
				.setBackgroundResource(R.drawable.corners_bg_electronic_dog_bottom);
		bottomLayout.addView(bottomBorder);

	}

	/**
	 * Collects the checked types as comma-terminated codes in a fixed order: camera 3, traffic
	 * light 4, gas station 5, park 1. For example, camera and park checked gives "3,1,". The
	 * server request runs only when at least one code is present.
	 */
	private void handleUpdateTrafficConfirmBtn() {
		
		StringBuilder warningType = new StringBuilder();
		StringBuilder warningTypeText = new StringBuilder();
		if (isCameraChecked) {
			warningType.append("3,");
			warningTypeText.append("限速摄像头");
		}
		if (isTrafficLightChecked) {
			warningType.append("4,");
			warningTypeText.append(" 红绿灯");
		}
		if (isGasStationChecked) {
			warningType.append("5,");
			warningTypeText.append(" 收费站");
		}
		if (isParkChecked) {
			warningType.append("1,");
			warningTypeText.append(" 服务区/停车场");
		}

		if (warningType == null || warningType.length() == 0) {
			AlertDialog noWarningDialog = new AlertDialog.Builder(
					UpdateTrafficActivity.this)
					.setTitle("您必须选择至少一项提醒类型")
					.setNegativeButton("返回选择", null).create();
			noWarningDialog.show();
		}else{
			// A new dialog is created for each submission. Touching outside does not close it
			// while the request is in flight; only the response paths or onDestroy dismiss it.
			connectPD = new ProgressDialog(UpdateTrafficActivity.this);
			connectPD.setMessage("导航数据提交中...");
			connectPD.show();
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);
			updateNavigationToServer(warningType.toString());
		}

	}
	
	/**
	 * Builds the UPDATE_NAVIGATION request from navigationId, the car user ID from Global, the
	 * code string and the distance label text, with navigationStatus always "0". It posts the
	 * request and maps each outcome to a dismiss plus finish or toast.
	 */
	private void updateNavigationToServer(String warningType){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "UPDATE_NAVIGATION");
			jsonObject.put("navigationId", navigationId);
			jsonObject.put("id", globalApplication.getCarUserID());
			jsonObject.put("warningType", warningType);
			jsonObject.put("remindsDistance", tipDistanceTV.getText().toString());
			jsonObject.put("navigationStatus", "0");
			
			RequestParams params = new RequestParams();
			// The whole request object is sent as one form field named ralbeliaData, holding the
			// JSON text.
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 "+params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10000 ms timeout.
			client.setTimeout(10000);
			client.post(globalApplication.getServerUrl(), params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					updateTrafficHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 "+ response.toString());
					try {
						// Uses Object.equals against String literals, so the flag and type must
						// arrive as JSON strings. A missing key makes get throw and lands in the
						// catch below as a failure.
						if(response.get("flag").equals("1000") && response.get("type").equals("UPDATE_NAVIGATION")){
							
							connectPD.dismiss();
							Toast.makeText(UpdateTrafficActivity.this, "导航修改成功", Toast.LENGTH_SHORT).show();
							// With any other fromWhich, the dialog is dismissed and the toast
							// shown, but the activity stays open.
							if(fromWhich == 208){
								setResult(238);
								finish();
							}
							if(fromWhich == 13){
								setResult(238);
								finish();
							}
						}else if(response.get("flag").equals("1018")){
						Message msg = new Message();
						msg.what = 999;
						updateTrafficHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 0;
						updateTrafficHandler.sendMessage(msg);
					}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						updateTrafficHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			// Failure while building the JSON object is reported the same way as a network
			// failure, through what 0.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			updateTrafficHandler.sendMessage(msg);
		}
	
	}
}
