/*
 * Shows and changes the on/off state of the electronic dog setting for the logged-in user's car by
 * talking to the server over HTTP. onCreate builds the views, reads the app user ID from a local
 * file, creates the UI handler and then asks the server for the current settings. A tap on the
 * switch flips the local state and image at once, shows a progress dialog and sends the change
 * once the dialog is visible. Both requests go through GetServerData, whose callbacks turn the
 * server's flag and type into message codes for messageHandler. The handler dismisses the dialog,
 * shows a toast and either commits the new state or rolls it back, and the back button returns the
 * current state to the caller.
 */
package com.ralbelia.activity_setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralbelia.model.DBServiceSettingIndex;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 电子狗设置页
 *
 */

public class ElectronicDogSettingActivity extends Activity implements View.OnClickListener{
	private final String logTag = "ElectronicDogActivity";
	/**
	 * Message codes for messageHandler; the handler also reacts to 30 and 999 from the response
	 * callback, while 0 from InputParams matches no case, so it only dismisses the dialog.
	 */
	private final int POSTFAILURE = 4000;
	private final int POSTSUCCESS = 9999;
	/**
	 * Result code passed to setResult together with the isEDogOpen extra when the user leaves
	 * through the back button.
	 */
	private final int ELECTRONIC_DOG_SWITCH_UPDATE = 7001;

	private Global global;
	/**
	 * Status code taken from data.type of a toggle reply; both callbacks reset it and errorMessage
	 * to "" first, so "" in the handler means no server code arrived.
	 */
	private String returnType;
	private String errorMessage;
	/**
	 * Which request was started last; the shared handler uses it to pick the toast text and to
	 * decide whether to roll the switch back.
	 */
	private FromType enumCurrFromType;

	private int intUserIDCurrent;

	private boolean isOpenElectronicDog;// 电子狗开启状态 TRUE：开启， FALSE：关闭
	/**
	 * Last server-confirmed state; the click handler flips only isOpenElectronicDog, so the two
	 * differ while a toggle is waiting for its reply.
	 */
	private boolean isOpenElectronicDogInit;

	private ImageView electronicDogImage; // 电子狗按钮

	private Button returnButton;

	private ProgressDialog connectPD;
	private Handler messageHandler;

	/**
	 * Filled by Gson from the INIT_CAR_RECORD data; only the edog flag inside its setting details
	 * is read here.
	 */
	private DBServiceSettingIndex dbServiceSettingIndex;

	private enum FromType {
		ELECTRONIC_DOG_SWITCH, REQUEST_SETTING_INFO // 电子狗开关 ，页面加载查询返回设置信息
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electronic_dog_setting_main);

		global = (Global) getApplication();
		// When the application object has lost its car user ID, SystemUtils.resumeGlobal is asked
		// to fill it again, since both requests send getCarUserID.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}

		// Views must be looked up before InitEvent attaches listeners to them.
		InitView();// 读取资源
		InitEvent();// 设置监听器
		// Read before the first request because GetServerData puts this value into every request
		// as appUserId.
		intUserIDCurrent = GetUserID();// 读取用户ID
		// The handler must exist before GetServerData runs, since InputParams and every response
		// callback post to messageHandler.
		DoMessage(); // 异步UI
		// 查询电子狗设置信息
		GetServerData(FromType.REQUEST_SETTING_INFO);
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing dialog here keeps it from staying attached to the window of a
		// destroyed activity.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 资源加载并初始化
	 */
	private void InitView() {
		returnButton = (Button) findViewById(R.id.return_bt);
		electronicDogImage = (ImageView) findViewById(R.id.iv_electronic_dog);
	}

	/**
	 * 添加监听器
	 */
	private void InitEvent() {
		returnButton.setOnClickListener(this);
		electronicDogImage.setOnClickListener(this);
	}

	/**
	 * 去除首尾空白
	 */
	private String Trim(String strSource) {
		// Only called with literal keys; it turns "carUserId " into "carUserId" before that key is
		// put.
		return strSource.trim();
	}

	/**
	 * 组装请求数据
	 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// Adds the request-specific fields to the object GetServerData already seeded with
		// appUserId and returns that same object.
		switch (fromType) {

			// 查询电子狗设置信息
			case REQUEST_SETTING_INFO:
				try {
					jsonObject.put(Trim("type"), "INIT_CAR_RECORD");
					jsonObject.put(Trim("id"), global.getCarUserID());
				} catch (JSONException e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);
				}
				break;

			// 电子狗开关
			case ELECTRONIC_DOG_SWITCH:
				try {
					jsonObject.put(Trim("type"), "APP_SETTING");
					jsonObject.put(Trim("carUserId "), global.getCarUserID());
					jsonObject.put(Trim("settingType"), "E_DOG");
					// Sends the already flipped value as 1 or 0, so the server receives the state
					// the user just chose.
					jsonObject.put(Trim("isEdogOpen"), isOpenElectronicDog ? 1 : 0);
				} catch (JSONException e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);
				}
				break;
		}
		return jsonObject;
	}

	/**
	 * 主入口, 从服务器获取数据
	 */
	private void GetServerData(final FromType fromType) {
		// Set before the request goes out, so the handler reads the type of the latest request
		// when a reply arrives.
		enumCurrFromType = fromType;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Trim("appUserId"), intUserIDCurrent);
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());

			RequestParams params = new RequestParams();
			// The whole JSON string travels as one form field named ralbeliaData in a POST to the
			// server URL.
			params.put("ralbeliaData", jsonObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();
			// A 30 second timeout ends in onFailure, which leaves returnType empty, so the handler
			// shows the network-error text.
			client.setTimeout(30 * 1000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Log.i(logTag, "post失败了");
					returnType = "";
					errorMessage = "";

					Message msg = new Message();
					msg.what = POSTFAILURE;
					messageHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// The cast selects the JSONObject overload, so a string error body gets the
					// same reset and POSTFAILURE message.
					onFailure(e, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 ");
					Log.i(logTag, "post成功了");
					System.out.println(fromType + "回传结果: " + response.toString());
					Log.i(logTag, fromType + "回传结果: " + response.toString());
					returnType = "";
					errorMessage = "";

					try {
						// Flag 1000 with type INIT_CAR_RECORD loads settings, flag 1000 with
						// APP_SETTING reports a toggle, 1003 becomes message 30, 1018 becomes 999
						// and anything else is a failure; a missing key makes get throw
						// JSONException, caught below as a failure.
						if (response.get("flag").equals("1000") && response.get("type").equals("INIT_CAR_RECORD")) {
							final JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							dbServiceSettingIndex = gson.fromJson(dataObject.toString(),
									DBServiceSettingIndex.class); //要转换的类

							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());

							if(dbServiceSettingIndex != null) {
								// This is the value restored after a failed toggle; the initial
								// load and each confirmed toggle set it.
								isOpenElectronicDogInit = dbServiceSettingIndex.getSettingDetails().isEdogOpen();
								isOpenElectronicDog = isOpenElectronicDogInit;
								// 初始化电子狗开关状态
								if (isOpenElectronicDog) {
									electronicDogImage.setBackgroundResource(R.drawable.src_switch_on);
								} else {
									electronicDogImage.setBackgroundResource(R.drawable.src_switch_off);
								}

							}

							Message msg = new Message();
							msg.what = POSTSUCCESS;
							messageHandler.sendMessage(msg);
						} else if (response.get("flag").equals("1000") && response.get("type").equals("APP_SETTING")) {
							final JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();

							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());

							// An APP_SETTING reply only posts a message when the latest request
							// was a toggle.
							if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH)) {
								returnType = dataObject.get("type").toString();

								// data.type 100 means success; any other code also reads
								// data.errorMessage, and if that key is missing the JSONException
								// still ends in POSTFAILURE with returnType already set.
								if (!returnType.equals("100")) {
									errorMessage = dataObject.get("errorMessage").toString();

									Message msg = new Message();
									msg.what = POSTFAILURE;
									messageHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = POSTSUCCESS;
									messageHandler.sendMessage(msg);
								}
							}
						} else if (response.get("flag").equals("1003")) {
							Message msg = new Message();
							msg.what = 30;
							messageHandler.sendMessage(msg);
						} else if (response.get("flag").equals("1018")) {
							Message msg = new Message();
							msg.what = 999;
							messageHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = POSTFAILURE;
							messageHandler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();

						Message msg = new Message();
						msg.what = POSTFAILURE;
						messageHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();

			Message msg = new Message();
			msg.what = POSTFAILURE;
			messageHandler.sendMessage(msg);
		}
	}

	// 点击输入法以外任何地方收起输入法
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The focused view and its window token must both be present before the keyboard
				// can be hidden.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			default:
				break;
		}
		// The event is always passed on, so taps still reach the buttons after the keyboard is
		// hidden.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_bt:
				// 返回电子狗开关状态
				Intent returnIntent = new Intent();
				// Hands back the current local state; after a failed toggle the handler has
				// already reset it to the last confirmed value.
				returnIntent.putExtra("isEDogOpen", isOpenElectronicDog);
				setResult(ELECTRONIC_DOG_SWITCH_UPDATE, returnIntent);
				ElectronicDogSettingActivity.this.finish();
				break;

			case R.id.iv_electronic_dog: // 当前电子狗的开关状态
				// State and image flip before the server answers; the handler later commits or
				// reverts using isOpenElectronicDogInit.
				if (isOpenElectronicDog) {// 如果电子狗已开启
					isOpenElectronicDog = false;
					electronicDogImage.setBackgroundResource(R.drawable.src_switch_off);
				} else { // 如果电子狗已关闭
					isOpenElectronicDog = true;
					electronicDogImage.setBackgroundResource(R.drawable.src_switch_on);
				}
				// ProgressDialog提示，上传服务器
				connectPD = new ProgressDialog(ElectronicDogSettingActivity.this);
				connectPD.setMessage("正在设置电子狗...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				// The request starts only once the dialog is on screen, so the dialog is visible
				// before any reply can dismiss it.
				connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						GetServerData(FromType.ELECTRONIC_DOG_SWITCH);
					}
				});

				connectPD.show();
				break;
		}
	}

	/**
	 * 异步UI
	 */
	private void DoMessage() {
		messageHandler = new Handler() {
			@Override
			// 这是处理传递信息的方法
			// 当有消息发送出来的时候就执行Handler的这个方法，重写这个方法即可对传递的信息进行分别的处理
			public void handleMessage(Message msg) {
				// Each message closes the progress dialog first, whatever request it belongs to.
				if (connectPD != null) {
					connectPD.dismiss();
				}
				switch (msg.what) {
					// Reached from flag 1003: shows the ignition warning and puts the switch back
					// to the confirmed state, whichever request was running.
					case 30:
						Prompt(ElectronicDogSettingActivity.this, "车辆未点火，无法设置", true);
						// 恢复之前的设置
						if (isOpenElectronicDogInit) {
							electronicDogImage.setBackgroundResource(R.drawable.src_switch_on);
						} else {
							electronicDogImage.setBackgroundResource(R.drawable.src_switch_off);
						}
						isOpenElectronicDog = isOpenElectronicDogInit;
						break;

					// 发送失败的操作
					case 999:
					case POSTFAILURE:
						// 电子狗相关性
						if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH)) {
							// Example: a toggle reply with data.type 103 shows the server's
							// errorMessage, 101 shows a generic failure, another code such as 105
							// shows "105：" followed by errorMessage, and "" means no server code
							// was received.
							if (returnType.equals("")) {
								Prompt(ElectronicDogSettingActivity.this,
										"电子狗设置失败，\n可能是网络信号故障，请重试", true);
							} else if (returnType.equals("103")) {
								Prompt(ElectronicDogSettingActivity.this, errorMessage,
										true);
							} else if (returnType.equals("101")) {
								Prompt(ElectronicDogSettingActivity.this, "设置失败",
										true);
							} else {
								Prompt(ElectronicDogSettingActivity.this, returnType
												+ "：" + errorMessage,
										true);
							}
							// 恢复之前的设置
							if (isOpenElectronicDogInit) {
								electronicDogImage.setBackgroundResource(R.drawable.src_switch_on);
							} else {
								electronicDogImage.setBackgroundResource(R.drawable.src_switch_off);
							}
							isOpenElectronicDog = isOpenElectronicDogInit;
							Log.i(logTag, "电子狗设置失败");
						} else if (enumCurrFromType.equals(FromType.REQUEST_SETTING_INFO)) {
							if (returnType.equals("")) {
								Prompt(ElectronicDogSettingActivity.this,
										"设置数据获取失败，\n可能是网络信号故障，请重试", true);
							} else if (returnType.equals("103")) {
								Prompt(ElectronicDogSettingActivity.this, errorMessage,
										true);
							} else {
								Prompt(ElectronicDogSettingActivity.this, returnType
												+ "：" + errorMessage,
										true);
							}
							Log.i(logTag, "设置数据获取失败");
						}
						break;

					// 发送成功的操作
					case POSTSUCCESS:
						// 电子狗相关性
						if (enumCurrFromType.equals(FromType.ELECTRONIC_DOG_SWITCH)) {
							Prompt(ElectronicDogSettingActivity.this, "电子狗设置成功",
									true);
							Log.i(logTag, "电子狗设置成功");
							// Commits the new state, so later failures roll back to it.
							isOpenElectronicDogInit = isOpenElectronicDog;
						} else if (enumCurrFromType.equals(FromType.REQUEST_SETTING_INFO)) {
							Log.i(logTag, "设置数据获取成功");
						}
						break;
				}
			}
		};
	}

	/**
	 * 弹出提示 Toast吐司信息提示
	 */
	private void Prompt(Context context, String info, boolean isCenter) {
		// Every caller passes isCenter true, so these toasts appear centered.
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	private int GetUserID() {
		int intUserIDLocal;

		// 从本地读取登录信息
		String strData = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
		// A "NoSuchFile" result from readData means no saved login and gives user ID 0; otherwise
		// the saved JSON is parsed and its appUserId string, such as "42", becomes 42, and a
		// non-numeric value throws NumberFormatException, which nothing here catches.
		if (!"NoSuchFile".equals(strData)) { // 已经登入， 就保留 UserID信息
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(strData, DBUserLoginIndex.class);
			intUserIDLocal = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		} else {
			intUserIDLocal = 0;
		}
		return intUserIDLocal;
	}
}
