/*
 * Lets the user change a display name of up to four characters and posts it to the server as an
 * APP_SETTING request. The field starts from the string extra username. Save posts without
 * checking the text, and the async callbacks report back only through message codes sent to
 * messageHandler on the UI thread. Code 42 shows success, returns the trimmed name as result 6001
 * and closes, while code 0 shows a failure prompt and keeps the page open; Return closes without
 * setting a result.
 */
package com.ralbelia.activity_setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改姓名的页面
 * 这一步是联网操作
 */
public class UserNameSettingActivity extends Activity implements View.OnClickListener {
	private final String logTag = "UserNameSettingActivity";
	private Global global;
	private EditText userNameEdit;
	private Button returnButton, saveButton;
	private final int USERNAME_UPDATE = 6001;
	private enum FromType {USERNAME_UPDATE};// 姓名
	/**
	 * Set before each request, but the handler here does not read it.
	 */
	private FromType enumCurrFromType; // 区分当前是哪个页面的动作
	private Handler messageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username_setting_main);
		
		global = (Global) getApplication();
		// When the car user id is null, the shared Global is refilled before the request reads it.
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		InitView();
		DoMessage();
	}	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.return_bt:
				finish();
				break;
			case R.id.save_bt:
				// There is no blank check, so an empty field posts an empty nickName.
				GetServerData(FromType.USERNAME_UPDATE);
				break;
			default:
				break;
		}
	}
	
	private void InitView() {
		userNameEdit = (EditText) findViewById(R.id.username_et);
		userNameEdit.setText(getIntent().getStringExtra("username"));
		// Caps typed input at four characters.
		userNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
		returnButton = (Button) findViewById(R.id.return_bt);
		saveButton = (Button) findViewById(R.id.save_bt);
		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	// =========================================================
	//                         数据区
	// =========================================================
	private String Trim(String strSource) { // 去除多余的空格
		// Turns "carUserId " below into "carUserId"; the other keys have no surrounding spaces.
		return strSource.trim();
	}
	
	// 输入参数
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		switch (fromType) {
			case USERNAME_UPDATE: // 姓名
				try {
					jsonObject.put(Trim("settingType"), "NICK_NAME");
					// Sent trimmed, the same form DoMessage later hands back to the caller.
					jsonObject.put(Trim("nickName"), userNameEdit.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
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
			Log.i(logTag, "用户ID: " + getIntent().getStringExtra("appuserid"));
			// Body example:
			// {"type":"APP_SETTING","carUserId":…,"appUserId":0,"settingType":"NICK_NAME","nickName":"abcd"}.
			jsonObject.put(Trim("type"), "APP_SETTING");
			jsonObject.put(Trim("carUserId "), global.getCarUserID());
			// Read as an int extra, so it becomes 0 when the caller passed none.
			jsonObject.put(Trim("appUserId"), getIntent().getIntExtra("appuserid", 0));
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			
			// RequestParams可以添加多个键值对，AsyncHttpClient可以设置超时的时间和最大连接数
			RequestParams params = new RequestParams();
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
					msg.what = 0;
					messageHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					// Routes a string-body failure to the JSON overload, so either kind of failure
					// sends code 0 once.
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
						// Success takes three checks: flag "1000", type "APP_SETTING", and
						// data.type equal to 100; a missing key throws JSONException and sends
						// code 0.
						if (response.get("flag").equals("1000") && 
							response.get("type").equals("APP_SETTING")) {
							//=========================================================
							// 处理成功
							//=========================================================
							JSONObject dataObject = response.getJSONObject("data");
							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObject.toString());
							int returnType = dataObject.getInt("type");
							switch (returnType) {
								case 100:
									Message msg = new Message();
									msg.what = 42;
									messageHandler.sendMessage(msg);
									break;
								// Any other data.type is only logged: no prompt is shown and the
								// page stays open.
								default:
									Log.i(logTag, "服务器返回类型type: " + returnType);
									break;
							}
						}else {
							// Any other flag or type counts as failure and sends code 0.
							Message msg = new Message();
							msg.what = 0;
							messageHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						messageHandler.sendMessage(msg);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}			
	}
	
	private void DoMessage() {
		// 这样自定义的Handler被附加在了UI线程的消息队列中
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 42: // 处理成功
						Prompt(UserNameSettingActivity.this, "昵称修改成功", true); 
						// The name is read from the field when the message is handled and returned
						// with result code 6001 before the page closes.
						Intent intent = new Intent();
						intent.putExtra("username", userNameEdit.getText().toString().trim());
						setResult(USERNAME_UPDATE, intent);
						finish();
						break;
					case 0:
						Prompt(UserNameSettingActivity.this, "昵称修改失败,\n可能是网络信号故障，请重试", true); 
						break;
				}				
			}
		};
	}
	
	private void Prompt(Context context, String info, boolean isCenter) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		// Centered only when isCenter is true.
		if (isCenter == true) {
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		}
		toast.show();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			// On each touch-down while a view has focus, the soft keyboard is hidden; super still
			// receives the event, so the touch reaches its target.
			case MotionEvent.ACTION_DOWN:
				if (getCurrentFocus() != null) {
					if (getCurrentFocus().getWindowToken() != null)	{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				break;
			default:	
				break;
		}
		return super.dispatchTouchEvent(event);
	}
}
