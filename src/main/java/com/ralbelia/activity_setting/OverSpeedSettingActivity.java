/*
 * Lets the user edit a speed limit, post it to the server, and see the outcome as a toast. The
 * field starts from the int extra speedValue. A focus listener clears the field when it gains
 * focus and clamps the value to 20–200 when it loses focus. The touch dispatcher puts the starting
 * value back if the field is left blank. Save runs the same clamp, builds a CAR_SETTING JSON body
 * and posts it asynchronously; the response callbacks only send message codes to a UI-thread
 * handler, which shows the prompt, and Return hands the field text back as a result and closes.
 */
package com.ralbelia.activity_setting;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.Toast;

import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OverSpeedSettingActivity extends Activity implements View.OnClickListener {
	private final String logTag = "OverSpeedSettingActivity";
	private Global global;
	private Button returnButton;
	private Button saveButton;
	private EditText speedEdit;
	/**
	 * Message codes shared by the network callbacks and messageHandler; a fourth code, 30, is used
	 * inline for the not-ignited reply.
	 */
	private final int POSTFAILURE = 4000; // post失败
	private final int POSTSUCCESS = 9999; // post成功
	private final int OVER_SPEED_UPDATE = 8003;
	private enum FromType {OVER_SPEED_SETTING};// 超速设置
	/**
	 * GetServerData sets this before building any request, so the handler's equals check on a
	 * result message does not meet null.
	 */
	private FromType enumCurrFromType; // 区分当前是哪个页面的动作
	private Handler messageHandler;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.over_speed_setting_main);
		
		global = (Global) getApplication();
		// When the car user id is null, SystemUtils.resumeGlobal refills the shared Global before
		// the views and the request read from it.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		InitView();
		InitEvent();
		// The handler is created last; nothing sends to it until a save click, which can only come
		// after onCreate returns.
		DoMessage();
	}
	
	private void InitView() {
		returnButton = (Button) findViewById(R.id.return_bt);
		saveButton = (Button) findViewById(R.id.save_bt);
		speedEdit = (EditText) findViewById(R.id.et_over_speed_value);
		// Shows the int extra speedValue, or 0 when the caller passed none.
		speedEdit.setText(String.valueOf(getIntent().getIntExtra("speedValue", 0)));
	}
	
	private void InitEvent() {
		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		speedEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus loss 250 becomes 200 and 15 becomes 20, each with a prompt, while 20
				// through 200 stay as typed.
				if (hasFocus == false) {
					try {
						if (Integer.parseInt(speedEdit.getText().toString()) > 200) {
							Prompt(OverSpeedSettingActivity.this, "超速最大值【200】", true);
							speedEdit.setText("200");
						}else if (Integer.parseInt(speedEdit.getText().toString()) < 20) {
							Prompt(OverSpeedSettingActivity.this, "超速最小值【20】", true);
							speedEdit.setText("20");
						}else {}
					} catch (NumberFormatException e) {
						// Blank or non-numeric text such as "" or "abc" fails parseInt and is
						// replaced by the starting extra.
						speedEdit.setText(String.valueOf(getIntent().getIntExtra("speedValue", 0)));
					}
				}else {
					// Gaining focus empties the field so a new value can be typed from scratch.
					speedEdit.setText("");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.return_bt:
				Intent intent = new Intent();
				// Returns whatever the field holds as a String extra with result code 8003, and
				// closes without posting.
				intent.putExtra("speedValue", speedEdit.getText().toString());
				setResult(OVER_SPEED_UPDATE, intent);
				finish();
				break;
			case R.id.save_bt:
				// Save is sent only when the field is not blank. The range is enforced by the
				// focus clamp, which is also run here before posting.
				if (ValidityCheck(FromType.OVER_SPEED_SETTING)) {
					// Called by hand because the field may still hold focus, in which case no
					// focus-loss event has clamped it yet.
					speedEdit.getOnFocusChangeListener().onFocusChange(speedEdit, false);
					GetServerData(FromType.OVER_SPEED_SETTING);
				}
				break;
			default:
				break;
		}
	}
	
	private void DoMessage() {
		// 这样自定义的Handler被附加在了UI线程的消息队列中
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Message 30 is shown whatever enumCurrFromType holds; only the two result
					// codes are checked against it.
					case 30: // 车辆未点火，无法设置
						Prompt(OverSpeedSettingActivity.this, "车辆未点火，无法设置", true);
						break;
					case POSTFAILURE:
						if (enumCurrFromType.equals(FromType.OVER_SPEED_SETTING)) {
							Prompt(OverSpeedSettingActivity.this, "速度保存失败，\n可能是网络信号故障，请重试", true);
							Log.i(logTag, "速度保存失败");
						}
						break;
					case POSTSUCCESS:
						if (enumCurrFromType.equals(FromType.OVER_SPEED_SETTING)) {
							Prompt(OverSpeedSettingActivity.this, "速度保存成功", true);
							Log.i(logTag, "速度保存成功");
						}
						break;
				}				
			};
		};
	}	

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// On each touch-down while a view has focus, the soft keyboard is hidden; super
				// still receives the event, so buttons and fields react as usual.
				if (getCurrentFocus() != null) {
					if (getCurrentFocus().getWindowToken() != null)	{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// A field left empty by gaining focus is refilled with the starting extra on
					// the next touch-down anywhere.
					if (speedEdit != null && speedEdit.getText().toString().trim().length() == 0) {
						speedEdit.setText(String.valueOf(getIntent().getIntExtra("speedValue", 0)));
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	// =========================================================
	//                         数据区
	// =========================================================
	private String Trim(String strSource) {
		// Strips surrounding whitespace from the literal keys; the keys in this class have none,
		// so they pass unchanged.
		return strSource.trim();
	}
	
	// 输入参数
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// Adds the setting fields to the caller's object in place and returns that same object.
		switch (fromType) {
			case OVER_SPEED_SETTING: // 超速设置
				try {
					jsonObject.put(Trim("settingType"), "VEHICLE_ALARM");
					jsonObject.put(Trim("speed"), speedEdit.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = POSTFAILURE;
					messageHandler.sendMessage(msg); // 新建的message，只有一个what值
				}
				break;
			default:
				break;
		}
		return jsonObject;
	}
	
	private void GetServerData(final FromType fromType) {
		enumCurrFromType = fromType;
		try {
			JSONObject jsonObject = new JSONObject();
			// Body example:
			// {"type":"CAR_SETTING","id":…,"settingType":"VEHICLE_ALARM","speed":"120"}; speed
			// goes as the field's text, not as a number.
			jsonObject.put(Trim("type"), "CAR_SETTING");
			jsonObject.put(Trim("id"), global.getCarUserID());
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			
			// RequestParams可以添加多个键值对，AsyncHttpClient可以设置超时的时间和最大连接数
			RequestParams params = new RequestParams();
			// The whole JSON travels as one form field named ralbeliaData; post returns at once
			// and one of the callbacks below runs later.
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000); // 设置超时的时间
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Log.i(logTag, "post失败了");
					Message msg = new Message();
					msg.what = POSTFAILURE;
					messageHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Routes a string-body failure to the JSON overload, so either kind of failure
					// sends one POSTFAILURE.
					onFailure(e, (JSONObject) null);
				}
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					System.out.println("成功接收到了 ");
					Log.i(logTag, "post成功了");
					System.out.println(fromType + "回传结果: " + response.toString());
		            Log.i(logTag, fromType + "回传结果: " + response.toString());
					try {
						// Success needs flag "1000" and type "CAR_SETTING" as string values; a
						// missing key makes get throw JSONException, which ends as POSTFAILURE.
						if (response.get("flag").equals("1000") && 
							response.get("type").equals("CAR_SETTING")) {
							//=========================================================
							// 1000	成功
							//=========================================================
							JSONObject dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());
							//网络请求成功
							Message msg = new Message();
							msg.what = POSTSUCCESS;
							messageHandler.sendMessage(msg);
						}else if (response.get("flag").equals("1003")) { // 车辆未点火，无法设置
							Message msg = new Message();
							msg.what = 30;
							messageHandler.sendMessage(msg);
						}else if (response.get("flag").equals("1018")) {
							Message msg = new Message();
							msg.what = POSTFAILURE;
							messageHandler.sendMessage(msg);
						}else {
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
	
	private void Prompt(Context context, String info, boolean isCenter) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		// Centered only when isCenter is true; otherwise the toast keeps its default position.
		if (isCenter == true) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		}
		toast.show();
	}
	
	private boolean ValidityCheck(FromType fromType) {
		boolean boolResult = false;
		// Only text that is blank after trimming fails: it prompts and moves focus to the field,
		// while any non-blank text passes and is left to the clamp.
		if (speedEdit != null && speedEdit.getText().toString().trim().length() == 0) {
			Prompt(OverSpeedSettingActivity.this, "超速设置不能为空！", false);
			speedEdit.requestFocus();
		}else{
			boolResult = true;
		}
		return boolResult;
	}
}
