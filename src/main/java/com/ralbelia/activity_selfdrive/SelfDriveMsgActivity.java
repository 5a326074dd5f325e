/*
 * Lets the user send a text message or a short recorded voice message to chosen members of a
 * self-drive team. onCreate builds the views, the AudioRecord and the MP3 encoder, then requests
 * the team's members, who all arrive checked. The isChecked flags in mFriendEntity decide every
 * recipient list, and mMyHandler keeps the list checkboxes, the select-all box and the chips in
 * mWordWrapView in step with those flags. Text goes from the send button through a confirm dialog
 * to sendMsgToServer. For voice, a touch-down below and right of the record button starts the
 * recorder, a writer thread that stores raw PCM, and a 15-second countdown; touch-up or the end of
 * the countdown stops it, joins the thread, encodes the MP3 and opens a confirm dialog. After that
 * dialog, a token request, the upload and sendVoiceToServer run in sequence through their
 * callbacks.
 */
package com.ralbelia.activity_selfdrive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.mp3codec.MP3Encoder;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that one onClick switch handles the back, mode, send, playback and
 * dialog buttons that initView registers with this.
 */
public class SelfDriveMsgActivity extends Activity implements OnClickListener{

	private static String TAG = "SelfDriveMsgActivity";
	
	/**
	 * These constants go to initEncoder in the order channels, rate, bitrate, mode, quality.
	 * SAMPLE_RATE and the mono channel also configure the AudioRecord, so the raw PCM and the
	 * encoder agree on 16000 samples per second from one channel.
	 */
	public static final int MODE = 1;
	public static final int NUM_CHANNELS = 1;
	public static final int SAMPLE_RATE = 16000;
	public static final int BITRATE = 8;
	public static final int QUALITY = 2;
	
	/**
	 * Both the raw PCM file and the MP3 file of every recording are created in this directory by
	 * getFile; createVoiceDir makes it during onCreate.
	 */
	private static final String mSaveVoicePath = Environment.getExternalStorageDirectory() + "/.chebaobao";
	/**
	 * Raw PCM of the current recording. The writer thread fills it, and stopRecorder deletes it
	 * once encoding is done.
	 */
	private File mRawFile;
	/**
	 * MP3 of the latest recording. uploadFileToQiniu sends whichever file this holds when the
	 * token reply arrives.
	 */
	private File mEncodedFile;
	private MP3Encoder mMp3Encoder;
	/**
	 * Sized once in initRecorder. Only the writer thread reads samples into it.
	 */
	private short[] mBuffer;
	/**
	 * Volatile because the UI thread clears it to end the writer thread's loop, and that thread
	 * re-reads it on every pass.
	 */
	private volatile boolean mIsRecording;
	/**
	 * Its loop is ended through mIsRecording by stopRecorder and onDestroy. stopRecorder also
	 * joins it before encoding.
	 */
	private Thread mWriteThread;// the thread that writes mRawFile
	private AudioRecord mRecorder;
	
	private ListView mListView;

	/**
	 * The index in this list is the list-row position and the index into mFriendTv. Each entry's
	 * isChecked is the only record of who receives a message.
	 */
	private List<SelfDriverFriendEntity> mFriendEntity = new ArrayList<SelfDriverFriendEntity>();	//所有好友实体
	/**
	 * One removable chip per friend, built in the same order as mFriendEntity. Each chip carries
	 * its index as its tag.
	 */
	private List<TextView> mFriendTv = new ArrayList<TextView>();

	private MyFriendAdapter mFriendAdapter;

	private Button mSendMsgBtn;

	private ImageView mModeChangeIV;
	private TextView mSendVoiceTV;
	private Global global;

	private EditText mSendMsgET;

	private RelativeLayout mVoiceLoadingPop;

	/**
	 * Shows either a single chip tagged "all" or per-friend chips tagged with their Integer index;
	 * the handler never adds per-friend chips while the "all" chip is present.
	 */
	private WordWrapView mWordWrapView;
	/**
	 * Message codes for mMyHandler. Where a friend is involved, its index travels in msg.obj as an
	 * Integer.
	 */
	private static final int add_textview_listview = 0;
	private static final int remove_textview_listview = 1;
	private static final int remove_textview_cb = 2;
	private static final int add_all_textview_cb = 3;
	private static final int remove_all_textview_cb = 4;
	private static final int update_volume_img = 5;
	
	private CheckBox mSelectAllFriends;
	/**
	 * Team id sent with the member request. initView reads it from the intent before
	 * getFriendListFromServer runs.
	 */
	private int mCurrentTravelTeam = 0;
	private ImageLoader imageLoader;
	private RelativeLayout mSendVoiceDialogRl;
	private RelativeLayout mSendMsgDialogRl;
	private TextView mCancelVoiceToServerTv;
	private TextView mSendVoiceToServerTv;
	private ImageView mPlayLocalVoice;
	private String mCurrentVoicePath;
	private TextView mLocalVoiceSizeTv;
	private TextView mLocalVoiceTimeTv;
	private TextView mLocalVoiceLeftTimeTv;
	private ImageView mVoiceVolumeIv;
	private TextView mCancelMsgToServerTv;
	private TextView mSendMsgToServerTv;
	private TextView mTitleTv;
	private ImageView mFunctionDescription;
	private ImageView mSelectFriendsIv;
	
	/**
	 * Created during construction on the main thread, so it processes messages there. Chip and
	 * checkbox changes from list callbacks, from chip clicks and from the writer thread's volume
	 * reports therefore all touch views on one thread.
	 */
	private Handler mMyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Adds the friend's chip only if no view with that Integer tag is shown yet, so a
			// repeated check does not add it twice.
			case add_textview_listview:
				Log.e(TAG, "kbg, add_textview_listview, 0");
				if(mWordWrapView.findViewWithTag((Integer)msg.obj) == null){
					Log.e(TAG, "kbg, add_textview_listview, 1");
					TextView tmp = mFriendTv.get((Integer)msg.obj);
					tmp.setTag((Integer)msg.obj);
					mWordWrapView.addView(tmp);
				}
				break;
			// If the "all" chip is shown, it is replaced by every friend's chip except the one
			// just unchecked. For example, with three friends and index 1 unchecked, the chips for
			// 0 and 2 appear.
			case remove_textview_listview:
				Log.e(TAG, "kbg, remove_textview_listview, 0");
				if(mWordWrapView.findViewWithTag("all") != null){
					mSelectAllFriends.setChecked(false);
					mWordWrapView.removeAllViews();
					for(int i = 0;i < mFriendTv.size();i++){
						if(i == (Integer)msg.obj)	continue;
						TextView tmp = mFriendTv.get(i);
						tmp.setTag(i);
						mWordWrapView.addView(tmp);
					}
					
				}else{
					if(mWordWrapView.findViewWithTag((Integer)msg.obj) != null){
						Log.e(TAG, "kbg, remove_textview_listview, 1");
						mWordWrapView.removeView(mFriendTv.get((Integer)msg.obj));
					}
				}
				break;
			// Comes from a chip's own click. It removes the chip, unchecks that friend, and
			// refreshes the list so the row's checkbox shows the change.
			case remove_textview_cb:
				Log.i(TAG, "kbg, position:" + msg.obj);
				mWordWrapView.removeView(mFriendTv.get((Integer)msg.obj));
				mFriendEntity.get((Integer)msg.obj).isChecked = false;
				mFriendAdapter.notifyDataSetChanged();
				break;
			// Checks every friend and collapses all chips into the single "all" chip. If that chip
			// is already shown, this case returns before showSelectedFriendsBg.
			case add_all_textview_cb:
				mSelectAllFriends.setChecked(true);
				if(mWordWrapView.findViewWithTag("all") == null){
					for(int i = 0;i < mFriendEntity.size();i++){
						mFriendEntity.get(i).isChecked = true;
					}
					mFriendAdapter.notifyDataSetChanged();
					mWordWrapView.removeAllViews();
					mWordWrapView.addView(getAllFriendsTextView());
				}else{
					return;
				}
				break;
			// Clears every chip and unchecks every friend. Both callers clear the select-all
			// checkbox themselves.
			case remove_all_textview_cb:	//全部删除
				mWordWrapView.removeAllViews();
				for(int i = 0;i < mFriendEntity.size();i++){
					mFriendEntity.get(i).isChecked = false;
				}
				mFriendAdapter.notifyDataSetChanged();
				break;
			// Sent by the writer thread once per buffer it reads.
			case update_volume_img:
				updateVolumeDisplay((Integer)msg.obj);
				break;
			}
			
			// Runs after every case except the early return in add_all_textview_cb, keeping the
			// icon margin in step with the chip count.
			showSelectedFriendsBg();
		}
	};

	
	/**
	 * Set by playLocalMP3 and cleared by stopLocalMP3, so the one play icon works as both play and
	 * stop.
	 */
	private boolean isPlayingVoice = false;
	/**
	 * Holds 1 when idle and 2 while a touch-down has started recording. onTouchEvent starts only
	 * on 1 and stops only on 2, and stopRecorder puts it back to 1.
	 */
	private int flag = 1;
	/**
	 * Seconds left. mPollTask counts it down, stopVoiceTime resets it to 15, and stopRecorder
	 * shows 15 minus it as the length.
	 */
	private int mVoiceTime = 15; //15秒语音限制
	/**
	 * Ticks once a second on mMyHandler. The tick that takes the count below zero is the 16th,
	 * about 16 s after start; on that tick the task hides the popup and stops recording, and
	 * stopRecorder then shows 15 - (-1) = 16 as the length.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			mVoiceTime--;
			updateVoiceTimeDisplay();
			if(mVoiceTime < 0){
				mVoiceLoadingPop.setVisibility(View.GONE);
				stopRecorder();
				mVoiceTime = 15;
				return;
			}
			// Reposts itself. stopVoiceTime removes the pending post, which ends the chain.
			mMyHandler.postDelayed(mPollTask, 1000);
		}
	};
	

	/**
	 * The order of calls matters: initView reads the team id that getFriendListFromServer sends,
	 * and the recorder and encoder must exist before any touch can start a recording.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfdrive_normal_msg);
		global = (Global) this.getApplication();
		initView();
		initRecorder();
		initMP3Encoder();

		getFriendListFromServer();
		
		createVoiceDir();
	}

	/**
	 * Creates the directory only when nothing exists at that path. mkdir makes only the last level
	 * of the path.
	 */
	private void createVoiceDir() {
		File file = new File(mSaveVoicePath);
		if (file.exists() || file.isDirectory()) {
			Log.i(TAG, "kbg, dir has exist!");
		} else {
			Log.i(TAG, "kbg, dir is not exist!");
			file.mkdir();
		}
	}

	
	/**
	 * Posts a SELF_DRIVE member request for the current team. Every request in this class sends
	 * one JSON string under "ralbeliaData" to the same server URL with a 10 s timeout.
	 */
	private void getFriendListFromServer() {
		try {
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
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveMsgActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						// Failures with a string body go to the JSON overload, so both kinds show
						// the same toast.
						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							Log.i(TAG, "kbg, onSuccess, response:" + response.toString());
							try {
								// Each member's head-image URL is this base path with the member's
								// userLogo appended.
								String logoUrl = response.getJSONObject("data").getString("defaultUserLogoPath");
								Log.i(TAG, "kbg, onSuccess, logoUrl:" + logoUrl);
								JSONArray teamArray = response.getJSONObject("data").getJSONArray("teamList");
								// Every member arrives checked, matching the "all" chip queued in
								// initView. The list starts empty, so member i gets chip tag i,
								// the same index it has in mFriendEntity. A JSONException on any
								// member ends the loop and keeps the members added before it.
								for (int i = 0; i < teamArray.length(); i++) {
									JSONObject jsonObject = (JSONObject)teamArray.opt(i);
									Log.i(TAG, "kbg, onSuccess, 1:" + jsonObject.getString("carUserId"));
									Log.i(TAG, "kbg, onSuccess, 2:" + jsonObject.getString("plateNum"));
									Log.i(TAG, "kbg, onSuccess, 3:" + jsonObject.getString("nickName"));
									Log.i(TAG, "kbg, onSuccess, 4:" + jsonObject.getString("userLogo"));
									Log.i(TAG, "kbg, onSuccess, 5:" + jsonObject.getString("utId"));
									Log.i(TAG, "kbg, onSuccess, 6:" + jsonObject.getString("appUserId"));
									Log.i(TAG, "kbg, onSuccess, 7:" + jsonObject.getString("userId"));
									SelfDriverFriendEntity entity = new SelfDriverFriendEntity();
									entity.mHeadPic = logoUrl + jsonObject.getString("userLogo");
									entity.mFriendId = jsonObject.getString("appUserId");
									entity.mNickName = jsonObject.getString("nickName");
									entity.mPlateNumber = jsonObject.getString("plateNum");
									entity.isChecked = true;
									mFriendTv.add(getTextView(entity.mNickName, i));
									mFriendEntity.add(entity);
									mFriendAdapter.notifyDataSetChanged();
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

	/**
	 * Builds the single chip shown when every friend is selected. The handler looks for its tag
	 * "all", and clicking the chip deselects everyone.
	 */
	private TextView getAllFriendsTextView() {
		final TextView textview = new TextView(SelfDriveMsgActivity.this);
		textview.setText("全部驴友");
		textview.setTag("all");
		Drawable x_img = getResources().getDrawable(R.drawable.selfdrive_delete_friends_icon);
		x_img.setBounds(0, 0, x_img.getMinimumWidth(), x_img.getMinimumHeight());
		textview.setCompoundDrawables(null, null, x_img, null);
		textview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mSelectAllFriends.setChecked(false);
				Message msg = new Message();
				msg.what = remove_all_textview_cb;
				mMyHandler.sendMessage(msg);
			}
		});
		return textview;
	}
	
	/**
	 * The position tag is both the findViewWithTag key and the msg.obj sent on click. Integer tags
	 * compare with equals, so findViewWithTag((Integer) n) finds this chip.
	 */
	private TextView getTextView(String content, int position) {
		final TextView textview = new TextView(SelfDriveMsgActivity.this);
		textview.setText(content);
		textview.setTag(position);
		Drawable x_img = getResources().getDrawable(R.drawable.selfdrive_delete_friends_icon);
		x_img.setBounds(0, 0, x_img.getMinimumWidth(), x_img.getMinimumHeight());
		textview.setCompoundDrawables(null, null, x_img, null);
		textview.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = remove_textview_cb;
				msg.obj = textview.getTag();
				mMyHandler.sendMessage(msg);
			}
		});
		return textview;
	}

	/**
	 * Finds the views and attaches listeners, then applies the starting mode and team id from the
	 * intent extras.
	 */
	private void initView() {
		Button backBt;
		backBt = (Button) findViewById(R.id.btn_return);
		backBt.setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mFunctionDescription = (ImageView) findViewById(R.id.fuction_description_iv);
		
		mSendVoiceDialogRl = (RelativeLayout) findViewById(R.id.rl_send_voice_dialog_rl);
		mPlayLocalVoice = (ImageView) findViewById(R.id.play_local_voice_iv);
		mPlayLocalVoice.setOnClickListener(this);
		mSendVoiceToServerTv = (TextView) findViewById(R.id.send_voice_tv);
		mSendVoiceToServerTv.setOnClickListener(this);
		mCancelVoiceToServerTv = (TextView) findViewById(R.id.cancel_voice_tv);
		mCancelVoiceToServerTv.setOnClickListener(this);
		mLocalVoiceSizeTv = (TextView) findViewById(R.id.local_voice_size_tv);
		mLocalVoiceTimeTv = (TextView) findViewById(R.id.local_voice_time_tv);
		mLocalVoiceLeftTimeTv = (TextView) findViewById(R.id.send_voice_left_second_tv);
		mVoiceVolumeIv = (ImageView) findViewById(R.id.local_voice_volume_iv);
		
		mSendMsgDialogRl = (RelativeLayout) findViewById(R.id.rl_send_msg_dialog_rl);
		mSendMsgToServerTv = (TextView) findViewById(R.id.send_msg_tv);
		mSendMsgToServerTv.setOnClickListener(this);
		mCancelMsgToServerTv = (TextView) findViewById(R.id.cancel_msg_tv);
		mCancelMsgToServerTv.setOnClickListener(this);
		mWordWrapView = (WordWrapView) findViewById(R.id.selected_friends_all_wwv);
		// The message is queued, not run at once. The handler runs it after onCreate returns, and
		// by then mSelectAllFriends and mFriendAdapter, which it uses, have been assigned below.
		Message msg = new Message();
		msg.what = add_all_textview_cb;
		mMyHandler.sendMessage(msg);
			
		mSelectAllFriends = (CheckBox) findViewById(R.id.select_all_friends_cb);
		// A click listener rather than a checked-change listener, so the handler's own setChecked
		// calls do not fire it.
		mSelectAllFriends.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(((CheckBox)v).isChecked()){
					Message msg = new Message();
					msg.what = add_all_textview_cb;
					mMyHandler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = remove_all_textview_cb;
					mMyHandler.sendMessage(msg);
				}
			}
		});
		mListView = (ListView) findViewById(R.id.all_friends_listview);
		mFriendAdapter = new MyFriendAdapter(SelfDriveMsgActivity.this);
		mListView.setAdapter(mFriendAdapter);
		
		mSendMsgBtn = (Button) findViewById(R.id.btn_send);
		mSendMsgBtn.setOnClickListener(this);
		mModeChangeIV = (ImageView) findViewById(R.id.modechangeiv);
		mModeChangeIV.setOnClickListener(this);
		mSendMsgET = (EditText) findViewById(R.id.et_sendmessage);
		mSendMsgET.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "kbg, afterTextChanged, s.length():" + s.length());
				// Each call removes only the last character. The delete edits s, which calls
				// afterTextChanged again, so a paste that reaches 75 characters is trimmed one
				// character at a time down to 70.
				if(s.length() > 70){
					// drop the last character to stay within the limit
					int pos = s.length() - 1;
					s.delete(pos, pos + 1);
					Toast.makeText(SelfDriveMsgActivity.this, "超过70个文字啦!", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.i(TAG, "kbg, beforeTextChanged, count:" + count);
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i(TAG, "kbg, onTextChanged, count:" + count);
			}
		});
		
		mSendVoiceTV = (TextView) findViewById(R.id.btn_rcd);
		// Returns false, leaving the touch unconsumed. onTouchEvent is where recording starts and
		// stops.
		mSendVoiceTV.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
			
		});
		
		mVoiceLoadingPop = (RelativeLayout) findViewById(R.id.rl_voice_loading);
		
		
		// The extras must carry a MODETYPE under "type". A missing bundle or value throws here.
		MODETYPE type = (MODETYPE) getIntent().getExtras().getSerializable("type");
		Log.i(TAG, "kbg, type:" + type);
		if(type.equals(MODETYPE.SendMsg)){
			Log.i(TAG, "kbg, type == SendMsg");
			changeMode(MODETYPE.SendMsg);
		}else{
			Log.i(TAG, "kbg, type == SendVoice");
			changeMode(MODETYPE.SendVoice);
		}
		// Read after changeMode. The first request that uses it is sent after initView returns.
		mCurrentTravelTeam = getIntent().getExtras().getInt("intTravelTeamIDGoing");
		
		mSelectFriendsIv = (ImageView) findViewById(R.id.select_friends_iv);
	}

	
	/**
	 * Sets mSelectFriendsIv's top margin to 0 when any chip is shown and to 85 when none is.
	 * LayoutParams margins are in pixels.
	 */
	private void showSelectedFriendsBg(){
		Log.i(TAG, "kbg, child:" + mWordWrapView.getChildCount());
		if(mWordWrapView.getChildCount() > 0){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectFriendsIv.getLayoutParams();
			params.topMargin = 0;
			mSelectFriendsIv.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectFriendsIv.getLayoutParams();
			params.topMargin = 85;
			mSelectFriendsIv.setLayoutParams(params);
		}
	}

	/**
	 * Shared click handler for all buttons registered with this in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.modechangeiv: // 语音和文字模式切换
			// Tells the active mode from the send button's visibility, since changeMode shows that
			// button only for SendMsg.
			if (mSendMsgBtn.getVisibility() == View.VISIBLE) {
				changeMode(MODETYPE.SendVoice);
			} else {
				changeMode(MODETYPE.SendMsg);
			}
			break;
		case R.id.btn_send:
			// Requires non-empty trimmed text and at least one checked friend before opening the
			// confirm dialog. The actual send happens on send_msg_tv.
			String msg = mSendMsgET.getText().toString().trim();
			if(msg.length() == 0){
				Toast.makeText(this, "发送消息为空哦", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean isHaveFriendsSelected = false;
			for(int i = 0;i < mFriendEntity.size();i++){
				if(mFriendEntity.get(i).isChecked){
					isHaveFriendsSelected = true;
					break;
				}
			}
			if(!isHaveFriendsSelected){
				Toast.makeText(this, "未选中好友哦", Toast.LENGTH_SHORT).show();
				return;
			}
			mSendMsgDialogRl.setVisibility(View.VISIBLE);
			break;
		// Plays or stops mCurrentVoicePath, the last kept recording set by stopRecorder.
		case R.id.play_local_voice_iv:
			if(!isPlayingVoice){
				playLocalMP3(mCurrentVoicePath);
			}else{
				stopLocalMP3();
			}
			break;
		// Starts only the token request. The upload and the voice message follow in its callbacks.
		case R.id.send_voice_tv:
			mSendVoiceDialogRl.setVisibility(View.GONE);
			collapseSoftInputMethod();
			sendVoiceQiniuToServer();
			break;
		case R.id.cancel_voice_tv:
			mSendVoiceDialogRl.setVisibility(View.GONE);
			break;
		case R.id.send_msg_tv:
			mSendMsgDialogRl.setVisibility(View.GONE);
			collapseSoftInputMethod();
			sendMsgToServer();
			break;
		case R.id.cancel_msg_tv:
			mSendMsgDialogRl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a focused view to get the window token. With no focused view it does nothing.
	 */
	private void collapseSoftInputMethod() {
		Log.e(TAG, "kbg, collapseSoftInputMethod");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null && getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} 
	}
	
	
	/**
	 * Needs at least one checked friend, which the send button checks before opening the dialog.
	 * Checked ids are joined with '_' and the trailing one is cut; for example, ids 7 and 9 give
	 * "7_9_" and then "7_9".
	 */
	private void sendMsgToServer() {
		String msg = mSendMsgET.getText().toString().trim();
		Log.i(TAG, "kbg, msg:" + msg);
		String idList = "";
		for(int i = 0;i < mFriendEntity.size();i++){
			if(mFriendEntity.get(i).isChecked){
				idList = idList + mFriendEntity.get(i).mFriendId + "_";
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
			// msgType 1 marks text. sendVoiceToServer sends 2, with url and size in place of
			// content.
			jsonObject.put("msgType", 1);
			jsonObject.put("messageType", "MESSAGE");
			jsonObject.put("content", msg);
			jsonObject.put("idList", idList);

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveMsgActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, onSuccess, response:" + response.toString());
							try {
								// Success means data.type equals "100". Only then is the input
								// cleared, so a failed send keeps the text for retrying.
								String flag = response.getJSONObject("data").getString("type");
								if(flag.equals("100")){
									Toast.makeText(SelfDriveMsgActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									mSendMsgET.setText("");
								}else{
									Toast.makeText(SelfDriveMsgActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Voice sending is three chained steps: token request, upload, then the message post.
	 */
	private void sendVoiceQiniuToServer() {
		getQiniuTokenFromServer();
	}

	/**
	 * Receives touches that no view consumed. It drives press-and-hold recording with flag as the
	 * pairing state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(SelfDriveMsgActivity.this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}
		System.out.println("1");
		
		// Every touch-down hides the keyboard, before the mode check.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Log.i(TAG, "kbg, onTouchEvent, down");
			collapseSoftInputMethod();
		}
		
		// In text mode the record button is gone, so no recording can start.
		if(mSendVoiceTV.getVisibility() == View.GONE){
			return false;
		}
		// Only the button's top-left corner is read. A touch-down counts as on the button when it
		// is below and right of that corner; there is no right or bottom bound.
		int[] location = new int[2];
		mSendVoiceTV.getLocationInWindow(location);
		int btn_rc_Y = location[1];
		int btn_rc_X = location[0];
		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(SelfDriveMsgActivity.this, "No SDCard", Toast.LENGTH_LONG).show();
				return false;
			}
			boolean isFriendsSelected = false;
			for(int i = 0;i < mFriendEntity.size();i++){
				if(mFriendEntity.get(i).isChecked){
					isFriendsSelected = true;
					break;
				}
			}
			// With no friend checked, touch-down is ignored, so every recording starts with at
			// least one recipient.
			if(!isFriendsSelected)	return false;
			System.out.println("2");
	        if (event.getY() > btn_rc_Y &&event.getX() > btn_rc_X){//判断是否在录音按钮上面
	        	System.out.println("3");
	        	mVoiceLoadingPop.setVisibility(View.VISIBLE);
	        	// flag 2 pairs this down with the next up. Another down while recording is ignored
	        	// because flag is no longer 1.
	        	flag = 2;
				
				startRecorder();
	        }
		} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {
        	// Reached only while flag is 2. If the countdown already stopped recording,
        	// stopRecorder set flag to 1 and this up is ignored.
        	System.out.println("4");
            mVoiceLoadingPop.setVisibility(View.GONE);
            flag = 1;
            stopRecorder();
        }
		return super.onTouchEvent(event);
		}
	
	/**
	 * Switches between the text controls and the record button. SendVoice also hides the keyboard,
	 * since the edit text disappears.
	 */
	private void changeMode(MODETYPE type){
		switch(type){
		case SendMsg:
			mTitleTv.setText("语音留言");
			mSendMsgBtn.setVisibility(View.VISIBLE);
			mSendMsgET.setVisibility(View.VISIBLE);
			mSendVoiceTV.setVisibility(View.GONE);
			mModeChangeIV.setImageResource(R.drawable.selfdrive_voice_indication);
			mFunctionDescription.setImageResource(R.drawable.selfdrive_function_description_send_msg);
			break;
		case SendVoice:
			mTitleTv.setText("我要喊话");
			mSendMsgBtn.setVisibility(View.GONE);
			mSendMsgET.setVisibility(View.GONE);
			mSendVoiceTV.setVisibility(View.VISIBLE);
			mModeChangeIV.setImageResource(R.drawable.selfdrive_msg_indication);
			mFunctionDescription.setImageResource(R.drawable.selfdrive_function_description_send_voice);
			collapseSoftInputMethod();
			break;
		}
	}
	
	/**
	 * Ends the countdown and the writer thread's loop, then releases the recorder, the native
	 * encoder and any player still held.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopVoiceTime();
		mIsRecording = false;
		mRecorder.release();
		mMp3Encoder.destroyEncoder();
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * The first tick comes one second after start and shows 14.
	 */
	private void startVoiceTime(){
		mLocalVoiceLeftTimeTv.setText("15秒");
		mMyHandler.postDelayed(mPollTask, 1000); // 开始计时器
	}
	
	/**
	 * Cancels any pending tick and resets the count, so the next recording starts from 15.
	 */
	private void stopVoiceTime(){
		mMyHandler.removeCallbacks(mPollTask);
        mVoiceTime = 15 ;

	}
	
	private void updateVoiceTimeDisplay(){
		mLocalVoiceLeftTimeTv.setText(mVoiceTime+"秒");
	}
	
	/**
	 * Maps the writer thread's volume number to one of six icons. For example, 70 falls in the
	 * 50-to-100 branch and shows level 2.
	 */
	private void updateVolumeDisplay(int signalEMA){       
		if(signalEMA < 20)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_0);
        else if(signalEMA>20 && signalEMA < 50)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_1);
        else if(signalEMA>50 && signalEMA < 100)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_2);
        else if(signalEMA> 100 && signalEMA <130)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_3);
        else if(signalEMA> 130 && signalEMA <160)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_4);
        else if(signalEMA> 160)
            mVoiceVolumeIv.setImageResource(R.drawable.selfdrive_micro_volume_5);
    }
	
	/**
	 * Blocks a second upload while one runs. Both upload callbacks clear it.
	 */
	boolean uploading = false;
	private String mQiniuToken= ""; //七牛token
	/**
	 * Asks for an upload token. Only a reply with flag "1000" and type "QINIU_UPTOKEN" stores the
	 * token and starts the upload; any other reply ends the chain silently.
	 */
	private void getQiniuTokenFromServer() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "QINIU_UPTOKEN");
			Log.i(TAG, "kbg, getQiniu Token:" + jsonObject.toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			Log.i(TAG, "kbg, server url: " + global.getServerUrl());
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, onFailure");
							Toast.makeText(SelfDriveMsgActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, onSuccess: " + response.toString());
							try {
								if(response.get("flag").equals("1000") && response.get("type").equals("QINIU_UPTOKEN")){
									mQiniuToken = response.getJSONObject("data").getString("uptoken");
									Log.i(TAG, "kbg, onSuccess, token:" + mQiniuToken);
									uploadFileToQiniu();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * When no upload is running, passes the stored token, the encoded file's name and a file URI
	 * for it to IO.putFile. The callbacks below carry the chain on.
	 */
	private void uploadFileToQiniu() {
		if(!uploading){
			uploading = true;
			PutExtra extra = new PutExtra();
			Log.i(TAG, "mEncodedFile.length():" + mEncodedFile.length());
			Uri uri = Uri.parse("file://" + mEncodedFile.getAbsolutePath());
			IO.putFile(SelfDriveMsgActivity.this, mQiniuToken, mEncodedFile.getName(), uri, extra, new JSONObjectRet() {
				@Override
				public void onProcess(long current, long total) {
					Log.i(TAG, "kbg, onProcess, current:" + current + ", total:" + total);
				}
							@Override
				public void onSuccess(JSONObject resp) {
					Log.i(TAG, "kbg, onSuccess, resp:" + resp);
					uploading = false;
								
					String fileMP3Size = "0";
					// The success reply's "url" and its "fsize" (default "0") become the url and
					// size of the voice message.
					String strMP3URL = resp.optString("url");							
					fileMP3Size = resp.optString("fsize","0");
					Log.i(TAG, "kbg, fsize: " + fileMP3Size);
					Log.i(TAG, "kbg, web:" + strMP3URL);
					sendVoiceToServer(strMP3URL, fileMP3Size);
				}
				@Override
				public void onFailure(Exception ex) {
					Log.e(TAG, "onFailure, ex:" + ex.getMessage());
					uploading = false;
				}
			});
		}
	}
	/**
	 * Posts a msgType 2 message with the uploaded file's url and size to the friends checked at
	 * the time the upload finishes.
	 */
	private void sendVoiceToServer(String mp3Url, String mp3Size) {
		String idList = "";
		for(int i = 0;i < mFriendEntity.size();i++){
			if(mFriendEntity.get(i).isChecked){
				idList = idList + mFriendEntity.get(i).mFriendId + "_";
			}
		}
		Log.i(TAG, "kbg, idList, 0:" + idList);
		// Same join as for text messages. The recording start check ensures a friend was checked
		// when the voice was recorded, but all may be unchecked while the upload runs.
		if(idList.length() == 0){
			Toast.makeText(SelfDriveMsgActivity.this, "未选中好友哦", Toast.LENGTH_SHORT).show();
			return;
		}
		idList = idList.substring(0, idList.length() - 1);
		Log.i(TAG, "kbg, idList, 1:" + idList);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", "MESSAGE");
			jsonObject.put("carUserId", global.getCarUserID());
			jsonObject.put("appUserId", global.getAppUserID());
			jsonObject.put("msgType", 2);
			jsonObject.put("messageType", "MESSAGE");
			jsonObject.put("url", mp3Url);
			jsonObject.put("size", mp3Size);
			jsonObject.put("idList", idList);

			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			Log.i(TAG, "kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e,
								JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(TAG, "kbg, sendVoiceToServer, onFailure");
							Toast.makeText(SelfDriveMsgActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.i(TAG, "kbg, sendVoiceToServer, onSuccess, response:" + response.toString());
							try {
								// Uses the same "100" success check as text messages. No input
								// needs clearing here.
								String flag = response.getJSONObject("data").getString("type");
								if(flag.equals("100")){
									Toast.makeText(SelfDriveMsgActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(SelfDriveMsgActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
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

	/**
	 * List adapter over mFriendEntity. A row's position equals the list index, and the checkbox
	 * listener and the chips rely on that.
	 */
	private class MyFriendAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyFriendAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
			// Also creates the activity-wide imageLoader, so it exists only once initView has
			// built the adapter.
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

		/**
		 * Reuses rows through ViewHolder and rebinds the image, texts and checkbox state from the
		 * entity at position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final int index = position;
			SelfDriverFriendEntity entity = mFriendEntity.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.selfdrive_voice_friend_item, null);
				viewHolder = new ViewHolder();
				viewHolder.headPic = (ImageView) convertView.findViewById(R.id.user_head_iv);
				viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickname_tv);
				viewHolder.plateNumber = (TextView) convertView.findViewById(R.id.plate_number_tv);
				viewHolder.cb = (CheckBox) convertView.findViewById(R.id.select_cb);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.DisplayImage(entity.mHeadPic, viewHolder.headPic);
			viewHolder.nickName.setText(entity.mNickName);
			viewHolder.plateNumber.setText(entity.mPlateNumber);
			
			// Each bind replaces the listener, so a recycled checkbox reports changes for its new
			// position.
			viewHolder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						mFriendEntity.get(index).isChecked = true;
					}else{
						mFriendEntity.get(index).isChecked = false;
					}
					// If this change leaves every friend checked, the "all" chip is requested
					// instead of a single add or remove.
					boolean allChecked = true;
					for(int i = 0;i < mFriendEntity.size();i++){
						if(!mFriendEntity.get(i).isChecked){
							allChecked = false;
						}
					}
					Message msg = new Message();
					if(allChecked){
						msg.what = add_all_textview_cb;
					}else{
						if(arg1){
							msg.what = add_textview_listview;
						}else{
							msg.what = remove_textview_listview;
						}
					}
					// The row position is the index the chip carries as its tag.
					msg.obj = position;
					mMyHandler.sendMessage(msg);
				}
			});
			if(mFriendEntity.get(position).isChecked){
				viewHolder.cb.setChecked(true);
			}else{
				viewHolder.cb.setChecked(false);
			}
			return convertView;
		}

		private void setViewImage(ImageView v, String value) {
			new ImageDownloadTask().execute(value, v);
		}

		private class ViewHolder {
			public ImageView headPic;
			public TextView nickName;
			public TextView plateNumber;
			public CheckBox cb;
		}
		
		/**
		 * Expects params[0] as the URL string and params[1] as the target ImageView. The download
		 * and decode run in doInBackground, and the result is set in onPostExecute.
		 */
		private class ImageDownloadTask extends AsyncTask<Object, Object, Bitmap> {
			private ImageView imageView = null;

			@Override
			protected Bitmap doInBackground(Object... params) {
				imageView = (ImageView) params[1];

				Bitmap bmp = null;
				try {
					// The stream is closed even when decoding throws.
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

			/**
			 * On any download error the bitmap is null, and the image view keeps its current image.
			 */
			@Override
			protected void onPostExecute(Bitmap result) {
				if (result != null) {
					imageView.setImageBitmap(result);
				}
			}
		}
	}
	
	/**
	 * Plain holder filled in getFriendListFromServer. isChecked is changed by the list checkboxes,
	 * the chips and select-all.
	 */
	private class SelfDriverFriendEntity{
		/**
		* 头像图片地址
		*/
		public String mHeadPic;
		/**
		* 好友ID
		*/
		public String mFriendId;
		/**
		* 昵称
		*/
		public String mNickName; 
		/**
		* 牌照
		*/
		public String mPlateNumber; 
		/**
		* 是否已选中
		*/
		public boolean isChecked; 
	}
	/**
	 * Passed as the "type" extra to choose the starting mode.
	 */
	public enum MODETYPE{
		SendMsg,
		SendVoice,
	}
	
	private MediaPlayer mMediaPlayer = null;
	/**
	 * A player is created only when none is held. stopLocalMP3 releases and clears it, so each
	 * play after a stop opens the path again and prepares it synchronously before starting.
	 */
	private void playLocalMP3(String localMP3address) {
		isPlayingVoice = true;
		mPlayLocalVoice.setImageResource(R.drawable.selfdrive_stop_local_voice);
		if(mMediaPlayer == null){
			mMediaPlayer = new MediaPlayer();  
			try {
				mMediaPlayer.setDataSource(localMP3address);  
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
		}
		// Completion goes through stopLocalMP3, so the icon and isPlayingVoice reset when playback
		// ends by itself.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopLocalMP3();
			}
		});
		try {
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void stopLocalMP3(){
		isPlayingVoice = false;
		mPlayLocalVoice.setImageResource(R.drawable.selfdrive_play_local_voice);
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * mIsRecording is set before the writer thread starts, because that thread's loop runs only
	 * while it is true. Hardware capture starts before the first read.
	 */
	private void startRecorder(){
		startVoiceTime();
		mIsRecording = true;
		mRecorder.startRecording();
		mRawFile = getFile("raw");
		startBufferedWrite(mRawFile);
	}
	
	/**
	 * Also called by the countdown, so it resets flag itself.
	 */
	private void stopRecorder(){
		flag = 1;
		// The length is 15 minus the seconds left; for example, stopping with 9 left shows 6.
		mLocalVoiceTimeTv.setText("时长： " + (15 - mVoiceTime) + "'");
		stopVoiceTime();
		// Clearing the flag ends the writer loop after its current read.
		mIsRecording = false;
		mRecorder.stop();
		// The encoder reads the raw file only after the writer thread has flushed and closed it.
		try {
			mWriteThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mEncodedFile = getFile("mp3");
		int result = mMp3Encoder.encodeFile(mRawFile.getAbsolutePath(), mEncodedFile.getAbsolutePath());
		if (result == 0) {
			// Encodings under 2 KB in whole kilobytes, so up to 2047 bytes, count as too short.
			// Both files are deleted and no dialog appears.
			if (mEncodedFile.length()/1024 < 2) {
				if (mEncodedFile.isFile() && mEncodedFile.exists())
					mEncodedFile.delete();

				if (mRawFile.isFile() && mRawFile.exists())
					mRawFile.delete();
				 
				Toast.makeText(SelfDriveMsgActivity.this, "录音太短啦", Toast.LENGTH_SHORT).show();
				return ;
			} else {
				// Kept for playback and upload. The size label shows whole kilobytes; for example,
				// 5300 bytes shows 5K.
				mCurrentVoicePath = mEncodedFile.getAbsolutePath();
				mSendVoiceDialogRl.setVisibility(View.VISIBLE);
				mLocalVoiceSizeTv.setText("大小： " + String.valueOf(mEncodedFile.length()/1024) + "K");
			}
		}
			
		// Reached after a kept encoding or after a non-zero encoder result, for which no dialog
		// opens. In both cases the raw file is deleted here.
		if (mRawFile.isFile() && mRawFile.exists())
			mRawFile.delete();
	}
	
	/**
	 * Configures the encoder to match the recorder: 1 channel at 16000 Hz, with the class's
	 * BITRATE, MODE and QUALITY. onDestroy frees it.
	 */
	private void initMP3Encoder(){
		mMp3Encoder = new MP3Encoder();
		mMp3Encoder.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE, QUALITY);
	}
	
	/**
	 * Mono 16-bit PCM from the microphone at SAMPLE_RATE. getMinBufferSize returns bytes, and the
	 * same number is used as the length of the short array, so each read can take up to twice that
	 * many bytes.
	 */
	private void initRecorder(){
		final int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBuffer = new short[minBuffer];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBuffer);
	}
	
	/**
	 * Writes each sample as a big-endian short through a buffered stream, so the raw file is
	 * headerless 16-bit PCM. The finally block flushes and closes it, and stopRecorder waits for
	 * that through join.
	 */
	private void startBufferedWrite(final File file) {
		mWriteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					// Each pass blocks on read, writes the samples, and posts one volume update to
					// the handler.
					while (mIsRecording) {
						int readSize = mRecorder.read(mBuffer, 0,
								mBuffer.length);
						int v = 0;
						for (int i = 0; i < readSize; i++) {
							v += mBuffer[i] * mBuffer[i];
							output.writeShort(mBuffer[i]);
						}
						// mean signal energy of this chunk, scaled down for the volume icon
						int volume = Math.abs((int)((float) v / readSize) / 10000) >> 1;
						// Worked example: samples of magnitude 1000 give a mean energy of 1000000;
						// divided by 10000 that is 100, and shifted right by one it is 50.
						Log.d(TAG, "kbg, volume:" + volume);
						
						Message msg = new Message();
						msg.what = update_volume_img;
						msg.obj = volume;
						mMyHandler.sendMessage(msg);
					}
				} catch (final IOException e) {
					// This runs on the writer thread, so errors are shown as toasts through
					// runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SelfDriveMsgActivity.this, e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					if (output != null) {
						try {
							output.flush();
						} catch (final IOException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(SelfDriveMsgActivity.this,
											e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							try {
								output.close();
							} catch (final IOException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(SelfDriveMsgActivity.this,
												e.getMessage(), Toast.LENGTH_SHORT)
												.show();
									}
								});
							}
						}
					}
				}
			}
		});
		mWriteThread.start();
	}
	
	/**
	 * Each call builds a fresh name, so the raw and MP3 files of one recording are named
	 * separately.
	 */
	private File getFile(String suffix) {
		Time time = new Time();
		time.setToNow();
		return new File(mSaveVoicePath, getFileName() + "." + suffix);
	}
	/**
	* Builds the file name as "yyMMddHHmmss_userId_random".
	* @return file name without suffix
	*/
	private String getFileName() {
		Date dtNow=new Date(System.currentTimeMillis());
		SimpleDateFormat fmt = new SimpleDateFormat("yyMMddHHmmss");
		String strFilewName = String.format("%s_%s_%s", fmt.format(dtNow) ,GetUserID(),GetRandom());
		Log.i(TAG, "kbg, filename:" + strFilewName);
		return strFilewName;
	}
	/**
	 * Draws again until the value is between 1000 and 9999, so it always has four digits.
	 */
	private int GetRandom() {
		int rand = (int) (Math.random() * 10000);
		while(rand < 1000){
			rand = (int) (Math.random() * 10000);
		}
		return rand;
	}
	
	/**
	 * Returns 0 when readData reports "NoSuchFile". Otherwise the stored appUserId must parse as
	 * an int, or parseInt throws.
	 */
	private int GetUserID() {
		int nReturn = 0;
		String data = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
		if (!"NoSuchFile".equals(data)) {
		    Gson gson = new Gson();
		    DBUserLoginIndex dbUserLoginIndex = gson.fromJson(data, DBUserLoginIndex.class);
		    nReturn = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		} 
		return nReturn;
	}
}
