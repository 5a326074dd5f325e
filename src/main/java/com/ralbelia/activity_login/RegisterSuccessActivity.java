/*
 * Shows the screen that follows a successful registration and stores the new user's login before
 * returning to the caller. onCreate reads the intent extras, and initRegisterSuccessView builds
 * every view in code on an XML root, in a bound or an unbound form chosen by the "isBinded" extra.
 * The confirm buttons and the top-left button run handleBindConfirmBtn or handleUnbindConfirmBtn.
 * Each handler writes a Gson-serialized DBUserLoginIndex to "UserLoginInfo.bin", saves the server
 * URL, copies the ids into Global, and calls checkClientID, which posts any stored push client id
 * to the server. Only the unbound form's "开通服务" button leaves for OpenCardFirstActivity, and a 211
 * result from it is passed straight back.
 */
package com.ralbelia.activity_login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_menu_white.OpenCardFirstActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterSuccessActivity extends Activity {

	/**
	 * Root RelativeLayout from activity_register_success; each view built in
	 * initRegisterSuccessView is placed on it by absolute top and left margins rather than by
	 * rules between siblings.
	 */
	private RelativeLayout registerSuccessLayout;

	/**
	 * The Application object. It supplies the server URL and the screen size used for scaling, and
	 * it receives the new car-user and app-user ids before the push id is sent.
	 */
	private Global global;
	/**
	 * Read once in onCreate and then used in three places: the stored login record, Global, and
	 * the push payload. It stays null if the extra is absent.
	 */
	private String appUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		global = (Global) getApplication();
		// Without a server URL the activity finishes at once, so no views are built and appUserId
		// is never read.
		if (global.getServerUrl() == null) {
			finish();
		} else {
			registerSuccessLayout = (RelativeLayout) findViewById(R.id.register_success_relative_layout);
			// The default is true, so an intent without this extra gets the bound form and the
			// result code 187.
			final boolean isBinded = getIntent().getBooleanExtra("isBinded",
					true);
			appUserId = getIntent().getStringExtra("appUserId");
			initRegisterSuccessView(isBinded);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 211 with non-null data is relayed, and the data Intent is passed up
		// unchanged. Any other result, including a cancel, leaves this screen open. requestCode is
		// not checked; the only request made here uses code 0.
		if (resultCode == 211 && data != null) {
			setResult(211, data);
			System.out.println("开卡成功，未绑定注册成功页面要结束了");
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sizes are scaled from a 720x1280 reference, so on a 720x1280 screen every number below is in
	 * pixels. The title bar is full width and 100 high, and the blocks under it are stacked by
	 * adding each block's top margin and height.
	 */
	private void initRegisterSuccessView(final boolean isBinded) {
		final LayoutParams naviTextParams = new LayoutParams(global.getScreenWidth(),
				global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(RegisterSuccessActivity.this);
		navigatorBg.setText("注册成功");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		registerSuccessLayout.addView(navigatorBg);

		final String mobileNumR = getIntent().getStringExtra("mobileNum");
		final String carUserIdR = getIntent().getStringExtra("carUserId");
		final String secretKeyR = getIntent().getStringExtra("secretKey");

		// The button is square, 90x90 on a 720x1280 screen, with a 10-pixel left margin.
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		LayoutParams returnBtnParam = new LayoutParams(
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// This centres the button vertically in the title bar: (100 - 90) / 2 = 5.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(RegisterSuccessActivity.this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		// The button does not simply finish. It runs the same save-and-return handler as the
		// form's confirm button, so leaving this way still stores the login and sets a result.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (isBinded) {
					handleBindConfirmBtn(mobileNumR, carUserIdR, secretKeyR);
				} else {
					handleUnbindConfirmBtn(mobileNumR, secretKeyR, carUserIdR);
				}
			}
		});
		registerSuccessLayout.addView(returnBtn);
		// The two forms lay out different text. The bound form has one confirm button; the unbound
		// form has two side by side.
		if (isBinded) {
			final String plateNum = getIntent().getStringExtra("plateNum");
			final String mobileNum = getIntent().getStringExtra("mobileNum");
			final String carUserId = getIntent().getStringExtra("carUserId");
			final String imei = getIntent().getStringExtra("imei");
			String companyName = getIntent().getStringExtra("companyName");
			final String secretKey = getIntent().getStringExtra("secretKey");
			LayoutParams topLayoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 50 / 1280);
			// A WRAP_CONTENT width combined with CENTER_HORIZONTAL centres the whole text row,
			// whatever its length.
			topLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 0 + 100 + 60 = 160 on a 720x1280 screen, which leaves a 60-pixel gap under the title
			// bar.
			topLayoutParam.topMargin = naviTextParams.topMargin + naviTextParams.height
					+ global.getScreenHeight() * 60 / 1280;
			RelativeLayout topLayout = new RelativeLayout(
					RegisterSuccessActivity.this);
			topLayout.setLayoutParams(topLayoutParam);
			registerSuccessLayout.addView(topLayout);
			LayoutParams tvParam1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			tvParam1.leftMargin = 0;
			tvParam1.topMargin = 0;
			TextView tv1 = new TextView(RegisterSuccessActivity.this);
			tv1.setLayoutParams(tvParam1);
			tv1.setTextColor(Color.BLACK);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv1.setText("车牌号");
			// RIGHT_OF is resolved only among children of the same RelativeLayout, so these ids
			// need to be unique within topLayout only. They chain tv1, then plateTeleTV, then tv2.
			tv1.setId(9);
			topLayout.addView(tv1);
			LayoutParams plateTeleParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, topLayoutParam.height);
			plateTeleParam.addRule(RelativeLayout.RIGHT_OF, tv1.getId());
			plateTeleParam.topMargin = 0;
			TextView plateTeleTV = new TextView(RegisterSuccessActivity.this);
			plateTeleTV.setLayoutParams(plateTeleParam);
			plateTeleTV.setTextColor(Color.rgb(15, 93, 152));
			plateTeleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			// A missing extra is concatenated as the text "null".
			plateTeleTV.setText(plateNum + "，" + mobileNum);
			plateTeleTV.setId(1);
			topLayout.addView(plateTeleTV);
			LayoutParams tvParam2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			tvParam2.addRule(RelativeLayout.RIGHT_OF, plateTeleTV.getId());
			tvParam2.topMargin = 0;
			TextView tv2 = new TextView(RegisterSuccessActivity.this);
			tv2.setLayoutParams(tvParam2);
			tv2.setTextColor(Color.BLACK);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv2.setText("车主");
			topLayout.addView(tv2);

			LayoutParams secondLayoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
			secondLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 160 + 50 + 10 = 220 on a 720x1280 screen.
			secondLayoutParam.topMargin = topLayoutParam.topMargin
					+ topLayoutParam.height + global.getScreenHeight() * 10 / 1280;
			RelativeLayout secondLayout = new RelativeLayout(
					RegisterSuccessActivity.this);
			secondLayout.setLayoutParams(secondLayoutParam);
			registerSuccessLayout.addView(secondLayout);
			LayoutParams tvParam3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			tvParam3.leftMargin = 0;
			tvParam3.topMargin = 0;
			TextView tv3 = new TextView(RegisterSuccessActivity.this);
			tv3.setLayoutParams(tvParam3);
			tv3.setTextColor(Color.BLACK);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv3.setText("恭喜你");
			tv3.setId(2);
			secondLayout.addView(tv3);
			LayoutParams tvParam4 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			tvParam4.addRule(RelativeLayout.RIGHT_OF, tv3.getId());
			tvParam4.topMargin = 0;
			TextView tv4 = new TextView(RegisterSuccessActivity.this);
			tv4.setLayoutParams(tvParam4);
			tv4.setTextColor(Color.RED);
			tv4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv4.setText("注册成功");
			secondLayout.addView(tv4);

			// The 1.3 factor makes this double arithmetic, and the cast truncates: 720*478*1.3/720
			// = 621.4 becomes 621, and the height 280.8 becomes 280. Width alone drives both
			// sides, so the background keeps its aspect ratio.
			LayoutParams serviceTipParam = new LayoutParams((int) (global.getScreenWidth() * 478 * 1.3 / 720),
					(int) (global.getScreenWidth() * 216 * 1.3 / 720));
			serviceTipParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 220 + 80 = 300, so the tip image sits directly below the second row with no gap.
			serviceTipParam.topMargin = secondLayoutParam.topMargin
					+ secondLayoutParam.height;
			RelativeLayout BindServiceTip = new RelativeLayout(
					RegisterSuccessActivity.this);
			BindServiceTip.setLayoutParams(serviceTipParam);
			BindServiceTip
					.setBackgroundResource(R.drawable.src_register_success_bind);
			registerSuccessLayout.addView(BindServiceTip);
			LayoutParams tipFirstContentParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipFirstContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// This is a fixed fraction of the image height, 280*83/216 = 107, so the first line
			// lands on the same spot in the background at any screen size.
			tipFirstContentParam.topMargin = serviceTipParam.height * 83 / 216;
			TextView tipFirstCotent = new TextView(RegisterSuccessActivity.this);
			tipFirstCotent.setLayoutParams(tipFirstContentParam);
			tipFirstCotent.setTextColor(Color.BLACK);
			tipFirstCotent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tipFirstCotent.setText("车辆诊断数据将通过终端编码");
			tipFirstCotent.setId(3);
			BindServiceTip.addView(tipFirstCotent);
			LayoutParams tipSecondContentParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipSecondContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The BELOW rules stack three lines inside the image: the first text, then the row
			// holding the imei and "实时获取", then the company line. That is why ids 3 and 4 are set.
			tipSecondContentParam.addRule(RelativeLayout.BELOW,
					tipFirstCotent.getId());
			RelativeLayout tipSecondContent = new RelativeLayout(
					RegisterSuccessActivity.this);
			tipSecondContent.setLayoutParams(tipSecondContentParam);
			tipSecondContent.setId(4);
			BindServiceTip.addView(tipSecondContent);
			LayoutParams imeiParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imeiParam.leftMargin = 0;
			imeiParam.topMargin = 0;
			TextView imeiTV = new TextView(RegisterSuccessActivity.this);
			imeiTV.setLayoutParams(imeiParam);
			imeiTV.setTextColor(Color.rgb(15, 93, 152));
			imeiTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			imeiTV.setText(imei);
			imeiTV.setId(5);
			tipSecondContent.addView(imeiTV);
			LayoutParams tvParam5 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvParam5.addRule(RelativeLayout.RIGHT_OF, imeiTV.getId());
			tvParam5.topMargin = 0;
			TextView tv5 = new TextView(RegisterSuccessActivity.this);
			tv5.setLayoutParams(tvParam5);
			tv5.setTextColor(Color.BLACK);
			tv5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv5.setText("实时获取");
			tipSecondContent.addView(tv5);
			LayoutParams tipThirdContentParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tipThirdContentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tipThirdContentParam.addRule(RelativeLayout.BELOW,
					tipSecondContent.getId());
			TextView tipThirdCotent = new TextView(RegisterSuccessActivity.this);
			tipThirdCotent.setLayoutParams(tipThirdContentParam);
			tipThirdCotent.setTextColor(Color.BLACK);
			tipThirdCotent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

			// A missing companyName extra is shown as "null".
			tipThirdCotent.setText("本车辆服务商：" + companyName);
			BindServiceTip.addView(tipThirdCotent);

			LayoutParams btnParam = new LayoutParams((int) (global.getScreenWidth() * 170 * 1.3 / 720),
					(int) (global.getScreenWidth() * 79 * 1.3 / 720));
			btnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// 300 + 280 + 40 = 620. The button is 221x102 after truncation.
			btnParam.topMargin = serviceTipParam.topMargin + serviceTipParam.height
					+ global.getScreenHeight() * 40 / 1280;
			TextView btn = new TextView(RegisterSuccessActivity.this);
			btn.setLayoutParams(btnParam);
			btn.setBackgroundResource(R.drawable.src_register_success_green_btn);
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			btn.setGravity(Gravity.CENTER);
			btn.setText("我要体验");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("我要体验");
					// This calls the same handler as the top-left button, with the same extras
					// read again from the intent.
					handleBindConfirmBtn(mobileNum, carUserId, secretKey);
				}
			});
			registerSuccessLayout.addView(btn);
		} else { // 未绑定服务
			// In this form, handleUnbindConfirmBtn takes secretKey before carUserId, the reverse
			// of handleBindConfirmBtn, so call sites must keep the two orders apart.
			final String mobileNum = getIntent().getStringExtra("mobileNum");
			String nickName = getIntent().getStringExtra("nickName");
			final String secretKey = getIntent().getStringExtra("secretKey");
			final String carUserId = getIntent().getStringExtra("carUserId");
			final LayoutParams topLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
					global.getScreenHeight() * 50 / 1280);
			topLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			topLayoutParam.topMargin = naviTextParams.topMargin + naviTextParams.height
					+ global.getScreenHeight() * 60 / 1280;
			RelativeLayout topLayout = new RelativeLayout(
					RegisterSuccessActivity.this);
			topLayout.setLayoutParams(topLayoutParam);
			registerSuccessLayout.addView(topLayout);
			LayoutParams tvParam1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			tvParam1.leftMargin = 0;
			tvParam1.topMargin = 0;
			TextView tv1 = new TextView(RegisterSuccessActivity.this);
			tv1.setLayoutParams(tvParam1);
			tv1.setTextColor(Color.BLACK);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv1.setText("尊敬的");
			tv1.setId(9);
			topLayout.addView(tv1);
			LayoutParams nickNameParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, topLayoutParam.height);
			nickNameParam.addRule(RelativeLayout.RIGHT_OF, tv1.getId());
			nickNameParam.topMargin = 0;
			TextView nickNameTV = new TextView(RegisterSuccessActivity.this);
			nickNameTV.setLayoutParams(nickNameParam);
			nickNameTV.setTextColor(Color.rgb(15, 93, 152));
			nickNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			nickNameTV.setText(nickName);
			nickNameTV.setId(1);
			topLayout.addView(nickNameTV);
			LayoutParams tvParam2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			// The literal 1 must match nickNameTV's id set above; changing one without the other
			// breaks the row layout.
			tvParam2.addRule(RelativeLayout.RIGHT_OF, 1);
			tvParam2.topMargin = 0;
			TextView tv2 = new TextView(RegisterSuccessActivity.this);
			tv2.setLayoutParams(tvParam2);
			tv2.setTextColor(Color.BLACK);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv2.setText("恭喜你注册成功");
			topLayout.addView(tv2);
			LayoutParams secondLayoutParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, global.getScreenHeight() * 80 / 1280);
			secondLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			secondLayoutParam.topMargin = topLayoutParam.topMargin
					+ topLayoutParam.height + global.getScreenHeight() * 10 / 1280;
			RelativeLayout secondLayout = new RelativeLayout(
					RegisterSuccessActivity.this);
			secondLayout.setLayoutParams(secondLayoutParam);
			registerSuccessLayout.addView(secondLayout);
			LayoutParams mobileNumParam = new LayoutParams(
					LayoutParams.WRAP_CONTENT, topLayoutParam.height);
			mobileNumParam.leftMargin = 0;
			mobileNumParam.topMargin = 0;
			TextView moblieTV = new TextView(RegisterSuccessActivity.this);
			moblieTV.setLayoutParams(mobileNumParam);
			moblieTV.setTextColor(Color.rgb(15, 93, 152));
			moblieTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			moblieTV.setText(mobileNum);
			moblieTV.setId(2);
			secondLayout.addView(moblieTV);
			LayoutParams tvParam3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					topLayoutParam.height);
			// The literal 2 must match moblieTV's id.
			tvParam3.addRule(RelativeLayout.RIGHT_OF, 2);
			tvParam3.topMargin = 0;
			TextView tv3 = new TextView(RegisterSuccessActivity.this);
			tv3.setLayoutParams(tvParam3);
			tv3.setTextColor(Color.BLACK);
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
			tv3.setText("车主：还没有授权终端绑定服务");
			secondLayout.addView(tv3);
			// This image is 498 reference units wide rather than 478, which gives 647x280 on a
			// 720x1280 screen.
			LayoutParams serviceTipParam = new LayoutParams((int) (global.getScreenWidth() * 498 * 1.3 / 720),
					(int) (global.getScreenWidth() * 216 * 1.3 / 720));
			serviceTipParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			serviceTipParam.topMargin = secondLayoutParam.topMargin
					+ secondLayoutParam.height;
			View unBindServiceTip = new View(RegisterSuccessActivity.this);
			unBindServiceTip.setLayoutParams(serviceTipParam);
			unBindServiceTip
					.setBackgroundResource(R.drawable.src_register_success_unbind);
			registerSuccessLayout.addView(unBindServiceTip);

			// btnWidth and btnGap are shared by both buttons, so the pair is centred as one unit.
			final int btnWidth = (int) (global.getScreenWidth()
					* 170 * 1.3 / 720);
			final int btnGap = global.getScreenWidth() * 40 / 720;

			LayoutParams experienceBtnParam = new LayoutParams(btnWidth,
					(int) (global.getScreenWidth() * 79 * 1.3 / 720));
			// (720 - 2*221 - 40) / 2 = 119, so the left edge of the first button is 119.
			experienceBtnParam.leftMargin = (global.getScreenWidth()
					- btnWidth * 2 - btnGap) / 2;
			experienceBtnParam.topMargin = serviceTipParam.topMargin
					+ serviceTipParam.height + global.getScreenHeight() * 40 / 1280;
			TextView experienceBtn = new TextView(RegisterSuccessActivity.this);
			experienceBtn.setLayoutParams(experienceBtnParam);
			experienceBtn
					.setBackgroundResource(R.drawable.selector_register_success_green_btn);
			experienceBtn.setTextColor(Color.WHITE);
			experienceBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			experienceBtn.setGravity(Gravity.CENTER);
			experienceBtn.setText("我要体验");
			experienceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("我要体验");
					handleUnbindConfirmBtn(mobileNum, secretKey, carUserId);
				}
			});
			registerSuccessLayout.addView(experienceBtn);

			LayoutParams openCardBtnParam = new LayoutParams((int) (global.getScreenWidth() * 170 * 1.3 / 720),
					(int) (global.getScreenWidth() * 79 * 1.3 / 720));
			// 119 + 221 + 40 = 380, so the second button ends at 601 and leaves the same 119-pixel
			// right margin.
			openCardBtnParam.leftMargin = experienceBtnParam.leftMargin
					+ btnWidth + btnGap;
			openCardBtnParam.topMargin = serviceTipParam.topMargin
					+ serviceTipParam.height + global.getScreenHeight() * 40 / 1280;
			TextView openCardBtn = new TextView(RegisterSuccessActivity.this);
			openCardBtn.setLayoutParams(openCardBtnParam);
			openCardBtn
					.setBackgroundResource(R.drawable.selector_register_success_green_btn);
			openCardBtn.setTextColor(Color.WHITE);
			openCardBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			openCardBtn.setGravity(Gravity.CENTER);
			openCardBtn.setText("开通服务");
			openCardBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					System.out.println("开通服务");
					Intent intent = new Intent();
					// The mobile number and secret key go to OpenCardFirstActivity. Its outcome
					// returns through onActivityResult, and only code 211 closes this screen.
					intent.putExtra("fromWhich", 209);
					intent.putExtra("mobileNum", mobileNum);
					intent.putExtra("secretKey", secretKey);
					intent.setClass(RegisterSuccessActivity.this,
							OpenCardFirstActivity.class);
					startActivityForResult(intent, 0);
				}
			});
			registerSuccessLayout.addView(openCardBtn);
		}
		// The ad image comes from the XML layout and gets its click listener in both forms.
		ImageView adIv = (ImageView) findViewById(R.id.register_success_ad_iv);
		adIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog has only a negative button. Dismissing it another way copies nothing.
				AlertDialog followDialog = new AlertDialog.Builder(
						RegisterSuccessActivity.this)
						.setTitle("请在微信中搜索公众号添加")
						.setMessage("示例公众号（demoaccount）")
						.setNegativeButton("复制到剪贴板",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Label and text are the same fixed string, so the
										// clipboard receives exactly the account name shown in the
										// message.
										ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
										clipboardManager
												.setPrimaryClip(ClipData
														.newPlainText(
																"demoaccount",
																"demoaccount"));
										Toast.makeText(
												RegisterSuccessActivity.this,
												"已复制至剪贴板", Toast.LENGTH_SHORT)
												.show();
									}
								}).create();
				followDialog.show();
			}
		});
	}

	/**
	 * Saves the login for a user without terminal binding and returns result 170 carrying the
	 * mobile number, secret key and is919 flag. No try/catch is placed around these steps.
	 */
	private void handleUnbindConfirmBtn(String mobileNum, String secretKey, String carUserId) {
		DBUserLoginIndex userLoginIndex = new DBUserLoginIndex();
		userLoginIndex.setCarUserId(carUserId);
		// The timestamp has minute precision in the pattern given.
		userLoginIndex.setLastLoginTime(DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
		userLoginIndex.setMobileNum(mobileNum);
		userLoginIndex.setSecretKey(secretKey);
		userLoginIndex.setUrl(global.getServerUrl());
		userLoginIndex.setAppUserId(appUserId);
		Gson gson = new Gson();
		// The record is saved as Gson JSON text, not as a binary object, whatever the file
		// extension says.
		String userContent = gson.toJson(userLoginIndex);

		// 创建用户登陆缓存文件
		SystemUtils.saveShareServerUrl(RegisterSuccessActivity.this,
				global.getServerUrl());
		StringUtils.saveData(RegisterSuccessActivity.this, "UserLoginInfo.bin",
				userContent);

		System.out.println("user info is saved");
		// The Global ids must be set before checkClientID, because sendClientId reads carUserId
		// from Global rather than from a parameter.
		global.setCarUserID(carUserId);
		global.setAppUserID(appUserId);
		checkClientID();
		Intent intent = new Intent();
		intent.putExtra("mobileNum", mobileNum);
		intent.putExtra("secretKey", secretKey);
		// is919 is forwarded from the incoming intent and defaults to false; it is added only on
		// this unbound path.
		intent.putExtra("is919", getIntent().getBooleanExtra("is919", false));
		setResult(170, intent);
		System.out.println("未绑定用户的注册成功Activity要结束了");
		finish();
	}

	/**
	 * Same save sequence as the unbound handler, but it returns result 187 with no is919 extra.
	 * Every step is inside one try, so an exception shows "请重试" and keeps the screen open. Steps
	 * that completed before the exception, such as the saved server URL, are not undone.
	 */
	private void handleBindConfirmBtn(String mobileNum, String carUserId, String secretKey) {
		try {

			DBUserLoginIndex userLoginIndex = new DBUserLoginIndex();
			userLoginIndex.setCarUserId(carUserId);
			userLoginIndex.setLastLoginTime(DateUtils.getSysDate("yyyy-MM-dd HH:mm"));
			userLoginIndex.setMobileNum(mobileNum);
			userLoginIndex.setSecretKey(secretKey);
			userLoginIndex.setUrl(global.getServerUrl());
			userLoginIndex.setAppUserId(appUserId);
			Gson gson = new Gson();
			String userContent = gson.toJson(userLoginIndex);

			// 创建用户登陆缓存文件
			SystemUtils.saveShareServerUrl(RegisterSuccessActivity.this,
					global.getServerUrl());
			// Here Global is updated before the file is written. The only order that matters is
			// that this comes before checkClientID.
			global.setCarUserID(carUserId);
			global.setAppUserID(appUserId);
			StringUtils.saveData(RegisterSuccessActivity.this, "UserLoginInfo.bin",
					userContent);

			System.out.println("user info is saved");

			checkClientID();

			Intent intent = new Intent();
			intent.putExtra("mobileNum", mobileNum);
			intent.putExtra("secretKey", secretKey);
			setResult(187, intent);
			System.out.println("已绑定用户的注册成功Activity要结束了");
			finish();
		} catch (Exception e) {
			Toast.makeText(RegisterSuccessActivity.this, "请重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 检查推送的文件是否存在
	 */

	private void checkClientID() {
		// readData returns either the file contents or the text "NoSuchFile", which is compared
		// below, so a missing file skips the push registration without an error.
		String clientIdContent = StringUtils.readData(RegisterSuccessActivity.this,
				"ClientId.bin");
		// 如果有内容,则进入解析内容中
		if (!"NoSuchFile".equals(clientIdContent)) {
			JSONTokener jsonParser = new JSONTokener(clientIdContent);
			try {
				// The content must be a top-level JSON object with a "clientId" string. A missing
				// key throws JSONException, which is printed here, and nothing is posted.
				JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
				String clientId = jsonObject.getString("clientId");
				System.out.println("推送 的clientId 是 + " + clientId);
				sendClientId(clientId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将clientId发送到服务器
	 * 
	 * @param clientId 推送的clientId
	 */

	private void sendClientId(String clientId) {
		// The payload is a single form field, "ralbeliaData", holding a JSON object of type
		// INIT_DEVICE_TOKEN with client type "2". The post is asynchronous, and the caller
		// finishes right after it, so its outcome never affects the registration result.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "INIT_DEVICE_TOKEN");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			jsonObject.put("deviceToken", clientId);
			jsonObject.put("clientType", "2");
			// carUserId comes from Global, which both handlers set just before checkClientID,
			// while appUserId comes from this activity's field.
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", appUserId);
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is given in milliseconds, so 10 seconds.
			client.setTimeout(10000);
			// The form is posted to the base server URL itself, the same URL saved in the login
			// record.
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");

				}

				@Override
				public void onSuccess(JSONObject response) {
					// The response is logged, and then its "flag" and "type" fields are read. A
					// missing field throws JSONException, which is caught and printed below.
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {
						if (response.get("flag").equals("1000")
								&& response.get("type").equals("INIT_DEVICE_TOKEN")) {
						} else if (response.get("flag").equals("1013")) {
						} else if (response.get("flag").equals("1014")) {
						} else {
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
