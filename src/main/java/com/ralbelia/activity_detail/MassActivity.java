/*
 * Builds a screen that sends a typed voice message to members of an ongoing self-drive team,
 * either to all of them or to one picked from a list. On creation it lays out every widget in
 * code, scaled against a 720x1280 reference, and then posts a member-list request to the server.
 * The parsed members fill the picker array. Pressing send checks the recipient and the text, then
 * shows a confirmation. Confirming opens a progress dialog whose show event starts the send
 * request. Network callbacks report back through a Handler, which uses enumCurrFromType, the kind
 * of the most recent request, to pick its toast.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.TravelerGoing;
import com.ralbelia.model.TravelerGoingList;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MassActivity extends Activity
{
	/**
	 * Kinds of server request; each one selects the payload built in InputParams and the messages
	 * chosen in the handler.
	 */
	private enum FromType
	{
		REQUEST_TRAVEL_TEAM_GOING_MEMBERS,  // 查询行程群成员
		SEND_VOICE
	}
	
	private float textSize;

	private Global global;
	private RelativeLayout massLayout;
	private Handler messageHandler;
	private ProgressDialog connectPD;
	
	
	/**
	 * Starts empty in onCreate and is replaced by the Gson-parsed server reply. Its team list
	 * order is also the order of strsTraveler and the index space of intSelectTravelerIndex.
	 */
	TravelerGoingList travelerGoingList;
	
	/**
	 * Picker entries: one nickname per team member in list order, plus a trailing "全部驴友" entry.
	 * Stays null until the member request succeeds.
	 */
	String[] strsTraveler;
	/**
	 * Parallel to strsTraveler; every entry is set to true when the array is filled.
	 */
	boolean[] bCheckBoxTraveler;
	/**
	 * Team list index of the single chosen traveler. It is read only while txtTraveler holds text.
	 */
	private int intSelectTravelerIndex = 0;
	
	/**
	 * Set at the start of each GetServerData call, so the handler reads a result according to the
	 * last request started.
	 */
	private FromType enumCurrFromType;
	
	/**
	 * Next view id to hand out. Ids start at 1 and rise by one per setId, so RelativeLayout
	 * RIGHT_OF rules can refer to earlier siblings.
	 */
	private int widgetsId;
	/**
	 * 40/1280 of screen height, e.g. 40 px on a 1280 px tall screen. The send button is twice this
	 * height.
	 */
	private int intViewHeight;
	
	// 收听驴友控件
	private TextView txtTraveler;
	private EditText txtSendContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_mass);
		// The cast succeeds only when Global is the application class of the app; otherwise it
		// throws ClassCastException.
		global = (Global) getApplication(); 
		
        // A null user id is treated as the application state having been lost, so resumeGlobal is
        // asked to refill it before anything reads it.
        if(global.getCarUserID() == null)
        {
        	System.out.println("global 被销毁了");
        	SystemUtils.resumeGlobal(getApplicationContext(), global);
        }
        
        massLayout = (RelativeLayout) findViewById(R.id.mass_relative_layout);
        
        textSize = 13.f;
        widgetsId = 1;
        
        intViewHeight = global.getScreenHeight() * 40 / 1280;
        travelerGoingList = new TravelerGoingList();
        
		// Order matters here. The views must exist before the handler or any request reads
		// txtTraveler and txtSendContent. The handler must exist before GetServerData, because
		// even its synchronous JSONException path sends to messageHandler.
		initMassView();
		DoMessage();
		
		GetServerData(FromType.REQUEST_TRAVEL_TEAM_GOING_MEMBERS);
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses a still-showing progress dialog, so it is not left attached to the window of a
		// destroyed activity.
		if (connectPD != null && connectPD.isShowing())
		{
			connectPD.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Adds every view to massLayout by hand, with pixel sizes scaled against 720x1280; e.g. on a
	 * 1080x1920 screen the 100/1280 navigation bar is 150 px tall. Rows are stacked by summing
	 * earlier top margins and heights, and horizontal runs use RIGHT_OF rules on the sequential
	 * ids.
	 */
	private void initMassView()
	{
		// 导航栏区域内容
		RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		naviTextParams.leftMargin = 0;
		naviTextParams.topMargin = 0;
		TextView navigatorBg = new TextView(this);
		navigatorBg.setText("语音群发及单发");
		navigatorBg.setGravity(Gravity.CENTER);
		navigatorBg.setTextColor(Color.WHITE);
		navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
		navigatorBg.setLayoutParams(naviTextParams);
		navigatorBg.setId(widgetsId++);
		massLayout.addView(navigatorBg);
		
		// 返回按钮
		int returnBtnSize = global.getScreenHeight() * 90 / 1280;
		RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
		returnBtnParam.leftMargin = global.getScreenWidth() * 10 / 720;
		// Centers the 90-unit button in the 100-unit bar: (100 - 90) / 2 gives 5 px of top margin
		// on a 1280 px tall screen.
		returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
		Button returnBtn = new Button(this);
		returnBtn.setLayoutParams(returnBtnParam);
		returnBtn.setBackgroundResource(R.drawable.selector_common_return);
		returnBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
			
		});
		massLayout.addView(returnBtn);
		
		/**********************************************************/
		
		// 第一行
		// 收听驴友
		RelativeLayout.LayoutParams lblTravelerParam = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  WindowManager.LayoutParams.WRAP_CONTENT);
		lblTravelerParam.leftMargin = global.getScreenWidth() * 32 / 720;
		// The label sits 50/1280 below the bar, while its border box sits at 40/1280, so the text
		// lands roughly level with the inside of the 60-unit box.
		lblTravelerParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 50 / 1280;
		TextView lblTraveler = new TextView(this);
		lblTraveler.setLayoutParams(lblTravelerParam);
		lblTraveler.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		lblTraveler.setTextColor(Color.BLACK);
		lblTraveler.setId(widgetsId ++);
		lblTraveler.setText("收听驴友：");
		massLayout.addView(lblTraveler);
		System.out.println(String.format("收听驴友控件   宽：%s 高：%s X:%s Y:%s ID:%s", lblTravelerParam.width, lblTravelerParam.height, lblTravelerParam.leftMargin, lblTravelerParam.topMargin, lblTraveler.getId()));
		
		// 收听驴友边框
		RelativeLayout.LayoutParams travelerBorderParam = new RelativeLayout.LayoutParams( global.getScreenWidth() * 360 / 720, global.getScreenHeight() * 60 / 1280);
		travelerBorderParam.addRule(RelativeLayout.RIGHT_OF, lblTraveler.getId());
		travelerBorderParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
		View travelerBorder = new View(this);
		travelerBorder.setLayoutParams(travelerBorderParam);
		travelerBorder.setBackgroundResource(R.drawable.corners_bg_account_edit_gray);
		travelerBorder.setId(widgetsId ++);
		massLayout.addView(travelerBorder);
		
		// 收听驴友文本
		RelativeLayout.LayoutParams txtTravelerParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 300 / 720, travelerBorderParam.height);
		txtTravelerParam.addRule(RelativeLayout.RIGHT_OF, lblTraveler.getId());
		txtTravelerParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
		txtTraveler = new TextView(this);
		txtTraveler.setLayoutParams(txtTravelerParam);
		txtTraveler.setTextColor(Color.BLACK);
		txtTraveler.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		txtTraveler.setGravity(Gravity.CENTER);
		// Empty text showing this hint means "all travelers". GetIDNameListSelect, CheckBoxDialog
		// and ClearData all rely on that empty-string convention.
		txtTraveler.setHint("全部驴友");
		txtTraveler.setId(widgetsId ++);
		massLayout.addView(txtTraveler);
		
		// 分割线
		RelativeLayout.LayoutParams lineDistanceParam = new RelativeLayout.LayoutParams(1,  travelerBorderParam.height);
		lineDistanceParam.addRule(RelativeLayout.RIGHT_OF, txtTraveler.getId());
		lineDistanceParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
		View lineDistance = new View(this);
		lineDistance.setLayoutParams(lineDistanceParam);
		lineDistance.setBackgroundColor(Color.rgb(160, 163, 143));
		lineDistance.setId(widgetsId ++);
		massLayout.addView(lineDistance);
		
		RelativeLayout.LayoutParams layoutDropDownAreaParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 60 / 720, travelerBorderParam.height);
		layoutDropDownAreaParam.addRule(RelativeLayout.RIGHT_OF, lineDistance.getId());
		layoutDropDownAreaParam.topMargin = naviTextParams.topMargin + naviTextParams.height + global.getScreenHeight() * 40 / 1280;
		RelativeLayout layoutDropDownArea = new RelativeLayout(this);
		layoutDropDownArea.setLayoutParams(layoutDropDownAreaParam);
		massLayout.addView(layoutDropDownArea);
		
		// 下拉菜单功能区
		RelativeLayout.LayoutParams btnDropDownParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 60 / 720, travelerBorderParam.height);
		btnDropDownParam.leftMargin = 0;
		btnDropDownParam.topMargin = 0;
		Button btnDropDown = new Button(this);
		btnDropDown.setLayoutParams(btnDropDownParam);
		btnDropDown.setBackgroundColor(0X00000000);
		btnDropDown.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 弹出用户选择框
				CheckBoxDialog();
			}
			
		});
		layoutDropDownArea.addView(btnDropDown);
		
		RelativeLayout.LayoutParams imgDropDownParam = new RelativeLayout.LayoutParams(global.getScreenWidth() * 11 / 720, global.getScreenHeight() * 7 / 1280);
		imgDropDownParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imgDropDownParam.topMargin = 0;
		View dropDown = new View(this);
		dropDown.setLayoutParams(imgDropDownParam);
		dropDown.setBackgroundResource(R.drawable.src_travel_pull_down);
		layoutDropDownArea.addView(dropDown);
		
		/**********************************************************/
		
		// 第二行
		// 发送内容
		RelativeLayout.LayoutParams lblSendContentParam = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  WindowManager.LayoutParams.WRAP_CONTENT);
		lblSendContentParam.leftMargin = global.getScreenWidth() * 32 / 720;
		// lblTravelerParam.height holds the WRAP_CONTENT constant -2. The sum is therefore the bar
		// bottom plus 80/1280 of screen height, minus 2 pixels.
		lblSendContentParam.topMargin = lblTravelerParam.topMargin + lblTravelerParam.height + global.getScreenHeight() * 80 / 1280;
		TextView lblSendContent = new TextView(this);
		lblSendContent.setLayoutParams(lblSendContentParam);
		lblSendContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		lblSendContent.setTextColor(Color.BLACK);
		lblSendContent.setId(widgetsId ++);
		lblSendContent.setText("发送内容：");
		massLayout.addView(lblSendContent);
		
		// 发送内边框
		RelativeLayout.LayoutParams txtSendContentParam = new RelativeLayout.LayoutParams( global.getScreenWidth() * 450 / 720, global.getScreenHeight() * 70 * 3 / 1280);
		txtSendContentParam.addRule(RelativeLayout.RIGHT_OF, lblSendContent.getId());
		txtSendContentParam.topMargin = txtTravelerParam.topMargin + txtTravelerParam.height + global.getScreenHeight() * 37 / 1280;
		txtSendContent = new EditText(this);
		txtSendContent.setLayoutParams(txtSendContentParam);
		txtSendContent.setTextColor(Color.BLACK);
		txtSendContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		txtSendContent.setBackgroundResource(R.drawable.corners_bg_travel_send_content);
		txtSendContent.setId(widgetsId ++);
		txtSendContent.setInputType(InputType.TYPE_CLASS_TEXT);
		txtSendContent.setGravity(Gravity.TOP | Gravity.LEFT);
		txtSendContent.setSingleLine(false);
		txtSendContent.setMinLines(3);
		massLayout.addView(txtSendContent);

		/**********************************************************/
		
		// 第三行
		// 发送
		RelativeLayout.LayoutParams lblSendParam = new RelativeLayout.LayoutParams(-2, intViewHeight * 2);
		lblSendParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lblSendParam.topMargin = txtSendContentParam.topMargin + txtSendContentParam.height + global.getScreenHeight() * 42 / 1280;
		TextView lblSend = new TextView(this);
		lblSend.setLayoutParams(lblSendParam);
		lblSend.setBackgroundResource(R.drawable.send_with_che_logo_car_in_travel);
		lblSend.setTextColor(Color.WHITE);
		lblSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 6);
		lblSend.setText("    发送");
		lblSend.setId(widgetsId ++);
		lblSend.setGravity(Gravity.CENTER);
		lblSend.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Recipient and text are checked first. The confirmation then shows the trimmed
				// text and the name list from GetIDNameListSelect, and only its positive button
				// sends.
				if(ValiditySendData())
				{
					System.out.println("发送语音");
					// 弹出发送确认提示框
					String strSendInfo = "\n发送内容：" + txtSendContent.getText().toString().trim();
					String strNameInfo = "\n收听驴友：" + GetIDNameListSelect().get("NameList");
					PromptDialog("语音发送信息确认", strSendInfo + strNameInfo, "修改", "提交", MassActivity.this);
				}
			}
			
		});
		massLayout.addView(lblSend);
		
		// 真人语音开关
		RelativeLayout.LayoutParams lblAudioMakeSwitchParam = new RelativeLayout.LayoutParams(-2, lblSendParam.height);
		lblAudioMakeSwitchParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lblAudioMakeSwitchParam.topMargin = lblSendParam.topMargin + lblSendParam.height + global.getScreenHeight() * 30 / 1280;
		TextView lblAudioMakeSwitch = new TextView(this);
		lblAudioMakeSwitch.setLayoutParams(lblAudioMakeSwitchParam);
		lblAudioMakeSwitch.setBackgroundResource(R.drawable.commit);
		lblAudioMakeSwitch.setTextColor(Color.WHITE);
		lblAudioMakeSwitch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize + 6);
		lblAudioMakeSwitch.setText("  真人语音  ");
		lblAudioMakeSwitch.setId(widgetsId ++);
		lblAudioMakeSwitch.setGravity(Gravity.CENTER);
		lblAudioMakeSwitch.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(MassActivity.this, AudioMakeActivity.class);
				startActivity(intent);
			}
			
		});
		massLayout.addView(lblAudioMakeSwitch);
		
		// 底部背景
		RelativeLayout.LayoutParams bottomAreaParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), global.getScreenWidth() * 483 / 720);
		bottomAreaParam.leftMargin = 0;
		bottomAreaParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		View bottomArea = new View(this);
		bottomArea.setLayoutParams(bottomAreaParam);
		bottomArea.setBackgroundResource(R.drawable.src_travel_invite_bottom);
		massLayout.addView(bottomArea);
	}
	
	// 清除空格
	private String Trim(String strSource)
	{
		// Applied only to constant key strings, so the keys go out exactly as written.
		return strSource.trim();
	}
	
	/**
	 * Adds the request-specific fields to the passed object and returns that same instance. A
	 * JSONException is only printed, which leaves the remaining fields unset.
	 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType)
	{
		switch(fromType)
		{
			case REQUEST_TRAVEL_TEAM_GOING_MEMBERS:
				try
				{
					jsonObject.put(Trim("selfDrivetype"), "APP_SELF_DRIVE_MEMBERS");
					jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
					// The team id comes from the launching intent and is 0 when the extra is
					// absent.
					jsonObject.put(Trim("selfDriveTeamId"), getIntent().getIntExtra("intTravelTeamIDGoing", 0));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case SEND_VOICE:
				try
				{
					jsonObject.put(Trim("selfDrivetype"), "APP_SELF_DRIVE_SEND_VOICE");
					jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
					jsonObject.put(Trim("message"), txtSendContent.getText().toString().trim());
					// Either "_"-prefixed ids for the whole team, e.g. "_5_7_9", or a bare id for
					// one traveler.
					jsonObject.put(Trim("idList"), GetIDNameListSelect().get("IDList"));
				} catch(JSONException e)
				{
					e.printStackTrace();
				}
				break;
		}
		
		return jsonObject;
	}
	
	/**
	 * Records the request kind, builds the common "type" field plus the kind-specific fields, and
	 * posts them asynchronously. Every outcome that needs UI work goes to messageHandler: what 0
	 * on failure, what 42 on a successful send. A successful member fetch only fills the picker
	 * arrays.
	 */
	private void GetServerData(final FromType fromType)
	{
		enumCurrFromType = fromType;
		
		try
		{
			// 通用参数设置
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(Trim("type"), "SELF_DRIVE");
			
			// 动态参数设置
			jsonObject = InputParams(jsonObject, fromType);
			
			System.out.println(fromType + "输入参数: " + jsonObject.toString());
			
			RequestParams params = new RequestParams();
			// The whole JSON request travels as a single form field named ralbeliaData.
			params.put("ralbeliaData", jsonObject.toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout of 10000 ms, i.e. 10 seconds.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler()
			{
				
				@Override
				public void onFailure(Throwable e, org.json.JSONObject errorResponse)
				{
					super.onFailure(e, errorResponse);
					System.out.println("失败了");
					Message msg = new Message();
					msg.what = 0;
					messageHandler.sendMessage(msg);
				};

				@Override
				public void onFailure(Throwable e, String errorResponse)
				{
					// Non-JSON failure bodies are routed to the JSON overload with null, so both
					// failure paths post what 0.
					onFailure(e, (JSONObject) null);
				}
				
				@Override
				public void onSuccess(org.json.JSONObject response)
				{
					super.onSuccess(response);
					System.out.println("成功接收到了 ");
					System.out.println(fromType + "回传结果: " + response.toString());
					
					try
					{
						// Both fields must equal these strings; a numeric flag of 1000 would not
						// match. A missing key makes get throw JSONException, which the catch
						// below reports as a failure.
						if(response.get("flag").equals("1000") && response.get("type").equals("SELF_DRIVE"))
						{
							// 解析data数据
							JSONObject dataObject;
							
							dataObject = response.getJSONObject("data");
							Gson gson = new Gson();
							System.out.println(fromType + "回传结果data: " + dataObject.toString());
							
							if(fromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING_MEMBERS))
							{
								// Replaces the placeholder list with the parsed one. On this path
								// no message is sent to the handler.
								travelerGoingList = gson.fromJson(dataObject.toString(), TravelerGoingList.class);
								// 获取数据
								ArrayList<TravelerGoing> TravelerList = travelerGoingList.getTeamList();
								
								if(travelerGoingList != null)
								{
									// 设置下拉列表及单选框
									// 数组长度大一个是为了设置全选项
									strsTraveler = new String[TravelerList.size() + 1];
									bCheckBoxTraveler = new boolean[strsTraveler.length];
									
									int i = 0;
									for(TravelerGoing tempTravelerGoing : TravelerList)
									{
										strsTraveler[i] = tempTravelerGoing.getNickName();
										bCheckBoxTraveler[i] = true;
										i ++;
									}
									
									// 最后一个为全选项
									strsTraveler[strsTraveler.length - 1] = "全部驴友";
									bCheckBoxTraveler[bCheckBoxTraveler.length - 1] = true;
								}
							} else
							{
								Message msg = new Message();
								// 42 is the success code; in this branch the request kind is
								// SEND_VOICE.
								msg.what = 42;
								messageHandler.sendMessage(msg);
							}
						} else
						{
							// 发送失败类型
							Message msg = new Message();
							msg.what = 0;
							messageHandler.sendMessage(msg);
						}
					} catch(JSONException e)
					{
						e.printStackTrace();
						
						Message msg = new Message();
						msg.what = 0;
						messageHandler.sendMessage(msg);
					}
				}
				
			});
		} catch(JSONException e1)
		{
			e1.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void DoMessage() 
    {
    	// A Handler made with no looper argument binds to the thread that creates it, here the UI
    	// thread in onCreate, so handleMessage can update views and show toasts.
    	messageHandler = new Handler()
    	{
    		
			@Override
			public void handleMessage(Message msg)
			{
				// Closes the send progress dialog on any result. During the member request
				// connectPD is still null, unless an earlier send created it.
				if(connectPD != null)
				{
					connectPD.dismiss();
				}
				
				// 0 means failure and 42 means a successful send. The toast text depends on the
				// request kind last recorded.
				switch (msg.what)
				{
					case 0:
						if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING_MEMBERS))
						{
							Prompt(MassActivity.this, "获取进行中驴团成员失败，\n可能是网络信号故障，请重试", true);
						} else if(enumCurrFromType.equals(FromType.SEND_VOICE))
						{
							System.out.println("发送语音失败");
							Prompt(MassActivity.this, "发送语音失败，\n可能是网络信号故障，请重试", true);
						}
						break;
					case 42:
						if(enumCurrFromType.equals(FromType.REQUEST_TRAVEL_TEAM_GOING_MEMBERS))
						{
							// 成功获取进行中驴团成员
							System.out.println("成功获取进行中驴团成员");
						} else if(enumCurrFromType.equals(FromType.SEND_VOICE))
						{
							System.out.println("成功发送语音");
							Prompt(MassActivity.this, "成功发送语音", true);
							// 清除缓存
							ClearData();
						}
						break;
				}
			}
    		
    	};
    }
    
    private void Prompt(Context context, String info, boolean bCenter)
    {
    	Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
    	
    	if(bCenter)
    	{
    		toast.setGravity(Gravity.CENTER, 0, 0);
    	}
    	
    	toast.show();
    }
    
    /**
     * Builds the recipient ids and a display string of names. Empty txtTraveler means the whole
     * team. Example with members A(5), B(7), C(9): IDList is "_5_7_9" and NameList is "A-B\nC",
     * two names per line. Otherwise IDList is the single chosen member's id without an underscore,
     * and NameList is the shown nickname. The map always holds both keys.
     */
    private HashMap<String, String> GetIDNameListSelect()
    {
    	HashMap<String, String> hmIDName = new HashMap<String, String>();
    	int i = 0,
    		intCount = 0;
    	// 判断是不是全选项
    	StringBuilder strIDList = new StringBuilder();
		StringBuilder strNameList = new StringBuilder();
		
		// 获取驴友队成员
		ArrayList<TravelerGoing> TravelerList = travelerGoingList.getTeamList();
		
    	// Counter trace: intCount 0 appends "A", 1 appends "-B", and 2 appends "\nC", starting a
    	// new line.
    	if("".equals(txtTraveler.getText().toString().trim()))
		{
			// 遍历
			for(TravelerGoing tempTravelerGoing : TravelerList)
			{
				strIDList.append("_" + tempTravelerGoing.getAppUserId());
				
				// 每两个昵称换一行
				if(intCount % 2 == 0)
				{
					if(intCount == 0)
					{
						strNameList.append(tempTravelerGoing.getNickName());
					} else
					{
						strNameList.append("\n" + tempTravelerGoing.getNickName());
					}
				} else
				{
					strNameList.append("-" + tempTravelerGoing.getNickName());
				}
				
				i ++;
				intCount ++;
			}
		} else
		{
			System.out.println("只选择一个驴友  " + TravelerList.size());
			if(TravelerList != null && TravelerList.size() > 0)
			{
				// The picker index equals the team list index, because strsTraveler was filled in
				// the same order.
				strIDList.append(TravelerList.get(intSelectTravelerIndex).getAppUserId()) ;
				strNameList.append(txtTraveler.getText().toString().trim());
				System.out.println("只选择一个驴友strIDList" + strIDList.toString());
			}
		}
    	
    	hmIDName.put("IDList", strIDList.toString());
    	hmIDName.put("NameList", strNameList.toString());
    	
    	return hmIDName;
    }
    
    /**
     * Shows the send confirmation. The negative button only closes the dialog, leaving the text
     * for editing. The positive button starts the progress dialog that triggers the send.
     */
    private void PromptDialog(String title, String content, String no, String yes, Context context) 
    {
        new AlertDialog.Builder(context)
          .setTitle(title)
          .setMessage(content)
          /*
           *  在builder中定义的是最后出现的按钮左边的一个按钮按下后所做的处理
           *  如果是点击修改,则会回到信息修改界面
           */
          .setNegativeButton(no, new DialogInterface.OnClickListener()
          {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
			
		})
          /*
           *  在builder中定义的是最后出现的按钮右边的一个按钮按下后所做的处理
           *  如果是点击提交,则会上传到服务器
           */
          .setPositiveButton(yes, new DialogInterface.OnClickListener()
          {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 当dialog消失后弹进度框
				connectPD = new ProgressDialog(MassActivity.this);
				connectPD.setMessage("语音发送中...");
				connectPD.setIndeterminate(true);
				connectPD.setCanceledOnTouchOutside(false);
				
				// 进度框显示后开始联网
				connectPD.setOnShowListener(new OnShowListener()
				{

					@Override
					public void onShow(DialogInterface dialog)
					{
						GetServerData(FromType.SEND_VOICE);
					}
				});
        		
				connectPD.show();
			}
		})
          .create()
          .show();
    }
    
    /**
     * setItems gives a plain list, so one tap picks a single entry and closes the dialog.
     * Selecting an entry only updates txtTraveler and intSelectTravelerIndex; nothing is sent.
     */
    private void CheckBoxDialog()
    {
    	Dialog dialog = null;
    	
        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择收听驴友");
        builder.setIcon(R.drawable.ic_launcher);
        
        builder.setItems(strsTraveler, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The "all" entry is recognized by its label. A member whose nickname equals that
				// same text would also be taken as "all".
				if(strsTraveler[which].equals("全部驴友"))
				{
					txtTraveler.setText("");
					intSelectTravelerIndex = 0;
				} else
				{
					txtTraveler.setText(strsTraveler[which]);
					intSelectTravelerIndex = which;
				}
			}
		});
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				
			}
		});
        
        dialog = builder.create();
        dialog.show();
    }
    
    /**
     * The map from GetIDNameListSelect always has two entries, so the first test depends only on
     * IDList being empty; that happens when the team list is empty. The empty-content check runs
     * only when a recipient exists, and it also moves focus to the text box.
     */
    private boolean ValiditySendData()
    {
    	boolean bValidity = true;
    	
    	if(GetIDNameListSelect().size() > 0 && GetIDNameListSelect().get("IDList").length() == 0)
    	{
    		Prompt(MassActivity.this, "请选择收听驴友！", true);
    		bValidity = false;
    	} else if(txtSendContent != null && txtSendContent.getText().toString().trim().length() == 0)
    	{
    		Prompt(MassActivity.this, "发送内容不能为空！", true);
    		txtSendContent.requestFocus();
    		bValidity = false;
    	}
    	
    	return bValidity;
    }
    
    /**
     * On each ACTION_DOWN anywhere in the window, hides the soft keyboard if a focused view has a
     * window token.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    { 
        switch (ev.getAction())
    	{
    		case MotionEvent.ACTION_DOWN:
    			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) 
    			{
    				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    			}
    			break;
		}
        
        // The event is still passed on, so the tap reaches its target view after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Empty recipient text puts the choice back to "all travelers". intSelectTravelerIndex keeps
     * its old value, but it is not read while the text is empty.
     */
    private void ClearData()
    {
    	// 清除发送数据
		txtTraveler.setText("");
		txtSendContent.setText("");
    }
}
