/*
 * Lets the user search for a friend's car, pick an item from one of three content lists supplied
 * by the server, and send that item to the friend. Every server call goes through GetServerData.
 * It builds a JSON body with InputParams, posts it with AsyncHttpClient and turns most outcomes
 * into a POSTSUCCESS, POSTFAILURE or 999 message for the Handler from DoMessage, which then
 * updates the views. Selection state is shared through fields: the friend's ids live in the tag of
 * mSelectFriendTv, and the chosen content lives in contentSelected, positionSelected and
 * tabCurrent. Up to five picked friends are kept in the carInfoHappiness preferences under record1
 * to record5 and offered in a drop-down popup. onCreate must create messageHandler before the
 * first request is made.
 */
package com.ralbelia.activity_main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappinessActivity extends Activity implements View.OnClickListener{
	private final String logTag = "HappinessActivity";
	private Global global;
	private EditText text_plate_edt;
	private ImageView select_emp_iv;
	private TextView mSelectFriendTv;		//当已选定发送者后，则应该显示发送者信息，且喜讯发送文本框不显示。
	private Button return_bt;
	private ProgressDialog connectPD;
	private Handler messageHandler;
	/**
	 * Message codes for the handler; a third code, 999, is posted as a literal when the response
	 * flag is 1018.
	 */
	private final int POSTFAILURE = 4000;
	private final int POSTSUCCESS = 9999;
	/**
	 * Filled from responses: carInfoList from a search's userList, and content1List to
	 * content3List from the zfList, dmList and yyList arrays of the first request. The adapters
	 * read these fields directly, so each stays null until its response arrives.
	 */
	private JSONArray carInfoList, content1List, content2List, content3List;
	/**
	 * Tells which request a message belongs to; the handler picks its prompts and view updates by
	 * this value.
	 */
	private enum FromType {
		REQUEST_HAPPINESS_INFO, REQUEST_CAR_INFO, SEND_INFO
	}

	private ImageView brandIv;
	/**
	 * content1Adapter is built in onCreate but attached only after the first success; the other
	 * adapters are created lazily on first use.
	 */
	private BaseAdapter carInfoAdapter, content1Adapter, content2Adapter,
			content3Adapter;
	private ListView carInfolv, content1lv, content2lv, content3lv;
	/**
	 * Last request type: set when a request starts, then overwritten by each response message that
	 * carries a type in msg.obj.
	 */
	private FromType enumCurrFromType;
	/**
	 * userPhotoPathDefault is the prefix of every avatar URL. returnType and errorMessage hold
	 * data.type and data.errorMessage of the last response and are reset to empty at the start of
	 * each response, so an empty returnType in the handler means no server verdict was read.
	 */
	private String userPhotoPathDefault, errorMessage;
	private String returnType;
	/**
	 * Read once from UserLoginInfo.bin; 0 when that file is absent.
	 */
	private int intUserIDCurrent;

	private DisplayImageOptions optionsDisPlayImage;
	private ImageLoader imageLoader;

	private TextView menu1Text, menu2Text, menu3Text;
	/**
	 * 1, 2 or 3 for the visible content tab; sent as wishType, and used by each adapter to decide
	 * whether its rows may be highlighted.
	 */
	private int tabCurrent;
	private TextView text1, text2, text3, text4, text5;
	private Button sendbt;
	/**
	 * contentSelected is the numeric id of the chosen item and positionSelected is its row; -1
	 * means nothing is chosen, and the send button refuses to go on while contentSelected is -1.
	 */
	private int contentSelected, positionSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.happiness_main);
		global = (Global) getApplication();
		// When the application object has no car user id, SystemUtils.resumeGlobal is called to
		// refill it before any request reads it.
		if(global.getCarUserID() == null){
			System.out.println("global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(),global);
		}
		InitView(); // 初始化控件
		InitEvent(); // 初始化监听
		// 用户账号
		intUserIDCurrent = GetUserID();
		// content1Adapter must exist before the first request succeeds, because the success branch
		// attaches it without creating it.
		InstanceContent1Adapter();
		// Must run before GetServerData, since every response path and the JSON error path post to
		// messageHandler; a Handler built without arguments binds to this thread's looper, so
		// handleMessage runs on the main thread.
		DoMessage(); // 拱主线程
		// 获取祝福宝数据
		GetServerData(FromType.REQUEST_HAPPINESS_INFO);
		// 初始化图片显示选项
		InitOptionsDisplayImage();
		// The request above is asynchronous and its message is handled on this thread only after
		// onCreate returns, so imageLoader and the selection fields below are set in time.
		imageLoader = ImageLoader.getInstance();
		tabCurrent = 1;
		contentSelected = -1;
		positionSelected = -1;
	}

	@Override
	protected void onDestroy() {
		// Dismisses a send progress dialog that is still showing, so it does not outlive the
		// activity's window.
		if (connectPD != null && connectPD.isShowing()) {
			connectPD.dismiss();
		}
		super.onDestroy();
	}

	private void InitView() { // 初始化控件
		brandIv = (ImageView) findViewById(R.id.info_iv);
		return_bt = (Button) findViewById(R.id.return_bt);
		text_plate_edt = (EditText) findViewById(R.id.friend_et);
		mSelectFriendTv = (TextView)findViewById(R.id.select_friend_tv);
		// Tapping the selected friend's name clears the selection (see onClick).
		mSelectFriendTv.setOnClickListener(this);
		select_emp_iv = (ImageView) findViewById(R.id.search_tv);
		carInfolv = (ListView) findViewById(R.id.car_info_lv);
		content1lv = (ListView) findViewById(R.id.content1_lv);
		content2lv = (ListView) findViewById(R.id.content2_lv);
		content3lv = (ListView) findViewById(R.id.content3_lv);
		menu1Text = (TextView) findViewById(R.id.menu1_tv);
		menu2Text = (TextView) findViewById(R.id.menu2_tv);
		menu3Text = (TextView) findViewById(R.id.menu3_tv);
		sendbt = (Button) findViewById(R.id.send_bt);
	}
	
	private void InitEvent() { // 初始化监听
		return_bt.setOnClickListener(this);
		text_plate_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// A click on an empty box reopens the history popup; a click when the box holds text shows
		// nothing here. The ACTION_DOWN of the same tap has already dismissed any popup in
		// dispatchTouchEvent.
		text_plate_edt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(logTag, "dev, onClick");
				if (text_plate_edt != null) {
					if (text_plate_edt.getText().toString().trim().length() <= 0) {
						showHistoryRecord();
					}
				}
			}
		});
		
		// Gaining focus shows the history popup whatever the box holds.
		text_plate_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i(logTag, "dev, onFocusChange, hasFocus:"+hasFocus);
				if (hasFocus) {
					showHistoryRecord();
				}
			}
		});
		
		select_emp_iv.setOnClickListener(this);
		menu1Text.setOnClickListener(this);
		menu2Text.setOnClickListener(this);
		menu3Text.setOnClickListener(this);
		// Stores the tapped row and its item id. The id comes from the item_tv tag, which the
		// adapter set to the item's id string, so that id must be numeric text for parseInt.
		// CancelSelectedFront redraws every list so that only the new row is highlighted.
		content1lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				positionSelected = position;
				CancelSelectedFront();
				contentSelected = Integer.parseInt(((TextView)view
						.findViewById(R.id.item_tv)).getTag().toString());
			}
		});
		
		// Same handling as content1lv; positionSelected is shared between tabs, and the adapters
		// tell the tabs apart through tabCurrent.
		content2lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				positionSelected = position;
				CancelSelectedFront();
				contentSelected = Integer.parseInt(((TextView) view
						.findViewById(R.id.item_tv)).getTag().toString());
			}
		});
		
		content3lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				positionSelected = position;
				CancelSelectedFront();
				contentSelected = Integer.parseInt(((TextView) view
						.findViewById(R.id.item_tv)).getTag().toString());
			}
		});
		// Rebuilds the tapped friend from the row's text views, which the adapter filled from
		// userList. The friend is saved to history before the status check, so blocked friends are
		// remembered too.
		carInfolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView userNameTv = (TextView) view.findViewById(R.id.user_name_tv);
				TextView carInfoTv = (TextView) view.findViewById(R.id.car_info_tv);
				TextView carStatusTv = (TextView) view.findViewById(R.id.car_status_tv);
				TextView appUserIdTv = (TextView) view.findViewById(R.id.appUserId_tv);
				TextView carUserIdTv = (TextView) view.findViewById(R.id.carUserId_tv);
				// For example, a row with nickname A, car B and ids 7 and 9 gives A|B|7|9, the
				// format that GetHistoryFriends splits on the pipe.
				String value = userNameTv.getText().toString()+"|"+carInfoTv.getText().toString()+"|"+appUserIdTv.getText().toString()+"|"+carUserIdTv.getText().toString();
				// GetUsedKey runs first as the argument and may shift older entries to free
				// record5.
				SaveCarInfoHistory(GetUsedKey(value),value);
				// The adapter set this status text from acc: 0 shows 熄火, 2 shows 离线, anything else
				// shows 行驶, and only the last lets the friend be chosen.
				if (carStatusTv != null
						&& carStatusTv.getText().toString().equals("熄火")) {
					Prompt(HappinessActivity.this, "此好友的爱车当前处于【熄火】状态,不能收听到你的祝福，不允许发送",	true);
				} else if (carStatusTv != null
						&& carStatusTv.getText().toString().equals("离线")) {
					Prompt(HappinessActivity.this, "此好友的爱车当前处于【离线】状态,不能收听到你的祝福，不允许发送", true);
				} else {
					// Selecting swaps the input box for the friend's name and stores both ids in
					// the name view's tag, where InputParams reads them for SEND_INFO.
					text_plate_edt.setVisibility(View.GONE);
					text_plate_edt.setText("");
					mSelectFriendTv.setVisibility(View.VISIBLE);
					mSelectFriendTv.setText(userNameTv.getText());
					HashMap<String, String> ids = new HashMap<String, String>();
					ids.put("carUserId", carUserIdTv.getText().toString());
					ids.put("appUserId", appUserIdTv.getText().toString());
					mSelectFriendTv.setTag(ids);
				}
			}
		});
		sendbt.setOnClickListener(this);
	}
	
	/**
	 * Applies a history entry the same way a search result is selected; an id missing from the
	 * stored string is put into the tag map as null.
	 */
	private void setFriendInfo(HistoryFriendUnit friendInfo){
		text_plate_edt.setVisibility(View.GONE);
		text_plate_edt.setText("");
		mSelectFriendTv.setVisibility(View.VISIBLE);
		mSelectFriendTv.setText(friendInfo.nickName);
		HashMap<String, String> ids = new HashMap<String, String>();
		ids.put("carUserId", friendInfo.carUserId);
		ids.put("appUserId", friendInfo.appUserId);
		mSelectFriendTv.setTag(ids);
		
		//当点击选择搜索历史中好友的时候，则收起软键盘
		collapseSoftInputMethod();
	}
	
	/**强行收起软键盘*/
	private void collapseSoftInputMethod(){
		Log.e(logTag, "dev, collapseSoftInputMethod");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        // Needs a focused view for its window token; with no focus, nothing is hidden.
        if (imm != null && getCurrentFocus() != null) {  
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
	}
	
	/**
	 * Created lazily by InitPopupWindow and set back to null whenever it is dismissed, so the next
	 * showHistoryRecord inflates a new one.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Snapshot taken each time the popup is shown; the text1 to text5 clicks index into it.
	 */
	private ArrayList<HistoryFriendUnit> mMyFriendsHistory;
	
	/**
	 * Reloads history and fills the popup rows in record order, row i getting entry i as nickname,
	 * two spaces, then carInfo. GetHistoryFriends never returns null, so with no saved friends the
	 * method returns without showing the popup.
	 */
	private void showHistoryRecord(){
		if (text_plate_edt != null) {
			if (mPopupWindow == null) {
				InitPopupWindow();
			}
			mMyFriendsHistory = GetHistoryFriends();
			int i = 0;
			if (mMyFriendsHistory != null) {		//当可以取到历史数据时
				if (mMyFriendsHistory.size() == 0) {
					return;
				}
				
				// The list holds at most five entries, one per record key, so each entry maps to
				// exactly one row.
				for (; i<mMyFriendsHistory.size(); i++) {
					String nickName = mMyFriendsHistory.get(i).nickName;
					String carInfo = mMyFriendsHistory.get(i).carInfo;
					if (i == 0) {
						text1.setText(nickName+"  "+carInfo);
						text1.setTag(nickName);
					} else if (i == 1) {
						text2.setText(nickName+"  "+carInfo);
						text2.setTag(nickName);
					} else if (i == 2) {
						text3.setText(nickName+"  "+carInfo);
						text3.setTag(nickName);
					} else if (i == 3) {
						text4.setText(nickName+"  "+carInfo);
						text4.setTag(nickName);
					} else if (i == 4) {
						text5.setText(nickName+"  "+carInfo);
						text5.setTag(nickName);
					}
				}
			}

			mPopupWindow.showAsDropDown(text_plate_edt);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Handles taps on the activity's views and, through InitPopupWindow, on the five popup
		// rows.
		switch (v.getId()) {
		// text1 to text5 select history entries 0 to 4. The size check ignores a row with no entry
		// behind it, and the popup is dismissed and dropped after a choice.
		case R.id.text1:
			if (mMyFriendsHistory != null && mMyFriendsHistory.size() > 0) {
				setFriendInfo(mMyFriendsHistory.get(0));
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
			break;
		case R.id.text2:
			if (mMyFriendsHistory != null && mMyFriendsHistory.size() > 1) {
				setFriendInfo(mMyFriendsHistory.get(1));
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
			break;
		case R.id.text3:
			if (mMyFriendsHistory != null && mMyFriendsHistory.size() > 2) {
				setFriendInfo(mMyFriendsHistory.get(2));
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
			break;
		case R.id.text4:
			if (mMyFriendsHistory != null && mMyFriendsHistory.size() > 3) {
				setFriendInfo(mMyFriendsHistory.get(3));
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
			break;
		case R.id.text5:
			if (mMyFriendsHistory != null && mMyFriendsHistory.size() > 4) {
				setFriendInfo(mMyFriendsHistory.get(4));
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
			break;
		
		case R.id.return_bt:
			finish();
			break;
			
		case R.id.select_friend_tv:	//重置已选定的好友，恢复初始条件，以便可以重新选定
			resetSelectedFriends();
			break;
		// Search is refused while a friend is selected or the box is blank; otherwise InputParams
		// sends the trimmed box text as searchStr.
		case R.id.search_tv:
			if (mSelectFriendTv.getVisibility() == View.VISIBLE) {
				Prompt(HappinessActivity.this, "只能给一个好友送祝福哦", true);
				break;
			}
			if (text_plate_edt != null
					&& text_plate_edt.getText().toString().trim().length() == 0) {
				Prompt(HappinessActivity.this, "收听好友不能空", true);
				text_plate_edt.requestFocus();
			} else {
				GetServerData(FromType.REQUEST_CAR_INFO);
			}
			break;
		// Each tab marks its own menu background, shows only its own list and clears the
		// selection; lists 2 and 3 get their adapter on the first visit.
		case R.id.menu1_tv:
			tabCurrent = 1;
			menu1Text.setBackgroundResource(R.drawable.menu1_h_happiness);
			menu2Text.setBackgroundResource(R.drawable.menu2_happiness);
			menu3Text.setBackgroundResource(R.drawable.menu3_happiness);

			content1lv.setVisibility(View.VISIBLE);
			content2lv.setVisibility(View.GONE);
			content3lv.setVisibility(View.GONE);
			
			// Switching tabs clears the highlighted row and the selected content.
			positionSelected = -1;
			contentSelected = -1;
			content1Adapter.notifyDataSetChanged();
			break;
		case R.id.menu2_tv:
			tabCurrent = 2;
			menu1Text.setBackgroundResource(R.drawable.menu1_happiness);
			menu2Text.setBackgroundResource(R.drawable.menu2_h_happiness);
			menu3Text.setBackgroundResource(R.drawable.menu3_happiness);
			if (content2Adapter == null) {
				InstanceContent2Adapter();
				content2lv.setAdapter(content2Adapter);
			}
			content1lv.setVisibility(View.GONE);
			content2lv.setVisibility(View.VISIBLE);
			content3lv.setVisibility(View.GONE);
			
			positionSelected = -1;
			contentSelected = -1;
			content2Adapter.notifyDataSetChanged();
			break;
		case R.id.menu3_tv:
			tabCurrent = 3;
			menu1Text.setBackgroundResource(R.drawable.menu1_happiness);
			menu2Text.setBackgroundResource(R.drawable.menu2_happiness);
			menu3Text.setBackgroundResource(R.drawable.menu3_h_happiness);
			if (content3Adapter == null) {
				InstanceContent3Adapter();
				content3lv.setAdapter(content3Adapter);
			}
			content1lv.setVisibility(View.GONE);
			content2lv.setVisibility(View.GONE);
			content3lv.setVisibility(View.VISIBLE);
			
			positionSelected = -1;
			contentSelected = -1;
			content3Adapter.notifyDataSetChanged();
			break;
		// Sending needs a friend chosen from search or history (the name view is visible) and a
		// chosen item, then asks for confirmation; the request itself starts from PromptDialog.
		case R.id.send_bt:
			//检查是否已选定发送者
			if (mSelectFriendTv.getVisibility() ==View.GONE) {
				Prompt(HappinessActivity.this,"收听好友必须是从搜索结果中选择的",true);
				break;
			}
			
			if (contentSelected == -1) {
				Prompt(HappinessActivity.this,"请在衷心祝福、搞笑逗闷、畅听音乐中选择你要发送给好友的内容",true);
				break;
			}
			// For example, friend A on tab 2 gives a dialog reading 收听好友：A, then 发送类别：搞笑逗闷 on the
			// next line.
			StringBuilder strContent = new StringBuilder();
			strContent.append("收听好友："+mSelectFriendTv.getText().toString().trim());
			
			try {
				switch (tabCurrent) {
				case 1:
					strContent.append("\n发送类别：衷心祝福");
					break;
				case 2:
					strContent.append("\n发送类别：搞笑逗闷");
					break;
				case 3:
					strContent.append("\n发送类别：畅听音乐");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			PromptDialog("祝福信息确认",strContent.toString(),"修改", "发送", this);
			break;
		}
	}

	/**
	 * Used on every JSON key; it removes the trailing space in the literals "carUserId " and
	 * "receiveCarUserId ", so the keys sent are carUserId and receiveCarUserId.
	 */
	private String Trim(String strSource) {
		return strSource.trim();
	}

	/*************************************************************************
	 * 功能描述：存贮发送到服务器上的jsonObject类型数据
	 *************************************************************************/
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// Adds consultCommentType and the request's own fields to the body that GetServerData
		// started, then returns the same object. A JSONException posts POSTFAILURE without
		// msg.obj, so the handler uses enumCurrFromType, which GetServerData has already set.
		switch (fromType) {
		case REQUEST_HAPPINESS_INFO:
			try {
				jsonObject.put(Trim("consultCommentType"), "WISH_INDEX");
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = POSTFAILURE;
				messageHandler.sendMessage(msg);
			}
			break;
		case REQUEST_CAR_INFO:
			try {
				jsonObject.put(Trim("consultCommentType"), "WISH_SEARCH_USER");
				// searchStr is the trimmed box text, or empty when the box is missing.
				jsonObject.put(Trim("searchStr"), text_plate_edt != null ? text_plate_edt
						.getText().toString().trim() : "");
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = POSTFAILURE;
				messageHandler.sendMessage(msg);
			}
			break;
		case SEND_INFO:
			try {
				jsonObject.put(Trim("consultCommentType"), "WISH_COMMIT");
				// The receiver ids come from the map that selecting a friend put in the tag; with
				// no tag or an empty map, the body is sent without them.
				if (mSelectFriendTv != null && mSelectFriendTv.getTag() != null) {
					HashMap<String, String> ids = (HashMap<String, String>) mSelectFriendTv.getTag();
					if (!ids.isEmpty()) {
						jsonObject.put(Trim("receiveAppUserId"), ids.get("appUserId"));
						jsonObject.put(Trim("receiveCarUserId "), ids.get("carUserId"));
					}
				}
				// messageId is the id taken from the chosen row's tag, and wishType is the tab, 1
				// to 3.
				jsonObject.put(Trim("messageId"), contentSelected);
				jsonObject.put(Trim("wishType"), tabCurrent);
			} catch (JSONException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = POSTFAILURE;
				messageHandler.sendMessage(msg);
			}
			break;
		}
		return jsonObject;
	}


	/*************************************************************************
	 * 功能描述：获取服务器指定数据
	 *************************************************************************/
	private void GetServerData(FromType fromType) {
		// The response callbacks branch on the argument. The handler branches on this field,
		// which each response message updates to its own request type. It must be set before the post.
		enumCurrFromType = fromType;
		try {
			JSONObject jsonObject = new JSONObject();
			// Every body starts with type CONSULT_COMMENT, the car user id and the app user id;
			// InputParams then adds the keys for the specific request.
			jsonObject.put(Trim("type"), "CONSULT_COMMENT");
			jsonObject.put(Trim("carUserId "), global.getCarUserID());
			jsonObject.put(Trim("appUserId"), intUserIDCurrent);
			jsonObject = InputParams(jsonObject, fromType);
			Log.i(logTag, "dev, type:"+fromType+", jsonObject: "+jsonObject.toString());
			RequestParams params = new RequestParams();
			// The whole JSON object goes to the server as a single string in the "ralbeliaData"
			// form field.
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// 10000 milliseconds, that is 10 seconds.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(logTag, "post失败了");
							returnType = "";
							errorMessage = "";
							Message msg = new Message();
							msg.what = POSTFAILURE;
							msg.obj = fromType;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(logTag, "dev, type:"+fromType+", response: "+response.toString());
							returnType = "";
							errorMessage = "";
							try {
								if (response.get("flag").equals("1000")
										&& response.get("type").equals(
												"CONSULT_COMMENT")) {
									JSONObject dataObject = response.getJSONObject("data");
									Log.i(logTag, String.valueOf(fromType) + "回传结果data: " + dataObject.toString());
									if (fromType.equals(FromType.REQUEST_HAPPINESS_INFO)) {
										returnType = dataObject.get("type").toString();
										if (!returnType.equals("100")) {
											errorMessage = dataObject.get("errorMessage").toString();
											Message msg = new Message();
											msg.what = POSTFAILURE;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										// getJSONArray throws when a key is missing, so a body
										// lacking any of the three arrays ends in the catch below
										// as a failure.
										content1List = dataObject.getJSONArray("zfList");
										content2List = dataObject.getJSONArray("dmList");
										content3List = dataObject.getJSONArray("yyList");
									} else if (fromType
											.equals(FromType.REQUEST_CAR_INFO)) {
										returnType = dataObject.get("type").toString();
										if (!returnType.equals("100")) {
											errorMessage = dataObject.get("errorMessage").toString();
											Message msg = new Message();
											msg.what = POSTFAILURE;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
										// A missing userList makes getJSONArray throw and becomes
										// a failure. An empty list prompts here and returns
										// without posting any message, leaving earlier results on
										// screen.
										userPhotoPathDefault = dataObject.getString("defaultUserLogoPath");
										if (dataObject.getJSONArray("userList") == null
												|| dataObject.getJSONArray("userList").length() <= 0) {
											Log.i(logTag,
													"dev, carInfoList == null");
											Prompt(HappinessActivity.this,"对不起，没有搜索到你要找的好友，\n请检查你输入的收听好友是否正确,\n搜索没有终端的是不能搜索到的",true);
											return;
										}
										// Replaces the list the car adapter reads; the handler
										// then calls notifyDataSetChanged.
										carInfoList = dataObject.getJSONArray("userList");
										Log.i(logTag, "dev, carInfoList, size:"+carInfoList.length());
									} else if (fromType.equals(FromType.SEND_INFO)) {
										returnType = dataObject.get("type").toString();
										if (!returnType.equals("100")) {
											errorMessage = dataObject.get("errorMessage").toString();
											Message msg = new Message();
											msg.what = POSTFAILURE;
											msg.obj = fromType;
											messageHandler.sendMessage(msg);
											return;
										}
									}
									// Reached for all three request types once data.type is 100.
									Message msg = new Message();
									msg.what = POSTSUCCESS;
									msg.obj = fromType;
									messageHandler.sendMessage(msg);
									return;
								} else if (response.get("flag").equals("1018")) {
									Message msg = new Message();
									msg.what = 999;
									messageHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = POSTFAILURE;
									msg.obj = fromType;
									messageHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = POSTFAILURE;
								msg.obj = fromType;
								messageHandler.sendMessage(msg);
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
			// Posted without msg.obj, so the handler falls back to the type set at the start of
			// this call.
			Message msg = new Message();
			msg.what = POSTFAILURE;
			messageHandler.sendMessage(msg);
		}
	}

	// 触屏事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each ACTION_DOWN in the activity window, hides the keyboard and dismisses the history
		// popup, then passes the event on so views still get the touch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 获取触屏事件，若触屏在除输入法外则关闭输入法
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
			
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/*************************************************************************
	 * 功能描述：GET&POST数据反馈信息判别，并做相应弹框与刷新动作
	 *************************************************************************/
	private void DoMessage() {
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages with a FromType in obj set the request type; messages without one keep
				// the last value.
				if (msg.obj instanceof FromType) {
					enumCurrFromType = (FromType) msg.obj;
				}
				// connectPD exists only after a send was confirmed; dismissing it here ends the
				// progress display whatever the outcome.
				if (connectPD != null) {
					connectPD.dismiss();
				}
				switch (msg.what) {
				// For each type, an empty returnType gives a network-failure prompt, 103 shows
				// errorMessage alone, and any other code shows the code and message joined by a
				// colon.
				case POSTFAILURE:
					if (enumCurrFromType
							.equals(FromType.REQUEST_HAPPINESS_INFO)) {
						if (returnType.equals("")) {
							Prompt(HappinessActivity.this,
									"祝福宝信息获取失败，\n可能是网络信号故障，请重试", true);
						} else if (returnType.equals("103")) {
							Prompt(HappinessActivity.this, errorMessage, true);
						} else {
							Prompt(HappinessActivity.this, returnType + "："
									+ errorMessage, true);
						}
						Log.i(logTag, "祝福宝信息获取失败");
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_CAR_INFO)) {
						if (returnType.equals("")) {
							Prompt(HappinessActivity.this,
									"好友搜索失败，\n可能是网络信号故障，请重试", true);
						} else if (returnType.equals("103")) {
							Prompt(HappinessActivity.this, errorMessage, true);
						} else {
							Prompt(HappinessActivity.this, returnType + "："
									+ errorMessage, true);
						}
						Log.i(logTag, "好友搜索失败");
					} else if (enumCurrFromType.equals(FromType.SEND_INFO)) {
						if (returnType.equals("")) {
							Prompt(HappinessActivity.this,
									"祝福发送失败，\n可能是网络信号故障，请重试", true);
						} else if (returnType.equals("103")) {
							Prompt(HappinessActivity.this, errorMessage, true);
						} else {
							Prompt(HappinessActivity.this, returnType + "："
									+ errorMessage, true);
						}
						Log.i(logTag, "祝福发送失败");
					}
					break;

				case POSTSUCCESS:
					if (enumCurrFromType
							.equals(FromType.REQUEST_HAPPINESS_INFO)) {
						// content1List is filled by now, and the adapter's getCount reads its
						// length.
						content1lv.setAdapter(content1Adapter);
						Log.i(logTag, "祝福宝信息获取成功");
					} else if (enumCurrFromType
							.equals(FromType.REQUEST_CAR_INFO)) {
						// The car adapter is created on the first successful search and reused.
						// carInfoList was just set to a non-empty userList, so the else branch
						// runs.
						if (carInfoAdapter == null) {
							InstanceCarInfoAdapter();
							carInfolv.setAdapter(carInfoAdapter);
						}
						if (carInfoList == null || carInfoList.length() <= 0) {
							Prompt(HappinessActivity.this,
									"对不起，没有搜索到你要找的好友，\n请检查你输入的收听好友是否正确,\n搜索没有终端的是不能搜索到的", true);
						} else {
							carInfolv.setVisibility(View.VISIBLE);
							brandIv.setVisibility(View.INVISIBLE);
							carInfoAdapter.notifyDataSetChanged();// 更新数据
							
							//当搜索好友成功后，将搜索框中的text设置成一个EmptyString
							text_plate_edt.setVisibility(View.VISIBLE);
							text_plate_edt.setText("");
							mSelectFriendTv.setVisibility(View.GONE);
							mSelectFriendTv.setText("");
						}
						Log.i(logTag, "好友搜索结果获取成功");
					} else if (enumCurrFromType.equals(FromType.SEND_INFO)) {
						// After a send, the friend selection resets and the results list gives way
						// to the brand image; the tab and content selection stay as they were.
						resetSelectedFriends();
						Prompt(HappinessActivity.this, "祝福发送成功", true);
						Log.i(logTag, "祝福发送成功");
						
						carInfolv.setVisibility(View.GONE);
						brandIv.setVisibility(View.VISIBLE);
					}
					break;
				// Posted when the response flag is 1018; finishes the activity with result code
				// 204.
				case 999:
					setResult(204);
					finish();
					break;
				}
			}
		};
	}

	
	/**
	 * Returns to the search state: input visible and empty, name hidden, and the id tag null, so a
	 * later SEND_INFO body carries no receiver ids.
	 */
	private void resetSelectedFriends(){
		text_plate_edt.setTag(null);
		text_plate_edt.setText("");
		text_plate_edt.setVisibility(View.VISIBLE);
		mSelectFriendTv.setVisibility(View.GONE);
		mSelectFriendTv.setText("");
		mSelectFriendTv.setTag(null);
	}
	
	/*************************************************************************
	 * 功能描述：弹出信息提示
	 *************************************************************************/
	private void Prompt(Context context, String info, boolean isCenter) {
		// Short toast, centred when isCenter is true.
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/*************************************************************************
	 * 功能描述：UserID
	 *************************************************************************/
	private int GetUserID() {
		// Reads the saved login record. The text NoSuchFile from StringUtils.readData gives 0;
		// otherwise the JSON is parsed with Gson and its appUserId, which must be numeric text, is
		// turned into an int.
		int intUserIDTEMP;
		String strUserInfo = StringUtils.readData(
				getApplicationContext(), "UserLoginInfo.bin");
		if (!"NoSuchFile".equals(strUserInfo)) {
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(strUserInfo,
					DBUserLoginIndex.class);
			intUserIDTEMP = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		} else {
			intUserIDTEMP = 0;
		}
		return intUserIDTEMP;
	}

	private void InstanceCarInfoAdapter() { // 自定义Adapter
		// Shows carInfoList, one row per search result; the field is read on each call, so a new
		// search appears after notifyDataSetChanged.
		carInfoAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return carInfoList.length();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder item;
				// Rows are recycled, and the ViewHolder kept in the tag avoids repeating
				// findViewById.
				if (convertView != null) {
					item = (ViewHolder) convertView.getTag();
				} else {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.car_info_item_happiness, null);
					item = new ViewHolder();
					item.userPhotoIv = (ImageView) convertView.findViewById(R.id.user_photo_iv);
					item.userNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
					item.carInfoTv = (TextView) convertView.findViewById(R.id.car_info_tv);
					item.carStatusTv = (TextView) convertView.findViewById(R.id.car_status_tv);
					item.appUserId = (TextView) convertView.findViewById(R.id.appUserId_tv);
					item.carUserId = (TextView) convertView.findViewById(R.id.carUserId_tv);
					convertView.setTag(item);
				}
				if (carInfoList != null) {
					JSONObject jsonObjectTemp = (JSONObject) carInfoList.opt(position);
					if (jsonObjectTemp != null) {
						try {
							// The avatar URL is the server's default path prefix followed by
							// userLogo; loading, empty and failing images all fall back to the
							// default avatar.
							imageLoader.displayImage(userPhotoPathDefault
									+ jsonObjectTemp.getString("userLogo"),
									item.userPhotoIv, optionsDisPlayImage);
							System.out.println("头像路径:"+ userPhotoPathDefault+ jsonObjectTemp.getString("userLogo"));
							item.userNameTv.setText(jsonObjectTemp.getString("nickName"));
							item.userNameTv.setTag("appUserId");
							item.carInfoTv.setText(jsonObjectTemp.getString("carInfo"));
							item.carInfoTv.setTag("carUserId");
							// For example, acc 0 gives grey 熄火, acc 2 gives grey 离线, and acc 1 or
							// any other value gives green 行驶.
							if (jsonObjectTemp.getString("acc").equals("0")) {
								item.carStatusTv.setTextColor(Color.rgb(219, 219, 219));
								item.carStatusTv.setText("熄火");
							} else if (jsonObjectTemp.getString("acc").equals("2")) {
								item.carStatusTv.setTextColor(Color.rgb(219, 219, 219));
								item.carStatusTv.setText("离线");
							} else {
								item.carStatusTv.setTextColor(Color.rgb(113, 190, 15));
								item.carStatusTv.setText("行驶");
							}
							// The ids go into hidden text views of the row, where the click
							// listener reads them back.
							item.appUserId.setText(jsonObjectTemp.getString("appUserId"));
							item.carUserId.setText(jsonObjectTemp.getString("carUserId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return convertView;
			}
		};
	}

	private void InstanceContent1Adapter() { // 自定义Adapter
		// Shows content1List for the first tab; each row's item_tv gets the item's name as text
		// and its id as tag, which the click listener parses into contentSelected.
		content1Adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return content1List.length();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolderContent item;
				if (convertView != null) {
					item = (ViewHolderContent) convertView.getTag();
					
					// A row is drawn selected only when it is the stored position and this
					// adapter's tab, 1, is current, so the same position on another tab stays
					// plain.
					if (positionSelected != -1 && tabCurrent == 1 && positionSelected == position) {
						item.itemTv.setSelected(true);
						item.itemTv.setTextColor(Color.RED);
						item.selectedTv.setBackgroundResource(R.drawable.select_item_happiness);
					} else {
						item.itemTv.setSelected(false);
						item.itemTv.setTextColor(0xFFD7D7D7);
						item.selectedTv.setBackgroundResource(R.drawable.no_select_item_happiness);
					}
				} else {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.content_item_happiness, null);
					item = new ViewHolderContent();
					item.itemTv = (TextView) convertView.findViewById(R.id.item_tv);
					item.selectedTv = (TextView) convertView.findViewById(R.id.selected_tv);
					convertView.setTag(item);
				}
				if (content1List != null) {
					JSONObject jsonObjectTemp = (JSONObject) content1List.opt(position);
					if (jsonObjectTemp != null) {
						try {
							item.itemTv.setText(jsonObjectTemp.getString("name"));
							item.itemTv.setTag(jsonObjectTemp.getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return convertView;
			}
		};
	}

	private void InstanceContent2Adapter() { // 自定义Adapter
		// Like the first tab's adapter but for content2List and tab 2, and it counts zero rows
		// until that list arrives.
		content2Adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// 数据未获取成功时列表为空
				return content2List == null ? 0 : content2List.length();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolderContent item;
				if (convertView != null) {
					item = (ViewHolderContent) convertView.getTag();
					if (positionSelected != -1 && tabCurrent == 2 && positionSelected == position) {
						item.itemTv.setSelected(true);
						item.itemTv.setTextColor(Color.RED);
						item.selectedTv.setBackgroundResource(R.drawable.select_item_happiness);
					} else {
						item.itemTv.setSelected(false);
						item.itemTv.setTextColor(0xFFD7D7D7);
						item.selectedTv.setBackgroundResource(R.drawable.no_select_item_happiness);
					}
					
				} else {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.content_item_happiness, null);
					item = new ViewHolderContent();
					item.itemTv = (TextView) convertView.findViewById(R.id.item_tv);
					item.selectedTv = (TextView) convertView.findViewById(R.id.selected_tv);
					convertView.setTag(item);
				}
				if (content2List != null) {
					JSONObject jsonObjectTemp = (JSONObject) content2List.opt(position);
					if (jsonObjectTemp != null) {
						try {
							item.itemTv.setText(jsonObjectTemp.getString("name"));
							item.itemTv.setTag(jsonObjectTemp.getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return convertView;
			}
		};
	}

	private void InstanceContent3Adapter() { // 自定义Adapter
		// Like the second tab's adapter but for content3List and tab 3; new rows also get the
		// music icon.
		content3Adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// 数据未获取成功时列表为空
				return content3List == null ? 0 : content3List.length();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolderContent item;
				if (convertView != null) {
					item = (ViewHolderContent) convertView.getTag();
					if (positionSelected != -1 && tabCurrent == 3 && positionSelected == position) {
						item.itemTv.setSelected(true);
						item.itemTv.setTextColor(Color.RED);
						item.selectedTv.setBackgroundResource(R.drawable.select_item_happiness);
					} else {
						item.itemTv.setSelected(false);
						item.itemTv.setTextColor(0xFFD7D7D7);
						item.selectedTv.setBackgroundResource(R.drawable.no_select_item_happiness);
					}
				} else {
					convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.content_item_happiness, null);
					item = new ViewHolderContent();
					// Only this adapter sets iconTv, once when the row is inflated.
					item.iconTv = (TextView) convertView.findViewById(R.id.icon_tv);
					item.iconTv.setBackgroundResource(R.drawable.music_icon);
					item.itemTv = (TextView) convertView.findViewById(R.id.item_tv);
					item.selectedTv = (TextView) convertView.findViewById(R.id.selected_tv);
					convertView.setTag(item);
				}
				if (content3List != null) {
					JSONObject jsonObjectTemp = (JSONObject) content3List.opt(position);
					if (jsonObjectTemp != null) {
						try {
							item.itemTv.setText(jsonObjectTemp.getString("name"));
							item.itemTv.setTag(jsonObjectTemp.getString("id"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				return convertView;
			}
		};
	}

	/**
	 * Holds a car row's views; appUserId and carUserId are the hidden text views that carry the
	 * ids.
	 */
	class ViewHolder {
		public ImageView userPhotoIv;
		public TextView userNameTv, carInfoTv, carStatusTv, appUserId, carUserId;
	}

	/**
	 * iconTv is filled only by the third tab's adapter.
	 */
	class ViewHolderContent {
		public TextView iconTv, itemTv, selectedTv;
	}
	
	private void InitOptionsDisplayImage() {
		// resetViewBeforeLoading clears a recycled ImageView, so a row does not show the previous
		// friend's avatar while loading; a corner radius of 0 leaves the images square.
		optionsDisPlayImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.src_common_default_avatar)
				.showImageForEmptyUri(R.drawable.src_common_default_avatar)
				.showImageOnFail(R.drawable.src_common_default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true)
				.build();
	}
	
	private void PromptDialog(String title, String content,
			 String no, String yes, Context context) {
		// The negative button only closes the dialog. The positive button opens a progress dialog
		// that outside touches cannot close and starts the SEND_INFO request from its onShow, so
		// the progress is on screen before any response can dismiss it in the handler.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(content)
				.setNegativeButton(no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton(yes,  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						connectPD = new ProgressDialog(HappinessActivity.this);
						connectPD.setMessage("祝福信息发送中...");
						connectPD.setIndeterminate(true);
						connectPD.setCanceledOnTouchOutside(false);
						connectPD.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								GetServerData(FromType.SEND_INFO);
							}
						});
						connectPD.show();
					}
				}).create()
				.show();
	}
	
	/**
	 * Redraws every adapter that exists, so rows re-evaluate the highlight against the new
	 * positionSelected; the lists of hidden tabs redraw too.
	 */
	private void CancelSelectedFront() {
		if (content1Adapter != null) {
			content1Adapter.notifyDataSetChanged();
		}
		if (content2Adapter != null) {
			content2Adapter.notifyDataSetChanged();
		}
		if (content3Adapter != null) {
			content3Adapter.notifyDataSetChanged();
		}
	}
	
	/**保存搜索历史记录*/
	private void SaveCarInfoHistory(String key, String value){
		// commit writes synchronously; the value is the pipe-joined friend built by the car list
		// click.
		SharedPreferences sharedPreferences= getSharedPreferences("carInfoHappiness", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**获取存入key值*/
	private String GetUsedKey(String value){
		// Picks the slot for a friend: the first of record1 to record5 that is empty or already
		// holds the same value, so a repeat overwrites itself instead of being stored twice. When
		// all five are full and different, entries 2 to 5 move up one slot and record5 is returned
		// for the newcomer. For example, with A in record1 and record2 empty, B gets record2 and A
		// again gets record1.
		String key;
		SharedPreferences share = getSharedPreferences("carInfoHappiness",MODE_PRIVATE);
		
		String temp = share.getString("record1", "");
		if (!"".equals(temp) && !value.equals(temp)) {
			temp = share.getString("record2", "");
			if (!"".equals(temp) && !value.equals(temp)) {
				temp = share.getString("record3", "");
				if (!"".equals(temp) && !value.equals(temp)) {
					temp = share.getString("record4", "");
					if (!"".equals(temp) && !value.equals(temp)) {
						temp = share.getString("record5", "");
						if (!"".equals(temp) && !value.equals(temp)) {
							// Example: full slots A, B, C, D, E and a new F leave B, C, D, E in
							// record1 to record4, and F then goes into record5, dropping A.
							SaveCarInfoHistory("record1",share.getString("record2", ""));
							SaveCarInfoHistory("record2",share.getString("record3", ""));
							SaveCarInfoHistory("record3",share.getString("record4", ""));
							SaveCarInfoHistory("record4",share.getString("record5", ""));
							key = "record5";
						} else {
							key = "record5";
						}
					} else {
						key = "record4";
					}
				} else {
					key ="record3";
				}
			} else {
				key ="record2";
			}
		} else {
			key ="record1";
		}
		return key;
	}
	
	/**
	 * One stored friend; fields absent from the stored string stay null.
	 */
	private class HistoryFriendUnit{
		String nickName;
		String carInfo;
		String appUserId;
		String carUserId;
	}
	
	/**
	 * Reads record1 to record5 in order and returns one entry for each slot whose value has a pipe
	 * after its first character. Empty or missing slots are skipped, so the list holds 0 to 5
	 * entries and is never null.
	 */
	private ArrayList<HistoryFriendUnit> GetHistoryFriends(){
		ArrayList<HistoryFriendUnit> historyFriends = new ArrayList<HistoryFriendUnit>();
		SharedPreferences share = getSharedPreferences("carInfoHappiness",MODE_PRIVATE);
		String temp = share.getString("record1", "");
		HistoryFriendUnit friendUnit;
		if (temp.indexOf("|") > 0) {
			String[] data;
			friendUnit =new HistoryFriendUnit();
			// split drops trailing empty strings, so A|B|| yields two fields and leaves both ids
			// null; fields past the fourth are ignored.
			data = temp.split("\\|");
			for (int i = 0; i < data.length; i++) {
				if (i == 0){
					friendUnit.nickName = temp.split("\\|")[0];
				} else if (i==1){
					friendUnit.carInfo = temp.split("\\|")[1];
				} else if (i ==2) {
					friendUnit.appUserId = temp.split("\\|")[2];
				} else if (i ==3) {
					friendUnit.carUserId = temp.split("\\|")[3];
				}
			}
			historyFriends.add(friendUnit);
		}
		
		temp = share.getString("record2", "");
		if (temp.indexOf("|") > 0) {
			String[] data;
			friendUnit =new HistoryFriendUnit();
			data = temp.split("\\|");
			for (int i = 0; i < data.length; i++) {
				if (i == 0){
					friendUnit.nickName = temp.split("\\|")[0];
				} else if (i==1){
					friendUnit.carInfo = temp.split("\\|")[1];
				} else if (i ==2) {
					friendUnit.appUserId = temp.split("\\|")[2];
				} else if (i ==3) {
					friendUnit.carUserId = temp.split("\\|")[3];
				}
			}
			historyFriends.add(friendUnit);
		}
		
		temp = share.getString("record3", "");
		if (temp.indexOf("|") > 0) {
			String[] data;
			friendUnit =new HistoryFriendUnit();
			data = temp.split("\\|");
			for (int i = 0; i < data.length; i++) {
				if (i == 0){
					friendUnit.nickName = temp.split("\\|")[0];
				} else if (i==1){
					friendUnit.carInfo = temp.split("\\|")[1];
				} else if (i ==2) {
					friendUnit.appUserId = temp.split("\\|")[2];
				} else if (i ==3) {
					friendUnit.carUserId = temp.split("\\|")[3];
				}
			}
			historyFriends.add(friendUnit);
		}
		
		temp = share.getString("record4", "");
		if (temp.indexOf("|") > 0) {
			String[] data;
			friendUnit =new HistoryFriendUnit();
			data = temp.split("\\|");
			for (int i = 0; i < data.length; i++) {
				if (i == 0){
					friendUnit.nickName = temp.split("\\|")[0];
				} else if (i==1){
					friendUnit.carInfo = temp.split("\\|")[1];
				} else if (i ==2) {
					friendUnit.appUserId = temp.split("\\|")[2];
				} else if (i ==3) {
					friendUnit.carUserId = temp.split("\\|")[3];
				}
			}
			historyFriends.add(friendUnit);
		}
		
		temp = share.getString("record5", "");
		if (temp.indexOf("|") > 0) {
			String[] data;
			friendUnit =new HistoryFriendUnit();
			data = temp.split("\\|");
			for (int i = 0; i < data.length; i++) {
				if (i == 0){
					friendUnit.nickName = temp.split("\\|")[0];
				} else if (i==1){
					friendUnit.carInfo = temp.split("\\|")[1];
				} else if (i ==2) {
					friendUnit.appUserId = temp.split("\\|")[2];
				} else if (i ==3) {
					friendUnit.carUserId = temp.split("\\|")[3];
				}
			}
			historyFriends.add(friendUnit);
		}
		
		
		Log.e(logTag, "dev, history's size():"+historyFriends.size());
		for (int i=0;i<historyFriends.size();i++) {
			Log.e(logTag, "dev, i: "+i+", appUserId:"+historyFriends.get(i).appUserId);
			Log.e(logTag, "dev, i: "+i+", carInfo:"+historyFriends.get(i).carInfo);
			Log.e(logTag, "dev, i: "+i+", carUserId:"+historyFriends.get(i).carUserId);
			Log.e(logTag, "dev, i: "+i+", nickName:"+historyFriends.get(i).nickName);
		}
		return historyFriends;
	}
	
	private void InitPopupWindow(){
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.car_info_history_list, null);
			view.setBackgroundResource(R.drawable.corners_edit);
			// The width is the screen width times 450/720, for example 1080 pixels gives
			// 1080*450/720 = 675; multiplying first keeps integer division from losing the
			// fraction. The height wraps the five rows.
			mPopupWindow = new PopupWindow(view, global.getScreenWidth()*450/720, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			text1 = (TextView) view.findViewById(R.id.text1);
			text2 = (TextView) view.findViewById(R.id.text2);
			text3 = (TextView) view.findViewById(R.id.text3);
			text4 = (TextView) view.findViewById(R.id.text4);
			text5 = (TextView) view.findViewById(R.id.text5);
			
			// Row clicks go to the activity's onClick, matched there by the ids text1 to text5.
			text1.setOnClickListener(this);
			text2.setOnClickListener(this);
			text3.setOnClickListener(this);
			text4.setOnClickListener(this);
			text5.setOnClickListener(this);
		}
	}
}
