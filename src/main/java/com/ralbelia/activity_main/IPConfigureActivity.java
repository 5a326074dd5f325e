/*
 * Builds a settings screen entirely in code that lets the user pick which server request URL the
 * app uses. The choices are two fixed remote addresses, or a local address made from a fixed
 * prefix, a two-part number the user edits, and a fixed suffix. Every choice is written both to
 * the Global application object and through SystemUtils.saveShareServerUrl, and then the screen
 * closes. All sizes and offsets are scaled from a 720x1280 reference, using the screen width and
 * height that Global holds.
 */
package com.ralbelia.activity_main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

/*************************************************************
 * 
 * 本文件用来设置服务器地址（default or external server）
 * 
 * 本文件定义了IPConfigureActivity这个类
 * 
 *************************************************************/





public class IPConfigureActivity extends Activity{

	
	/**
	 * Root layout: every row is added straight to it and placed by a top margin that adds up the
	 * heights and gaps of the rows above.
	 */
	private RelativeLayout IPConfigureLayout;
	/**
	 * Application object that supplies the screen size for the layout maths and receives the
	 * chosen server URL.
	 */
	private Global global;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_ip_configure);
		
		global = (Global) getApplication();
		
		// A null car user ID is taken to mean the application state was lost, so resumeGlobal runs
		// before any screen size is read; every margin below is computed from Global's width and
		// height.
		if (global.getCarUserID()==null)
		{
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		IPConfigureLayout = (RelativeLayout) findViewById(R.id.ip_configure_relative_layout);
		{// add navigator
			// The bar's height is 100/1280 of the screen height, so a 1920 px screen gives a 150
			// px bar.
			RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
					global.getScreenWidth(), global.getScreenHeight()*100/1280);
			naviTextParams.leftMargin = 0;
			naviTextParams.topMargin = 0;
			TextView navigatorBg = new TextView(this);
			navigatorBg.setText("配置IP地址");
			navigatorBg.setGravity(Gravity.CENTER);
			navigatorBg.setTextColor(Color.WHITE);
			navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
			navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
			navigatorBg.setLayoutParams(naviTextParams);
			IPConfigureLayout.addView(navigatorBg);
			
			//返回按钮
			int returnBtnSize = global.getScreenHeight()*90/1280;
			RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
			returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
			// Centres the square button vertically in the bar: at 1280 px height the bar is 100 px
			// and the button 90 px, so the top margin is (100-90)/2 = 5 px.
			returnBtnParam.topMargin = (naviTextParams.height-returnBtnSize)/2;
			Button returnBtn = new Button(this);
			returnBtn.setLayoutParams(returnBtnParam);
			returnBtn.setBackgroundResource(R.drawable.selector_common_return);
			returnBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					IPConfigureActivity.this.finish(); 
				}
			});
			IPConfigureLayout.addView(returnBtn);
			
		}
		
		{ //无obd设备
			RelativeLayout.LayoutParams noObdParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*70/1280);
			noObdParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Places the button below the bar with a 30-unit gap. Each term is truncated by
			// integer division on its own, so on odd screen sizes the sum can differ by a pixel
			// from one combined fraction.
			noObdParam.topMargin = global.getScreenHeight()*100/1280+global.getScreenHeight()*30/1280;
			TextView noObdBtn = new TextView(this);
			noObdBtn.setLayoutParams(noObdParam);
			noObdBtn.setBackgroundResource(R.drawable.selector_diagnosis_start_diagnosis);
			noObdBtn.setTextColor(Color.WHITE);
			noObdBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			noObdBtn.setGravity(Gravity.CENTER);
			noObdBtn.setText("  使用外网车队项目地址  ");
			noObdBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// The same literal is passed to Global, for this process, and to
					// saveShareServerUrl, for storage, so that both hold the same address.
					global.setServerUrl("http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action");
					SystemUtils.saveShareServerUrl(IPConfigureActivity.this, "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action");
					Toast.makeText(IPConfigureActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					IPConfigureActivity.this.finish(); 
				}
			});
			IPConfigureLayout.addView(noObdBtn);
		}
		
		{ //web服务
			RelativeLayout.LayoutParams webParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*70/1280);
			webParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// One row lower than the first button: bar 100 + gap 30 + button 70 + gap 30 = 230
			// units, which is 230 px on a 1280 px screen.
			webParam.topMargin = global.getScreenHeight()*100/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*30/1280;
			TextView webBtn = new TextView(this);
			webBtn.setLayoutParams(webParam);
			webBtn.setBackgroundResource(R.drawable.selector_diagnosis_start_diagnosis);
			webBtn.setTextColor(Color.WHITE);
			webBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			webBtn.setGravity(Gravity.CENTER);
			webBtn.setText("  使用外网4S店项目地址  ");
			webBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					global.setServerUrl("http://203.0.113.10:8080/ralbelia_web/app_appRequest.action");
					SystemUtils.saveShareServerUrl(IPConfigureActivity.this, "http://203.0.113.10:8080/ralbelia_web/app_appRequest.action");
					Toast.makeText(IPConfigureActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					IPConfigureActivity.this.finish(); 
				}
			});
			IPConfigureLayout.addView(webBtn);
		}
		
		{ //设置本地ip地址文本
			RelativeLayout.LayoutParams localTitleParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*70/1280);
			localTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Adds one more button row and gap, giving 360 units from the top.
			localTitleParam.topMargin = global.getScreenHeight()*100/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*30/1280;
			TextView localTitle = new TextView(this);
			localTitle.setLayoutParams(localTitleParam);
			localTitle.setTextColor(Color.GRAY);
			localTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			localTitle.setGravity(Gravity.CENTER);
			localTitle.setText("设置本地地址：");
			IPConfigureLayout.addView(localTitle);
		}
		
		{
			RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			wrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The container starts at 100+30+70+30+70+30+70+10 = 410 units. It wraps its content
			// and is centred, so the three address pieces and the set button move together.
			wrapParam.topMargin = global.getScreenHeight()*100/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*30/1280+global.getScreenHeight()*70/1280+global.getScreenHeight()*10/1280;
			RelativeLayout wrapLayout = new RelativeLayout(this);
			wrapLayout.setLayoutParams(wrapParam);
			IPConfigureLayout.addView(wrapLayout);
			
			//static first
			RelativeLayout.LayoutParams firstParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			firstParam.leftMargin = 0;
			firstParam.topMargin = 0;
			final TextView first = new TextView(this);
			first.setLayoutParams(firstParam);
			first.setTextColor(Color.BLACK);
			first.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
			first.setGravity(Gravity.CENTER);
			first.setText("http://192.168.");
			// Fixed ids let the RIGHT_OF rules chain the prefix, the edit box and the suffix into
			// one row. Each id must be set before the next view's rule reads it with getId.
			first.setId(1);
			wrapLayout.addView(first);
			
			//edittext
			RelativeLayout.LayoutParams ETParams = new RelativeLayout.LayoutParams(
					global.getScreenWidth()*180/720, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ETParams.addRule(RelativeLayout.RIGHT_OF,first.getId());
			final EditText et = new EditText(this);
			et.setLayoutParams(ETParams);
			et.setTextColor(Color.BLACK);
			et.setGravity(Gravity.CENTER);
			et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
			// Seven characters is exactly the length of the longest value the check below accepts,
			// such as 255.255.
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
			et.setInputType(InputType.TYPE_CLASS_PHONE);
			et.setText("10.174");
			et.setId(2);
			wrapLayout.addView(et);
			
			//static last
			RelativeLayout.LayoutParams lastParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lastParam.addRule(RelativeLayout.RIGHT_OF,et.getId());
			final TextView last = new TextView(this);
			last.setLayoutParams(lastParam);
			last.setTextColor(Color.BLACK);
			last.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
			last.setGravity(Gravity.CENTER);
			last.setText(":8080/ralbelia/app_appRequest.action");
			last.setId(3);
			wrapLayout.addView(last);
			
			// 设置按钮
			RelativeLayout.LayoutParams setParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, global.getScreenHeight()*70/1280);
			setParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// This button has no RIGHT_OF rule, so it is placed from the top of the container,
			// 70/1280 of the screen height down, below the address row.
			setParam.topMargin = global.getScreenHeight()*70/1280;
			TextView setBtn = new TextView(this);
			setBtn.setLayoutParams(setParam);
			setBtn.setBackgroundResource(R.drawable.selector_diagnosis_start_diagnosis);
			setBtn.setTextColor(Color.WHITE);
			setBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			setBtn.setGravity(Gravity.CENTER);
			setBtn.setText("  设置  ");
			setBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					// The whole text must be two dot-separated numbers from 0 to 255. Each part
					// matches 250-255, 200-249, or up to three digits with an optional leading 1.
					// For example, 10.174 passes, while 256.1 fails because 256 fits no branch,
					// and 1.2.3 or an empty box fail because matches needs the entire string.
					if (!et.getText().toString().matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)"))
					{
						Toast.makeText(IPConfigureActivity.this, "地址格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					// The URL is rebuilt at click time from the current texts of the three views:
					// prefix, then the edited numbers, then the suffix.
					global.setServerUrl(first.getText().toString()+et.getText().toString()+last.getText().toString());
					SystemUtils.saveShareServerUrl(IPConfigureActivity.this, first.getText().toString()+et.getText().toString()+last.getText().toString());
					Toast.makeText(IPConfigureActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					IPConfigureActivity.this.finish(); 
				}
			});
			wrapLayout.addView(setBtn);
		}
	}
}
