/*
 * Shows a share card with a user's best acceleration time, nickname, city and car model, and lets
 * the user post it through the Umeng share panel. onCreate reads these values from the launching
 * Intent and builds the views with that content hidden. It then shows a progress dialog whose
 * onShow callback uploads the score to the server. The HTTP callbacks never touch views; they send
 * "what" codes to pkShareHandler, which dismisses the dialog and then reveals the content, reports
 * an error, or finishes with result 204. A successful reply replaces shareURL, which the share
 * button later hands to the share service, and a completed share also closes the activity through
 * the handler.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PKShareActivity extends Activity{
	/**
	 * Root layout from XML; every other view on this screen is added to it by code.
	 */
	private RelativeLayout PKShareLayout;
	/**
	 * Application object supplying screen size, user ID and server URL; it is restored in onCreate
	 * when its user ID is null.
	 */
	private Global global;

	/**
	 * Text sizes in dip, assigned in onCreate before initPKShareView reads them; the city uses
	 * bigTextSize - 3.
	 */
	private float bigTextSize;
	private float smallTextSize;
	
	// 上一个activity 传递过来的信息
	private String bestGrade;
	private String nickName;
	private String city;
	private String brandName;
	private String seriesName;
	private String displaceName;
	private String modelName;

	// 初始化UI 附加信息
	private TextView gradeTV;
	private TextView carInfoTV;
	private TextView cityTV;
	private TextView nickNameTV;

	//分享
	private UMSocialService mController;
	/**
	 * Set on the first share click so the post listener is registered once, however many times the
	 * share button is pressed.
	 */
	private boolean isSnsListenerRegistered;
	/**
	 * Starts as a default and is overwritten with the server's data.shareURL after a successful
	 * upload; used both as the share image address and as the WeChat link.
	 */
	private String shareURL = "http://www.autoshare.example";
	/**
	 * Handler code for a completed share; it must differ from the other codes pkShareHandler
	 * handles (0, 38 and 999).
	 */
	private final int shareSuccess = 153;
	
	// 去数据加载时的 进度条
	private ProgressDialog connectPD;
	private Handler pkShareHandler;
	
	// 初始化 变量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_pk);

		// 全局变量global
		global = (Global) this.getApplication();
		// 杀死程序而 变量被销毁的情况
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(),global);
		}
		
		PKShareLayout = (RelativeLayout) findViewById(R.id.pk_share_relative_layout);
		
		// 初始化分享功能
		initShare();

		// 获取传递的 信息
		bestGrade = getIntent().getStringExtra("bestGrade");
		// Extras are read before initPKShareView because it copies them into the TextViews; a
		// missing extra is null and prints as "null" wherever it is concatenated.
		nickName = getIntent().getStringExtra("nickName");
		city = getIntent().getStringExtra("city");
		brandName =  getIntent().getStringExtra("brandName");
		seriesName = getIntent().getStringExtra("seriesName");
		displaceName = getIntent().getStringExtra("displaceName");
		modelName = getIntent().getStringExtra("modelName");

		// 初始化全局 字体大小
		bigTextSize = 17;
		smallTextSize = 13;
		

		// 初始化界面
		initPKShareView();
		
		// Created after the views but before the dialog is shown, so it exists before
		// connectWithServer can post to it; being made on the main thread, handleMessage runs on
		// the UI thread.
		pkShareHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// On error the dialog closes but the content stays hidden, leaving only the
					// bar, the buttons and the background.
					connectPD.dismiss();
					Toast.makeText(PKShareActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
					break;

				case 38:
					connectPD.dismiss();
					// Reveals the car, nickname, city and grade views that initPKShareView hid.
					setContentVisibility(true);
					Toast.makeText(PKShareActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
					break;

				case shareSuccess:	// 分享 完成
					finish();
					break;

				case 999:
					System.out.println("二次开卡了");
					connectPD.dismiss();
					// Result code 204 lets the caller tell this exit, caused by server flag 1018,
					// apart from a normal close.
					setResult(204);
					finish();
					break;
				}
			}
		};
		
		// 设置 进度条 弹出框
		connectPD = new ProgressDialog(this);
		connectPD.setMessage("数据加载中...");
		connectPD.setIndeterminate(true);		
		connectPD.setCanceledOnTouchOutside(false);
		// The upload starts from onShow, so the request goes out only once the dialog is on screen
		// and the handler is assigned.
		connectPD.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				connectWithServer();
			}
		});
		connectPD.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from outliving the activity when it closes while
		// the request is pending.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	// 初始化UI
	private void initPKShareView(){
		
		// 初始化 导航栏
		LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(), 100 * global.getScreenHeight() / 1280);
		// Bar heights scale from a 1280-px design: 100 px tall at 1280 and 150 at 1920, always the
		// full screen width.
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("分享我的加速纪录");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(0xffffffff);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(0x9e, 0xc2, 0x01));
		navigatorBg.setLayoutParams(naviTextParams);
		PKShareLayout.addView(navigatorBg);
		
		// 初始化 返回 按钮 
		int returnBtnSize = 90 * global.getScreenHeight() / 1280;
		LayoutParams returnBtnParam = new LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = 10 * global.getScreenWidth() / 720;
		// Centers the button vertically in the bar: (100 - 90) / 2 = 5 px at 1280 height; integer
		// division drops halves, e.g. (150 - 135) / 2 = 7 at 1920.
		returnBtnParam.topMargin = (100 * global.getScreenHeight() / 1280 - 90 * global.getScreenHeight() / 1280)/2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		PKShareLayout.addView(returnBtn);

		// 初始化 分享 按钮 
		int shareBtnSize = 60 * global.getScreenWidth() / 720;
		// Width keeps an 85:61 ratio to the height; at 720 width the height is 60 and the width is
		// 85 * 60 / 61 = 83.
		LayoutParams shareBtnParam = new LayoutParams(85 * shareBtnSize / 61, shareBtnSize);
		shareBtnParam.leftMargin = 610 * global.getScreenWidth() / 720;
		// Centers in the bar: (100 - 60) / 2 = 20 at 720x1280.
		shareBtnParam.topMargin = (100 * global.getScreenHeight() / 1280 - shareBtnSize)/2;
		
		Button forkShareBtn = new Button(this);
		forkShareBtn.setBackgroundResource(R.drawable.selector_common_share);
		forkShareBtn.setLayoutParams(shareBtnParam);
		
		forkShareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				//设置分享图片, 参数2为图片的url地址
		        mController.setShareMedia(new UMImage(PKShareActivity.this, shareURL));
		        
				// 微信分享
				String wxURL = shareURL;
				String appId = "WECHAT_APP_ID";				
				mController.getConfig().supportWXPlatform(PKShareActivity.this, appId, wxURL).setWXTitle("有多少车能在5秒内完成0～50公里加速");
				mController.getConfig().supportWXCirclePlatform(PKShareActivity.this, appId, wxURL).setCircleTitle("有多少车能在5秒内完成0～50公里加速");
				
				// Without this guard every click would add another listener and each share would
				// finish the activity once per listener.
				if (!isSnsListenerRegistered) {
				isSnsListenerRegistered = true;
				mController.registerListener(new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
						// WeChat and WeChat Moments toast on codes 200 and 40002; other platforms
						// finish silently on 200 and ignore other codes.
						if(platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN){
							if(eCode == 200){
								Toast.makeText(PKShareActivity.this, "分享成功",Toast.LENGTH_SHORT ).show();
								
								Message msg = new Message();
								msg.what = shareSuccess;
								// Closing is routed through the handler as code 153 instead of
								// calling finish here.
								pkShareHandler.sendMessage(msg);
								
							} else if (eCode == 40002) {
								Toast.makeText(PKShareActivity.this, "分享失败",Toast.LENGTH_SHORT ).show();
							}
							
						}else {
							if(eCode == 200){
								Message msg = new Message();
								msg.what = shareSuccess;
								pkShareHandler.sendMessage(msg);
							}
						}
					}
				});
				}
				// Opens the platform chooser; the registered listener reports the outcome.
				mController.openShare(PKShareActivity.this, false);
			}
		});
		PKShareLayout.addView(forkShareBtn);
		
		// 整个 分享背景布局
		LayoutParams shareBgParam = new LayoutParams(global.getScreenWidth(), global.getScreenHeight() - global.getStatusBarHeight() - naviTextParams.height);
		shareBgParam.leftMargin = 0;
		shareBgParam.topMargin = naviTextParams.height;
		RelativeLayout shareBgLayout = new RelativeLayout(this);
		shareBgLayout.setLayoutParams(shareBgParam);
		shareBgLayout.setBackgroundResource(R.drawable.src_share_pk);
		PKShareLayout.addView(shareBgLayout);
		
		// 车型信息 
		LayoutParams carInfoParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 50 * shareBgParam.height / 1130);
		carInfoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		carInfoParam.topMargin = 502 * shareBgParam.height / 1130;
		carInfoTV = new TextView(this);
		carInfoTV.setLayoutParams(carInfoParam);
		carInfoTV.setTextColor(0xffffffff);
		carInfoTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
		carInfoTV.setGravity(Gravity.CENTER);
		// Joins the four car parts with four spaces; a null part prints as "null".
		carInfoTV.setText(brandName + "    " + seriesName + "    " + displaceName + "    " + modelName);
		shareBgLayout.addView(carInfoTV);
		
		// 昵称 & 城市
		LayoutParams userWrapParam = new LayoutParams(LayoutParams.WRAP_CONTENT, 64 * shareBgParam.height / 1130);
		userWrapParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		userWrapParam.topMargin = 580 * shareBgParam.height / 1130;
		RelativeLayout userWrapLayout = new RelativeLayout(this);
		userWrapLayout.setLayoutParams(userWrapParam);
		shareBgLayout.addView(userWrapLayout);

		// 昵称
		LayoutParams nickNameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nickNameTV = new TextView(this);
		nickNameTV.setLayoutParams(nickNameParam);
		nickNameTV.setTextColor(Color.rgb(0xe9, 0xff, 0x00));
		nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
		nickNameTV.setGravity(Gravity.CENTER);
		nickNameTV.setText(nickName);
		// Fixed ID so cityTV can be placed with RIGHT_OF; it only has to be unique within
		// userWrapLayout.
		nickNameTV.setId(1);
		userWrapLayout.addView(nickNameTV);

		// 城市
		LayoutParams cityParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		cityParam.addRule(RelativeLayout.RIGHT_OF, nickNameTV.getId());
		cityTV = new TextView(this);
		cityTV.setLayoutParams(cityParam);
		cityTV.setTextColor(Color.rgb(0xe9, 0xff, 0x00));
		cityTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize - 3);
		cityTV.setGravity(Gravity.CENTER);
		// Leading spaces leave a gap after the nickname.
		cityTV.setText("  " + city);
		userWrapLayout.addView(cityTV);

		// 加速最佳成绩
		LayoutParams gradeParam = new LayoutParams(LayoutParams.WRAP_CONTENT, userWrapParam.height);
		// Horizontal offset scales with screen width over 720, while the vertical one scales with
		// the background height over 1130.
		gradeParam.leftMargin = 380 * global.getScreenWidth() / 720;
		gradeParam.topMargin = 660 * shareBgParam.height / 1130;
		gradeTV = new TextView(this);
		gradeTV.setLayoutParams(gradeParam);
		gradeTV.setTextColor(Color.rgb(0xe9, 0xff, 0x00));
		gradeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bigTextSize);
		gradeTV.setGravity(Gravity.CENTER);
		gradeTV.setText(bestGrade + "秒");
		shareBgLayout.addView(gradeTV);
		
		// Kept hidden until the handler receives code 38.
		setContentVisibility(false);
	}

	// 设 车型信息 可见 与否
	private void setContentVisibility(boolean isVisible){
		// GONE rather than INVISIBLE also takes the four views out of layout while hidden.
		if(isVisible){
			carInfoTV.setVisibility(View.VISIBLE);
			nickNameTV.setVisibility(View.VISIBLE);
			cityTV.setVisibility(View.VISIBLE);
			gradeTV.setVisibility(View.VISIBLE);
		}else{
			carInfoTV.setVisibility(View.GONE);
			nickNameTV.setVisibility(View.GONE);
			cityTV.setVisibility(View.GONE);
			gradeTV.setVisibility(View.GONE);
		}

	}
	
	// 上传加速成绩，获取分享地址
	private void connectWithServer(){
		// Each path below ends by sending a code to pkShareHandler, which is what dismisses the
		// dialog.
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "USER_PK_SHARE");
			jsonObject.put("carUserId", global.getCarUserID());
			// The score is sent as a string; a null bestGrade becomes "null".
			jsonObject.put("second", ""+bestGrade);
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + jsonObject.optString("type"));
			AsyncHttpClient client = new AsyncHttpClient();
			// 20-second timeout; a timed-out request ends in onFailure and sends code 0.
			client.setTimeout(20 * 1000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					pkShareHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Routes text error bodies to the JSON overload with null, so both failure
					// kinds send code 0.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {

						// Success needs both flag "1000" and type "USER_PK_SHARE"; a missing flag,
						// type, data or shareURL throws JSONException, which the catch turns into
						// code 0.
						if (response.get("flag").equals("1000") && response.get("type").equals("USER_PK_SHARE")) {
							JSONObject dataObject = response.getJSONObject("data");
							// Stored before the message is sent, so shareURL is already updated
							// when the content appears.
							shareURL = dataObject.getString("shareURL");
							Message msg = new Message();
							msg.what = 38;
							pkShareHandler.sendMessage(msg);
						}else if (response.get("flag").equals("1018")) {
							Message msg = new Message();
							msg.what = 999;
							pkShareHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.what = 0;
							pkShareHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						pkShareHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			pkShareHandler.sendMessage(msg);
		}
	}
	
	// 分享方式 返回值
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	} 

	// 友盟分享
	private void initShare(){
		// Created before initPKShareView adds the share button, so mController exists for its
		// clicks and for onActivityResult.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		
		// 设置分享微博信息
		mController.setShareContent("方才见一辆酷车，模样颜色极是俏丽，私心想着若是给我开来，必是极好的！目瞪口呆");
		
		// 删除指定分享平台，参数可以是列表，也可以逐个指定
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN);
	}
	
}
