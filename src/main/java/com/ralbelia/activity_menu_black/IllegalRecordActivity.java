/*
 * Builds the traffic-violation record screen entirely in code on top of an inflated root
 * RelativeLayout. onCreate loads the shared Global application object, reads the plate number from
 * the launching Intent and then calls initIllegalRecordView, which sizes every view from Global's
 * screen width and height. That method adds a navigation bar, a back button, the plate number with
 * a prompt, an engine-number input and a query button. dispatchTouchEvent hides the soft keyboard
 * on any touch.
 */
package com.ralbelia.activity_menu_black;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

/**
 * @description 违章记录页面
 */

public class IllegalRecordActivity extends Activity {
	/**
	 * 整个布局
	*/
	private RelativeLayout illegalRecordLayout;
	
	/**
	 * Created in initIllegalRecordView, so it is null until onCreate has run.
	 */
	private EditText engineNumET;
	
	/**
	 * Shown as-is in plateNumTV; null if the Intent carries no "plateNum" extra.
	 */
	private String plateNum;
	private float textSize;

	private Global global;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_illegal_record);
		
	    global = (Global)getApplication();
	    
	    // The null check and resumeGlobal call run before initIllegalRecordView, which reads
	    // Global's screen dimensions.
	    if (global.getCarUserID() == null) {
	    	System.out.println("global 被销毁了");
	    	SystemUtils.resumeGlobal(getApplicationContext(), global);
	    }
		
		//定义整个布局
		illegalRecordLayout = (RelativeLayout) findViewById(R.id.illegal_record_relative_layout);
		
		plateNum = getIntent().getStringExtra("plateNum");
		
		// Shared by the plate, prompt, label and input views; the title and query button set their
		// own sizes.
		textSize = 14f;
		initIllegalRecordView();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Only ACTION_DOWN hides the keyboard, and the event always reaches super so the touched
		// view still gets it.
		case MotionEvent.ACTION_DOWN:
			// 隐藏系统键盘  
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
			    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}  
			
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}	
	

	/**
	 * Sizes scale from a 720x1280 design. Multiplying before dividing keeps integer precision: on
	 * a 1080x1920 screen the bar is 100*1920/1280 = 150 px high.
	 */
	private void initIllegalRecordView() {
		
		//设置导航栏
		RelativeLayout.LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), 100 * global.getScreenHeight() / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("违章记录");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(24f);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		illegalRecordLayout.addView(navigatorBg);
	
		int returnBtnSize = 90 * global.getScreenHeight() / 1280;// 设置返回按钮大小
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = 10 * global.getScreenWidth() / 720;
		// Centers the button vertically in the bar: with a 150 px bar and a 90*1920/1280 = 135 px
		// button, (150-135)/2 = 7 by integer division.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
	
				finish();
			}
		});
		illegalRecordLayout.addView(returnBtn); 
		
		
		//显示车牌号 ： XXXXXXXXXX      车主，请您填写：(tv1)
		//发动机号 ： （输入框）
		RelativeLayout.LayoutParams plateNumParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,80 * global.getScreenHeight() / 1280);
		plateNumParam.leftMargin = 120 * global.getScreenWidth() / 720;
		// Places the row 40 scaled px below the bar, e.g. 60 + 150 = 210 on a 1080x1920 screen.
		plateNumParam.topMargin = 40 * global.getScreenHeight() /1280 + naviTextParams.height;
		TextView plateNumTV = new TextView(this);
		plateNumTV.setLayoutParams(plateNumParam);
		plateNumTV.setTextColor(Color.rgb(15, 93, 152));
		plateNumTV.setTextSize(textSize);
		plateNumTV.setGravity(Gravity.CENTER);
		plateNumTV.setText(plateNum);
		// The id lets tv1Param's RIGHT_OF rule find this view; ids 1 and 2 must stay distinct
		// within the layout.
		plateNumTV.setId(1);
		illegalRecordLayout.addView(plateNumTV);
		
		RelativeLayout.LayoutParams tv1Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,80 * global.getScreenHeight() / 1280);
		tv1Param.addRule(RelativeLayout.RIGHT_OF, plateNumTV.getId());
		// tv1 has no leftMargin because RIGHT_OF already starts it after the plate number;
		// topMargin matches so both sit on one row.
		tv1Param.topMargin = 40 * global.getScreenHeight() /1280 + naviTextParams.height;
		TextView tv1 = new  TextView(this);
		tv1.setLayoutParams(tv1Param);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(textSize);
		tv1.setGravity(Gravity.CENTER);
		tv1.setText("车主，请您填写：");
		illegalRecordLayout.addView(tv1);
		
		RelativeLayout.LayoutParams tv2Param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,80 * global.getScreenHeight() / 1280);
		tv2Param.leftMargin = plateNumParam.leftMargin;
		// Second row begins 5 scaled px below the first: 210 + 120 + 7 = 337 on a 1080x1920
		// screen.
		tv2Param.topMargin =  plateNumParam.topMargin + plateNumParam.height + 5 * global.getScreenHeight() / 1280;
		TextView tv2 = new  TextView(this);
		tv2.setLayoutParams(tv2Param);
		tv2.setTextColor(Color.BLACK);
		tv2.setTextSize(textSize);
		tv2.setGravity(Gravity.CENTER);
		tv2.setText("发动机号：  ");
		tv2.setId(2);
		illegalRecordLayout.addView(tv2);
		
		RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(320 * global.getScreenWidth() / 720,80* global.getScreenHeight() / 1280);
		// Aligned to the right of tv2 with the same top margin, so the label and input share a
		// row.
		ETParam.addRule(RelativeLayout.RIGHT_OF, tv2.getId());
		ETParam.topMargin = plateNumParam.topMargin + plateNumParam.height + 5*global.getScreenHeight() / 1280;
		engineNumET = new EditText(this);
		engineNumET.setLayoutParams(ETParam);
		engineNumET.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		engineNumET.setTextColor(Color.BLACK);
		engineNumET.setTextSize(textSize);
		engineNumET.setHint("请输入发动机号");
		illegalRecordLayout.addView(engineNumET);
		
		
		// Both dimensions scale by screen width times 1.3 to keep the button's aspect ratio: at
		// width 720 this gives 221 by 102 px after truncation.
		RelativeLayout.LayoutParams chaxunBtnParam = new RelativeLayout.LayoutParams((int)(170 * global.getScreenWidth() * 1.3/720),(int)(79 * global.getScreenWidth()*1.3 / 720));
		chaxunBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placed 40 scaled px below the input's bottom edge, so it follows the input even though
		// ETParam uses RIGHT_OF rather than a vertical rule.
		chaxunBtnParam.topMargin = ETParam.topMargin + ETParam.height + 40*global.getScreenHeight() / 1280;
		TextView chaxunBtn = new TextView(this);
		chaxunBtn.setLayoutParams(chaxunBtnParam);
		chaxunBtn.setBackgroundResource(R.drawable.src_register_success_green_btn);
		chaxunBtn.setTextColor(Color.WHITE);
		chaxunBtn.setTextSize(16f);
		chaxunBtn.setGravity(Gravity.CENTER);
		chaxunBtn.setText("查    询");
		chaxunBtn.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
	
				System.out.println("点击了确定按钮");
			}
		});
		illegalRecordLayout.addView(chaxunBtn);
	}
}
