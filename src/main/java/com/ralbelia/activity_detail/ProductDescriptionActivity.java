/*
 * Product introduction screen whose full-screen image switches between a function view and a
 * design view, with return, help and buy controls. The layout comes from XML, but onCreate resizes
 * and positions each control by scaling from a 720x1280 design. The two tab TextViews swap their
 * highlighted backgrounds and the image's background when clicked. A random draw at the end of
 * onCreate decides whether the design tab is clicked in code. Help opens ConsultActivity, buy
 * opens OrderCreateActivity and logs an analytics event, and onResume/onPause report the session.
 */
package com.ralbelia.activity_detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_menu_white.ConsultActivity;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class ProductDescriptionActivity extends Activity{
	
	/**
	 * Supplies screen size for the scaled layout; restored when its user ID is null.
	 */
	private Global global;
	// 购买图片布局。及返回、帮助按钮。详细介绍按钮、设计介绍按钮

	private ImageView productDescriptionImageview;
	private Button returnButton;
	private Button helpButton;
	
	private TextView functionTextView;
	private TextView designTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description_layout);
		
		// 全局变量global
		global = (Global) this.getApplication();
		// 杀死程序而 变量被销毁的情况
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(),global);
		}
		
		// 购买图片布局
		productDescriptionImageview = (ImageView) findViewById(R.id.img_product_description);
		LayoutParams mainImgParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Image fills the parent below a small top offset: 10 px at 1280 height, 15 at 1920.
		mainImgParam.topMargin = 10 * global.getScreenHeight()/1280;
		productDescriptionImageview.setLayoutParams(mainImgParam);
		
		// 返回按钮
		returnButton = (Button) findViewById(R.id.btn_return);
		// Width and height scale separately, so the button is square only on 9:16 screens, e.g. 90
		// by 90 at 720x1280 but 90 by 101 at 720x1440.
		LayoutParams returnBtnParam = new LayoutParams(
				90 * global.getScreenWidth()/720,
				90 * global.getScreenHeight()/1280);
		returnBtnParam.leftMargin = 10 * global.getScreenWidth()/720;
		// (100 - 90) / 2 = 5 px at 1280 height.
		returnBtnParam.topMargin = (100 * global.getScreenHeight()/1280-  90 * global.getScreenHeight()/1280)/2;
		returnButton.setLayoutParams(returnBtnParam);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProductDescriptionActivity.this.finish();
			}
		});
		
		// 帮助按钮
		helpButton = (Button) findViewById(R.id.btn_help);
		LayoutParams helpBtnParam = new LayoutParams(
				70 * global.getScreenWidth()/720,
				70 * global.getScreenHeight()/1280);
		// At 720 width the left margin of 630 plus the width of 70 ends at 700.
		helpBtnParam.leftMargin = 630 * global.getScreenWidth()/720;
		// Shares the return button's top margin so the two tops line up although the help button
		// is smaller.
		helpBtnParam.topMargin = returnBtnParam.topMargin;
		helpButton.setLayoutParams(helpBtnParam);
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ProductDescriptionActivity.this, ConsultActivity.class);
				ProductDescriptionActivity.this.startActivity(intent);
			}
		});
		
		// 功能 按钮
		functionTextView = (TextView) findViewById(R.id.textview_fuction);
		// Starts highlighted to mark function as the default tab.
		functionTextView.setBackgroundResource(R.drawable.src_function_button_h);
		
		LayoutParams functionTextViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		functionTextViewParam.leftMargin = 385 * global.getScreenWidth()/720;
		functionTextViewParam.topMargin = 150 * global.getScreenHeight()/1280;
		functionTextView.setLayoutParams(functionTextViewParam);
		functionTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tab handler sets both tab backgrounds so only one looks selected.
				functionTextView.setBackgroundResource(R.drawable.src_function_button_h);
				designTextView.setBackgroundResource(R.drawable.src_design_button);
				
				productDescriptionImageview.setBackgroundResource(R.drawable.src_prebuy_gn_bj);
			}
		});
		
		// 设计 按钮
		designTextView = (TextView) findViewById(R.id.textview_design);
		designTextView.setBackgroundResource(R.drawable.src_design_button);
		// Copies the WRAP_CONTENT sizes from the function tab.
		LayoutParams designTextViewParam = new LayoutParams(functionTextViewParam.width, functionTextViewParam.height);
		// Placed right after the function tab by its XML ID.
		designTextViewParam.addRule(RelativeLayout.RIGHT_OF, R.id.textview_fuction);
		designTextViewParam.topMargin = functionTextViewParam.topMargin;
		designTextView.setLayoutParams(designTextViewParam);
		designTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				functionTextView.setBackgroundResource(R.drawable.src_function_button);
				designTextView.setBackgroundResource(R.drawable.src_design_button_h);
				
				productDescriptionImageview.setBackgroundResource(R.drawable.src_prebuy_sj_bj);
			}
		});

		// Raised above the image, which fills the parent and could otherwise cover them.
		returnButton.bringToFront();
		helpButton.bringToFront();
		functionTextView.bringToFront();
		designTextView.bringToFront();
		
		// 默认聚焦功能按钮
		functionTextView.requestFocus();
		
		ImageView buyNow = (ImageView) findViewById(R.id.img_product_description_buy_now);
		buyNow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(ProductDescriptionActivity.this, OrderCreateActivity.class);
				ProductDescriptionActivity.this.startActivity(intent);

				// Analytics event recorded after the order screen is started.
				MobclickAgent.onEvent(ProductDescriptionActivity.this, "click subscribe from product");
			}
		});

		// 随机显示功能介绍或设计介绍
		int rand = new Random().nextInt(2);
		// nextInt(2) yields 0 or 1; on 0 the design tab's click handler runs, on 1 nothing runs
		// and the function highlight set above remains.
		if(rand == 0){
			designTextView.performClick();
		}
	}

	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time each visit.
		MobclickAgent.onResume(this);
	}    

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	} 
}
