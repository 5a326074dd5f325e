/*
 * Shows one saved vehicle diagnosis as a scrollable three-column table that is built entirely in
 * code. onCreate restores the shared Global if its user ID is gone, reads that user's saved
 * diagnosis text, and parses it with Gson into a DBDiagnosisMainIndex, or creates an empty one
 * when the reader reports no file. It then calls initDiagnosisDetailView, which adds a green title
 * bar with a back button and a ScrollView holding a RelativeLayout. Every cell, divider and
 * section heading in that layout is placed by absolute margins on a 21-row grid, with row height
 * and column widths taken as fractions of the screen size held in Global.
 */
package com.ralbelia.activity_detail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbelia.model.DBDiagnosisMainIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;

public class DiagnosisDetailActivity extends Activity {
	/**
	 * Supplies the screen size, status bar height, user ID and binder flag that every size and
	 * branch below depends on.
	 */
	private Global global;																//全局
	private RelativeLayout diagnosisDetailLayout; 	 									//布局容器
	/**
	 * Set once in onCreate and read by every data cell in initDiagnosisDetailView.
	 */
	private DBDiagnosisMainIndex dbDiagnosisMainIndex; 									//诊断数据结构
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_diagnosis);
		global = (Global) getApplication(); 
		// A null user ID is treated as lost Global state, so it is restored before the ID is used
		// below as the key for reading saved data.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		diagnosisDetailLayout = (RelativeLayout)findViewById(R.id.diagnosis_detail_relative_layout);
		// readData returns the marker string NoSuchFile when nothing is saved, and otherwise the
		// stored JSON text for this user.
		String returnStr = StringUtils.readData(DiagnosisDetailActivity.this, "DiagnosisData.bin", global.getCarUserID());
		if("NoSuchFile".equals(returnStr)){
			System.out.println("diagnosis data not exist");
			// With no saved file the table is still drawn, from an empty index.
			dbDiagnosisMainIndex = new DBDiagnosisMainIndex(); //新建一个空的
		}else{
			System.out.println("diagnosis data exist");
			//读取数据
			Gson gson = new Gson();
			dbDiagnosisMainIndex = gson.fromJson(returnStr, DBDiagnosisMainIndex.class);
		}
		
		// Must run after dbDiagnosisMainIndex is assigned, because the view builder reads it for
		// every data cell.
		initDiagnosisDetailView();
	}
	
	private void initDiagnosisDetailView(){
		//导航背景
		LayoutParams naviBgLP = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviBgLP.leftMargin = 0;
		naviBgLP.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		// Binder users get the plain title; all other users get the text produced by
		// SystemUtils.getSpannableText.
		if(global.isBinderUser()){
			navigatorBg.setText("诊断详情");
		}else{
			navigatorBg.setText(SystemUtils.getSpannableText("诊断详情"));
		}
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviBgLP);
		diagnosisDetailLayout.addView(navigatorBg);
		
		//返回按钮
		int h = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnLP = new LayoutParams(h, h);
		returnLP.leftMargin = global.getScreenWidth() * 10 / 720;
		returnLP.topMargin = (naviBgLP.height - h) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnLP);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes this screen; no data is written back.
				finish();
			}
		});
		diagnosisDetailLayout.addView(returnBtn);
		
		//滑动区域
		LayoutParams scrollLP = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() - naviBgLP.height - global.getStatusBarHeight());
		scrollLP.leftMargin = 0;
		scrollLP.topMargin = naviBgLP.height;
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(scrollLP);
		diagnosisDetailLayout.addView(scrollView);
		
		//内容布局
		LayoutParams contentLayoutLP = new LayoutParams(global.getScreenWidth(), LayoutParams.WRAP_CONTENT);
		contentLayoutLP.leftMargin = 0;
		contentLayoutLP.topMargin = 0;
		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setLayoutParams(contentLayoutLP);
		scrollView.addView(contentLayout);
		
		//基本布局共 21格
		int h_52 = global.getScreenHeight() * 64 / 1280;
		int w1 = global.getScreenWidth() * 285 / 720;
		int w2 = global.getScreenWidth() * 210 / 720;
		// The third column takes the remainder so the three widths always add up to the screen
		// width despite integer division. At 1080 wide: w1 = 427, w2 = 315, w3 = 1080 - 742 = 338.
		int w3 = global.getScreenWidth() - w1 - w2;
		//第一大项上面
		String[] str1 = {"  诊断时间", "  数据项"};
		// Rows 0 and 1 are the header: the diagnosis date row and the column captions for the
		// value and range columns.
		for(int i=0; i<2; i++){
			//左侧标题
			LayoutParams topLP = new LayoutParams(w1, h_52);
			topLP.leftMargin = 0;
			topLP.topMargin = i*h_52;
			TextView carInfoTopTV = new TextView(this);
			carInfoTopTV.setLayoutParams(topLP);
			carInfoTopTV.setTextColor(Color.BLACK);
			// Screens no larger than 480x800 use 11 instead of 13; the one-argument setTextSize is
			// in sp units.
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				carInfoTopTV.setTextSize(11);
			}else{
				carInfoTopTV.setTextSize(13);
			}
			carInfoTopTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			carInfoTopTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			carInfoTopTV.setText(str1[i]);
			contentLayout.addView(carInfoTopTV);
			//中间数据
			LayoutParams topLP2 = new LayoutParams(w2, h_52);
			topLP2.leftMargin = w1;
			topLP2.topMargin = i*h_52;
			TextView carInfoTopTV2 = new TextView(this);
			carInfoTopTV2.setLayoutParams(topLP2);
			carInfoTopTV2.setTextColor(Color.BLACK);
			carInfoTopTV2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			carInfoTopTV2.setGravity(Gravity.CENTER);
			if(i == 0){
				// When the record has no check time, the cell shows today's date in yyyy-MM-dd
				// form.
				if(dbDiagnosisMainIndex.getEcuJson().getCheckTime() == null){
					carInfoTopTV2.setText(DateUtils.getSysDate("yyyy-MM-dd"));
				}else{
					carInfoTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getCheckTime());
				}
			}else if(i == 1){
				carInfoTopTV2.setText("当前值");
			}
			contentLayout.addView(carInfoTopTV2);
			//右侧数据
			LayoutParams topLP3 = new LayoutParams(w3, h_52);
			topLP3.leftMargin = w1 + w2;
			topLP3.topMargin = i*h_52;
			TextView carInfoTopTV3 = new TextView(this);
			carInfoTopTV3.setLayoutParams(topLP3);
			carInfoTopTV3.setTextColor(Color.BLACK);
			carInfoTopTV3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			carInfoTopTV3.setGravity(Gravity.CENTER);
			if(i == 0){
				carInfoTopTV3.setText("——");
			}else if(i == 1){
				carInfoTopTV3.setText("范围");
			}
			contentLayout.addView(carInfoTopTV3);
		}
		//第一大项中间  3-14行
		String[] str3 = {"  车辆状态", "  故障数", "  故障码", "  当前仪表里程(km)", "  瞬时油耗(L/100km)", 
				"  发动机转速(Rpm)", "  发动机运行时间(S)", "  当前车速(km/h)", "  发动机水温(℃)", "  电瓶电压(V)", "  节气门开度(%)", "  发动机负载(%)"};
		String[] str33 = {"——", "——", "——", "0-200000", "6-50", "——", "0-86400", "0-300", "-40-115", "11.5-15.0", "0-100", "0-100"};
		// Index i draws grid row i+3, so rows 3 through 14 hold the twelve readings; str3 (labels)
		// and str33 (ranges) must stay in the same order as the switch cases below.
		for(int i=0; i<12; i++){
			//左侧标题
			LayoutParams middleLP = new LayoutParams(w1, h_52);
			middleLP.leftMargin = 0;
			middleLP.topMargin = (i+3)*h_52;
			TextView middleTopTV = new TextView(this);
			middleTopTV.setLayoutParams(middleLP);
			middleTopTV.setTextColor(Color.BLACK);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				middleTopTV.setTextSize(11);
			}else{
				middleTopTV.setTextSize(13);
			}
			middleTopTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			middleTopTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			middleTopTV.setText(str3[i]);
			contentLayout.addView(middleTopTV);
			//中间数据
			LayoutParams middleLP2 = new LayoutParams(w2, h_52);
			middleLP2.leftMargin = w1;
			middleLP2.topMargin = (i+3)*h_52;
			TextView middleTopTV2 = new TextView(this);
			middleTopTV2.setLayoutParams(middleLP2);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				middleTopTV2.setTextSize(11);
			}else{
				middleTopTV2.setTextSize(13);
			}
			// Each case leaves the cell blank, keeping the default text colour, when its value is
			// null or empty; some cases set gray before that check, so their blank cells are gray.
			switch(i){
			case 0:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getAcc() != null){
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getAcc());
				}
				break;
			case 1:
				// A missing or empty fault count leaves the cell blank. Otherwise the text must
				// parse as an integer: above zero shows red, zero or below shows gray.
				if(dbDiagnosisMainIndex.getEcuJson().getErrorCount() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getErrorCount())){
					
				}else if(Integer.parseInt(dbDiagnosisMainIndex.getEcuJson().getErrorCount()) > 0){
					middleTopTV2.setTextColor(Color.RED);
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getErrorCount());
				}else{
					middleTopTV2.setTextColor(Color.GRAY);
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getErrorCount());
				}
				break;
			case 2:
				// Unlike the other rows, a missing fault code still shows text: 无 in gray.
				if(dbDiagnosisMainIndex.getEcuJson().getErrorCode() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getErrorCode())){
					middleTopTV2.setTextColor(Color.GRAY);
					middleTopTV2.setText("无");
				}else{
					middleTopTV2.setTextColor(Color.RED);
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getErrorCode());
				}
				break;
			case 3:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getMileage() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getMileage())){
					
				}else{
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getMileage());
				}
				break;
			case 4:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getAvgConsume() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getAvgConsume())){
				
				}else{
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getAvgConsume());
				}
				break;
			case 5:
				if(dbDiagnosisMainIndex.getEcuJson().getEngineSpeed() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getEngineSpeed())){
				
				}else{
					// The colour depends on a separate flag field; only the exact string error
					// turns the value red, and any other flag, including null, gives gray.
					if("error".equals(dbDiagnosisMainIndex.getEcuJson().getErrorEngineSpeed())){
						middleTopTV2.setTextColor(Color.RED);
					}else{
						middleTopTV2.setTextColor(Color.GRAY);
					}
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getEngineSpeed());
				}
				break;
			case 6:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getEngineTime() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getEngineTime())){
					
				}else{
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getEngineTime());
				}
				break;
			case 7:
				if(dbDiagnosisMainIndex.getEcuJson().getNowSpeed() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getNowSpeed())){
					
				}else{
					// Speed flagged as error is shown yellow rather than red.
					if("error".equals(dbDiagnosisMainIndex.getEcuJson().getErrorSpeed())){
						middleTopTV2.setTextColor(Color.YELLOW);
					}else{
						middleTopTV2.setTextColor(Color.GRAY);
					}
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getNowSpeed());
				}
				break;
			case 8:
				if(dbDiagnosisMainIndex.getEcuJson().getTemp() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getTemp())){
					
				}else{
					// Coolant temperature and, in the next case, battery voltage flagged as error
					// both use orange rgb(255, 108, 0).
					if("error".equals(dbDiagnosisMainIndex.getEcuJson().getErrorTemp())){
						middleTopTV2.setTextColor(Color.rgb(255, 108, 0));
					}else{
						middleTopTV2.setTextColor(Color.GRAY);
					}
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getTemp());
				}
				break;
			case 9:
				if(dbDiagnosisMainIndex.getEcuJson().getVoltage() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getVoltage())){
					
				}else{
					if("error".equals(dbDiagnosisMainIndex.getEcuJson().getErrorVol())){
						middleTopTV2.setTextColor(Color.rgb(255, 108, 0));
					}else{
						middleTopTV2.setTextColor(Color.GRAY);
					}
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getVoltage());
				}
				break;
			case 10:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getTr() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getTr())){
					
				}else{
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getTr());
				}
				break;
			case 11:
				middleTopTV2.setTextColor(Color.GRAY);
				if(dbDiagnosisMainIndex.getEcuJson().getLoad() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getLoad())){
					
				}else{
					middleTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getLoad());
				}
				break;
			}
			middleTopTV2.setGravity(Gravity.CENTER);
			middleTopTV2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			contentLayout.addView(middleTopTV2);
			//右侧数据范围
			LayoutParams middleLP3 = new LayoutParams(w3, h_52);
			middleLP3.leftMargin = w1 + w2;
			middleLP3.topMargin = (i+3)*h_52;
			TextView middleTopTV3 = new TextView(this);
			middleTopTV3.setLayoutParams(middleLP3);
			middleTopTV3.setTextColor(Color.GRAY);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				middleTopTV3.setTextSize(11);
			}else{
				middleTopTV3.setTextSize(13);
			}
			middleTopTV3.setGravity(Gravity.CENTER);
			middleTopTV3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			middleTopTV3.setText(str33[i]);
			contentLayout.addView(middleTopTV3);
		}
		//第二大项  16-20行
		String[] str4 = {"  急加速次数(次)", "  急减速次数(次)", "  急转弯次数(次)", "  长时间怠速(次)", "  不热车次数(次)"};
		// Index i draws grid row i+16, so rows 16 through 20 hold the five driving-behaviour
		// counts.
		for(int i=0; i<5; i++){
			LayoutParams bottomLP = new LayoutParams(w1, h_52);
			bottomLP.leftMargin = 0;
			bottomLP.topMargin = (i+16)*h_52;
			TextView bottomTopTV = new TextView(this);
			bottomTopTV.setLayoutParams(bottomLP);
			bottomTopTV.setTextColor(Color.BLACK);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				bottomTopTV.setTextSize(11);
			}else{
				bottomTopTV.setTextSize(13);
			}
			bottomTopTV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			bottomTopTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			bottomTopTV.setText(str4[i]);
			contentLayout.addView(bottomTopTV);
			
			//中间数据
			LayoutParams bottomLP2 = new LayoutParams(w2, h_52);
			bottomLP2.leftMargin = w1;
			bottomLP2.topMargin = (i+16)*h_52;
			TextView bottomTopTV2 = new TextView(this);
			bottomTopTV2.setLayoutParams(bottomLP2);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				bottomTopTV2.setTextSize(11);
			}else{
				bottomTopTV2.setTextSize(13);
			}
			bottomTopTV2.setGravity(Gravity.CENTER);
			bottomTopTV2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			
			switch(i){
			case 0:
				if(dbDiagnosisMainIndex.getEcuJson().getN020Count() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getN020Count())){
					
				}else{
					// This is an exact string match, so only the text 0 is gray; for example 00 or
					// 0.0 would show blue.
					if("0".equals(dbDiagnosisMainIndex.getEcuJson().getN020Count())){
						bottomTopTV2.setTextColor(Color.GRAY);
					}else{
						bottomTopTV2.setTextColor(Color.BLUE);
					}
					bottomTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getN020Count());
				}
				break;
			case 1:
				if(dbDiagnosisMainIndex.getEcuJson().getN021Count() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getN021Count())){
					
				}else{
					if("0".equals(dbDiagnosisMainIndex.getEcuJson().getN021Count())){
						bottomTopTV2.setTextColor(Color.GRAY);
					}else{
						bottomTopTV2.setTextColor(Color.BLUE);
					}
					bottomTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getN021Count());
				}
				break;
			case 2:
				if(dbDiagnosisMainIndex.getEcuJson().getN022Count() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getN022Count())){
					
				}else{
					if("0".equals(dbDiagnosisMainIndex.getEcuJson().getN022Count())){
						bottomTopTV2.setTextColor(Color.GRAY);
					}else{
						bottomTopTV2.setTextColor(Color.BLUE);
					}
					bottomTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getN022Count());
				}
				break;
			case 3:
				if(dbDiagnosisMainIndex.getEcuJson().getLdleCount() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getLdleCount())){
					
				}else{
					if("0".equals(dbDiagnosisMainIndex.getEcuJson().getLdleCount())){
						bottomTopTV2.setTextColor(Color.GRAY);
					}else{
						bottomTopTV2.setTextColor(Color.BLUE);
					}
					bottomTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getLdleCount());
				}
				break;
			case 4:
				if(dbDiagnosisMainIndex.getEcuJson().getNotHotCarCount() == null || "".equals(dbDiagnosisMainIndex.getEcuJson().getNotHotCarCount())){
					
				}else{
					if("0".equals(dbDiagnosisMainIndex.getEcuJson().getNotHotCarCount())){
						bottomTopTV2.setTextColor(Color.GRAY);
					}else{
						bottomTopTV2.setTextColor(Color.BLUE);
					}
					bottomTopTV2.setText(dbDiagnosisMainIndex.getEcuJson().getNotHotCarCount());
				}
				break;
			}
			contentLayout.addView(bottomTopTV2);
			
			//右侧数据范围
			LayoutParams bottomLP3 = new LayoutParams(w3, h_52);
			bottomLP3.leftMargin = w1 + w2;
			bottomLP3.topMargin = (i+16)*h_52;
			TextView bottomTopTV3 = new TextView(this);
			bottomTopTV3.setLayoutParams(bottomLP3);
			bottomTopTV3.setTextColor(Color.GRAY);
			if(global.getScreenWidth() <= 480 && global.getScreenHeight() <= 800){
				bottomTopTV3.setTextSize(11);
			}else{
				bottomTopTV3.setTextSize(13);
			}
			bottomTopTV3.setGravity(Gravity.CENTER);
			bottomTopTV3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// These counts have no range, so the right column always shows a dash.
			bottomTopTV3.setText("——");
			contentLayout.addView(bottomTopTV3);
		}
		
		//布局第一条竖线
		LayoutParams firstView = new LayoutParams(1, h_52*21);
		firstView.leftMargin = w1;
		firstView.topMargin = 0;
		View firstView1 = new View(this);
		firstView1.setLayoutParams(firstView);
		firstView1.setBackgroundColor(Color.LTGRAY);
		contentLayout.addView(firstView1);
		
		//布局第二条竖线
		LayoutParams firstView_2 = new LayoutParams(1, h_52*21);
		firstView_2.leftMargin = w1 + w2;
		firstView_2.topMargin = 0;
		View secondView = new View(this);
		secondView.setLayoutParams(firstView_2);
		secondView.setBackgroundColor(Color.LTGRAY);
		contentLayout.addView(secondView);
		
		//15条横线
		for(int i=0; i<11; i++){
			LayoutParams horizonLP = new LayoutParams(global.getScreenWidth(), 1);
			horizonLP.leftMargin = 0;
			horizonLP.topMargin = (i+4)*h_52;
			View horizonView = new View(this);
			horizonView.setLayoutParams(horizonLP);
			horizonView.setBackgroundColor(Color.LTGRAY);
			contentLayout.addView(horizonView);
		}
		for(int i=0; i<4; i++){
			LayoutParams horizonLP = new LayoutParams(global.getScreenWidth(), 1);
			horizonLP.leftMargin = 0;
			horizonLP.topMargin = (i+17)*h_52;
			View horizonView = new View(this);
			horizonView.setLayoutParams(horizonLP);
			horizonView.setBackgroundColor(Color.LTGRAY);
			contentLayout.addView(horizonView);
		}
		
		//第一大项上面 下划线
		LayoutParams line1LP = new LayoutParams(global.getScreenWidth(), 4);
		line1LP.leftMargin = 0;
		line1LP.topMargin = h_52-2;
		ImageView line1Img = new ImageView(this);
		line1Img.setLayoutParams(line1LP);
		line1Img.setBackgroundColor(Color.rgb(158, 194, 1));
		contentLayout.addView(line1Img);
		
		//第一大项标题
		LayoutParams firstRowLayout = new LayoutParams(global.getScreenWidth(), h_52);
		firstRowLayout.leftMargin = 0;
		firstRowLayout.topMargin = h_52*2;
		TextView firstRowTV = new TextView(this);
		firstRowTV.setLayoutParams(firstRowLayout);
		firstRowTV.setBackgroundColor(Color.GRAY);
		firstRowTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		firstRowTV.setTextColor(Color.BLACK);
		firstRowTV.setGravity(Gravity.CENTER);
		firstRowTV.setText("车况数据检测");
		contentLayout.addView(firstRowTV);
		
		//第二大项
		LayoutParams secondRowLayout = new LayoutParams(global.getScreenWidth(), h_52);
		secondRowLayout.leftMargin = 0;
		secondRowLayout.topMargin = h_52*15;
		TextView secondRowTV = new TextView(this);
		secondRowTV.setLayoutParams(secondRowLayout);
		secondRowTV.setBackgroundColor(Color.GRAY);
		secondRowTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		secondRowTV.setTextColor(Color.BLACK);
		secondRowTV.setGravity(Gravity.CENTER);
		secondRowTV.setText("驾驶行为检测");
		contentLayout.addView(secondRowTV);
		
		//第二大项上面 下划线
		LayoutParams line2LP = new LayoutParams(global.getScreenWidth(), 4);
		line2LP.leftMargin = 0;
		line2LP.topMargin = h_52*15 - 2;
		ImageView line2Img = new ImageView(this);
		line2Img.setLayoutParams(line2LP);
		line2Img.setBackgroundColor(Color.rgb(158, 194, 1));
		contentLayout.addView(line2Img);
		
		
		//底部 下划线
		LayoutParams line3LP = new LayoutParams(global.getScreenWidth(), 4);
		line3LP.leftMargin = 0;
		line3LP.topMargin = h_52*21 - 2;
		ImageView line3Img = new ImageView(this);
		line3Img.setLayoutParams(line3LP);
		line3Img.setBackgroundColor(Color.rgb(158, 194, 1));
		contentLayout.addView(line3Img);
	}
}
