/*
 * Builds the purchase agreement screen entirely in code: a coloured title bar, a back button that
 * closes the activity, and a scroll view holding one block of agreement text. Every size is scaled
 * from the screen dimensions kept in the application-wide Global object, against a 720x1280
 * reference layout. If Global has lost its data, it is restored first, because every measurement
 * below reads from it.
 */
package com.ralbelia.activity_law;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;

public class BuyProtocalActivity extends Activity {
	
	private RelativeLayout buyProtocalLayout;//页面中RelativeLayout组件
	private Global global;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_buy_protocal);
		
		buyProtocalLayout = (RelativeLayout) findViewById(R.id.buy_protocal_layout);
		global = (Global)getApplication();
		// A null car user ID is taken as the sign that Global's stored data is gone. The restore
		// must run before the first getScreenWidth or getScreenHeight call below.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(this.getApplicationContext(), global);//还原global里面的数据
		}
		
		//标题栏
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight()*100/1280);
		// The bar is 100/1280 of the screen height, so a 1920-pixel screen gives 150 px. The
		// multiplication comes before the division so the integer fraction is not truncated to
		// zero.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("购买协议");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		buyProtocalLayout.addView(navigatorBg);
		
		/**
		 *Button returnBtn  
		 */
		int returnBtnSize = global.getScreenHeight()*90/1280;
		// The button is a square whose side is 90/1280 of the screen height. On a 1280-pixel
		// screen that side is 90 px, and the left margin on a 720-pixel-wide screen is 10 px.
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth()*10/720;
		// This centres the button vertically inside the title bar. On a 1280-pixel screen the bar
		// is 100 and the button 90, so the top margin is (100-90)/2 = 5 px.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener(){	
			@Override
			public void onClick(View arg0) {
				// Closing the activity is the only action on this screen. Nothing is saved or
				// returned to the caller.
				BuyProtocalActivity.this.finish();
			}
		});
		buyProtocalLayout.addView(returnBtn);
		
		/***********
		 *  用来存放规则正文的滚动视图 ScrollView
		 **********/
		RelativeLayout.LayoutParams protocalSVParam 
		             = new RelativeLayout.LayoutParams(
		            		 LayoutParams.MATCH_PARENT, global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height-global.getScreenHeight()*30/1280);
		// The height leaves room for the status bar, the title bar and a 30/1280 gap, and the top
		// margin uses 15/1280 of that gap. Example on a 1280 screen with a 50 px status bar:
		// height 1280-50-100-30 = 1100, top margin 0+100+15 = 115.
		protocalSVParam.topMargin = naviTextParams.topMargin+naviTextParams.height+global.getScreenHeight()*15/1280;
		ScrollView protocalSV = new ScrollView(BuyProtocalActivity.this);
		protocalSV.setLayoutParams(protocalSVParam);
		protocalSV.setClipChildren(true);
		buyProtocalLayout.addView(protocalSV);
		
		//用来装正文TextView的RelativeLayout
		RelativeLayout.LayoutParams wrapLayoutParam = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A ScrollView accepts only one direct child, so the text is placed inside this wrapper
		// layout.
		RelativeLayout wrapLayout = new RelativeLayout(BuyProtocalActivity.this);
		wrapLayout.setLayoutParams(wrapLayoutParam);
		protocalSV.addView(wrapLayout);
		
		/**
		 * 用来放置正文的TextView
		 */
		RelativeLayout.LayoutParams protocalParam 
		             = new RelativeLayout.LayoutParams(
		            		 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView protocal = new TextView(BuyProtocalActivity.this);
		protocal.setLayoutParams(protocalParam);
		protocal.setTextColor(Color.BLACK);
		protocal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// The left and right padding is 25/720 of the width. The top padding is 15/1280 of the
		// height and the bottom padding 25/1280.
		protocal.setPadding(
				global.getScreenWidth()*25/720, global.getScreenHeight()*15/1280, global.getScreenWidth()*25/720, global.getScreenHeight()*25/1280);
		// The agreement is a hard-coded literal, not a string resource, with paragraphs separated
		// by blank lines. Changing the wording means editing this concatenation.
		protocal.setText(
                "《酷车侠产品购买协议》（以下简称“本协议”）是您（简称“用户”，指注册、登录、使用、浏览本服务的个人或组织）与示例科技发展有限公司（以下简称“示例科技”）就"
                + "车保宝手机客户端（以下简称“客户端”）及示例汽车网（www.autosite.example，以下简称“本网站”)购买酷车侠产品所订立的购买协议。"
                + "\n\n"
                + "在此特别提醒用户认真阅读、充分理解本协议，未成年人应在法定监护人陪同下阅读。"
                + "\n\n"
                + "用户点击“我已阅读并同意酷车侠《购买协议》”将视为对本协议的接受，并同意接受本协议各项条款的约束。除非用户接受本协议所有条款，否则用户无权购买酷车侠产品。"
                + "\n\n"
                + "用户理解并接受："
                + "\n\n"
                + "1、用户在客户端及本网站在酷车侠产品订购过程中所填的涉及到的地址信息，将默认为该用户购买产品的收货地址，一经填写将不可更改。"
                + "\n\n"
                + "2、每位用户，每次预订酷车侠产品只能使用一张优惠券进行抵用，优惠券有效期截止2014年9月18日中午12时，逾期不支付，系统将自动取消本订单。"
                + "\n\n"
                + "3、用户点击“立即支付”，代表本协议的生效，对双方均有法律效约束力。"
                + "\n\n"
                + "4、若示例科技不能如期发货，示例科技将致电该用户给予道歉并在5个工作日内按照该用户实际支付的金额数全额退款。"
                + "\n\n"
                + "本协议适用中华人民共和国法律。如果双方发生纠纷，应本着友好的原则协商解决；如协商不成，应向北京市海淀法院提起诉讼。"
                + "\n\n"
                + "若本协议中的某些条款因故无法适用，则本协议的其他条款继续适用且无法适用的条款将会被修改，以便其能够依法适用。");
		wrapLayout.addView(protocal);
		
		
	}
}
