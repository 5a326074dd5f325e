/*
 * Screen for editing two flow-card reminder values: an expiry reminder, clamped to 5–100, and a
 * flow amount, clamped to 1–20. Both are seeded from the launching intent's extras. Focus
 * listeners clear a field when it gains focus and clamp or restore it when it loses focus, and
 * each touch-down hides the keyboard and refills blank fields from the extras. Save checks that
 * neither field is empty, forces the clamp, builds a JSON payload and posts it to the global
 * server URL; the response becomes a message code that messageHandler turns into a toast. Return
 * hands the current texts back through setResult.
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
import android.widget.TextView;
import android.widget.Toast;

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
 * 【概要】流量卡设置、提醒
 *
 */
public class FlowCardSettingActivity extends Activity implements View.OnClickListener
{
	/**
	 * 【概要】TAG，Log标签（Class Name）
	 */
	private final String logTag = "FlowCardSettingActivity";

	
	/**
	 * 【概要】返回按钮
	 */
	private Button returnButton;
	
	/**
	 * 【概要】保存按钮
	 */
	private Button saveButton;
	
	/**
	 * 【概要】流量卡超时时间
	 */
	private EditText flowCardTimeEdit;

	/**
	 * 【概要】流量卡到期月份
	 */
	private TextView flowCardMonthText;
	
	/**
	 * 【概要】流量卡套餐值
	 */
	private EditText flowCardValueEdit;
	
	/**
	 * 【概要】流量卡已使用值（MB）
	 */
	private TextView flowCardValueUsedText;
	
	/**
	 * 【概要】全局应用对象
	 */
	private Global global;
	
	
	/**
	 * 【概要】枚举，枚举出输入参数格式
	 */
	private enum FromType
	{
		CURING,
		FLOW_CARD_VALUE
	}
	
	/**
	 * 【概要】枚举量，记录当前操作
	 */
	private FromType enumCurrFromType;
	
	/**
	 * 【概要】记录当前使用者ID
	 */
	private int intUserIDCurrent;
	
	/**
	 * 【概要】消息机制
	 */
	private Handler messageHandler;
	/**
	 * 【概要】常量，网络请求失败时提示
	 */
	private final int POSTFAILURE = 4000;

	/**
	 * 【概要】常量，post请求成功
	 */
	private final int POSTSUCCESS = 9999;
	
	/**
	 * 【概要】常量，流量卡更新
	 */
	private final int FLOW_CARD_UPDATE = 8002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_card_setting_main);

		// A null car user ID means the application-wide state is empty, so it is reloaded here
		// before any request reads getCarUserID or getServerUrl.
		global = (Global) getApplication();
		if (global.getCarUserID() == null) {
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		
		// InitView must run before InitEvent because the listeners are attached to the widgets
		// that InitView looks up.
		InitView();
		InitEvent();
		
		// GetUserID yields 0 when no stored login exists, and that 0 is what gets sent as
		// appUserId.
		intUserIDCurrent = GetUserID();
		
		// Every request and parse path reports through messageHandler, so it has to exist before
		// the first save click can start a request.
		DoMessage(); //handlerMessage方法
	}

	/** 初始化View投放所需的数据
	 * 
	 *
	 */
	private void InitView()
	{		
		this.returnButton = (Button)findViewById(R.id.return_bt);
		this.saveButton = (Button)findViewById(R.id.save_bt);
		
		flowCardTimeEdit = (EditText)findViewById(R.id.et_flow_card_value);	
		// A missing int extra shows as "0"; the same extra is reused later as the fallback
		// whenever the field is blank or unparseable.
		flowCardTimeEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardTimeValue", 0)));
		
		flowCardMonthText  = (TextView)findViewById(R.id.tv_flow_card_value_bottom);	
		flowCardMonthText.setText(String.valueOf(getIntent().getStringExtra("flowCardMonthValue")));
		
		flowCardValueEdit = (EditText)findViewById(R.id.et_flow_card_value_row2);
		flowCardValueEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardValue", 0)));
		
		flowCardValueUsedText = (TextView)findViewById(R.id.tv_flow_card_value_bottom_row2);
		flowCardValueUsedText.setText(getIntent().getStringExtra("flowCardValueUsed") + "MB");
	}
	
	/** 初始化Event事件
	 * 
	 *
	 */
	private void InitEvent()
	{
		this.returnButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);

		flowCardTimeEdit.setOnFocusChangeListener(new   View.OnFocusChangeListener()   
        {   
            @Override  
            public   void  onFocusChange(View v,   boolean  hasFocus)   
            {   
                // On losing focus the text is clamped into 5–100, e.g. "150" becomes "100" and "3"
                // becomes "5"; empty or non-numeric text throws NumberFormatException and is
                // replaced by the launch extra.
                if   (!hasFocus)  
                {
                	try {
                		if(Integer.parseInt( flowCardTimeEdit.getText().toString()) > 100)
                		{
                			Prompt(FlowCardSettingActivity.this, "流量卡到期最大值【100】", true);
                			flowCardTimeEdit.setText("100");
                		}
                		else if(Integer.parseInt( flowCardTimeEdit.getText().toString()) < 5)
                		{
                			Prompt(FlowCardSettingActivity.this, "流量卡到期最小值【5】", true);
                			flowCardTimeEdit.setText("5");
                		}
                	} catch (NumberFormatException e) {
                		flowCardTimeEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardTimeValue", 0)));
                	}
                }
                else  
                {   
                	// Gaining focus wipes the field so the user types from scratch; if they leave
                	// it blank, the focus-loss branch or dispatchTouchEvent restores the launch
                	// value.
                	flowCardTimeEdit.setText("");
                }   
            }
        });  
		
		flowCardValueEdit.setOnFocusChangeListener(new   View.OnFocusChangeListener()   
        {   
            @Override  
            public   void  onFocusChange(View v,   boolean  hasFocus)   
            {   
                // Same pattern as the expiry field with range 1–20, e.g. "0" becomes "1" and "25"
                // becomes "20".
                if   (!hasFocus)  
                {
                	try {
                		if(Integer.parseInt( flowCardValueEdit.getText().toString()) > 20)
                		{
                			Prompt(FlowCardSettingActivity.this, "流量卡流量最大值【20】", true);
                			flowCardValueEdit.setText("20");
                		}
                		else if(Integer.parseInt( flowCardValueEdit.getText().toString()) < 1)
                		{
                			Prompt(FlowCardSettingActivity.this, "流量卡流量最小值【1】", true);
                			flowCardValueEdit.setText("1");
                		}
                	} catch (NumberFormatException e) {
                		flowCardValueEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardValue", 0)));
                	}
                }
                else  
                {   
                	flowCardValueEdit.setText("");
                }   
            }
        });  
	}
	
	private String Trim(String strSource)
	{
		return strSource.trim();
	}

	/** 根据fromType将参数输入JSON
	 * 
	 * @param jsonObject 根对象
	 * @param fromType 标志枚举量
	 * @return JSONObject
	 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType)
	{
		// Adds fields on top of the "id" already put by GetServerData. On a JSONException it posts
		// POSTFAILURE but still returns the partly filled object, and the caller goes on to send
		// it.
		switch(fromType)
		{
			case CURING:
			{
				try
				{
					jsonObject.put(Trim("type"), "CAR_SETTING");
					jsonObject.put("settingType", "CURING");

					jsonObject.put("card", flowCardTimeEdit.getText().toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
					
					Message msgInput = new Message(); 
					msgInput.what = POSTFAILURE;
					messageHandler.sendMessage(msgInput);
				}
			}
			break;

			case FLOW_CARD_VALUE:
			{
				try
				{
					jsonObject.put(Trim("type"), "APP_SETTING");
					// Trim removes the trailing space, so the key actually sent is "carUserId".
					jsonObject.put(Trim("carUserId "), global.getCarUserID());
					jsonObject.put(Trim("appUserId"), intUserIDCurrent);
					jsonObject.put("settingType", "GPRS_FLOW");
					
					// Both values go out as the field text, which the save click has already
					// clamped through the focus listeners.
					jsonObject.put("flow", flowCardValueEdit.getText().toString());
					jsonObject.put("card", flowCardTimeEdit.getText().toString());
				} catch (JSONException e)
				{
					e.printStackTrace();
					
					Message msgInput = new Message(); 
					msgInput.what = POSTFAILURE;
					messageHandler.sendMessage(msgInput);
				}
			}
			break;
			
		default:
			break;
		}
		
		return jsonObject;
	}
	
	/** 获取服务器端的数据
	 * 
	 *
	 */
	private void GetServerData(final FromType fromType)
	{
		// Stored before anything can fail, so handleMessage always sees the type of the request
		// that produced the message.
		enumCurrFromType = fromType;

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Trim("id"), global.getCarUserID());
			jsonObject = InputParams(jsonObject, fromType);
			
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			
			RequestParams params = new RequestParams();
			// The whole JSON document travels as the single form field ralbeliaData.
			params.put("ralbeliaData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is given in milliseconds: 1000 * 10 = 10 seconds.
			client.setTimeout(1000 * 10);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, JSONObject errorResponse) {
					super.onFailure(error, errorResponse);
					System.out.println("失败了");
					Log.i(logTag, "post失败了");
					
					Message msgInput = new Message(); 
					msgInput.what = POSTFAILURE;
					messageHandler.sendMessage(msgInput);
				}

				@Override
				public void onFailure(Throwable error, String errorResponse) {
					// String error bodies are routed into the JSON overload, so either failure
					// kind produces exactly one POSTFAILURE message.
					onFailure(error, (JSONObject) null);
				}

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					
					System.out.println("成功接收到了 ");
					Log.i(logTag, "post成功了");
					System.out.println(fromType + "回传结果: " + response.toString());
					Log.i(logTag, fromType + "回传结果: " + response.toString());
					
					try {
						
						// flag is compared with the String "1000", so only a string-typed flag
						// matches. A missing flag, type or data key throws JSONException, which
						// the catch below turns into POSTFAILURE.
						if (response.get("flag").equals("1000") && response.get("type").equals("CAR_SETTING")) {
							
							// With flag "1000", either setting type only logs the data object and
							// reports POSTSUCCESS; nothing from the payload is stored.
							JSONObject dataObj = response.getJSONObject("data");
							Gson gson = new Gson();
							System.out.println(fromType + "回传结果data: " + dataObj.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObj.toString());

							Message msgInput = new Message(); 
							msgInput.what = POSTSUCCESS;
							messageHandler.sendMessage(msgInput);
						} 
						else if (response.get("flag").equals("1000") && response.get("type").equals("APP_SETTING")) 
						{
							
							JSONObject dataObj = response.getJSONObject("data");
							Gson gson = new Gson();
							System.out.println(fromType + "回传结果data: " + dataObj.toString());
							Log.i(logTag, fromType + "回传结果data: " + dataObj.toString());

							Message msgInput = new Message(); 
							msgInput.what = POSTSUCCESS;
							messageHandler.sendMessage(msgInput);
						} 
						else if (response.get("flag").equals("1003")) { //车未点火
							
							// Code 30 is the only message with its own toast.
							Message msgInput = new Message(); 
							msgInput.what = 30;
							messageHandler.sendMessage(msgInput);
							
						} 
						else if (response.get("flag").equals("1018")) {
							
							// Code 999 shares the failure toast with POSTFAILURE in handleMessage.
							Message msgInput = new Message(); 
							msgInput.what = 999;
							messageHandler.sendMessage(msgInput);
							
						} 
						else {
							
							// Any other flag value, including "1000" paired with an unexpected
							// type, is reported as a failure.
							Message msgInput = new Message(); 
							msgInput.what = POSTFAILURE;
							messageHandler.sendMessage(msgInput);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						
						Message msgInput = new Message(); 
						msgInput.what = POSTFAILURE;
						messageHandler.sendMessage(msgInput);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			
			Message msgInput = new Message(); 
			msgInput.what = POSTFAILURE;
			messageHandler.sendMessage(msgInput);
		}
	}
	
	/**
	 * 【概要】重载输入法MotionEvent事件 {@inheritDoc}
	 */
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev)
	{
        // Runs on every touch before normal dispatch; returning super.dispatchTouchEvent keeps the
        // standard touch handling.
        switch  (ev.getAction())
        {  
            case MotionEvent.ACTION_DOWN:
            	
                if (getCurrentFocus() != null)
                {
                   if(getCurrentFocus().getWindowToken() != null)
                   {
                	   InputMethodManager imm =  (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);  
                       // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the
                       // user.
                       imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),   InputMethodManager.HIDE_NOT_ALWAYS);
                   }
                   
                   // Pairs with the focus-gain clearing: a field emptied by focusing but never
                   // typed into is refilled with its launch value as soon as the user touches
                   // anywhere.
                   if(flowCardTimeEdit != null && flowCardTimeEdit.getText().toString().trim().length() == 0)
        		   {
                	   flowCardTimeEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardTimeValue", 0))); 
        		   }	   
                   
                   if(flowCardValueEdit != null && flowCardValueEdit.getText().toString().trim().length() == 0)
        		   {
                	   flowCardValueEdit.setText(String.valueOf(getIntent().getIntExtra("flowCardValue", 0)));
        		   }
                }
                
                break;
        }
        
        return  super.dispatchTouchEvent(ev);
    }

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.return_bt:
			{
				// The result carries the raw field texts as String extras, unlike the int extras
				// read at launch.
				Intent intent = new Intent();

				intent.putExtra("flowCardTimeValue", flowCardTimeEdit.getText().toString());
				intent.putExtra("flowCardValue", flowCardValueEdit.getText().toString());

				// FLOW_CARD_UPDATE (8002) is passed as the result code.
				setResult(FLOW_CARD_UPDATE, intent); 

				finish();
			}
			break;
			
			case R.id.save_bt:
			{
				// This checks only that both fields are non-empty. Range limits are applied by the
				// focus-loss listeners, which are also run here before posting.
				if(ValidityCheck(FromType.CURING))
				{
					flowCardTimeEdit.getOnFocusChangeListener().onFocusChange(flowCardTimeEdit, false);
					flowCardValueEdit.getOnFocusChangeListener().onFocusChange(flowCardValueEdit, false);
					// Only the FLOW_CARD_VALUE payload is posted, and it carries both the flow
					// value and the card value.
					GetServerData(FromType.FLOW_CARD_VALUE);
				}	
			}
			break;
				
		default:
			break;	
		}
	}
	
	/**
	 * 【概要】消息处理机制
	 */
	private void DoMessage()
	{
		/**
		 * 【概要】用户自定义消息处理机制类
		 */
		messageHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case POSTSUCCESS:
					{
						// enumCurrFromType is set at the start of GetServerData, before any
						// message can be posted, so it is non-null here; the test passes for both
						// enum values.
						if(enumCurrFromType.equals(FromType.CURING) || enumCurrFromType.equals(FromType.FLOW_CARD_VALUE))
						{
							Prompt(FlowCardSettingActivity.this, "流量卡保存成功", true);
							Log.i(logTag, "养护保存成功");
						}
					}
					break;
					
					// The server flag "1018" maps to 999 and shows the same failure toast as a
					// network or parse error.
					case 999:
					case POSTFAILURE:
					{
						if(enumCurrFromType.equals(FromType.CURING) || enumCurrFromType.equals(FromType.FLOW_CARD_VALUE))
						{
							Prompt(FlowCardSettingActivity.this, "流量卡保存失败", true);
							Log.i(logTag, "流量卡保存失败");
						}
					}
					break;
					
					case 30:
					{
						Prompt(FlowCardSettingActivity.this, "车辆未点火，无法设置", true);
					}
					break;
					
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 【概要】信息提示函数
	 *
	 * @param context Context上下文
	 * @param info String提示信息
	 * @param isCenter boolean显示位置（false默认底部，true中间）
	 */
	private void Prompt(Context context, String info, boolean isCenter)
	{
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		// Without centering the toast keeps the platform's default position; the validation
		// prompts use that default.
		if (isCenter)
		{
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
	
		toast.show();
	}
	
	/** 提交服务器前校验数据合法性
	 * 
	 * @param fromType 枚举量，养护或流量卡
	 * @return boolean true合法，false非法
	 */
	private boolean ValidityCheck(FromType fromType)
	{
		boolean validity = false;
		
		// Checks the expiry field first, so only the first empty field is reported and given
		// focus; both blank gives just the expiry message.
		if(flowCardTimeEdit != null && flowCardTimeEdit.getText().toString().trim().length() == 0)
		{
			Prompt(this, "到期提醒不能为空！", false);
			flowCardTimeEdit.requestFocus();
		}
		else if(flowCardValueEdit != null && flowCardValueEdit.getText().toString().trim().length() == 0)
		{
			Prompt(this, "流量提醒不能为空！", false);
			flowCardValueEdit.requestFocus();
		}
		else
		{
			// Only emptiness is checked here; range clamping happens in the focus listeners.
			validity = true;
		}
			
		return validity;
	}
	
	/** 获取usersID，如果不存在，值自动为0
	 * 
	 * @return int usersID
	 */
	private int GetUserID()
	{	
		int userID = 0;
		
		// "NoSuchFile" is the value this code treats as meaning the login file is absent; in that
		// case the ID stays 0.
		String userPinInfoStr = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
		if (!"NoSuchFile".equals(userPinInfoStr))
		{
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndexTmp = gson.fromJson(userPinInfoStr, DBUserLoginIndex.class);
			
			// A non-numeric appUserId makes parseInt throw NumberFormatException, which is not
			// caught in this method.
			userID = Integer.parseInt(dbUserLoginIndexTmp.getAppUserId());
		}
		
		return userID;
	}

}
