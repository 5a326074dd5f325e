/*
 * Drives a password reset by SMS code. The user enters an 11-digit mobile number, and the activity
 * first asks the server held in Global which server hosts that user, storing the returned URL back
 * into Global. It then requests a verification code and keeps the code and user id that come back.
 * A ContentObserver on the SMS provider fills the code field from new unread inbox messages from
 * one sender. Verify compares the typed code with the stored one and reveals the password fields;
 * confirm validates them, shows a progress dialog and posts the reset, whose outcome reaches the
 * UI through a Handler as message 0 or 27.
 */
package com.ralbelia.activity_login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressed lint warning concerns the anonymous Handler built in onCreate, which keeps a
 * reference to this activity for as long as messages are queued.
 */
@SuppressLint("HandlerLeak")
public class FindPasswordActivity extends Activity {
	/**
	 * Receives only what codes 0 (reset failed) and 27 (reset succeeded), posted from the reset
	 * request callbacks; it is assigned in onCreate, so no request may start before then.
	 */
	private Handler findPasswordHandler;
	/**
	 * Built anew by handleConfirmBtn each time validation passes; the handler dismisses it on both
	 * outcomes, so it must exist before any reset message arrives.
	 */
	private ProgressDialog connectPD;

	/**
	 * The application object; every layout size and every request URL in this class is read from
	 * it.
	 */
	private Global global;

	private RelativeLayout findPasswordLayout;

	private RelativeLayout mobileLayout;
	private EditText mobileNumET;
	/**
	 * Starts with the disabled background and is switched to the normal one when a verification
	 * code arrives.
	 */
	private RelativeLayout verifyLayout;
	private EditText verifyCodeET;
	private TextView checkBtn;
	/**
	 * Label beside rePasswordET; hidden until the typed code matches verifyCode.
	 */
	private TextView queren;
	/**
	 * Label beside passwordET; hidden until the typed code matches verifyCode.
	 */
	private TextView xinmima;
	private EditText passwordET;
	private TextView confirmBtn;

	/**
	 * Shows the verify result; its text is replaced by the check button before it is ever made
	 * visible.
	 */
	private TextView tipTV;

	private EditText rePasswordET;

	// 获取验证码的时候，拿到的验证码
	private String verifyCode;
	// 获取验证码的时候， 服务器返回回来的用户id
	private String carUserId;

	/**
	 * No request reads this field: all three post to global.getServerUrl(). It only ends up
	 * holding the last URL received from the server lookup.
	 */
	private String serverUrl = "http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_find_password);

		global = (Global) getApplication();
		// Every request here posts to this URL, so without one the screen closes before any view
		// is built.
		if (global.getServerUrl() == null) {
			this.finish();
			return;
		}

		// 布局
		findPasswordLayout = (RelativeLayout) this
				.findViewById(R.id.find_password_relative_layout);

		// 初始化
		initFindPasswordView();

		// 异步请求，在处理完成后，负责改变各个控件
		findPasswordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is created on the main thread, so these cases run there and may
				// dismiss the dialog and show UI directly.
				switch (msg.what) {
				case 0:// 重置密码失败
					connectPD.dismiss();
					Toast.makeText(FindPasswordActivity.this, "\u91cd\u7f6e\u5bc6\u7801\u5931\u8d25", Toast.LENGTH_SHORT)
							.show();
					break;
				case 27:// 重置密码成功
					connectPD.dismiss();
					// The dialog's only button finishes the activity, returning the user to the
					// previous screen after a successful reset.
					AlertDialog successAlert = new AlertDialog.Builder(
							FindPasswordActivity.this).setTitle("\u91cd\u7f6e\u5bc6\u7801\u6210\u529f")
							.setNegativeButton("\u8fd4\u56de\u767b\u5f55",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											FindPasswordActivity.this.finish();
										}
									}).create();
					successAlert.show();
				}
			}
		};

		// 监听短信变化，自动填入验证码
		content = new SmsContent(new Handler());
		// The Handler passed in was created on the main thread, so onChange runs there and may
		// write to verifyCodeET; notifyForDescendants is true, so changes under any sms sub-URI
		// trigger it.
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	/**
	 * Stays null when onCreate finishes early for lack of a server URL, which is why onDestroy
	 * checks it before unregistering.
	 */
	private SmsContent content;

	@Override
	protected void onDestroy() {
		// Unregistering stops onChange from writing into views of a destroyed activity.
		if (content != null) {
			this.getContentResolver().unregisterContentObserver(content);
		}
		// Dismissing a still-showing progress dialog here keeps it from outliving its window.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Observer that copies a code from the newest unread inbox SMS sent by one fixed number into
	 * verifyCodeET.
	 */
	class SmsContent extends ContentObserver {
		private Cursor cursor = null;
		/**
		 * ID of the last message already copied; the provider can notify several times for one
		 * SMS, and this keeps the same message from overwriting the field again.
		 */
		private String lastSmsId;

		public SmsContent(Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// 读取收件箱中指定号码的未读短信
			cursor = FindPasswordActivity.this.managedQuery(Uri
					.parse("content://sms/inbox"), new String[] { "_id",
					"address", "read", "body" }, " address=? and read=?",
					new String[] { "01055501234", "0" }, "_id desc");// 按id降序排序
			System.out.println("cursor.isBeforeFirst() "
					+ cursor.isBeforeFirst() + " cursor.getCount()  "
					+ cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				values.put("read", "1");
				// Moves from before-first to the first row, which is the newest matching message.
				cursor.moveToNext();
				int smsbodyColumn = cursor.getColumnIndex("body");
				String smsBody = cursor.getString(smsbodyColumn);
				String smsId = cursor.getString(cursor.getColumnIndex("_id"));
				// A repeated notification for message 42 finds lastSmsId already "42" and leaves
				// the field as the user may have edited it.
				if (!smsId.equals(lastSmsId)) {
					lastSmsId = smsId;
					// The field gets whatever StringUtils.getDynamicPassword returns for the
					// message body.
					verifyCodeET.setText(StringUtils.getDynamicPassword(smsBody));
				}
			}
			// Cursors from managedQuery are tied to the activity; this code closes them itself
			// only below API level 14.
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
		}
	}

	/**
	 * On every finger-down anywhere on screen, hides the soft keyboard of the focused view, then
	 * dispatches normally so the touch still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (FindPasswordActivity.this.getCurrentFocus() != null) {
				// The focused view has no window token while detached, and hideSoftInputFromWindow
				// needs one.
				if (FindPasswordActivity.this.getCurrentFocus()
						.getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) FindPasswordActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(FindPasswordActivity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	// 初始化忘记密码界面，以1280*720为基准
	private void initFindPasswordView() {
		// 标题
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(),
				(global.getScreenHeight() * 100) / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("\u627e\u56de\u5bc6\u7801");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(0xffffffff);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		findPasswordLayout.addView(navigatorBg);

		// return button
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(
				returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = (global.getScreenWidth() * 10) / 720;
		// Centres the button in the title bar: on 1080x1920, (150 - 135) / 2 = 7 after integer
		// division.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FindPasswordActivity.this.finish();
			}
		});
		findPasswordLayout.addView(returnBtn);
		
		// mobile input layout
		RelativeLayout.LayoutParams mobileLayoutParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 520) / 720, (global
						.getScreenHeight() * 80) / 1280);
		mobileLayoutParam.leftMargin = (global.getScreenWidth() * 50) / 720;
		// Rows stack downward from the title bar. On 720x1280: mobile row top 100 + 60 = 160,
		// verify row 160 + 80 + 30 = 270, tip 270 + 80 + 10 = 360, new password 450, confirm
		// password 560, confirm button 680.
		mobileLayoutParam.topMargin = naviTextParams.height
				+ (global.getScreenHeight() * 60) / 1280;
		mobileLayout = new RelativeLayout(this);
		mobileLayout.setLayoutParams(mobileLayoutParam);
		mobileLayout
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		findPasswordLayout.addView(mobileLayout);

		// mobile logo

		RelativeLayout.LayoutParams LogoParam = new RelativeLayout.LayoutParams(
				(global.getScreenHeight() * 30) / 1280, (global
						.getScreenHeight() * 48) / 1280);
		LogoParam.leftMargin = (global.getScreenWidth() * 20) / 720;
		LogoParam.addRule(RelativeLayout.CENTER_VERTICAL);
		View teleLogo = new View(this);
		teleLogo.setLayoutParams(LogoParam);
		teleLogo.setBackgroundResource(R.drawable.src_find_password_telephone);
		mobileLayout.addView(teleLogo);

		// get verify code button
		RelativeLayout.LayoutParams getVerifyCodeBtnParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 170) / 720,
				mobileLayoutParam.height - (global.getScreenHeight() * 20)
						/ 1280);
		// Right-aligns the button inside mobileLayout with a small gap: on a 720-wide screen, 520
		// - 170 - 12 = 338.
		getVerifyCodeBtnParam.leftMargin = mobileLayoutParam.width
				- getVerifyCodeBtnParam.width
				- (global.getScreenWidth() * 12 / 720);
		getVerifyCodeBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView getVerifyCodeBtn = new TextView(this);
		getVerifyCodeBtn.setLayoutParams(getVerifyCodeBtnParam);
		getVerifyCodeBtn
				.setBackgroundResource(R.drawable.corners_bg_register_second_get_verify);
		getVerifyCodeBtn.setTextColor(0xff000000);
		getVerifyCodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		getVerifyCodeBtn.setGravity(Gravity.CENTER);
		getVerifyCodeBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
		getVerifyCodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This starts the server lookup; the verification code request only follows once
				// the lookup response has been parsed.
				handleFindServerByFindPassword();
			}
		});
		mobileLayout.addView(getVerifyCodeBtn);

		// mobile number input
		RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 300) / 720, mobileLayoutParam.height);
		ETParam.leftMargin = (global.getScreenWidth() * 50) / 720;
		ETParam.topMargin = 0;
		mobileNumET = new EditText(this);
		mobileNumET.setLayoutParams(ETParam);
		mobileNumET.setBackgroundColor(0x00000000);
		mobileNumET.setTextColor(0xFF000000);
		mobileNumET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mobileNumET.setHint("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
		// Restricts the keyboard to digits; the length rule is checked only when the code is
		// requested.
		mobileNumET.setInputType(InputType.TYPE_CLASS_NUMBER);

		mobileLayout.addView(mobileNumET);

		// verify layout
		RelativeLayout.LayoutParams verifyLayoutParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 520) / 720, (global
						.getScreenHeight() * 80) / 1280);
		verifyLayoutParam.leftMargin = (global.getScreenWidth() * 50) / 720;
		verifyLayoutParam.topMargin = mobileLayoutParam.topMargin
				+ mobileLayoutParam.height + (global.getScreenHeight() * 30)
				/ 1280;
		verifyLayout = new RelativeLayout(this);
		verifyLayout.setLayoutParams(verifyLayoutParam);
		verifyLayout
				.setBackgroundResource(R.drawable.corners_bg_edit_text_disable);
		findPasswordLayout.addView(verifyLayout);

		// verify logo
		RelativeLayout.LayoutParams verifyLogoParam = new RelativeLayout.LayoutParams(
				(global.getScreenHeight() * 48) / 1280, (global
						.getScreenHeight() * 30) / 1280);
		verifyLogoParam.leftMargin = (global.getScreenWidth() * 10) / 720;
		verifyLogoParam.addRule(RelativeLayout.CENTER_VERTICAL);
		View verifyLogo = new View(this);
		verifyLogo.setLayoutParams(verifyLogoParam);
		verifyLogo.setBackgroundResource(R.drawable.src_find_password_verify);
		verifyLayout.addView(verifyLogo);

		// check button
		RelativeLayout.LayoutParams checkBtnParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 100) / 720, mobileLayoutParam.height
						- (global.getScreenHeight() * 20) / 1280);
		// Same right alignment as the get-code button: 520 - 100 - 12 = 408 on a 720-wide screen.
		checkBtnParam.leftMargin = verifyLayoutParam.width
				- checkBtnParam.width
				- (global.getScreenWidth() * 12 / 720);
		checkBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		checkBtn = new TextView(this);
		checkBtn.setLayoutParams(checkBtnParam);
		checkBtn
				.setBackgroundResource(R.drawable.corners_bg_register_second_get_verify);
		checkBtn.setTextColor(0xff000000);
		checkBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		checkBtn.setGravity(Gravity.CENTER);
		checkBtn.setText("\u9a8c\u8bc1");
		checkBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button is enabled only after a code response has set verifyCode, so it is
				// not null here; the match must be exact, including length.
				if (verifyCode.equals(verifyCodeET.getText().toString())) {
					tipTV.setText("\u9a8c\u8bc1\u901a\u8fc7\uff0c\u8bf7\u91cd\u7f6e\u65b0\u5bc6\u7801");
					tipTV.setVisibility(View.VISIBLE);

					xinmima.setVisibility(View.VISIBLE);
					passwordET.setVisibility(View.VISIBLE);
					queren.setVisibility(View.VISIBLE);
					rePasswordET.setVisibility(View.VISIBLE);

					// Confirm was already enabled by the code response, but it stays invisible
					// until this match succeeds.
					confirmBtn.setVisibility(View.VISIBLE);
				} else {

					tipTV.setText("\u9a8c\u8bc1\u9519\u8bef");
					tipTV.setVisibility(View.VISIBLE);
				}
			}
		});
		// 默认无效
		checkBtn.setEnabled(false);
		verifyLayout.addView(checkBtn);

		// verifyCode input
		verifyCodeET = new EditText(this);
		// Shares ETParam with mobileNumET, so both inputs get the same width, height and left
		// margin within their rows.
		verifyCodeET.setLayoutParams(ETParam);
		verifyCodeET.setBackgroundColor(0x00000000);
		verifyCodeET.setTextColor(0xFF000000);
		verifyCodeET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		verifyCodeET.setHint("\u8bf7\u8f93\u51656\u4f4d\u9a8c\u8bc1\u7801");
		verifyCodeET.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 默认无效
		verifyCodeET.setEnabled(false);
		verifyLayout.addView(verifyCodeET);

		// 验证通过提示字样
		RelativeLayout.LayoutParams tipTVParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, (global.getScreenHeight() * 80)
						/ 1280);
		tipTVParam.leftMargin = verifyLayoutParam.leftMargin;
		tipTVParam.topMargin = verifyLayoutParam.topMargin
				+ verifyLayoutParam.height + (global.getScreenHeight() * 10)
				/ 1280;
		tipTV = new TextView(this);
		tipTV.setLayoutParams(tipTVParam);
		tipTV.setTextColor(0xffff0000);
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tipTV.setGravity(Gravity.CENTER);
		tipTV.setText("\u9a8c\u8bc1\u901a\u8fc7\uff0c\u8bf7\u91cd\u7f6e\u65b0\u5bc6\u7801");
		findPasswordLayout.addView(tipTV);

		// 新密码
		RelativeLayout.LayoutParams xinmimaParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 150) / 720, (global
						.getScreenHeight() * 80) / 1280);
		xinmimaParam.leftMargin = verifyLayoutParam.leftMargin;
		xinmimaParam.topMargin = tipTVParam.topMargin + tipTVParam.height
				+ (global.getScreenHeight() * 10) / 1280;
		xinmima = new TextView(this);
		xinmima.setLayoutParams(xinmimaParam);
		xinmima.setTextColor(0xff000000);
		xinmima.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		xinmima.setGravity(Gravity.CENTER_VERTICAL);
		xinmima.setText("\u65b0  \u5bc6  \u7801:");
		findPasswordLayout.addView(xinmima);

		// 新密码输入框
		RelativeLayout.LayoutParams passwordETParam = new RelativeLayout.LayoutParams(
				mobileLayoutParam.width - xinmimaParam.width
						- (global.getScreenWidth() * 10 / 720),
				xinmimaParam.height);
		// This gap divides by 1280 rather than 720: on a 720-wide screen it is 7200 / 1280 = 5,
		// giving a left margin of 50 + 150 + 5 = 205.
		passwordETParam.leftMargin = xinmimaParam.leftMargin
				+ xinmimaParam.width + (global.getScreenWidth() * 10) / 1280;
		passwordETParam.topMargin = xinmimaParam.topMargin;
		passwordET = new EditText(this);
		passwordET.setLayoutParams(passwordETParam);
		passwordET
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		passwordET.setTextColor(0xff000000);
		passwordET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordET.setHint("\u8bf7\u8f93\u5165\u4e0d\u4f4e\u4e8e6\u4f4d\u5bc6\u7801");
		passwordET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		findPasswordLayout.addView(passwordET);

		// 确认密码
		RelativeLayout.LayoutParams querenParam = new RelativeLayout.LayoutParams(
				(global.getScreenWidth() * 150) / 720, (global
						.getScreenHeight() * 80) / 1280);
		querenParam.leftMargin = verifyLayoutParam.leftMargin;
		// Leaves a larger gap (30/1280 of height) between the two password rows than between the
		// tip and the first row.
		querenParam.topMargin = xinmimaParam.topMargin + xinmimaParam.height
				+ (global.getScreenHeight() * 30) / 1280;
		queren = new TextView(this);
		queren.setLayoutParams(querenParam);
		queren.setTextColor(0xff000000);
		queren.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		queren.setGravity(Gravity.CENTER_VERTICAL);
		queren.setText("\u786e\u8ba4\u5bc6\u7801:");
		findPasswordLayout.addView(queren);

		// 确认密码输入框
		RelativeLayout.LayoutParams rePasswordETParam = new RelativeLayout.LayoutParams(
				mobileLayoutParam.width - xinmimaParam.width
						- (global.getScreenWidth() * 10 / 720),
				xinmimaParam.height);
		rePasswordETParam.leftMargin = querenParam.leftMargin
				+ querenParam.width + (global.getScreenWidth() * 10) / 1280;
		rePasswordETParam.topMargin = querenParam.topMargin;
		rePasswordET = new EditText(this);
		rePasswordET.setLayoutParams(rePasswordETParam);
		rePasswordET
				.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		rePasswordET.setTextColor(0xff000000);
		rePasswordET.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		rePasswordET.setHint("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
		rePasswordET.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		findPasswordLayout.addView(rePasswordET);

		// 确定按钮
		RelativeLayout.LayoutParams confirmBtnParam = new RelativeLayout.LayoutParams(
				(int) ((global.getScreenWidth() * 170) * 1.3 / 720),
				(int) ((global.getScreenWidth() * 79) * 1.3 / 720));
		// Centred horizontally by rule, so no left margin is set.
		confirmBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		confirmBtnParam.topMargin = rePasswordETParam.topMargin
				+ rePasswordETParam.height + (global.getScreenHeight() * 40)
				/ 1280;
		confirmBtn = new TextView(this);
		confirmBtn.setLayoutParams(confirmBtnParam);
		confirmBtn
				.setBackgroundResource(R.drawable.src_register_success_green_btn);
		confirmBtn.setTextColor(0xffffffff);
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		confirmBtn.setGravity(Gravity.CENTER);
		confirmBtn.setText("\u786e    \u5b9a");
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("\u70b9\u51fb\u4e86\u786e\u5b9a\u6309\u94ae");
				handleConfirmBtn();
			}
		});
		// Disabled until a code arrives and hidden until verification passes; both must change
		// before it can be tapped.
		confirmBtn.setEnabled(false);
		findPasswordLayout.addView(confirmBtn);

		// GONE

		tipTV.setVisibility(View.GONE);

		xinmima.setVisibility(View.GONE);
		passwordET.setVisibility(View.GONE);
		queren.setVisibility(View.GONE);
		rePasswordET.setVisibility(View.GONE);

		confirmBtn.setVisibility(View.GONE);

	}

	// 先按手机号向服务器查询用户所在服务器地址，再请求验证码
	private void handleFindServerByFindPassword() {
		// 判断手机号码是否准确
		if (mobileNumET.getText().toString().length() != 11) {
			mobileLayout
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "\u7535\u8bdd\u53f7\u7801\u9519\u8bef", Toast.LENGTH_SHORT).show();
			return;
		} else {
			mobileLayout
					.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "USER_SERVER_URL");
			// The userKey comes from StringUtils.getUserKey and is sent with every request in this
			// class.
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			jsonObject.put("mobileNum", mobileNumET.getText().toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("\u751f\u6210\u7684json \u662f " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests that get no connection within 10 s end up in onFailure.
			client.setTimeout(10000); // 设置链接超时时长为10s
			// Posts to the URL currently in Global, which the success branch below may replace.
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("\u5931\u8d25\u4e86");
							Toast.makeText(FindPasswordActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}

						// Failures whose body is plain text are routed into the JSONObject
						// overload, so both cases show the same toast.
						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("\u6210\u529f\u63a5\u6536\u5230\u4e86 " + response.toString());

							try {
								// flag and type must come back as strings equal to these values; a
								// missing key throws JSONException, which the catch below turns
								// into a toast.
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"USER_SERVER_URL")) {
									JSONObject dataObject = response
											.getJSONObject("data");
									serverUrl = dataObject.getString("url");
									// Stored in Global so that the code request and the later
									// reset both go to the server returned for this user.
									global.setServerUrl(serverUrl);

									System.out.println("server url is "
											+ serverUrl);
								} else if (response.get("flag").equals("1001")) {

								}

								// Runs for every response that parsed, whatever its flag, using
								// whichever URL Global holds at that moment.
								handleGetVerifyCodeBtn();

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(FindPasswordActivity.this,
										"\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(FindPasswordActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 1.点击获取验证码按钮
	private void handleGetVerifyCodeBtn() {

		// 网络请求，成功后执行如下，http操作不能在主线程中进行，使用开源的第三方http库
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "FIND_PASSWORD_VERIFY_CODE");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			jsonObject.put("mobileNum", mobileNumET.getText().toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("\u751f\u6210\u7684json \u662f " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000); // 设置链接超时时长为10s
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("\u5931\u8d25\u4e86");
							Toast.makeText(FindPasswordActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("\u6210\u529f\u63a5\u6536\u5230\u4e86 " + response.toString());

							try {
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"FIND_PASSWORD_VERIFY_CODE")) {
									JSONObject dataObject = response
											.getJSONObject("data");
									// Kept for the local comparison done by checkBtn's listener.
									verifyCode = dataObject
											.getString("verifyCode");

									// Kept for sendResetPasswordRequest, which identifies the
									// account by this id rather than by the mobile number.
									carUserId = dataObject.getString("carUserId");

									verifyLayout
											.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
									// Enables the code field, the check button and the confirm
									// button together; confirm stays hidden until the code
									// matches.
									verifyCodeET.setEnabled(true);
									checkBtn.setEnabled(true);

									// 确定按钮
									confirmBtn.setEnabled(true);
								} else if (response.get("flag").equals("1012")) {

									// Flag 1012 gets a dialog whose single button has no listener,
									// so it only closes the dialog.
									AlertDialog tooMuchAlert = new AlertDialog.Builder(
											FindPasswordActivity.this).setTitle(
											"\u60a8\u4eca\u5929\u83b7\u53d6\u9a8c\u8bc1\u7801\u7684\u6b21\u6570\u5df2\u8d85\u51fa\u9650\u5236")
											.setNegativeButton("\u8bf7\u660e\u5929\u518d\u8bd5", null)
											.create();
									tooMuchAlert.show();
								} else if (response.get("flag").equals("1019")) {
									// Flag 1019 gets a dialog with a title and message; its button
									// also only closes it.
									AlertDialog notExsitAlert = new AlertDialog.Builder(
											FindPasswordActivity.this).setTitle(
											"\u6b64\u624b\u673a\u53f7\u7801\u5c1a\u672a\u6ce8\u518c").setMessage("\u8bf7\u8fd4\u56de\u6ce8\u518c")
											.setNegativeButton("\u786e\u5b9a", null)
											.create();
									notExsitAlert.show();
								} else {
									// Any other flag, including 1000 with a different type, ends
									// in the generic failure toast.
									Toast.makeText(FindPasswordActivity.this,
											"\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(FindPasswordActivity.this,
										"\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(FindPasswordActivity.this, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 2.点击确定
	private void handleConfirmBtn() {
		if ("".equals(passwordET.getText().toString())) {
			passwordET
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			return;
		}

		else if (passwordET.getText().toString().length() < 6) {
			passwordET
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "\u5bc6\u7801\u957f\u5ea6\u4e0d\u8db3\u516d\u4f4d", Toast.LENGTH_SHORT).show();
			return;
		}

		else if (!rePasswordET.getText().toString().equals(
				passwordET.getText().toString())) {
			// A mismatch marks both fields, since either one may hold the typo.
			passwordET
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			rePasswordET
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
			return;
		}

		connectPD = new ProgressDialog(this);
		connectPD.setMessage("\u91cd\u7f6e\u5bc6\u7801\u4e2d...");
		connectPD.setIndeterminate(true);
		connectPD.setCanceledOnTouchOutside(false);
		// The request starts from onShow, so the dialog the handler later dismisses is already
		// showing when the request begins.
		connectPD.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				sendResetPasswordRequest();
			}
		});
		connectPD.show();

	}

	/**
	 * Sends the new password for the user id from the code response; 27 is sent only for flag 1000
	 * with type RESET_PASSWORD, and each other path shown (network failure, other flag, JSON
	 * error) sends 0.
	 */
	private void sendResetPasswordRequest() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "RESET_PASSWORD");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			// carUserId holds whatever the code response returned; it is set only if that response
			// had flag 1000.
			jsonObject.put("carUserId", carUserId);
			jsonObject.put("userPassword", passwordET.getText().toString());

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000); // 设置链接超时时长为10s
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							System.out.println("\u5931\u8d25\u4e86");

							// Results travel through findPasswordHandler, which dismisses
							// connectPD before showing either outcome.
							Message msg = new Message();
							msg.what = 0;
							findPasswordHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// Plain-text failures take the same path and also end in message 0.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("\u6210\u529f\u63a5\u6536\u5230\u4e86 " + response.toString());

							try {
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"RESET_PASSWORD")) {
									Message msg = new Message();
									msg.what = 27;
									findPasswordHandler.sendMessage(msg);

								} else {
									Message msg = new Message();
									msg.what = 0;
									findPasswordHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();

								Message msg = new Message();
								msg.what = 0;
								findPasswordHandler.sendMessage(msg);
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();

			// A failure to build the JSON still sends message 0, so the progress dialog shown by
			// handleConfirmBtn is dismissed.
			Message msg = new Message();
			msg.what = 0;
			findPasswordHandler.sendMessage(msg);
		}

	}

}
