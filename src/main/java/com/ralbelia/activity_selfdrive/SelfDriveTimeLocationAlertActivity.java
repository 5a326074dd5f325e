/*
 * Lets the user pick travel-team friends and send them a voice message alert that fires either at
 * a chosen place or at a chosen time, depending on the MODETYPE passed in the launching intent.
 * onCreate builds the views and then requests the team member list. Each returned member becomes
 * both a list row and a removable name chip, and all members start selected. Checkbox taps, chip
 * taps and the select-all box never change the chip area directly; they post messages to
 * mMyHandler, which keeps the chips, entity flags and list rows in step and then repositions the
 * select icon. Sending takes two steps: the send button validates and shows a confirmation panel,
 * and that panel's confirm button posts the alert to the server.
 */
package com.ralbelia.activity_selfdrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_map.PoiSearchActivity;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.DateUtils;
import com.ralbelia.widgets.DateTimePickerDialog;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back, send, confirm, cancel, time row and map button, all dispatched by
 * view id in onClick.
 */
public class SelfDriveTimeLocationAlertActivity extends Activity implements View.OnClickListener{

	private static String TAG = SelfDriveTimeLocationAlertActivity.class.getSimpleName();
	private Global global;
	/**
	 * Created by the adapter's constructor rather than by onCreate; getView relies on it being set
	 * before the first row binds.
	 */
	private ImageLoader imageLoader;
	private Button mSendMsgBtn;//发送语音留言
	private ListView mListView;//好友列表
	/**
	 * 好友列表
	 */
	private List<SelfDriverFriendEntity> mFriendEntity = new ArrayList<SelfDriverFriendEntity>();
	private MyFriendAdapter mFriendAdapter;
	/**
	 * 好友名称TextView集合
	 */
	private List<TextView> mFriendTv = new ArrayList<TextView>();
	/**
	 * 当前结伴行的ID
	 */
	private int mCurrentTravelTeam = 0;
	private EditText mSendMsgET;//留言内容
	private CheckBox mSelectAllFriends;//全选
	/**
	 * Holds the chips for the current selection: either one chip per selected friend, tagged with
	 * its Integer position, or a single chip tagged "all".
	 */
	private WordWrapView mWordWrapView;
	private RelativeLayout mSendMsgDialogRl;//发送语音留言提示框
	private TextView mSendMsgToServerTv;//确定
	private TextView mCancelMsgToServerTv;//取消
	private TextView mConfirmSendMsgTv;//发送语音留言提示框文本
	private EditText mLocationPointTv;
	private TextView mSetTimerTv;
	private ImageView mSelectFriendsIv;
	private MODETYPE mCurrentModeType;
	private TextView mTitleTv;
	private ImageView mFunctionDescription;
	
	/**
	 * Message codes for mMyHandler. The _listview codes come from row checkboxes and carry the row
	 * position in obj. remove_textview_cb comes from a chip tap and carries the chip's position.
	 * The two _all codes come from the select-all box or the "all" chip and carry no position.
	 */
	private static final int add_textview_listview = 0;
	private static final int remove_textview_listview = 1;
	private static final int remove_textview_cb = 2;
	private static final int add_all_textview_cb = 3;
	private static final int remove_all_textview_cb = 4;
	/**
	 * 更新选中的好友标题（textview形式）
	 */
	private Handler mMyHandler = new Handler(){
		// Created on the main thread, so every chip, flag and list change is serialised through
		// this method in the order the messages were posted.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case add_textview_listview:
				Log.e(TAG, "kbg, add_textview_listview, 0");
				// findViewWithTag compares tags with equals, so a boxed position finds the chip if
				// it is already shown, which keeps the same chip from being added twice.
				if (mWordWrapView.findViewWithTag((Integer)msg.obj) == null) {
					Log.e(TAG, "kbg, add_textview_listview, 1");
					TextView tmp = mFriendTv.get((Integer)msg.obj);
					tmp.setTag((Integer)msg.obj);
					mWordWrapView.addView(tmp);
				}
				break;
			case remove_textview_listview:
				Log.e(TAG, "kbg, remove_textview_listview, 0");
				// When the single "all" chip stands for the selection, unchecking one row replaces
				// it with individual chips for every other friend. For example, with friends 0, 1
				// and 2 selected and row 1 unchecked, chips 0 and 2 are added. setChecked here
				// does not fire the box's click listener, so no remove_all message follows.
				if (mWordWrapView.findViewWithTag("all") != null) {//全选中
					mSelectAllFriends.setChecked(false);
					mWordWrapView.removeAllViews();
					for (int i = 0; i < mFriendTv.size(); i++) {
						if (i != (Integer)msg.obj) {
							TextView tmp = mFriendTv.get(i);
							tmp.setTag(i);
							mWordWrapView.addView(tmp);
						}
					}
				} else {
					if (mWordWrapView.findViewWithTag((Integer)msg.obj) != null) {
						Log.e(TAG, "kbg, remove_textview_listview, 1");
						mWordWrapView.removeView((View) mFriendTv.get((Integer)msg.obj));
					}
				}
				break;
			case remove_textview_cb:
				Log.i(TAG, "kbg, position:" + msg.obj);
				// A chip tap clears the entity flag and rebinds the list so the row checkbox
				// follows. getView installs its listener before calling setChecked, so a row whose
				// checkbox changes state during the rebind fires that listener and can post a
				// further message.
				mWordWrapView.removeView((View) mFriendTv.get((Integer)msg.obj));
				mFriendEntity.get((Integer)msg.obj).isChecked = false;
				mFriendAdapter.notifyDataSetChanged();
				break;
			case add_all_textview_cb:
				mSelectAllFriends.setChecked(true);
				// Acts only when the "all" chip is not already shown: it marks every entity and
				// collapses the individual chips into the single "all" chip. If that chip already
				// exists, nothing has changed, so it returns without the margin update.
				if (mWordWrapView.findViewWithTag("all") == null) {
					for (int i = 0; i < mFriendEntity.size(); i++) {
						mFriendEntity.get(i).isChecked = true;
					}
					mFriendAdapter.notifyDataSetChanged();
					mWordWrapView.removeAllViews();
					mWordWrapView.addView(getAllFriendsTextView());
					break;
				}
				return;
			case remove_all_textview_cb:
				mWordWrapView.removeAllViews();
				for (int i = 0; i < mFriendEntity.size(); i++) {
					mFriendEntity.get(i).isChecked = false;
				}
				mFriendAdapter.notifyDataSetChanged();
				break;
			}
			// Every case that breaks reaches this line, so the select icon's margin follows the
			// new chip count.
			showSelectedFriendsBg();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_selfdrive_time_location_alert);
		this.global = ((Global) getApplication());
		// initView must run first, because it reads the team id sent with the member request and
		// creates the adapter that the response notifies.
		initView();
		getFriendListFromServer();
	}
	/**
	 * 获取好友列表
	 */
	private void getFriendListFromServer() {
		try {
			// Each server request here is one form field, ralbeliaData, holding the JSON text.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "SELF_DRIVE");
			jsonObject.put("cacheUserId", global.getCarUserID());
			jsonObject.put("selfDrivetype", "APP_SELF_DRIVE_MEMBERS");
			jsonObject.put("selfDriveTeamId", mCurrentTravelTeam);
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, onSuccess, response:" + response.toString());
							try {
								// Each member's picture URL is the shared prefix followed by the
								// member's userLogo value; for example, prefix "p/" and logo
								// "a.png" give "p/a.png".
								String logoUrl = response.getJSONObject("data").getString("defaultUserLogoPath");
								Log.i(TAG, "kbg, onSuccess, logoUrl:" + logoUrl);
								JSONArray teamArray = response.getJSONObject("data").getJSONArray("teamList");
								for (int i = 0; i < teamArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) teamArray.opt(i);
									Log.i(TAG, "kbg, onSuccess, 1:" +  jsonObject.getString("carUserId"));
									Log.i(TAG, "kbg, onSuccess, 2:" +  jsonObject.getString("plateNum"));
									Log.i(TAG, "kbg, onSuccess, 3:" +  jsonObject.getString("nickName"));
									Log.i(TAG, "kbg, onSuccess, 4:" +  jsonObject.getString("userLogo"));
									Log.i(TAG, "kbg, onSuccess, 5:" +  jsonObject.getString("utId"));
									Log.i(TAG, "kbg, onSuccess, 6:" +  jsonObject.getString("appUserId"));
									Log.i(TAG, "kbg, onSuccess, 7:" +  jsonObject.getString("userId"));
									SelfDriverFriendEntity entity = new SelfDriverFriendEntity();
									entity.mHeadPic = logoUrl + jsonObject.getString("userLogo");
									entity.mFriendId = jsonObject.getString("appUserId");
									entity.mNickName = jsonObject.getString("nickName");
									entity.mPlateNumber = jsonObject.getString("plateNum");
									// Members start selected, which matches the "all" chip that
									// initView queued.
									entity.isChecked = true;
									// Chip i gets tag i and entity i is appended next to it, so
									// mFriendTv, mFriendEntity, chip tags and list positions share
									// one index. This holds because the list is filled once,
									// starting empty.
									mFriendTv.add(getTextView(entity.mNickName, i));
									mFriendEntity.add(entity);
									mFriendAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								// A missing key stops parsing at that member; members added before
								// it stay in the list.
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// String error bodies go to the JSON overload with null, so every
							// failure shows the same network toast.
							onFailure(e, (JSONObject) null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 全部好友提示TextView
	 */
	private TextView getAllFriendsTextView() {
		TextView textview = new TextView(this);
		textview.setText("全部驴友");
		// The string tag "all" is how the handler tells that the selection is shown as one chip
		// rather than per friend.
		textview.setTag("all");
		
		Drawable x_img = getResources().getDrawable(R.drawable.selfdrive_delete_friends_icon);
		// setCompoundDrawables draws a drawable using its own bounds, so the delete icon needs
		// explicit bounds at its minimum size to be drawn on the right.
		x_img.setBounds(0, 0, x_img.getMinimumWidth(), x_img.getMinimumHeight());
		textview.setCompoundDrawables(null, null, x_img, null);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unchecking the box in code does not trigger its click listener, so the clear
				// message is posted here explicitly.
				mSelectAllFriends.setChecked(false);
				Message msg = new Message();
				msg.what = remove_all_textview_cb;
				mMyHandler.sendMessage(msg);
			}
		});
		return textview;
	}
	/**
	 * 好友昵称提示TextView
	 */
	private TextView getTextView(String content, int position) {
		TextView textview = new TextView(this);
		textview.setText(content);
		textview.setTag(position);
		
		Drawable x_img = getResources().getDrawable(R.drawable.selfdrive_delete_friends_icon);
		x_img.setBounds(0, 0, x_img.getMinimumWidth(), x_img.getMinimumHeight());
		textview.setCompoundDrawables(null, null, x_img, null);
		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg = new Message();
				msg.what = remove_textview_cb;
				// The tag is sent instead of a captured position. The handler re-tags chips with
				// their index when it rebuilds them, which keeps the two equal.
				msg.obj = textview.getTag();
				mMyHandler.sendMessage(msg);
			}
		});
		return textview;
	}
	/**
	 * Wires every view, queues the first select-all message and reads the mode and team id from
	 * the launching intent, whose extras must include "type" and "intTravelTeamIDGoing".
	 */
	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mFunctionDescription = (ImageView) findViewById(R.id.fuction_description_iv);
		mFunctionDescription.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so it passes on to other handlers.
				return false;
			}
		});
		RelativeLayout rl_time = (RelativeLayout)findViewById(R.id.rl_time);
		rl_time.setOnClickListener(this);
		RelativeLayout rl_location = (RelativeLayout)findViewById(R.id.rl_location);
		Button baidumapBt = (Button) findViewById(R.id.baidumap_bt);
		baidumapBt.setOnClickListener(this);
		
		mSetTimerTv = (TextView) findViewById(R.id.set_timer_tv);
		mSendMsgDialogRl = (RelativeLayout) findViewById(R.id.rl_send_msg_dialog_rl);//发送语音留言提示框
		mSendMsgToServerTv = (TextView) findViewById(R.id.send_msg_tv);
		mSendMsgToServerTv.setOnClickListener(this);
		mCancelMsgToServerTv = (TextView) findViewById(R.id.cancel_msg_tv);
		mCancelMsgToServerTv.setOnClickListener(this);
		mConfirmSendMsgTv = (TextView) findViewById(R.id.confirm_send_msg_tv);
		
		mWordWrapView = (WordWrapView) findViewById(R.id.selected_friends_all_wwv);
		// The message is handled only after onCreate returns, so mSelectAllFriends and
		// mFriendAdapter, assigned further down, are set by then. With the friend list still
		// empty, it only shows the "all" chip.
		Message msg = new Message();
		msg.what = add_all_textview_cb;
		mMyHandler.sendMessage(msg);
		
		mSelectAllFriends = (CheckBox) findViewById(R.id.select_all_friends_cb);
		mSelectAllFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the box's state after the tap.
				if (((CheckBox) v).isChecked()) {
					Message msg = new Message();
					msg.what = add_all_textview_cb;
					mMyHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = remove_all_textview_cb;
					mMyHandler.sendMessage(msg);
				}
			}
		});
		//地图坐标选择，时间设定
		mCurrentModeType = (MODETYPE) getIntent().getExtras().getSerializable("type");
		Log.i(TAG, "kbg, mCurrentModeType:" + mCurrentModeType);
		// Any mode other than SendLocationAlertMsg shows the time row, preset to the current
		// minute.
		if (mCurrentModeType.equals(MODETYPE.SendLocationAlertMsg)) {
			Log.i(TAG, "kbg, type == location");
			rl_location.setVisibility(View.VISIBLE);
			mFunctionDescription.setImageResource(R.drawable.selfdrive_function_description_send_location_alert);
			mTitleTv.setText("定点提醒");
		} else {
			Log.i(TAG, "kbg, type == time");
			rl_time.setVisibility(View.VISIBLE);
			mFunctionDescription.setImageResource(R.drawable.selfdrive_function_description_send_time_alert);
			// The preset puts two spaces between date and time. The send check strips every space,
			// so the spacing does not affect it.
			mSetTimerTv.setText(DateUtils.getSysDate("yyyy-MM-dd  HH:mm"));
			mTitleTv.setText("定时提醒");
		}
		// This id is sent as selfDriveTeamId in the member request and as teamId with each alert.
		mCurrentTravelTeam = getIntent().getExtras().getInt("intTravelTeamIDGoing");
		mLocationPointTv = (EditText) findViewById(R.id.location_point_tv);
		
		Button backBt = (Button) findViewById(R.id.btn_return);
		backBt.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.all_friends_listview);
		mFriendAdapter = new MyFriendAdapter(SelfDriveTimeLocationAlertActivity.this);
		mListView.setAdapter(mFriendAdapter);
		mSendMsgBtn = (Button)findViewById(R.id.btn_send);
		mSendMsgBtn.setOnClickListener(this);//发送语音留言
		mSendMsgET = (EditText) findViewById(R.id.et_sendmessage);//留言内容
		mSendMsgET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				Log.i(TAG, "kbg, onTextChanged, count:" + count);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				Log.i(TAG, "kbg, beforeTextChanged, count:" + count);
			}
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "kbg, afterTextChanged, s.length():" + s.length());
				// Deleting inside afterTextChanged calls the watcher again. A paste that reaches
				// 75 characters is therefore trimmed one character per call down to 70, with a
				// toast each time.
				if (s.length() > 70) {
					int pos = s.length() - 1;
					s.delete(pos, pos + 1);
					Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "超过70个文字啦!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSelectFriendsIv = (ImageView) findViewById(R.id.select_friends_iv);
	}
	/**
	 * touch事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so an ACTION_DOWN on
		// empty space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Log.i(TAG, "kbg, onTouchEvent, down");
			//隐藏软键盘
			collapseSoftInputMethod();
		}
		return super.onTouchEvent(event);
	}
	/**
     * 隐藏软键盘
     */
    private void collapseSoftInputMethod() {
		Log.e(TAG, "kbg, collapseSoftInputMethod");
    	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The window token comes from the focused view; with no focus there is nothing to hide.
    	if (imm != null && getCurrentFocus() != null)
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
	/**
	 * 显示选中好友的背景框及改变textview显示的条数，改变组件位置
	 */
	private void showSelectedFriendsBg() {
		Log.i(TAG, "kbg, child:" + mWordWrapView.getChildCount());
		// The margin is in pixels: 0 puts the select icon against the chips when any chip is
		// shown, and 85 moves it down when none are.
		if (mWordWrapView.getChildCount() > 0) {//好友提示框的有值
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectFriendsIv.getLayoutParams();
			params.topMargin = 0;
			mSelectFriendsIv.setLayoutParams(params);
		} else {//好友提示框无值
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectFriendsIv.getLayoutParams();
			params.topMargin = 85;
			mSelectFriendsIv.setLayoutParams(params);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return://返回键
			finish();
			break;
		case R.id.btn_send://点击发送
			
			String msg = mSendMsgET.getText().toString().trim();
			if (msg.length() == 0) {
				Toast.makeText(this, "发送消息为空哦", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断列表中是否有选中字段
			Boolean isHaveFriendsSelected = false;
			// This makes sure at least one friend is checked, so the send methods' id list is
			// non-empty before its trailing separator is cut.
			for (int i = 0; i < mFriendEntity.size(); i++) {
				if (mFriendEntity.get(i).isChecked == true) {
					isHaveFriendsSelected = true;
					break;
				}
			}
			if (!isHaveFriendsSelected) {
				Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "未选中好友哦", Toast.LENGTH_SHORT).show();
				return;
			}
			if (mCurrentModeType.equals(MODETYPE.SendLocationAlertMsg)) {
				String setLocation = mLocationPointTv.getText().toString();
				Log.i(TAG, "kbg, setLocation:" + setLocation);
				if (setLocation.length() == 0) {
					Toast.makeText(this, "选择地点为空哦", Toast.LENGTH_SHORT).show();
					return;
				}
				// mPointXY is set only by the map picker's result, so a typed place name alone
				// does not pass.
				if (mPointXY.length() <= 0) {
					Toast.makeText(this, "请点击目标地点后面的地图选择坐标位置！", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				String setTime = mSetTimerTv.getText().toString(); 
				Log.i(TAG, "kbg, setTime:" + setTime);
				// Removing '-', ':' and spaces turns the "yyyy-MM-dd HH:mm" text into a 12-digit
				// yyyyMMddHHmm number, which compares in time order as a long. The current minute
				// is formatted the same way, and a time equal to it is rejected by <=.
				long setTimer = Long.parseLong(setTime.replace("-", "").replace(":", "").replace(" ", "").trim());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");       
				Date date = new Date(System.currentTimeMillis());
				long currentTimer = Long.parseLong(formatter.format(date));
				Log.e(TAG, "kbg374, setTimer: " + setTimer);
				Log.e(TAG, "kbg374, currentTimer: " + currentTimer);
				if (setTimer <= currentTimer) {
					Toast.makeText(this, "请把选择时间设置为当前时间之后哦", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if (mCurrentModeType.equals(MODETYPE.SendLocationAlertMsg)) {
				// The chosen place or time is highlighted in the confirmation text; nothing is
				// sent until send_msg_tv is tapped.
				Spanned spanned = Html.fromHtml("请确认是否在<font color='#0089fe'>" + mLocationPointTv.getText().toString() + "</font>地点发送以下语音留言");
				mConfirmSendMsgTv.setText(spanned);
			} else {
				Spanned spanned = Html.fromHtml("请确认是否在<font color='#0089fe'>" + mSetTimerTv.getText().toString() + "</font>发送以下语音留言");
				mConfirmSendMsgTv.setText(spanned);
			}
			mSendMsgDialogRl.setVisibility(View.VISIBLE);
			break;
		case R.id.send_msg_tv://确认语音留言请求
			mSendMsgDialogRl.setVisibility(View.GONE);
			// The panel and keyboard are hidden before the request, and the mode picks which alert
			// is sent.
			collapseSoftInputMethod();
			if (mCurrentModeType.equals(MODETYPE.SendLocationAlertMsg)) {
				sendLocationAlertToServer();
			} else {
				sendTimeAlertToServer();
			}
			break;
		case R.id.cancel_msg_tv:
			mSendMsgDialogRl.setVisibility(View.GONE);
			break;
		case R.id.rl_time:
			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this);
			if (mSetTimerTv.getText().toString().trim().length() > 0) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					format.parse(mSetTimerTv.getText().toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The picker receives mSetTimerTv, whose text the send check and sendTimeAlertToServer
			// both read.
			dateTimePicKDialog.dateTimePicKDialog(mSetTimerTv,0);
			break;
		case R.id.baidumap_bt:
			// onActivityResult accepts only request code 0. The current place text is passed along
			// as "point".
			Intent intent = new Intent();
			intent.setClass(this, PoiSearchActivity.class);
			intent.putExtra("type", "end");
			intent.putExtra("point", mLocationPointTv.getText().toString());
			startActivityForResult(intent,0);
			break;
		}
	}
	/**
	 * 发送语音留言定点提醒
	 */
	private void sendLocationAlertToServer() {
		String setLocation = mLocationPointTv.getText().toString();
		Log.i(TAG, "kbg, setLocation:" + setLocation);
		String msg = mSendMsgET.getText().toString().trim();
		Log.i(TAG, "kbg, msg:" + msg);
		//获取需要发送id列表
		String idList = "";
		// Checked friend ids are joined with "_" and the trailing one is cut; for example, ids 7
		// and 9 give "7_9_" and then "7_9".
		for (int i = 0; i < mFriendEntity.size(); i++) {
			if (mFriendEntity.get(i).isChecked == true) {
				idList += mFriendEntity.get(i).mFriendId + "_";
			}
		}
		Log.i(TAG, "kbg, idList, 0:" + idList);
		idList = idList.substring(0, idList.length() - 1);
		Log.i(TAG, "kbg, idList, 1:" + idList);
		// mPointXY holds the picked coordinates as two comma-separated values, sent as positionX
		// and positionY in that order.
		String[] pointXY = mPointXY.split(",");
		Log.i(TAG, "kbg, pointXY[0]:" + pointXY[0]);
		Log.i(TAG, "kbg, pointXY[1]:" + pointXY[1]);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "MESSAGE");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("address", setLocation);
			jsonObject.put("positionX", pointXY[0]);
			jsonObject.put("positionY", pointXY[1]);
			jsonObject.put("messageType", "LOCATION_MESSAGE");//定点
			jsonObject.put("content", msg);//语音留言
			jsonObject.put("idList", idList);//选择好友列表
			jsonObject.put("teamId", mCurrentTravelTeam);//当前结伴行Team
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, onSuccess, response:" + response.toString());
							try {
								String result = response.getJSONObject("data").getString("type");
								// Only data.type equal to "100" counts as success. Clearing the
								// place and coordinates means the next location alert needs a new
								// map pick.
								if (result.equals("100")) {
									Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									mSendMsgET.setText("");
									mLocationPointTv.setText("");
									mPointXY = "";
								} else {
									Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the same MESSAGE envelope as the location alert, but with sendTime taken as the picker
	 * text is shown and messageType TIMER_MESSAGE. It uses the same id list format and the same
	 * success code.
	 */
	private void sendTimeAlertToServer() {
		String setTime = mSetTimerTv.getText().toString();
		Log.i(TAG, "kbg, setTime:" + setTime);
		String msg = mSendMsgET.getText().toString().trim();
		Log.i(TAG, "kbg, msg:" + msg);
		//获取需要发送id列表
		String idList = "";
		for (int i = 0; i < mFriendEntity.size(); i++) {
			if (mFriendEntity.get(i).isChecked == true) {
				idList += mFriendEntity.get(i).mFriendId + "_";
			}
		}
		Log.i(TAG, "kbg, idList, 0:" + idList);
		idList = idList.substring(0, idList.length() - 1);
		Log.i(TAG, "kbg, idList, 1:" + idList);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "MESSAGE");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("sendTime", setTime);
			jsonObject.put("messageType", "TIMER_MESSAGE");//定时
			jsonObject.put("content", msg);//语音留言
			jsonObject.put("idList", idList);//选择好友列表
			jsonObject.put("teamId", mCurrentTravelTeam);//当前结伴行Team
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, onSuccess, response:" + response.toString());
							try {
								String result = response.getJSONObject("data").getString("type");
								if (result.equals("100")) {
									Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									// Only the message is cleared, so the chosen time stays ready
									// for another alert.
									mSendMsgET.setText("");
								} else {
									Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveTimeLocationAlertActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty until the map picker returns, and reset to empty after a successful location alert.
	 */
	private String mPointXY = "";//选择目标地点经纬度坐标
	@Override
    protected  void onActivityResult(int requestCode,int resultCode,Intent intent){    	
        // Only request code 0 with a returned intent is handled; resultCode is not read.
        if((requestCode==0)&&(intent != null)){
        		String endPoint =intent.getStringExtra("endPoint");
        		// A place name the user already typed is kept, but the coordinates are always
        		// replaced by the picker's.
        		if (mLocationPointTv.getText().toString().trim().length() == 0) {//EditView内无值(只选其中一）
					mLocationPointTv.setText(endPoint);
				}
        		mPointXY = intent.getStringExtra("endPoints");
			Log.e(TAG, "kbg, endPoint:" + endPoint);
			Log.e(TAG, "kbg, mPointXY:" + mPointXY);
        }
	    super.onActivityResult(requestCode,resultCode,intent);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * One team member; isChecked is the selection state that the row checkboxes, the send check
	 * and the id lists read.
	 */
	private class SelfDriverFriendEntity {
		public boolean isChecked;
		public String mHeadPic;
		public String mNickName;
		public String mFriendId;
		public String mPlateNumber;
	}

	/**
	 * Binds mFriendEntity to the list rows and reuses each row's views through a ViewHolder kept
	 * in the row's tag.
	 */
	private class MyFriendAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyFriendAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			imageLoader = new ImageLoader(ctx);
		}

		public int getCount() {
			return mFriendEntity.size();
		}

		public Object getItem(int position) {
			return mFriendEntity.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// index and position hold the same value; the listener reads the entity by index and
			// posts position when it fires.
			final int index = position;
			SelfDriverFriendEntity entity = mFriendEntity.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.selfdrive_voice_friend_item, null);
				viewHolder = new ViewHolder();
				viewHolder.headPic = ((ImageView) convertView.findViewById(R.id.user_head_iv));
				viewHolder.nickName = ((TextView) convertView.findViewById(R.id.nickname_tv));
				viewHolder.plateNumber = ((TextView) convertView.findViewById(R.id.plate_number_tv));
				viewHolder.cb = (CheckBox)convertView.findViewById(R.id.select_cb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.DisplayImage(entity.mHeadPic, viewHolder.headPic);
			viewHolder.nickName.setText(entity.mNickName);
			viewHolder.plateNumber.setText(entity.mPlateNumber);
			// The listener is replaced on each bind, so a recycled row reports the position it now
			// shows. Because it is set before setChecked below, restoring the state fires it
			// whenever the recycled checkbox held the opposite state.
			viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						mFriendEntity.get(index).isChecked = true;
					} else {
						mFriendEntity.get(index).isChecked = false;
					}
					// After the flag is updated, a full selection is reported as add_all so the
					// chips collapse into one "all" chip; otherwise the single friend's chip is
					// added or removed.
					boolean allChecked = true;
					for (int i = 0; i < mFriendEntity.size(); i++) {
						if (mFriendEntity.get(i).isChecked == false) {
							allChecked = false;
						}
					}
					Message msg = new Message();
                    if (allChecked) {
                        msg.what = add_all_textview_cb;
                    } else if(isChecked) {
                    	msg.what = add_textview_listview;
                    } else {
                    	msg.what = remove_textview_listview;
                    }
                    msg.obj = position;
                    mMyHandler.sendMessage(msg);
				}
			});
			if (mFriendEntity.get(position).isChecked){
				viewHolder.cb.setChecked(true);
			} else {
				viewHolder.cb.setChecked(false);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView headPic;
			public TextView nickName;
			public TextView plateNumber;
			public CheckBox cb;
		}
		private void setViewImage(ImageView v, String value) {
			new ImageDownloadTask().execute(value, v);
		}
		
		/**
		 * Fetches a bitmap from the URL in params[0] on a background thread and sets it on the
		 * ImageView in params[1] on the main thread. A failed download or undecodable stream
		 * leaves the view unchanged.
		 */
		private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap>{
			private ImageView imageView = null;
			@Override
			protected Bitmap doInBackground(Object... params) {
				Bitmap bmp = null;
				imageView = (ImageView)params[1];
				try {
					InputStream is = new URL((String) params[0]).openStream();
					try {
						bmp = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bmp;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					imageView.setImageBitmap(result);
				}
			}
		}
	}
	/**
	 * Passed as the serializable "type" extra; it decides which input row, title, description
	 * image, validation and server call the screen uses.
	 */
	public static enum MODETYPE
	{
		SendLocationAlertMsg, 
		SendTimeAlertMsg;
	}
}
