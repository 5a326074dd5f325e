/*
 * Shows a vehicle diagnosis screen whose sections are added in code to the root layout, each sized
 * as a fraction of a 720 by 1280 reference scaled to the real screen. onCreate builds the views,
 * then fills them from a cached JSON record for the current car user id through
 * updateDiagnosisView. Tapping the start label opens a progress dialog whose show callback posts
 * the server request. The HTTP callbacks turn the reply flag into a message code for
 * diagnosisHandler, which closes the dialog and then refreshes or finishes the screen. A worker
 * thread and the dismiss listener share the progress counter under a lock on the activity.
 */
package com.ralbelia.activity_main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_detail.DiagnosisDetailActivity;
import com.ralbelia.activity_detail.ErrorDescribeActivity;
import com.ralbelia.activity_menu_black.CarSituationRecordActivity;
import com.ralbelia.model.DBDiagnosisMainIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DiagnosisActivity extends Activity {
	
	/**
	 * Root layout from the resource; every section below is added to it with absolute left and top
	 * margins instead of layout rules.
	 */
	private RelativeLayout diagnosisLayout;
	/**
	 * Application object supplying the car user id, screen size, status bar height and server URL
	 * used throughout.
	 */
	private Global global;
	private GridView detailGV;
	/**
	 * Adapter for the 12-cell grid; calling notifyDataSetChanged on it is how changed state icons
	 * reach the screen.
	 */
	private BaseAdapter diagnosisAdapter;
	private ProgressBar diagnosisBar;
	/**
	 * Null until the first start tap creates it in initProgressDialog; handler messages only
	 * follow a request made from its show callback, so it is set by then.
	 */
	private ProgressDialog connectPD;
	private TextView startDiagBtn;
	private TextView diagnosisTimeTV, errorCodeTV, diagnosisResultTV;
	
	/**
	 * Percent shown on diagnosisBar, from 0 to 100; the worker thread and the dismiss listener
	 * change it inside a lock on the activity, and the start tap resets it to 0.
	 */
	private int progress = 0;
	
	/**
	 * Last loaded record, from the cache file or the server; onSuccess assigns it before posting
	 * message 5, so the handler renders the new data.
	 */
	private DBDiagnosisMainIndex dbDiagnosisMainIndex;
	
	/**
	 * Receives result codes from the HTTP callbacks: 0 for an error, 5 for success, 6 and 7 for
	 * why no check was possible, and 999 to close the screen with result 204.
	 */
	private Handler diagnosisHandler;
	
	/**
	 * Grid row labels by position; the same index selects the icon in stateImageRes, and the
	 * adapter count of 12 matches this length.
	 */
	private final String[] systems = 
		{"点火系统","冷却系统","启动系统","制动系统",
			"燃油系统","行驶系统","润滑系统","传动系统",
			"急加减速行为","长时间怠速行为","急转弯行为","不热车行为"
		};
	/**存放正常的图片，有问题对于变红三角就好*/
	private int []stateImageRes = 
		{R.drawable.src_diagnosis_green,R.drawable.src_diagnosis_green,
			R.drawable.src_diagnosis_green,R.drawable.src_diagnosis_green,
			R.drawable.src_diagnosis_green,R.drawable.src_diagnosis_green,
			R.drawable.src_diagnosis_green,R.drawable.src_diagnosis_green,
			R.drawable.src_diagnosis_none,R.drawable.src_diagnosis_none,
			R.drawable.src_diagnosis_none,R.drawable.src_diagnosis_none};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_diagnosis);
		
		// The car user id keys both the cache file and the request; when the application object
		// has lost it, SystemUtils.resumeGlobal is asked to restore it before anything reads it.
		global = (Global) getApplication();
		if(global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		/*最外层的relativeLayout*/
		diagnosisLayout = (RelativeLayout) findViewById(R.id.diagnosis_relative_layout);
		diagnosisLayout.setBackgroundColor(Color.WHITE);
		
		// Must run before updateDiagnosisView below, which writes into the text views and the
		// adapter created here.
		initDiagnosisView();
		// 当进入此页面时有数据优先读出来，显示之
		String fileContent = StringUtils.readData(this, "DiagnosisData.bin", global.getCarUserID());
		// StringUtils.readData reports an absent cache with the text NoSuchFile; any other content
		// is parsed by Gson into the same class that onSuccess saves under this file name.
		if("NoSuchFile".equals(fileContent)) {
			System.out.println("diagnosis data not exist");
		} else {
			System.out.println("diagnosis data exist");
			Gson gson = new Gson();
			dbDiagnosisMainIndex = gson.fromJson(fileContent, DBDiagnosisMainIndex.class);
			updateDiagnosisView(dbDiagnosisMainIndex);
		}
		
		/**用来接受连接服务器之后发来的消息并提示用户，隐藏了dialog并且根据需求刷新主界面*/
		diagnosisHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The handler was created on the UI thread in onCreate and uses that thread's
				// Looper, so the dialog and views can be touched here.
				switch (msg.what) {
				// Request failed or the reply was not understood: show a notice and dismiss the
				// dialog, whose dismiss listener fills the bar to 100.
				case 0:
					connectPD.setMessage("请求数据异常");
					Toast.makeText(DiagnosisActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case 6:
					connectPD.setMessage("车辆未点火，无法检测");
					Toast.makeText(DiagnosisActivity.this, "车辆未点火，无法检测", Toast.LENGTH_SHORT).show();
					connectPD.dismiss();
					break;
				case 7:
					connectPD.setMessage("该车辆不支持OBD检测");
					connectPD.dismiss();
					Toast.makeText(DiagnosisActivity.this, "该车辆不支持OBD检测", Toast.LENGTH_SHORT).show();
					break;
				// Returns result 204 to the caller and closes, the same path onActivityResult
				// takes when a child screen returns 204.
				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					setResult(204);
					finish();
					break;
				// dbDiagnosisMainIndex was replaced in onSuccess before this message was sent, so
				// the refresh shows the new record.
				case 5:
					connectPD.dismiss();
					Toast.makeText(DiagnosisActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					updateDiagnosisView(dbDiagnosisMainIndex);
					break;
				default:
					break;
				}
			}
			
		};
		
	}
	
	@Override
	protected void onDestroy() {
		// connectPD is still null if the start label was never tapped, so it is checked before a
		// showing dialog is dismissed.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child opened with startActivityForResult, such as the record list or the error
		// code screen, returns 204, this screen returns 204 to its own caller too.
		if(resultCode == 204) {
			System.out.println("二次开卡了");
			setResult(204);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化zone诊断宝的所用到的视图
	 */
	private void initDiagnosisView() {
		
		/*主界面的导航栏*/
		LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), 100 * global.getScreenHeight() / 1280);
		// Sizes scale from the reference: on a 1080 by 1920 screen this bar is 1080 wide and 100 *
		// 1920 / 1280 = 150 high.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// 判断是否是绑卡用户，绑卡用户不需要有水印
		if(global.isBinderUser())
			navigatorBg.setText("诊断宝");
		else 
			navigatorBg.setText(SystemUtils.getSpannableText("诊断宝"));
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		diagnosisLayout.addView(navigatorBg);
		
		// The return button is 90/1280 of the screen height and is centred in the bar; at 1920
		// high it is 135, with top margin (150 - 135) / 2 = 7.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		// 导航栏的返回
		LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		// Closes without setting a result, so the caller receives the default canceled result.
		returnBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		diagnosisLayout.addView(returnBtn);
		
		// 导航栏的详情
		LayoutParams historyParam = new RelativeLayout.LayoutParams(48 * global.getScreenHeight() / 1280, 48 * global.getScreenHeight() / 1280);
		// Placed 630/720 of the width from the left and centred vertically in the bar, like the
		// return button.
		historyParam.leftMargin = 630 * global.getScreenWidth() / 720;
		historyParam.topMargin = (naviTextParams.height - historyParam.height) / 2;
		Button historyBtn = new Button(this);
		historyBtn.setLayoutParams(historyParam);
		historyBtn.setBackgroundResource(R.drawable.selector_common_detail);
		// Opened for a result so that a 204 from the record screen reaches onActivityResult.
		historyBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DiagnosisActivity.this, CarSituationRecordActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		diagnosisLayout.addView(historyBtn);
		
		/*下方的车检测部分*/
		LayoutParams remoteDiagParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), 200 * global.getScreenHeight() / 1280);
		// Second band, 200/1280 of the height, directly under the navigation bar; it holds the
		// progress bar, start label, four markers and their captions.
		remoteDiagParam.leftMargin = 0;
		remoteDiagParam.topMargin = naviTextParams.height;
		RelativeLayout remoteDiagLayout = new RelativeLayout(this);
		remoteDiagLayout.setLayoutParams(remoteDiagParam);
		remoteDiagLayout.setBackgroundResource(R.drawable.bj_diagnosis_remote_diagnosis);
		
		// 以下为添加车左侧的滑动条和上面的小圆点了
		LayoutParams progressBarParam = new RelativeLayout.LayoutParams(470 * global.getScreenWidth() / 720, 15 * global.getScreenHeight() / 1280);
		progressBarParam.leftMargin = 40 * global.getScreenWidth() / 720;
		// The bar's top sits 110/200 of the way down the band; in a 200 high band that is 110.
		progressBarParam.topMargin = remoteDiagParam.height * 110 / 200;
		diagnosisBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		diagnosisBar.setProgressDrawable(getResources().getDrawable(R.drawable.bj_diagnosis_progress_bar));
		// A max of 100 matches the counter, which the worker raises to 95 and the dismiss listener
		// sets to 100.
		diagnosisBar.setMax(100);
		diagnosisBar.setLayoutParams(progressBarParam);
		remoteDiagLayout.addView(diagnosisBar);
		
		LayoutParams startParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 130 / 720, remoteDiagParam.height * 60 / 200);
		// Right-aligned with a 30/720 gap; on a 720-wide screen, 720 - 30 - 130 = 560.
		startParam.leftMargin = global.getScreenWidth() - global.getScreenWidth() * 30 / 720 - startParam.width;
		// Centres the label on the bar: with bar top 110, bar height 15 and label height 60, the
		// top is 110 + 7 - 30 = 87.
		startParam.topMargin = progressBarParam.topMargin + progressBarParam.height / 2 - startParam.height / 2;
		startDiagBtn = new TextView(this);
		/**
		 * 点亮如果车子就开始检测
		 */
		OnClickListener startBtnListener = new OnClickListener() {
			
			// The counter goes back to 0 so the worker refills the bar from empty; the request
			// starts from the new dialog's show callback.
			public void onClick(View arg0) {
				// 初始化备份，重新开始检测
				progress = 0;
				initProgressDialog();
				
			}
		};
		startDiagBtn.setLayoutParams(startParam);
		startDiagBtn.setGravity(Gravity.CENTER);
		startDiagBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		startDiagBtn.setTextColor(Color.WHITE);
		startDiagBtn.setText("开始检测");
		startDiagBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		startDiagBtn.setBackgroundResource(R.drawable.selector_diagnosis_start_diagnosis);
		startDiagBtn.setOnClickListener(startBtnListener);
		remoteDiagLayout.addView(startDiagBtn);
		
		// Four markers sit at 0, 1/3, 2/3 and all of the bar width, each shifted left by half its
		// size to centre it; with bar left 40, width 470 and size 30, their lefts are 25, 181, 338
		// and 495.
		int circleSize = 30 * global.getScreenHeight() / 1280;
		int circleLeft = progressBarParam.leftMargin - circleSize / 2;
		int circleTop = progressBarParam.topMargin + progressBarParam.height / 2 - circleSize / 2;
		for(int i = 0; i < 4; i++) {
			LayoutParams  circleParam = new RelativeLayout.LayoutParams(circleSize, circleSize);
			circleParam.leftMargin = circleLeft + progressBarParam.width * i / 3 ;
			circleParam.topMargin = circleTop;
			ImageView circle = new ImageView(this);
			circle.setLayoutParams(circleParam);
			circle.setImageResource(R.drawable.src_diagnosis_progress_circle);
			remoteDiagLayout.addView(circle);
		}
		
		// One caption per marker, using the same width * i / 3 steps as left margins.
		String[] parts = {"发动机","底盘","车身","电气设备"};
		int partTVTop = remoteDiagParam.height * 140 / 200;
		for(int i = 0; i < parts.length; i++) {
			LayoutParams partsParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			partsParam.leftMargin = progressBarParam.width * i / 3;
			partsParam.topMargin = partTVTop;
			TextView part = new TextView(this);
			part.setLayoutParams(partsParam);
			part.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			part.setTextColor(Color.rgb(97, 97, 97));
			part.setText(parts[i]);
			part.setGravity(Gravity.CENTER);
			remoteDiagLayout.addView(part);
		}
		
		diagnosisLayout.addView(remoteDiagLayout);
		
		/*提示车的状态图形*/
		LayoutParams diagnoisResultParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 346 / 720);
		diagnoisResultParam.leftMargin = 0;
		diagnoisResultParam.topMargin = naviTextParams.height + remoteDiagParam.height;
		RelativeLayout diagnoisResultLayout = new RelativeLayout(this);
		diagnoisResultLayout.setLayoutParams(diagnoisResultParam);
		diagnoisResultLayout.setBackgroundResource(R.drawable.bj_diagnosis_che);
		
		// 设置显示车子状态的文字
		int diagnosisResultTVWidth =  global.getScreenWidth() * 400 / 720;
		// Text rows scale against a band height of 346: the time row starts at 55, each row is 60
		// high, and the error code row is 10 higher.
		int  diagnososResultTVHeight = 60 * diagnoisResultParam.height / 346;
		int diagnosisResultTVLeft = global.getScreenWidth() * 280 / 720;
		LayoutParams diagTimeParam = new  RelativeLayout.LayoutParams(diagnosisResultTVWidth, diagnososResultTVHeight);
		diagTimeParam.leftMargin = diagnosisResultTVLeft;
		diagTimeParam.topMargin = 55 * diagnoisResultParam.height / 346;
		diagnosisTimeTV = new TextView(this);
		diagnosisTimeTV.setLayoutParams(diagTimeParam);
		diagnosisTimeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		diagnosisTimeTV.setGravity(Gravity.CENTER_VERTICAL);
		diagnosisTimeTV.setTextColor(Color.WHITE);
		diagnosisTimeTV.setText("诊断时间：暂无");
		diagnoisResultLayout.addView(diagnosisTimeTV);
		
		LayoutParams errorCodeParam = new RelativeLayout.LayoutParams(diagnosisResultTVWidth, diagnososResultTVHeight + diagnoisResultParam.height * 10 / 346);
		errorCodeParam.leftMargin = diagnosisResultTVLeft;
		errorCodeParam.topMargin = diagTimeParam.topMargin + diagTimeParam.height;
		errorCodeTV = new TextView(this);
		errorCodeTV.setLayoutParams(errorCodeParam);
		errorCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		errorCodeTV.setGravity(Gravity.CENTER_VERTICAL);
		errorCodeTV.setTextColor(Color.WHITE);
		errorCodeTV.setText("故 障 码 ：暂无");
		diagnoisResultLayout.addView(errorCodeTV);
		
		LayoutParams resultTitleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, errorCodeParam.height);
		resultTitleParam.leftMargin = diagnosisResultTVLeft;
		resultTitleParam.topMargin = errorCodeParam.topMargin + errorCodeParam.height;
		TextView resultTitle = new TextView(this);
		resultTitle = new TextView(this);
		resultTitle.setLayoutParams(resultTitleParam);
		resultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		resultTitle.setGravity(Gravity.CENTER_VERTICAL);
		resultTitle.setTextColor(Color.WHITE);
		resultTitle.setText("诊断结果：");
		diagnoisResultLayout.addView(resultTitle);
		
		// Measures the label's rendered width with StringUtils.getTextTotalWidth so the result
		// text starts right after it on the same row.
		int titleWidth = StringUtils.getTextTotalWidth(resultTitle.getText().toString(), resultTitle.getTextSize());
		LayoutParams resultParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, errorCodeParam.height);
		resultParam.leftMargin = diagnosisResultTVLeft + titleWidth;
		resultParam.topMargin = errorCodeParam.topMargin + errorCodeParam.height;
		diagnosisResultTV = new TextView(this);
		diagnosisResultTV = new TextView(this);
		diagnosisResultTV.setLayoutParams(resultParam);
		diagnosisResultTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		diagnosisResultTV.setGravity(Gravity.CENTER_VERTICAL);
		diagnosisResultTV.setTextColor(Color.rgb(48, 255, 0));
		diagnosisResultTV.setText("暂无");
		diagnoisResultLayout.addView(diagnosisResultTV);
		
		int detailBtnSize = 95 * global.getScreenWidth() / 720;
		LayoutParams detailBtnParam = new RelativeLayout.LayoutParams(detailBtnSize, detailBtnSize);
		detailBtnParam.leftMargin = 612 * global.getScreenWidth() / 720;
		detailBtnParam.topMargin = 200 * diagnoisResultParam.height / 346;
		TextView detailBtn = new TextView(this);
		detailBtn.setLayoutParams(detailBtnParam);
		detailBtn.setText("详情");
		detailBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		detailBtn.setTextColor(Color.WHITE);
		detailBtn.setGravity(Gravity.CENTER);
		// Opens the detail screen without asking for a result, so a 204 from it is not seen here.
		detailBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				System.out.println("你点击了详情按钮");
				// 打开诊断详情界面
				Intent intent = new Intent();
				intent.setClass(DiagnosisActivity.this, DiagnosisDetailActivity.class);
				startActivity(intent);
			}
		});
		diagnoisResultLayout.addView(detailBtn);
		
		diagnosisLayout.addView(diagnoisResultLayout);
		
		/**紧贴背景的小部分*/
		LayoutParams diagnosisReportParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 70 / 1280);
		// Fourth band, 70/1280 of the height, under the result band; the title sits at the left
		// and the image at the right, each with a 40/720 margin.
		diagnosisReportParam.leftMargin = 0;
		diagnosisReportParam.topMargin = naviTextParams.height + remoteDiagParam.height + diagnoisResultParam.height;
		RelativeLayout diagnosisReportLayout = new RelativeLayout(this);
		diagnosisReportLayout.setLayoutParams(diagnosisReportParam);
		diagnosisReportLayout.setBackgroundResource(R.drawable.bj_diagnosis_report);
		
		LayoutParams reportTitleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		reportTitleParam.leftMargin = 40 * global.getScreenWidth() / 720;
		TextView reportTitle = new TextView(this);
		reportTitle.setLayoutParams(reportTitleParam);
		reportTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		reportTitle.setText("诊断报告");
		reportTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		reportTitle.setGravity(Gravity.CENTER);
		reportTitle.setTextColor(Color.rgb(62, 195, 201));
		diagnosisReportLayout.addView(reportTitle);
		
		int illuWidth = 324 * global.getScreenWidth() / 720;
		// The image keeps a 44 to 324 height-to-width ratio; on a 720-wide screen it is 324 by 44
		// with left margin 720 - 40 - 324 = 356.
		LayoutParams  illuParam = new RelativeLayout.LayoutParams(illuWidth, illuWidth * 44 / 324);
		illuParam.leftMargin = global.getScreenWidth() - 40 * global.getScreenWidth() / 720 - illuWidth;
		illuParam.addRule(RelativeLayout.CENTER_VERTICAL);
		ImageView illu = new ImageView(this);
		illu.setLayoutParams(illuParam);
		illu.setImageResource(R.drawable.src_diagnosis_illustration);
		diagnosisReportLayout.addView(illu);
		
		
		diagnosisLayout.addView(diagnosisReportLayout);
		
		// The grid gets what is left below the four bands after the status bar; on 720 by 1280
		// with a 50 status bar, 1280 - 50 - (100 + 200 + 346 + 70) = 514.
		int detailTotalHeight = global.getScreenHeight() - global.getStatusBarHeight() -(naviTextParams.height + remoteDiagParam.height + diagnoisResultParam.height + diagnosisReportParam.height);
		// Twelve cells in 2 columns make 6 rows, so each row gets a sixth: 514 / 6 = 85 in integer
		// division.
		final int detailHeight =  detailTotalHeight / 6;
		diagnosisAdapter = new BaseAdapter() {

			// Items carry no data of their own; getView reads systems and stateImageRes by
			// position.
			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			// Builds a new cell on each call without reusing the passed view, so every redraw
			// reads the current stateImageRes entry.
			public View getView(int positon, View arg1, ViewGroup arg2) {
				AbsListView.LayoutParams diaItemParam = new AbsListView.LayoutParams(global.getScreenWidth() / 2, detailHeight);
				RelativeLayout diagnosisItem = new RelativeLayout(DiagnosisActivity.this);
				diagnosisItem.setLayoutParams(diaItemParam);
				diagnosisItem.setBackgroundResource(R.drawable.bj_diagnosis_detail);
				
				LayoutParams sysParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				sysParam.leftMargin = global.getScreenWidth() * 40 / 720;
				TextView sysTV = new TextView(DiagnosisActivity.this);
				sysTV.setLayoutParams(sysParam);
				sysTV.setText(systems[positon]);
				sysTV.setGravity(Gravity.CENTER);
				sysTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				sysTV.setTextColor(Color.BLACK);
				diagnosisItem.addView(sysTV);
				
				int stateImageSize = global.getScreenWidth() * 24 / 720;
				LayoutParams stateParam = new RelativeLayout.LayoutParams(stateImageSize, stateImageSize);
				// The icon sits 45/720 of the width in from the right edge of the half-width cell
				// and is centred vertically.
				stateParam.leftMargin =  diaItemParam.width - global.getScreenWidth() * 45 / 720 - stateImageSize;
				stateParam.topMargin = (diaItemParam.height - stateImageSize) / 2;
				ImageView stateImage = new ImageView(DiagnosisActivity.this);
				stateImage.setLayoutParams(stateParam);
				stateImage.setImageResource(stateImageRes[positon]);
				diagnosisItem.addView(stateImage);
				
				return diagnosisItem;
			}

			public int getCount() {
				// Matches the 12 entries of both systems and stateImageRes.
				return 12;
			}
		};
		LayoutParams detailGridParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),detailTotalHeight);
		detailGridParam.leftMargin = 0;
		// Stacks the grid under all four bands, using the same sum that was subtracted when sizing
		// it.
		detailGridParam.topMargin = naviTextParams.height + remoteDiagParam.height + diagnoisResultParam.height + diagnosisReportParam.height;
		detailGV = new GridView(this);
		detailGV.setLayoutParams(detailGridParam);
		detailGV.setNumColumns(2);
		detailGV.setColumnWidth(global.getScreenWidth() / 2);
		detailGV.setSelector(R.drawable.grid_view_item_rect);
		detailGV.setAdapter(diagnosisAdapter);
		// Disabled so the cells do not react to touch or selection.
		detailGV.setEnabled(false);
		diagnosisLayout.addView(detailGV);
		
		// 加一条竖向的分割线
		LayoutParams verSeperatorParam = new RelativeLayout.LayoutParams(1,detailTotalHeight);
		// A one-pixel line at the middle of the width divides the two grid columns.
		verSeperatorParam.leftMargin = global.getScreenWidth() / 2;
		verSeperatorParam.topMargin = detailGridParam.topMargin;
		TextView verSeperator = new TextView(this);
		verSeperator.setLayoutParams(verSeperatorParam);
		verSeperator.setBackgroundColor(Color.rgb(62, 195, 201));
		diagnosisLayout.addView(verSeperator);
	}	
	
	/**
	 * 初始化进度条
	 */
	private void initProgressDialog() {

		// Each tap makes a new dialog and replaces the previous reference; its listeners drive
		// both the request and the bar.
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);
		// 屏幕外点击无效
		connectPD.setCanceledOnTouchOutside(false);
		// 弹出时连接服务器
		connectPD.setOnShowListener(new OnShowListener() {
			
			public void onShow(DialogInterface arg0) {
				// connectWithServer only posts the request and returns, so the worker below
				// advances the bar while the reply is pending.
				connectWithServer();
				final ProgressDialog shownPD = (ProgressDialog) arg0;
				new Thread() {
					public void run() {
						super.run();
						// Adds 1 percent every 100 ms, so from 0 it reaches the cap of 95 after
						// about 9.5 s; it stops earlier once the dialog is no longer showing.
						while(true) {
							// Shares the lock with the dismiss listener, so a step here and the
							// jump to 100 there never interleave.
							synchronized (DiagnosisActivity.this) {
								if(progress >= 95 || !shownPD.isShowing()) {
									break;
								}
								progress += 1;
								diagnosisBar.setProgress(progress);
							}
							try {
								sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
				}.start();
			}
		});
		connectPD.setOnDismissListener(new OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				// 当用户手动点取消或者后台连接上服务器之后，隐藏框框前，自动加载至100%
				// 防止用户手动退出对话框后，再次进入进度条的百分比不会上次退出时一致
				synchronized (DiagnosisActivity.this) {
					progress = 100;
					diagnosisBar.setProgress(progress);
				}
			}
		});
		// Showing the dialog fires onShow above, which is where the request starts.
		connectPD.show();
	}
	
	/**
	 * 连接服务器，请求诊断数据
	 */
	private void connectWithServer(){
		try {
			JSONObject jsonObject = new JSONObject();
			// This JSON is sent as text in the form field "ralbeliaData".
			jsonObject.put("type", "DIAGNOSIS_DETAILS");
			// The stored id selects whose diagnosis is requested; the coordinates are sent as
			// fixed strings.
			jsonObject.put("id", global.getCarUserID());
			jsonObject.put("xx", "116.404"); // 经度
			jsonObject.put("yy", "39.915");	// 纬度
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			// 打印出所生成的json字符串参数
			System.out.println("生成的json 是 " + params.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// 设置超时时间
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					diagnosisHandler.sendMessage(msg);
				}
				
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Casting null to JSONObject selects the other overload instead of this method
					// again, so string failures share the same handling.
					onFailure(e, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					// response为接收到的json数据
					try {
						// Only flag 1000 with type DIAGNOSIS_DETAILS counts as success; get throws
						// JSONException when a key is absent, which the catch below turns into
						// message 0.
						if(response.get("flag").equals("1000") && response.get("type").equals("DIAGNOSIS_DETAILS")) {
							JSONObject dataObject = response.getJSONObject("data");
							// 将诊断里面所有的消息封装到这里
							Gson gson = new Gson();
							// The field is assigned and cached under the car user id before
							// message 5 is posted, so both the handler and the next onCreate see
							// this data.
							dbDiagnosisMainIndex = gson.fromJson(dataObject.toString(), DBDiagnosisMainIndex.class);
							StringUtils.saveData(DiagnosisActivity.this, "DiagnosisData.bin", dataObject.toString(), global.getCarUserID());
							Message msg = new Message();
							msg.what = 5;
							diagnosisHandler.sendMessage(msg);
						} else if(response.get("flag").equals("1003")){
							Message msg = new Message();
							msg.what = 6;
							diagnosisHandler.sendMessage(msg);
						} else if (response.get("flag").equals("1002")) {
							Message msg = new Message();
							msg.what = 7;
							diagnosisHandler.sendMessage(msg);
						} else if(response.get("flag").equals("1018")) {
							Message msg = new Message();
							msg.what = 999;
							diagnosisHandler.sendMessage(msg);
						} else {
							// 此处还未加入没网的判断
							Message msg = new Message();
							msg.what = 0;
							diagnosisHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						diagnosisHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			// JSONObject.put declares JSONException; if it is thrown, no request is sent and the
			// dialog still closes through message 0.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			diagnosisHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 对当前的诊断宝主界面进行更新
	 * @param dbDiagnosisMainIndex
	 */
	private void updateDiagnosisView(DBDiagnosisMainIndex dbDiagnosisMainIndex) {
		// Relies on getEcuJson being present on the record; cached and server data both reach this
		// class through Gson.
		diagnosisTimeTV.setText("诊断时间："+dbDiagnosisMainIndex.getEcuJson().getCheckTime());
		// Clears the listener from an earlier record, so a refresh without an error code leaves
		// the row with no click action.
		errorCodeTV.setOnClickListener(null);
		// An empty error code shows the none text; otherwise the code itself is shown.
		errorCodeTV.setText("故 障 码 ："+("".equals(dbDiagnosisMainIndex.getEcuJson().getErrorCode()) ? "无" :  dbDiagnosisMainIndex.getEcuJson().getErrorCode()));
		// 如果有故障码，则设置其单击事件 
		if(!"".equals(dbDiagnosisMainIndex.getEcuJson().getErrorCode())) {
			errorCodeTV.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(DiagnosisActivity.this, ErrorDescribeActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			
		}
		diagnosisResultTV.setText(dbDiagnosisMainIndex.getDiagnosisResult());
		// Recomputes the icons before notifyDataSetChanged so the grid redraws with them.
		generateStateImageRes(dbDiagnosisMainIndex);
		
		// 更新完主界面后，再去更新GridView
		diagnosisAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 又于不同系统故障情况不同，所以需要根据具体的项来设置不同的图片
	 * @param dbDiagnosisMainIndex
	 */
	private void generateStateImageRes(DBDiagnosisMainIndex dbDiagnosisMainIndex) {
		// Indices follow systems; 0 to 2 and 5 to 7 are reset to green on every call, so a
		// previous record leaves no mark on them.
		for(int i = 0; i < 3; i++) {
			stateImageRes[i] = R.drawable.src_diagnosis_green;
		}
		for(int i = 5; i < 8; i++) {
			stateImageRes[i] = R.drawable.src_diagnosis_green;
		}
		// Braking, index 3, is green only when the unusual count is the text 0; any other value,
		// null included, gives yellow.
		if ("0".equals(dbDiagnosisMainIndex.getUnusualCount())) {
			stateImageRes[3] =  R.drawable.src_diagnosis_green;
		} else {
			stateImageRes[3] =  R.drawable.src_diagnosis_yellow;
		}
		// Fuel, index 4, turns red only for these two diagnosis results; every other result resets
		// it to green.
		if ("有病请就医".equals(dbDiagnosisMainIndex.getDiagnosisResult()) || "重病需手术".equals(dbDiagnosisMainIndex.getDiagnosisResult())) {
			stateImageRes[4] =  R.drawable.src_diagnosis_red;
		} else {
			stateImageRes[4] =  R.drawable.src_diagnosis_green;
		}
		// 急加速种类有两种
		if("0".equals(dbDiagnosisMainIndex.getEcuJson().getN020Count()) && "0".equals(dbDiagnosisMainIndex.getEcuJson().getN021Count())) {
			// Index 8 shows the none icon only when both counts are the text 0; counts of 0 and 2,
			// for example, give the yes icon.
			stateImageRes[8] = R.drawable.src_diagnosis_none;
		} else {
			stateImageRes[8] = R.drawable.src_diagnosis_yes;
		}
		// Indices 9 to 11 follow the same rule with one count each: the text 0 gives none, and
		// anything else, null included, gives yes.
		if("0".equals(dbDiagnosisMainIndex.getEcuJson().getLdleCount())) {
			stateImageRes[9] = R.drawable.src_diagnosis_none;
		} else {
			stateImageRes[9] = R.drawable.src_diagnosis_yes;
		}
		if("0".equals(dbDiagnosisMainIndex.getEcuJson().getN022Count())) {
			stateImageRes[10] = R.drawable.src_diagnosis_none;
		} else {
			stateImageRes[10] = R.drawable.src_diagnosis_yes;
		}
		if("0".equals(dbDiagnosisMainIndex.getEcuJson().getNotHotCarCount())) {
			stateImageRes[11] = R.drawable.src_diagnosis_none;
		} else {
			stateImageRes[11] = R.drawable.src_diagnosis_yes;
		}
	}
	
}
