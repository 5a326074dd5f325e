/*
 * Builds the about-us screen entirely in code. onCreate shows a layout holding one RelativeLayout
 * and makes sure the application-wide Global object is populated. It then calls initAboutUsView,
 * which adds a fixed top bar with a back button and a ScrollView filling the rest of the screen.
 * Every size and margin is scaled from Global's screen width or height against a 720x1280
 * reference. Each block in the scroll content takes its topMargin from the previous block's
 * topMargin plus height, so blocks stack in build order.
 */
package com.ralbelia.activity_business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

/**
 * 关于我们Activity
 * 
 */
public class AboutUsActivity extends Activity {
	/**
	 * Application object cast from getApplication(); initAboutUsView reads the screen width,
	 * height and status bar height from it.
	 */
	private Global global;
	/**
	 * Root container from the XML layout; the top bar, back button and ScrollView are added to it
	 * directly.
	 */
	private RelativeLayout aboutUsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_about_us);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.about_us_relative_layout);
		global =(Global)getApplication();
		// A null user id is taken as the sign that Global must be restored; this runs before
		// initAboutUsView, which reads the screen dimensions from the same object.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		initAboutUsView();
	}

	/**
	 * 初始化关注我们视图
	 */
	private void initAboutUsView(){
		// 1.导航栏
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight()*100/1280);
		// Zero margins pin the bar to the top-left corner; the ScrollView below reuses its
		// topMargin and height.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;

		// 顶部导航栏背景
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("关注我们");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		aboutUsLayout.addView(navigatorBg);
		
		// 返回按钮
		int returnBtnSize = global.getScreenHeight()*90/1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
		// Centers the button vertically in the bar. On a 720x1280 screen the bar is 100 high and
		// the button 90, so topMargin is (100-90)/2 = 5 and leftMargin is 10.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutUsActivity.this.finish();
			}
		});
		aboutUsLayout.addView(returnBtn);
		
		// SrcollView
		LayoutParams svParam = new LayoutParams(global.getScreenWidth(),global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height);
		svParam.leftMargin = 0;
		svParam.topMargin = naviTextParams.topMargin+naviTextParams.height;
		ScrollView outSide = new ScrollView(this);
		outSide.setLayoutParams(svParam);
		outSide.setBackgroundColor(Color.TRANSPARENT);
		aboutUsLayout.addView(outSide);
		
		// 滚动布局
		RelativeLayout.LayoutParams wrapParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), LayoutParams.WRAP_CONTENT);
		// A ScrollView holds a single direct child, so every content view below goes into this
		// wrap-height RelativeLayout rather than into outSide.
		RelativeLayout wrapLayout = new RelativeLayout(this);
		wrapLayout.setLayoutParams(wrapParam);
		outSide.addView(wrapLayout);
		
		// 1.logo
		LayoutParams logoParam = new LayoutParams(global.getScreenWidth()*134/720,global.getScreenWidth()*101/720);
		logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// First block of the stack. At width 720 and height 1280 the logo starts at 27 and is 101
		// high, so the version text starts at 128.
		logoParam.topMargin = global.getScreenHeight()*27/1280;
		View logo = new View(this);
		logo.setLayoutParams(logoParam);
		logo.setBackgroundResource(R.drawable.src_about_us_logo);
		wrapLayout.addView(logo);
		
		// 2. version
		LayoutParams versionParma = new LayoutParams(LayoutParams.FILL_PARENT, global.getScreenHeight()*50/1280);
		versionParma.topMargin = logoParam.topMargin+logoParam.height;
		TextView versionTV = new TextView(this);
		versionTV.setLayoutParams(versionParma);
		versionTV.setBackgroundColor(Color.TRANSPARENT);
		versionTV.setTextColor(Color.GRAY);
		versionTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		versionTV.setGravity(Gravity.CENTER);
		versionTV.setText("V"+SystemUtils.getVersion(this));
		wrapLayout.addView(versionTV);
		
		// 3. version app info
		LayoutParams appInfoParam = new LayoutParams(global.getScreenWidth()*642/720,global.getScreenWidth()*338/720);
		appInfoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Continuing the 720x1280 example, the version row is 50 high, so this image starts at 178
		// and is 338 high.
		appInfoParam.topMargin = versionParma.topMargin+versionParma.height;
		View appInfo = new View(this);
		appInfo.setLayoutParams(appInfoParam);
		appInfo.setBackgroundResource(R.drawable.src_about_us_app_info);
		wrapLayout.addView(appInfo);
		
		// 4. 微信号标题
		LayoutParams weixinTitleParma = new LayoutParams(global.getScreenWidth(), global.getScreenWidth()*60/720);
		weixinTitleParma.leftMargin = 0;
		// Adds a 25/1280 gap after the image, so on 720x1280 the title starts at 178+338+25 = 541.
		weixinTitleParma.topMargin = appInfoParam.topMargin + appInfoParam.height+global.getScreenHeight()*25/1280;
		TextView weixinTitle = new TextView(this);
		weixinTitle.setLayoutParams(weixinTitleParma);
		weixinTitle.setBackgroundResource(R.drawable.src_about_us_title_bj);
		weixinTitle.setTextColor(Color.BLACK);
		weixinTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		weixinTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		weixinTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		weixinTitle.setText("    官方微信");
		
		wrapLayout.addView(weixinTitle);
		
		// 5. 微信号account
		LayoutParams weixinCountParam = new LayoutParams(LayoutParams.FILL_PARENT, global.getScreenHeight()*86/1280);
		weixinCountParam.leftMargin = 0;
		weixinCountParam.topMargin = weixinTitleParma.topMargin + weixinTitleParma.height;
		TextView weixinCount = new TextView(this);
		weixinCount.setLayoutParams(weixinCountParam);
		weixinCount.setTextColor(Color.BLACK);
		weixinCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		weixinCount.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		weixinCount.setText("      订   阅   号：demoaccount");

		wrapLayout.addView(weixinCount);
		
		// 6. 关注按钮
		LayoutParams followBtnParam = new LayoutParams(
				(int)(global.getScreenWidth()*96/720 * 1.3),
				(int)(global.getScreenWidth()*35/720 * 1.3));
		// Integer division runs before the 1.3 factor, and the cast then truncates. At width 720
		// the size is (int)(96*1.3) = 124 by (int)(35*1.3) = 45. leftMargin is 720-124-40 = 556,
		// leaving a 40-pixel gap on the right.
		followBtnParam.leftMargin = global.getScreenWidth()-followBtnParam.width-global.getScreenWidth()*40/720;
		// Centers the button inside the account row: (86-45)/2 = 20 below that row's top. The
		// button overlaps the row and adds no height to the stack.
		followBtnParam.topMargin = weixinCountParam.topMargin + (weixinCountParam.height-followBtnParam.height)/2;
		Button followBtn = new Button(this);
		followBtn.setLayoutParams(followBtnParam);
		followBtn.setBackgroundResource(R.drawable.selector_about_us_follow);
		followBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog followDialog = new AlertDialog.Builder(AboutUsActivity.this)
				.setTitle("请在微信中搜索公众号添加")
				.setMessage("示例公众号（demoaccount）")
				.setNegativeButton("复制到剪贴板", new DialogInterface.OnClickListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboardManager=(ClipboardManager)
								AboutUsActivity.this.getSystemService(CLIPBOARD_SERVICE);
						// Puts the account name on the system clipboard as plain text under the
						// same label, then confirms with a toast.
						clipboardManager.setPrimaryClip(ClipData.newPlainText("demoaccount", "demoaccount"));
						Toast.makeText(AboutUsActivity.this, "已复制至剪贴板", Toast.LENGTH_SHORT).show();
						
					}
				})
				.create();
				followDialog.show();
			}
		});
		wrapLayout.addView(followBtn);
		
		// 7. 官方热线标题
		LayoutParams callTitleParam = new LayoutParams(global.getScreenWidth(), global.getScreenWidth()*60/720);
		callTitleParam.leftMargin = 0;
		// Starts directly under the account row. The follow button is skipped in the chain because
		// it lies inside that row.
		callTitleParam.topMargin = weixinCountParam.topMargin + weixinCountParam.height;
		TextView callTitle = new TextView(this);
		callTitle.setLayoutParams(callTitleParam);
		callTitle.setBackgroundResource(R.drawable.src_about_us_title_bj);
		callTitle.setTextColor(Color.BLACK);
		callTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		callTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		callTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		callTitle.setText("    官方热线");
		wrapLayout.addView(callTitle);
		
		// 8 电话号码
		LayoutParams callParam = new LayoutParams(LayoutParams.FILL_PARENT, global.getScreenHeight()*86/1280);
		callParam.leftMargin = 0;
		callParam.topMargin = callTitleParam.topMargin + callTitleParam.height;
		TextView call = new TextView(this);
		call.setLayoutParams(callParam);
		call.setTextColor(Color.BLACK);
		call.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		call.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		call.setText("      联系电话：010-00000000  00000001");

		wrapLayout.addView(call);
		
		// 9. 拨打按钮
		LayoutParams callBtnParam = new LayoutParams(followBtnParam.width,followBtnParam.height);
		// Same width, height and right-hand gap as the follow button, so the two buttons line up
		// in one column.
		callBtnParam.leftMargin = global.getScreenWidth()-callBtnParam.width-global.getScreenWidth()*40/720;
		callBtnParam.topMargin = callParam.topMargin + (callParam.height-callBtnParam.height)/2;
		Button callBtn = new Button(this);
		callBtn.setLayoutParams(callBtnParam);
		callBtn.setBackgroundResource(R.drawable.selector_about_us_call);
		callBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog callDialog = new AlertDialog.Builder(AboutUsActivity.this)
						.setTitle("拨打 010-00000000").setNegativeButton("否", null)
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							// 拨打电话
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials without showing the dialer, so the app needs
								// the CALL_PHONE permission granted for startActivity to succeed.
								// Only the "是" button reaches this code; "否" just closes the
								// dialog.
								Intent intent = new Intent(Intent.ACTION_CALL, 
										Uri.parse("tel:"+"01000000000"));
								startActivity(intent);
							}
						})
						.create();
				callDialog.show();
			}
		});
		wrapLayout.addView(callBtn);

		// 10. 企业信息标题
		LayoutParams infoTitleParam = new LayoutParams(global.getScreenWidth(), global.getScreenWidth()*60/720);
		infoTitleParam.leftMargin = 0;
		// Starts directly under the phone row, whose call button likewise sits inside that row.
		infoTitleParam.topMargin = callParam.topMargin + callParam.height;
		TextView infoTitle = new TextView(this);
		infoTitle.setLayoutParams(infoTitleParam);
		infoTitle.setBackgroundResource(R.drawable.src_about_us_title_bj);
		infoTitle.setTextColor(Color.BLACK);
		infoTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		infoTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		infoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		infoTitle.setText("    企业信息");
		wrapLayout.addView(infoTitle);

		// 11 企业信息
		String [] companyTitleArr = new String []{
				"      企业名称：",
				"      企业地址：",
				"      企业邮箱：",
				"      企业网址："
		};
		String [] companyContentArr = new String []{
				"示例科技有限公司",
				"示例市示例区示例路1号",
				"info@company.example",
				"www.company.example"
		};
		// Each company row is 45/1280 of the screen height. On a 1280-high screen the header sits
		// at 833, so the first row starts at 833+60+24 = 917.
		int companyContentHeight = global.getScreenHeight()*45/1280;
		int firtTop = infoTitleParam.topMargin + infoTitleParam.height + global.getScreenHeight()*24/1280;
		int id = 1;
		// companyTitleArr and companyContentArr are read with the same index, so both arrays must
		// keep the same length and order.
		for(int i=0; i<companyTitleArr.length;i++){
			// 标题
			LayoutParams compTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, companyContentHeight);
			compTitleParam.leftMargin = 0;
			// Rows are spaced by i times the row height, so on 1280 height they start at 917, 962,
			// 1007 and 1052.
			compTitleParam.topMargin = firtTop + i*companyContentHeight;
			TextView comTitle = new TextView(this);
			comTitle.setLayoutParams(compTitleParam);
			comTitle.setTextColor(Color.BLACK);
			comTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			comTitle.setGravity(Gravity.CENTER);
			comTitle.setText(companyTitleArr[i]);
			// Each title gets ids 1 to 4 in turn, because RIGHT_OF below needs a non-default id to
			// find the view it is placed beside. Only the titles get ids; the content views are
			// positioned through them.
			comTitle.setId(id++);
			wrapLayout.addView(comTitle);
			
			// 内容
			LayoutParams compContentParam = new LayoutParams(LayoutParams.WRAP_CONTENT, companyContentHeight);
			// Only the horizontal position comes from the rule. The same topMargin keeps the
			// content on the title's row, and both views use the same fixed height.
			compContentParam.addRule(RelativeLayout.RIGHT_OF, comTitle.getId());
			compContentParam.topMargin = compTitleParam.topMargin;
			TextView comContent = new TextView(this);
			comContent.setLayoutParams(compContentParam);
			comContent.setTextColor(Color.BLACK);
			comContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			comContent.setGravity(Gravity.CENTER);
			comContent.setText(companyContentArr[i]);
			// The fourth row, the website, replaces its plain text with an HTML anchor.
			// LinkMovementMethod makes the anchor open the URL when tapped; without it the blue
			// text would not respond to taps.
			if(i == 3){
				comContent.setText(
						Html.fromHtml("<a href=\"http://www.company.example\">www.company.example</a>"));
				comContent.setTextColor(Color.BLUE);
				comContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
			wrapLayout.addView(comContent);
		}
	}}
