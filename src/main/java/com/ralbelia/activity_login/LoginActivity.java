/*
 * Implements the login screen: widget sizes and positions come from the screen size in Global,
 * scaled from a 720x1280 design. The phone number and password fields are checked, and then a
 * USER_LOGIN request is posted to Global's server URL. The HTTP callback parses the reply, stores
 * the user data in Global and in UserLoginInfo.bin, and sends a what-code to loginHandler. The
 * handler shows a toast or dialog and then either returns a result to the caller (fromWhich == 10)
 * or starts AfterLoginMainActivity. After a login that ends in success or unbound, checkClientID
 * reports any saved push client id. Results coming back from the register screen are forwarded
 * along the same two paths.
 */
package com.ralbelia.activity_login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.InitActivity;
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

@SuppressLint("HandlerLeak")
public class LoginActivity extends Activity{
	// 用户名和密码的输入框
	private RelativeLayout loginLayout, accountLayout, passwordLayout;
	private EditText accountET, passwordET;
	private TextView forgetPW;
	// 全局变量
	private Global global;
	// 收到返回的信息后更新主界面
	private Handler loginHandler;
	// 进度条转圈圈
	private ProgressDialog connectPD;
	// 定义一个处理逻辑，如果用户名和密码错误，会提示用户名和密码不匹配
	private final int PasswordWrong = 1000;
	//如果用户没绑定，会有一个提示
	private final int UnBind = 1001;

	// 从哪个页面进入登录页
	private int fromWhich;
	
	// 是否是从推送过来的
	private boolean isFromPush;

	// 存放全部的用户登录信息
	private DBUserLoginIndex dbUserLoginIndex;
	
	/**
	 * Filled from the login reply's data.secretKey. It is handed to the next screen under the
	 * "secretKey" extra, so it stays empty until a success or unbound reply has been parsed.
	 */
	private String secrectKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		global = (Global) getApplication();
		// A null server URL means the state this screen needs from Global is missing. Control goes
		// back to InitActivity and this activity finishes without building the view or
		// loginHandler.
		if (global.getServerUrl() == null) {
			System.out.println("global lgoin is destroyed");
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(LoginActivity.this, InitActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			// A height no larger than the status bar is treated as unmeasured. The stored
			// "screenHeight" preference is tried first, falling back to the display metrics. For
			// example, a stored 0 with a 50 px status bar fails the second check, so
			// dm.heightPixels is used.
			if (global.getScreenHeight() <= SystemUtils.getStatusBarHeight(this)) {
				System.out.println("获取屏幕分辨率失败了");
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				SharedPreferences preferences = getSharedPreferences("Ralbelia",
						Context.MODE_PRIVATE);
				int screenHeight = preferences.getInt("screenHeight",
						dm.heightPixels);
				if (screenHeight <= SystemUtils.getStatusBarHeight(this)) {
					screenHeight = dm.heightPixels;
				}
				global.setScreenHeight(screenHeight);
			}
			loginLayout = (RelativeLayout) findViewById(R.id.login_relative_layout);
			// When the extra is missing, 160 is used. The shown code only tests for 10, the caller
			// that waits for a result; every other value takes the path that opens
			// AfterLoginMainActivity.
			fromWhich = this.getIntent().getIntExtra("fromWhich", 160);
			isFromPush = this.getIntent().getBooleanExtra("isFromPush", false);

			// Layout must be built before loginHandler exists, but the handler is only used after
			// the login button is pressed, so the order is harmless.
			initLoginView();

			// 登录成功或者失败进行的出理逻辑
			loginHandler = new Handler() {
				// Created in onCreate, so messages from the HTTP callbacks are handled on the
				// thread that built this activity. Each case dismisses connectPD before leaving
				// the screen or showing a toast.
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 0:// 网络连接异常
						connectPD.dismiss();
						Toast.makeText(LoginActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
						break;
					case 14:// 成功登录
						// Runs before finishing because sendClientId reads dbUserLoginIndex and
						// Global's carUserID, which onSuccess has just set.
						checkClientID();
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
						connectPD.dismiss();
						// When called from the main screen, the activity returns result code 187
						// with the phone number and key instead of opening a new screen.
						if (fromWhich == 10) {
							Intent intent = new Intent();
							intent.putExtra("mobileNum", accountET.getText().toString());
							intent.putExtra("secretKey", secrectKey);
							setResult(187, intent);
							LoginActivity.this.finish();
						} else {
							Intent intent = new Intent();
							// A push-started login forwards the original "target" extra so the
							// next screen can still act on the notification.
							if (isFromPush) {
								intent.putExtra("isFromPush", true);
								intent.putExtra("target", getIntent().getStringExtra("target"));
							}
							intent.putExtra("mobileNum", accountET.getText().toString());
							intent.putExtra("secretKey", secrectKey);
							intent.setClass(LoginActivity.this, AfterLoginMainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
						break;
					// This what-code is 1000, the Handler's wrong-password code. It is unrelated
					// to the server flag "1000", which means success.
					case PasswordWrong: // 密码错误
						connectPD.dismiss();
						Toast.makeText(LoginActivity.this, "用户名密码不匹配", Toast.LENGTH_SHORT).show();
						break;
					case UnBind:// 用户没有绑定的一些处理
						checkClientID();
						connectPD.dismiss();
						// An unbound account still logs in. The dialog's single button returns
						// result 170 with fromMain=true to the main screen, or opens
						// AfterLoginMainActivity otherwise.
						if (fromWhich == 10) {
							AlertDialog unBindAlert = new AlertDialog.Builder(LoginActivity.this).setTitle("您尚未绑定终端")
									.setMessage("部分功能需要终端支持").setNegativeButton("进入", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.putExtra("mobileNum", accountET.getText().toString());
											intent.putExtra("secretKey", secrectKey);
											intent.putExtra("fromMain", true);
											setResult(170, intent);
											LoginActivity.this.finish();
										}
									}).create();
							unBindAlert.show();
						} else {
							AlertDialog unBindAlert = new AlertDialog.Builder(LoginActivity.this).setTitle("您尚未绑定终端")
									.setMessage("部分功能需要终端支持").setNegativeButton("进入", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.putExtra("mobileNum", accountET.getText().toString());
											intent.putExtra("secretKey", secrectKey);
											intent.setClass(LoginActivity.this, AfterLoginMainActivity.class);
											startActivity(intent);
											LoginActivity.this.finish();
										}
									}).create();
							unBindAlert.show();
						}
						break;
					default:
						break;
					}
				};
			};
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// dismissed first.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/** 退出点击两次退出应用程序 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Opened for a result from the main screen, Back behaves normally and just returns to the
		// caller.
		if (fromWhich == 10) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Two Back presses within 2000 ms exit the process. With a first press at t=5000,
				// a second at 6500 (1500 ms later) exits, while one at 7500 (2500 ms later) shows
				// the toast again and restarts the window. exitTime starts at 0, so the first
				// press always only shows the toast.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any touch-down anywhere on the screen hides the soft keyboard of the focused view.
			// The event is still dispatched normally afterwards, so buttons and fields keep
			// receiving it.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登陆页面
		if (resultCode == 170 && data != null) {
			if (fromWhich == 10) {
				System.out.println("由Main进入的登录 Activity 要结束了");
				setResult(170, data);
				LoginActivity.this.finish();
			} else {
				System.out.println("由Init进入的登录 Activity 要结束了");
				Intent intent = new Intent();
				intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
				intent.putExtra("secretKey", data.getStringExtra("secretKey"));
				intent.setClass(LoginActivity.this, AfterLoginMainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		}
		if (resultCode == 187 && data != null) {
			if (fromWhich == 10) {
				System.out.println("由Main进入的登录 Activity 要结束了（已绑定）");
				setResult(187, data);
				LoginActivity.this.finish();
			} else {
				System.out.println("由Init进入的登录 Activity 要结束了（已绑定）");
				Intent intent = new Intent();
				intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
				intent.putExtra("secretKey", data.getStringExtra("secretKey"));
				intent.setClass(LoginActivity.this, AfterLoginMainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		}
		if (resultCode == 211 && data != null) {
			if (fromWhich == 10) {
				setResult(211, data);
				System.out.println("由于未绑定用户开卡成功，由Main进入的登录页面要结束了");
				LoginActivity.this.finish();
			} else {
				System.out.println("由于未绑定用户开卡成功，由Init进入的登录页面要结束了，即将进入AfterLogin");
				Intent intent = new Intent();
				intent.putExtra("mobileNum", data.getStringExtra("mobileNum"));
				intent.putExtra("secretKey", data.getStringExtra("secretKey"));
				intent.setClass(LoginActivity.this, AfterLoginMainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 页面布局
	 */
	private void initLoginView() {

		// 浅蓝背景布局
		RelativeLayout.LayoutParams lightBgParam = new RelativeLayout.LayoutParams(
				627 * global.getScreenWidth() / 720, 580 * global.getScreenHeight()
				/ 1280);
		// Sizes multiply before dividing so integer division keeps precision. On a 1080x1920
		// screen the background is 627*1080/720 = 940 wide (940.5 truncated) and 870 high, centred
		// with leftMargin (1080-940)/2 = 70, and topMargin 321*1920/1280 = 481.
		lightBgParam.leftMargin = (global.getScreenWidth() - lightBgParam.width) / 2;
		lightBgParam.topMargin = 321 * global.getScreenHeight() / 1280;
		RelativeLayout lightBg = (RelativeLayout) loginLayout.findViewById(R.id.login_lightBg_rl);
		lightBg.setLayoutParams(lightBgParam);

		// 浅蓝背景下的logo和文字
		int logoWidth = 198 * global.getScreenWidth() / 720;
		// Height keeps the logo's 198:159 proportion. At 1080 px width the logo is 297 wide and
		// 297*159/198 = 238 high.
		int logoHeight = logoWidth * 159 / 198;
		RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
				logoWidth, logoHeight);
		logoParam.leftMargin = lightBgParam.leftMargin + 15 * global.getScreenWidth() / 720;
		// The logo sits 30 scaled pixels above the top of the blue background, so it overlaps that
		// background's upper edge.
		logoParam.topMargin = lightBgParam.topMargin - 30 * global.getScreenHeight() / 1280;
		ImageView logo = (ImageView)loginLayout.findViewById(R.id.login_logo_iv);
		logo.setLayoutParams(logoParam);

		RelativeLayout.LayoutParams loginTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginTitleParam.leftMargin = 50 * global.getScreenWidth() / 720 + logoWidth;
		// Vertical offsets inside the card scale by the card's own height over 580, so they stay
		// proportional even if the width and height ratios differ.
		loginTitleParam.topMargin = 40 * lightBgParam.height / 580;
		TextView loginTitle = (TextView) loginLayout.findViewById(R.id.login_title_tv);
		loginTitle.setLayoutParams(loginTitleParam);
		loginTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		// 输入框布局
		RelativeLayout.LayoutParams accountLayoutParam = new RelativeLayout.LayoutParams(
				lightBgParam.width - 44 * lightBgParam.width / 627, 90 * lightBgParam.height / 580);
		accountLayoutParam.leftMargin = 22 * global.getScreenWidth() / 720;
		accountLayoutParam.topMargin = 160 * lightBgParam.height / 580;
		accountLayout = (RelativeLayout) loginLayout.findViewById(R.id.login_input_phone_rl);
		accountLayout.setLayoutParams(accountLayoutParam);

		// 手机号布局中的标题文字和输入框
		RelativeLayout.LayoutParams subTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, accountLayoutParam.height);
		subTitleParam.leftMargin = 30 * global.getScreenWidth() / 720;
		subTitleParam.topMargin = 0;
		// One params object is shared by both title views and one by both EditTexts, so the
		// password row mirrors the account row.
		RelativeLayout.LayoutParams ETParam = new RelativeLayout.LayoutParams(
						accountLayoutParam.width - 110 * global.getScreenWidth() / 720,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		// The left offset is 110 scaled units plus 50 unscaled pixels, so this gap does not grow
		// with screen size.
		ETParam.leftMargin = 110 * global.getScreenWidth() / 720 + 50;
		ETParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		TextView accountTitle = (TextView) loginLayout
				.findViewById(R.id.login_account_tv);
		accountTitle.setLayoutParams(subTitleParam);
		accountTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		accountET = (EditText) loginLayout.findViewById(R.id.login_account_et);
		accountET.setLayoutParams(ETParam);
		accountET.setMinHeight(100);

		// 密码布局
		RelativeLayout.LayoutParams passwordLayoutParams = new RelativeLayout.LayoutParams(
				accountLayoutParam.width, accountLayoutParam.height);
		passwordLayoutParams.leftMargin = accountLayoutParam.leftMargin;
		// The password row sits one account-row height plus a 20/580 card-height gap below the
		// account row's top.
		passwordLayoutParams.topMargin = accountLayoutParam.topMargin + accountLayoutParam.height + 20 * lightBgParam.height / 580;
		passwordLayout = (RelativeLayout) loginLayout.findViewById(R.id.login_password_rl);
		passwordLayout.setLayoutParams(passwordLayoutParams);
		TextView passwordTitle = (TextView) loginLayout
				.findViewById(R.id.login_password_tv);
		passwordTitle.setLayoutParams(subTitleParam);
		passwordTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		passwordET = (EditText) loginLayout.findViewById(R.id.login_password_et);
		passwordET.setLayoutParams(ETParam);

		// 忘记密码

		RelativeLayout.LayoutParams forgetPWParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		forgetPWParam.leftMargin = 470 * global.getScreenWidth() / 720;
		forgetPWParam.topMargin = passwordLayoutParams.topMargin + passwordLayoutParams.height + 20 * lightBgParam.height / 580;
		forgetPW = (TextView) loginLayout
				.findViewById(R.id.login_forget_password_tv);
		forgetPW.setLayoutParams(forgetPWParam);
		forgetPW.setTextColor(Color.rgb(85, 85, 85));
		// Touch-down dims the text to alpha 85 as a pressed look; touch-up restores it and opens
		// FindPasswordActivity. Returning true consumes every event, so no click listener on this
		// view would run.
		forgetPW.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					forgetPW.setTextColor(Color.argb(85, 85, 85, 85));
					break;
				case MotionEvent.ACTION_UP:
					forgetPW.setTextColor(Color.rgb(85, 85, 85));
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,
							FindPasswordActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
				return true;
			}
		});

		// 下面的两个按钮布局
		int BtnWidth = 152 * global.getScreenWidth() / 720;
		// Both buttons keep a 152:92 ratio. The login button sits right of the register button
		// with a 67-unit gap, and both are 90/580 of the card height below the password row.
		int BtnHeight = BtnWidth * 92 / 152;
		RelativeLayout.LayoutParams registBtnParam = new RelativeLayout.LayoutParams(
				BtnWidth, BtnHeight);
		registBtnParam.leftMargin = 133 * global.getScreenWidth() / 720;
		registBtnParam.topMargin = passwordLayoutParams.topMargin
				+ passwordLayoutParams.height + 90 * lightBgParam.height / 580;
		Button registBtn = (Button) loginLayout
				.findViewById(R.id.login_register_button);
		registBtn.setLayoutParams(registBtnParam);
		registBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("你点击了注册按钮");
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this,
						RegisterFirstActivity.class);
				// Started for a result so that registration outcomes come back through
				// onActivityResult with codes 170, 187 or 211.
				startActivityForResult(intent, 0);
			}
		});

		RelativeLayout.LayoutParams loginBtnParam = new RelativeLayout.LayoutParams(
				BtnWidth, BtnHeight);
		loginBtnParam.leftMargin = registBtnParam.leftMargin + registBtnParam.width + 67 * global.getScreenWidth() / 720;
		loginBtnParam.topMargin = passwordLayoutParams.topMargin
				+ passwordLayoutParams.height + 90 * lightBgParam.height / 580;
		Button loginBtn = (Button) loginLayout
				.findViewById(R.id.login_button);
		loginBtn.setLayoutParams(loginBtnParam);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleLoginBtn();
			}
		});

	}

	/**
	 * 处理登录按钮事件
	 */
	private void handleLoginBtn() {
		// The account is checked first, so only one field is marked with the error background and
		// toast per press.
		if ("".equals(accountET.getText().toString())) {
			accountLayout
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "请输入您的电话号码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(passwordET.getText().toString())) {
			passwordLayout
					.setBackgroundResource(R.drawable.corners_bg_account_edit_error);
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else{
			
			// A new dialog is built on every valid press, replacing connectPD. The request starts
			// from onShow, so connectPD is visible and assigned before any callback dismisses it.
			connectPD = new ProgressDialog(this);
			connectPD.setMessage("登录中...");
			connectPD.setIndeterminate(true);
			connectPD.setCanceledOnTouchOutside(false);

			connectPD.setOnShowListener(new ProgressDialog.OnShowListener() {
				public void onShow(DialogInterface dialog) {
					connectWithServer();
				}
			});
			connectPD.show();
		}

	}

	/**
	 * 发起请求，判断登录是否成功
	 */
	private void connectWithServer() {
		try {
			// The whole request is one JSON string sent as the form field "ralbeliaData", with a
			// 20-second timeout.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "USER_LOGIN");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			jsonObject.put("mobileNum", accountET.getText().toString());
			jsonObject.put("userPassword", passwordET.getText().toString());

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 USER_LOGIN 请求");

			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {

							@Override
							public void onFinish() {
								// onFinish also dismisses the dialog, so it closes even on
								// outcomes the handler does not reach.
								connectPD.dismiss();
								super.onFinish();
							}

							@Override
							public void onFailure(Throwable error,
									JSONObject errorResponse) {
								super.onFailure(error, errorResponse);
								System.out.println("失败了");
								Message msg = new Message();
								msg.what = 0;
								loginHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(Throwable error, String errorResponse) {
								// The string-body failure is routed to the JSON overload, so both
								// failure forms send code 0.
								onFailure(error, (JSONObject) null);
							}

							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								System.out.println("成功接收到了登录响应");
								try {
									// Flags are compared as objects against strings, so the flag
									// must arrive as a JSON string. A numeric 1000 would be an
									// Integer, match no branch, and end in code 0. Success also
									// requires type USER_LOGIN.
									if ((response.get("flag").equals("1000"))
											&& (response.get("type")
													.equals("USER_LOGIN"))) { //登录成功
										JSONObject dataObject = response
												.getJSONObject("data");

										secrectKey = dataObject.getString("secretKey");  //获取返回的加密字符串密钥
										Gson gson = new Gson();
										// Gson maps the data object before lastLoginTime and
										// mobileNum are added. Those two fields appear only in the
										// saved UserLoginInfo.bin copy, not in dbUserLoginIndex.
										dbUserLoginIndex = gson.fromJson(dataObject.toString(), DBUserLoginIndex.class);			//将返回的json转换为对象
										global.setCarUserID(dbUserLoginIndex.getCarUserId());
										global.setAppUserID(dbUserLoginIndex.getAppUserId());
										dataObject.put("lastLoginTime", DateUtils.getSysDate("yyyy-MM-dd HH:mm"));				//记录本次登录时间
										dataObject.put("mobileNum",accountET.getText().toString());
										StringUtils.saveData(LoginActivity.this,"UserLoginInfo.bin", dataObject.toString());		//把返回的用户信息保存在本地
										System.out.println(" user login info saved, carUserId = "+global.getCarUserID());
													
										// When data has no url key, a fixed address is put into
										// Global but not persisted; a supplied url is saved to
										// both.
										if (dataObject.optString("url", null) != null) {					//获取服务器url，并保存在本地
											global.setServerUrl(dataObject.getString("url"));
											SystemUtils.saveShareServerUrl(LoginActivity.this, dataObject.getString("url"));
										} else {
											global.setServerUrl("http://203.0.113.10:8080/app/app_appRequest.action");
										}
										Message msg = new Message();
										msg.what = 14;
										loginHandler.sendMessage(msg);
									} else if (response.get("flag").equals("1013")) { //用户名密码错误
										Message msg = new Message();
										msg.what = PasswordWrong;
										loginHandler.sendMessage(msg);
									} else if (response.get("flag").equals("1014")) { //未绑定
										JSONObject dataObject = response
												.getJSONObject("data");
										secrectKey = dataObject.getString("secretKey");
										// Unlike the success branch, carUserId is read directly
										// with getString. A missing key throws and ends in code 0.
										global.setCarUserID(dataObject.getString("carUserId"));
										Gson gson = new Gson();
										dbUserLoginIndex = gson.fromJson(dataObject.toString(), DBUserLoginIndex.class);
										global.setAppUserID(dbUserLoginIndex.getAppUserId());
										dataObject.put("lastLoginTime", DateUtils.getSysDate("yyyy-MM-dd HH:mm"));				//记录本次登录时间
										dataObject.put("mobileNum",accountET.getText().toString());
										StringUtils.saveData(LoginActivity.this,"UserLoginInfo.bin", dataObject.toString());		//把返回的用户信息保存在本地
										if (dataObject.optString("url", null) != null) {
											global.setServerUrl(dataObject.getString("url"));
											SystemUtils.saveShareServerUrl(LoginActivity.this, dataObject.getString("url"));
										} else {
											global.setServerUrl("http://203.0.113.10:8080/app/app_appRequest.action");
										}
										Message msg = new Message();
										msg.what = UnBind;
										loginHandler.sendMessage(msg);
									}else{
										Message msg = new Message();
										msg.what = 0;
										loginHandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 0;
									loginHandler.sendMessage(msg);
								}
							}
						});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			loginHandler.sendMessage(msg);
		}
	}
	private void checkClientID() {
		// readData returns the text "NoSuchFile" when the file is absent; in that case nothing is
		// sent.
		String clientIdContent = StringUtils.readData(LoginActivity.this, "ClientId.bin");
		if (!"NoSuchFile".equals(clientIdContent)) {
			try {

				JSONTokener jsonParser = new JSONTokener(clientIdContent);
				// The file holds a JSON object with a clientId string. A parse failure is only
				// printed, and the login flow continues either way.
				JSONObject data = (JSONObject) jsonParser.nextValue();
				String clientId = data.getString("clientId"); 
				System.out.println("推送 的clientId 是 + "+clientId);
				sendClientId(clientId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void sendClientId(String clientId) {
		try {
			JSONObject jsonObject = new JSONObject();
			// Registers the push client id for this user, with clientType "2" and a 10-second
			// timeout. appUserId comes from dbUserLoginIndex, so this must run only after a
			// success or unbound reply has filled it.
			jsonObject.put("type", "INIT_DEVICE_TOKEN");
			jsonObject.put("userKey", StringUtils.getUserKey(this));
			jsonObject.put("deviceToken", clientId);
			jsonObject.put("clientType", "2");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", dbUserLoginIndex.getAppUserId());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			System.out.println("生成的json 是 " + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				// Both callbacks here only print. The reply's flag is tested, but no branch acts
				// on it, so this request never changes what the user sees.
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					super.onFailure(error, errorResponse);
					System.out.println("失败了");
				}
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 " + response.toString());
					try {
						// 返回结果暂不处理
						if ((response.get("flag").equals("1000"))
								&& (response.get("type")
										.equals("INIT_DEVICE_TOKEN"))) {
						} else if (response.get("flag")
								.equals("1013")) {
						} else if (response.get("flag")
								.equals("1014")) {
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
