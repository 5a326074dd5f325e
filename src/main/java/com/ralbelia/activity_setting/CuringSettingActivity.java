/*
 * Edits three reminder thresholds (maintenance mileage, renewal and inspection), pre-filled from
 * integer intent extras, and posts them to the server. onCreate wires everything in order:
 * InitView fills the fields, InitEvent attaches the focus listeners that clamp each value, and
 * DoMessage builds the Handler. Save runs ValidityCheck, then the clamping listeners, then
 * GetServerData. GetServerData's async HTTP callbacks send message codes to messageHandler, which
 * shows a toast for each code. Return sends the current field texts back to the caller through
 * setResult and closes the screen.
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

public class CuringSettingActivity extends Activity implements
		android.view.View.OnClickListener {

	private final String logTag = "CuringSettingActivity";

	/**
	 * CURING is the only value; InputParams and the handler branch on it.
	 */
	private enum FromType {
		CURING
	}

	private Global global;
	/**
	 * Set by GetServerData before the request and read by the handler to pick which toast to show.
	 */
	private FromType enumCurrFromType;
	private Handler messageHandler;
	/**
	 * POSTFAILURE and POSTSUCCESS are Handler message codes, and the handler also receives the
	 * literal codes 30 and 999. CURING_UPDATE is the result code the return button passes to
	 * setResult.
	 */
	private final int POSTFAILURE = 4000;
	private final int POSTSUCCESS = 9999;
	private final int CURING_UPDATE = 8001;
	private Button returnButton, saveButton;
	private EditText curingEdit, insuranceEdit, surveyEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curing_setting_main);
		global = ((Global) getApplication());
		// When the application object has no car user ID, SystemUtils.resumeGlobal is called with
		// it. GetServerData later sends that ID as the request's "id".
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		// InitView must run before InitEvent because the listeners attach to the fields it looks
		// up.
		InitView();
		InitEvent();
		DoMessage();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 初始化获取控件实例
	private void InitView() {
		returnButton = (Button) findViewById(R.id.return_bt);
		saveButton = (Button) findViewById(R.id.save_bt);
		curingEdit = (EditText) findViewById(R.id.et_curing_value);
		// A missing extra defaults to 0, so the field then shows "0".
		curingEdit.setText(String.valueOf(getIntent().getIntExtra("curingValue",
				0)));
		insuranceEdit = (EditText) findViewById(R.id.et_curing_value_row2);
		insuranceEdit.setText(String.valueOf(getIntent().getIntExtra(
				"insuranceValue", 0)));
		surveyEdit = (EditText) findViewById(R.id.et_curing_value_row3);
		surveyEdit.setText(String.valueOf(getIntent().getIntExtra("surveyValue",
				0)));
	}

	// 初始化事件
	private void InitEvent() {
		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// Gaining focus clears the field so the user types a fresh value. Losing focus clamps it
		// to 100..10000: "25" becomes "100" and "20000" becomes "10000", each with a toast. Text
		// that doesn't parse reverts to the original extra.
		curingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						if (Integer
								.parseInt(CuringSettingActivity.this.curingEdit
										.getText().toString()) > 10000) {
							Prompt(CuringSettingActivity.this, "保养最大值【10000】",
									true);
							CuringSettingActivity.this.curingEdit.setText("10000");
						} else if (Integer
								.parseInt(CuringSettingActivity.this.curingEdit
										.getText().toString()) < 100) {
							Prompt(CuringSettingActivity.this, "保养最小值【100】",
									true);
							CuringSettingActivity.this.curingEdit.setText("100");
						}
					} catch (NumberFormatException e) {
						// An empty field also lands here because parseInt("") throws, so leaving
						// the field blank restores the intent's value.
						CuringSettingActivity.this.curingEdit.setText(String.valueOf(getIntent()
								.getIntExtra("curingValue", 0)));
					}
				} else {
					CuringSettingActivity.this.curingEdit.setText("");
				}
			}
		});

		// Same pattern as the mileage field, with the range 5..300.
		insuranceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						if (Integer
								.parseInt(CuringSettingActivity.this.insuranceEdit
										.getText().toString()) > 300) {
							Prompt(CuringSettingActivity.this, "续保最大值【300】",
									true);
							CuringSettingActivity.this.insuranceEdit.setText("300");
						} else if (Integer
								.parseInt(CuringSettingActivity.this.insuranceEdit
										.getText().toString()) < 5) {
							Prompt(CuringSettingActivity.this, "续保最小值【5】", true);
							CuringSettingActivity.this.insuranceEdit.setText("5");
						}
					} catch (NumberFormatException e) {
						CuringSettingActivity.this.insuranceEdit.setText(String.valueOf(getIntent()
								.getIntExtra("insuranceValue", 0)));
					}
				} else {
					CuringSettingActivity.this.insuranceEdit.setText("");
				}
			}
		});

		// Same pattern again, with the range 5..300.
		surveyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						if (Integer
								.parseInt(CuringSettingActivity.this.surveyEdit
										.getText().toString()) > 300) {
							Prompt(CuringSettingActivity.this, "年检最大值【300】",
									true);
							CuringSettingActivity.this.surveyEdit.setText("300");
						} else if (Integer
								.parseInt(CuringSettingActivity.this.surveyEdit
										.getText().toString()) < 5) {
							Prompt(CuringSettingActivity.this, "年检最小值【5】", true);
							CuringSettingActivity.this.surveyEdit.setText("5");
						}
					} catch (NumberFormatException e) {
						CuringSettingActivity.this.surveyEdit.setText(String.valueOf(getIntent()
								.getIntExtra("surveyValue", 0)));
					}
				} else {
					CuringSettingActivity.this.surveyEdit.setText("");
				}
			}
		});
	}

	// 去空格
	private String Trim(String strSource) {
		// Only called with literal keys. A null argument would throw NullPointerException.
		String strResult = "";
		strResult = strSource.trim();
		return strResult;
	}

	// 传输变量
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// Mutates and returns the same object, adding the three field texts as JSON strings, not
		// numbers. On JSONException it queues POSTFAILURE but still returns, so the post goes
		// ahead.
		switch (fromType) {
		case CURING:
			try {
				jsonObject.put("settingType", "CURING");
				jsonObject.put("maintenanceMileage", curingEdit.getText()
						.toString());
				jsonObject.put("renewal", insuranceEdit.getText().toString());
				jsonObject.put("inspection", surveyEdit.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = POSTFAILURE;
				messageHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
		return jsonObject;
	}

	// 处理网络数据
	private void GetServerData(final FromType fromType) {
		// Recorded before the request so that any message, including one from InputParams, is
		// handled for the right type.
		enumCurrFromType = fromType;
		try {
			JSONObject jsonObject = new JSONObject();
			// For example, a request might be
			// {"type":"CAR_SETTING","id":…,"settingType":"CURING","maintenanceMileage":"500","renewal":"30","inspection":"30"}.
			jsonObject.put(Trim("type"), "CAR_SETTING");
			jsonObject.put(Trim("id"), global.getCarUserID());
			jsonObject = InputParams(jsonObject, fromType);
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			// post到服务器
			RequestParams params = new RequestParams();
			// The whole JSON goes as text in one form field, "ralbeliaData".
			params.put("ralbeliaData", jsonObject.toString());
			// A new client is made on each save, and its timeout is 10000 ms.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						// 失败，调用
						@Override
						public void onFailure(Throwable e, JSONObject response) {
							super.onFailure(e, response);
							System.out.println("失败了");
							Log.i(logTag, "post失败了");
							Message msg = new Message();
							msg.what = POSTFAILURE;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String response) {
							// Failures with a plain-text body are routed to the JSONObject
							// overload; the cast picks that overload.
							onFailure(e, (JSONObject) null);
						}

						// 成功获取，调用
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							System.out.println("成功接收到了 ");
							Log.i(logTag, "post成功了");
							System.out.println(fromType + "回传结果: "
									+ response.toString());
							Log.i(logTag, fromType + "回传结果: "
									+ response.toString());
							try {
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"CAR_SETTING")) {
									// "data" is only logged, but it must be present or the success
									// path fails.
									JSONObject dataObject = response
											.getJSONObject("data");
									Gson gson = new Gson();
									System.out.println(fromType + "回传结果data: "
											+ dataObject.toString());
									Log.i(logTag, fromType + "回传结果data: "
											+ dataObject.toString());
									// 返回到消息服务线程
									Message msg = new Message();
									msg.what = POSTSUCCESS;
									messageHandler.sendMessage(msg);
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

	// 隐藏软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each touch-down while a view has focus, this hides the keyboard. It also refills any
		// blank field with its intent value, so a field cleared on focus gain isn't left empty.
		// The event is always passed on afterwards.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The null checks let this run safely for a touch that arrives before InitView has
				// assigned the fields.
				if (curingEdit != null
						&& curingEdit.getText().toString().trim().length() == 0) {
					curingEdit.setText(String.valueOf(getIntent()
							.getIntExtra("curingValue", 0)));
				}
				if (insuranceEdit != null
						&& insuranceEdit.getText().toString().trim().length() == 0) {
					insuranceEdit.setText(String.valueOf(getIntent()
							.getIntExtra("insuranceValue", 0)));
				}
				if (surveyEdit != null
						&& surveyEdit.getText().toString().trim().length() == 0) {
					surveyEdit.setText(String.valueOf(getIntent()
							.getIntExtra("surveyValue", 0)));
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	// 控件事件处理
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt:
			Intent intent = new Intent();
			// The values go back as String extras under the same keys that arrived as ints.
			intent.putExtra("curingValue", curingEdit.getText().toString());
			intent.putExtra("insuranceValue", insuranceEdit.getText()
					.toString());
			intent.putExtra("surveyValue", surveyEdit.getText().toString());
			// The custom result code CURING_UPDATE is passed instead of RESULT_OK.
			setResult(CURING_UPDATE, intent);
			finish();
			break;

		case R.id.save_bt:
			// Only emptiness is checked here. Ranges are enforced when a field loses focus, and the
			// focus-loss listeners are also run here before posting.
			if (ValidityCheck(FromType.CURING)) {
				// Running the listeners before GetServerData means InputParams reads clamped text.
				// For example, 50000 typed in the mileage field is posted as 10000.
				curingEdit.getOnFocusChangeListener().onFocusChange(curingEdit, false);
				insuranceEdit.getOnFocusChangeListener().onFocusChange(insuranceEdit, false);
				surveyEdit.getOnFocusChangeListener().onFocusChange(surveyEdit, false);
				GetServerData(FromType.CURING);
			}
			break;
		default:
			break;
		}
	}

	// Message分发处理不同的任务请求
	private void DoMessage() {
		// The no-argument Handler binds to the thread that runs onCreate, so callbacks show toasts
		// there. Codes 999 and POSTFAILURE share the failure toast. Code 30 shows its toast
		// whatever enumCurrFromType is, and unknown codes are ignored.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case POSTSUCCESS:
					if (enumCurrFromType.equals(FromType.CURING)) {
						Prompt(CuringSettingActivity.this, "养护保存成功", true);
						Log.i(logTag, "养护保存成功");
					}
					break;
				case 999:
				case POSTFAILURE:
					if (enumCurrFromType.equals(FromType.CURING)) {
						Prompt(CuringSettingActivity.this, "养护保存失败", true);
						Log.i(logTag, "养护保存失败");
					}
					break;
				case 30:
					Prompt(CuringSettingActivity.this, "车辆未点火，无法设置", true);
					break;
				}
			}
		};
	}

	// Toast通用提示
	private void Prompt(Context context, String info, boolean isCenter) {
		// Shows a short toast, centred on screen when isCenter is true.
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter == true) {
			toast.setGravity(Gravity.CENTER, 0, 0); // 中间
		}
		toast.show();
	}

	// 输入合法性效验
	private boolean ValidityCheck(FromType fromType) {
		// Checks the fields in order and stops at the first blank one; whitespace-only text counts
		// as blank. That field gets a toast and requestFocus, which fires its listener and clears
		// it. The result is true only when all three have text.
		boolean canDo = false;
		if (curingEdit != null
				&& curingEdit.getText().toString().trim().length() == 0) {
			Prompt(this, "保养提醒不能为空！", false);
			curingEdit.requestFocus();
		} else if (insuranceEdit != null
				&& insuranceEdit.getText().toString().trim().length() == 0) {
			Prompt(this, "续保提醒不能为空！", false);
			insuranceEdit.requestFocus();
		} else if (surveyEdit != null
				&& surveyEdit.getText().toString().trim().length() == 0) {
			Prompt(this, "年检提醒不能为空！", false);
			surveyEdit.requestFocus();
		} else {
			canDo = true;
		}
		return canDo;
	}
}
