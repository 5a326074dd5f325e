/*
 * Records up to 15 seconds of microphone audio, encodes it to MP3, uploads it to Qiniu storage,
 * and then posts the returned file URL to the app server. A tap on the start button, or the
 * countdown reaching zero, drives each cycle. StartAudioMake starts the AudioRecord and a writer
 * thread that streams raw PCM to a file. StopAudioMake ends that thread, encodes the file and
 * sends MESSAGE_UPLOAD to messageHandler, whose upload success in turn posts MESSAGE_MP3URL so
 * GetServerData sends the URL. The upload token also comes from GetServerData and is cached in
 * SharedPreferences with its save time, so ReadQINIUToken reuses it for 50 minutes, while
 * isAudioMaking is the flag shared by the tap handler, the countdown runnable and the writer
 * thread.
 */
package com.ralbelia.activity_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.mp3codec.MP3Encoder;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioMakeActivity extends Activity {
	private final String logTag = "AudioMakeActivity";
	/**
	 * Recording and encoder settings; NUM_CHANNELS and SAMPLE_RATE must agree with the mono 16000
	 * Hz AudioRecord built in initRecorder, since the encoder receives bare samples with no header
	 * describing them.
	 */
	public static final int NUM_CHANNELS = 1;
	public static final int MODE = 1;
	public static final int BITRATE = 8;
	public static final int QUALITY = 2;
	public static final int SAMPLE_RATE = 16000;
	private Global global;
	/**
	 * intViewID is the next id handed to a view built in code; ids start at 1 and rise by one, so
	 * the RelativeLayout BELOW rules can refer to earlier views.
	 */
	private int intViewID, intTextSize, intViewHeight;
	private RelativeLayout layoutAudioMake;
	private TextView hint, filesize, txtTimeCount, txtAudioMakeSwitch;
	private MP3Encoder mMp3Encoder;
	private AudioRecord mRecorder;// 录音接口调用对象
	private short[] mBuffer;
	private File mRawFile;
	private File mEncodedFile;
	private Thread mWriteThread;// the thread that writes mRawFile
	/**
	 * What codes for messageHandler, besides 0 and 42 which report a failed or successful server
	 * request: these two trigger the MP3 upload and the URL post.
	 */
	private final int MESSAGE_UPLOAD = 999, MESSAGE_MP3URL = 1000;
	private int intMaxTimeLength = 15;// 最长录音时间：15秒
	/**
	 * volatile because the writer thread polls isAudioMaking in its read loop while the UI thread
	 * sets it, so the loop sees the stop; isUploading keeps doUpload from starting a second upload
	 * while one runs.
	 */
	private volatile boolean isAudioMaking = false, isUploading = false;// 录音状态判断，即录音中？录音结束？
	private String strMP3URL;// MP3在七牛下载的网址
	private String QINIUToken;// 七牛上传的token
	/**
	 * Type of the most recent GetServerData request; messageHandler reads it to decide what a 0 or
	 * 42 result means, so it reflects the latest request sent.
	 */
	private FromType enumCurrFromType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_audio_make);
		global = (Global) getApplication();
		if (global.getCarUserID() == null) {
			Log.i(logTag, "global 被销毁了");
			SystemUtils.resumeGlobal(getApplicationContext(), global);
		}
		intViewID = 1;// UI对象的id起始值
		intTextSize = 13;// UI对象按钮字体大小,单位sp
		// Scales a 40-pixel height from a 1280-pixel design height: a 1920-pixel-tall screen gives
		// 1920*40/1280 = 60.
		intViewHeight = global.getScreenHeight() * 40 / 1280;// UI对象的高度
		layoutAudioMake = (RelativeLayout) findViewById(R.id.audio_make_layout);
		InitMainView();
		// The AudioRecord is created once here, started in StartAudioMake and released in
		// onDestroy.
		initRecorder();
		mMp3Encoder = new MP3Encoder();
		mMp3Encoder.initEncoder(NUM_CHANNELS, SAMPLE_RATE, BITRATE, MODE,
				QUALITY);
		// Order matters: DoMessage must build messageHandler before ReadQINIUToken, because a
		// token request reports its result, or a thrown exception, by sending to messageHandler.
		DoMessage();
		ReadQINIUToken();
	}

	/** 绘制UI界面 */
	private void InitMainView() {
		/** 倒计时显示 */
		RelativeLayout.LayoutParams titleTopParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 100 / 1280);
		titleTopParams.leftMargin = 0;// 组件的左端距父容器左端的距离
		titleTopParams.topMargin = 0;// 组件的顶端距父容器顶端的距离
		TextView titleTop = new TextView(this);
		titleTop.setGravity(Gravity.CENTER);
		titleTop.setTextColor(android.graphics.Color.WHITE);
		titleTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		titleTop.setBackgroundColor(android.graphics.Color.rgb(158, 194, 1));// 设置背景
		titleTop.setLayoutParams(titleTopParams);
		titleTop.setId(intViewID++);
		layoutAudioMake.addView(titleTop);
		// The view was just added with a fresh id, so findViewById returns this same TextView; it
		// becomes the countdown display the runnable updates.
		txtTimeCount = (TextView) findViewById(titleTop.getId());

		/** 开始录音 */
		RelativeLayout.LayoutParams lblAudioSwitchParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, intViewHeight + global.getScreenHeight() * 30 / 1280);
		// On a 1280-pixel-tall screen this button is 40 + 30 = 70 pixels high and sits 60 pixels
		// below the title bar.
		lblAudioSwitchParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lblAudioSwitchParam.addRule(RelativeLayout.BELOW, titleTop.getId());
		lblAudioSwitchParam.topMargin = global.getScreenHeight() * 60 / 1280;

		TextView lblAudioSwitch = new TextView(this);
		lblAudioSwitch.setLayoutParams(lblAudioSwitchParam);
		lblAudioSwitch.setTextColor(android.graphics.Color.WHITE);
		lblAudioSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, intTextSize + 6);
		lblAudioSwitch.setText("开始录音");
		lblAudioSwitch.setBackgroundResource(R.drawable.commit);
		lblAudioSwitch.setId(intViewID++);
		lblAudioSwitch.setGravity(Gravity.CENTER);
		lblAudioSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
				Date dt = new Date(System.currentTimeMillis());
				// isAudioMaking decides what the tap means: start when idle, early stop while
				// recording. Starting also calls ReadQINIUToken so a token older than 50 minutes
				// is requested anew.
				if (!isAudioMaking) {
					/** 开始录音 */
					Log.i(logTag, "点击开始录音" + formatter.format(dt));
					filesize.setText("");
					ReadQINIUToken();
					StartAudioMake();
				} else {
					/** 结束录音，提前结束录音，没达到规定的录音时间就是结束录音 */
					Log.i(logTag, "点击结束录音" + formatter.format(dt));
					// When the countdown reaches zero it clears isAudioMaking and stops the
					// recording itself, so this branch handles a recording still running with time
					// left.
					if (intMaxTimeLength > 0 && isAudioMaking) {
						Log.i(logTag, "提前结束录音" + formatter.format(dt));
						StopAudioMake();
					}
				}
			}
		});
		layoutAudioMake.addView(lblAudioSwitch);
		txtAudioMakeSwitch = (TextView) findViewById(lblAudioSwitch.getId());

		/** 本次通话占用流量 */
		RelativeLayout.LayoutParams filesizeParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 60 / 1280);
		filesizeParams.addRule(RelativeLayout.BELOW, lblAudioSwitch.getId());// 参数是一个int值为要并排的组件id
		filesizeParams.topMargin = global.getScreenHeight() * 20 / 1280;

		filesize = new TextView(this);
		filesize.setGravity(Gravity.CENTER);
		filesize.setTextColor(android.graphics.Color.WHITE);
		filesize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		filesize.setBackgroundColor(android.graphics.Color.rgb(158, 194, 1));// 设置背景
		filesize.setLayoutParams(filesizeParams);
		filesize.setId(intViewID++);
		layoutAudioMake.addView(filesize);

		/** 成功提示 */
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
				global.getScreenWidth(), global.getScreenHeight() * 500 / 1280);
		hintParams.addRule(RelativeLayout.BELOW, filesize.getId());// 参数是一个int值为要并排的组件id
		hintParams.topMargin = global.getScreenHeight() * 20 / 1280;

		hint = new TextView(this);
		hint.setGravity(Gravity.CENTER);
		hint.setTextColor(android.graphics.Color.WHITE);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		hint.setBackgroundColor(android.graphics.Color.rgb(158, 194, 1));// 设置背景
		hint.setLayoutParams(hintParams);
		hint.setId(intViewID++);
		layoutAudioMake.addView(hint);

		/** 订单填写 */
		RelativeLayout.LayoutParams testParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, intViewHeight + global.getScreenHeight() * 30 / 1280);
		testParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		testParam.addRule(RelativeLayout.BELOW, hint.getId());// 参数是一个int值为要并排的组件id
		testParam.topMargin = global.getScreenHeight() * 60 / 1280;

		TextView lblTest = new TextView(this);
		lblTest.setLayoutParams(testParam);
		lblTest.setTextColor(android.graphics.Color.WHITE);
		lblTest.setTextSize(TypedValue.COMPLEX_UNIT_SP, intTextSize + 6);
		lblTest.setText("订单填写");
		lblTest.setBackgroundResource(R.drawable.commit);
		lblTest.setId(intViewID++);
		lblTest.setGravity(Gravity.CENTER);
		lblTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AudioMakeActivity.this,
						OrderCreateActivity.class);
				startActivity(intent);
			}
		});
		
		/** 订单管理 */
		RelativeLayout.LayoutParams orderManagementParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, intViewHeight + global.getScreenHeight() * 30 / 1280);
		orderManagementParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		orderManagementParam.addRule(RelativeLayout.BELOW, lblTest.getId());// 参数是一个int值为要并排的组件id
		orderManagementParam.topMargin = global.getScreenHeight() * 60 / 1280;

		TextView orderManagementView = new TextView(this);
		orderManagementView.setLayoutParams(orderManagementParam);
		orderManagementView.setTextColor(android.graphics.Color.WHITE);
		orderManagementView.setTextSize(TypedValue.COMPLEX_UNIT_SP, intTextSize + 6);
		orderManagementView.setText("订单管理");
		orderManagementView.setBackgroundResource(R.drawable.commit);
		orderManagementView.setId(intViewID++);
		orderManagementView.setGravity(Gravity.CENTER);
		orderManagementView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		
		/** 订单确认 */
		RelativeLayout.LayoutParams orderOKParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, intViewHeight + global.getScreenHeight() * 30 / 1280);
		orderOKParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		orderOKParam.addRule(RelativeLayout.BELOW, orderManagementView.getId());// 参数是一个int值为要并排的组件id
		orderOKParam.topMargin = global.getScreenHeight() * 60 / 1280;

		TextView orderOK = new TextView(this);
		orderOK.setLayoutParams(orderOKParam);
		orderOK.setTextColor(android.graphics.Color.WHITE);
		orderOK.setTextSize(TypedValue.COMPLEX_UNIT_SP, intTextSize + 6);
		orderOK.setText("订单确认");
		orderOK.setBackgroundResource(R.drawable.commit);
		orderOK.setId(intViewID++);
		orderOK.setGravity(Gravity.CENTER);
		orderOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/** 开始录音，录音和计时 */
	private Handler handler = new Handler();
	/**
	 * Countdown tick run on the UI thread once per second: it lowers intMaxTimeLength, shows it
	 * and reposts itself while recording. Example: started at 15, the fifteenth tick reaches 0; if
	 * still recording, isTimeUp is true, the flag is cleared and StopAudioMake runs. After an
	 * early stop, the next queued tick sees isAudioMaking false and just stops rescheduling,
	 * without stopping a second time.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Guarded so the counter never drops below 0.
			if (intMaxTimeLength > 0) {
				intMaxTimeLength -= 1;
			}
			txtTimeCount.setText(intMaxTimeLength + "");
			// 倒计时到0时仍在录音，需要自动结束录音
			boolean isTimeUp = intMaxTimeLength == 0 && isAudioMaking;
			// Clearing the flag here also ends the writer thread's loop before StopAudioMake joins
			// it.
			if (intMaxTimeLength == 0) {
				isAudioMaking = false;
			}
			if (isAudioMaking) {
				handler.postDelayed(this, 1000);
			} else {
				/** 达到规定的录音时间，结束录音 */
				if (isTimeUp) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
					Date dt = new Date(System.currentTimeMillis());
					Log.i(logTag, "0秒结束录音" + formatter.format(dt));
					StopAudioMake();
				}
			}
		}
	};

	/** 开始录音 */
	private void StartAudioMake() {
		// Every recording gets a fresh 15-second budget, even after an early stop left time on the
		// counter.
		intMaxTimeLength = 15;
		txtAudioMakeSwitch.setText("停止录音");
		// The first tick comes one second after the start. A tick still queued from a recording
		// stopped less than a second ago is dropped, so only one countdown runs.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
		// The flag must be true before startBufferedWrite launches the writer, or its while loop
		// would exit at once and leave an empty file; the recorder starts before the thread so its
		// first read has a running source.
		isAudioMaking = true;
		// 开始录音并启动写入文件的线程
		mRecorder.startRecording();
		// Each recording gets a new name from getFileName, ending in .raw, in the audio folder.
		mRawFile = getFile("raw");
		startBufferedWrite(mRawFile);
	}

	/** 停止录音开始转码 */
	private void StopAudioMake() {
		// Cleared first so the writer thread leaves its loop after the read it is in.
		isAudioMaking = false;
		mRecorder.stop();
		// The encoder reads the raw file only after the writer thread has flushed and closed it.
		try {
			mWriteThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The MP3 goes next to the raw file under the same name; the name part holds no letters,
		// so replace changes only the suffix, e.g. <stamp>_57_4821.raw becomes
		// <stamp>_57_4821.mp3.
		mEncodedFile = new File(Environment.getExternalStorageDirectory() + "/chebaobaoaudio/",
				mRawFile.getName().replace("raw", "mp3"));
		int result = mMp3Encoder.encodeFile(mRawFile.getAbsolutePath(),
				mEncodedFile.getAbsolutePath());
		// A result of 0 counts as success and queues the upload; any other result leaves the MP3
		// unsent, while the button text is reset either way.
		if (result == 0) {
			Toast.makeText(this, "Encoded to " + mEncodedFile.getName(), Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.what = MESSAGE_UPLOAD;
			messageHandler.sendMessage(msg);
		}
		txtAudioMakeSwitch.setText("开始录音");
	}

	@Override
	public void onDestroy() {
		// Frees the microphone and the encoder when the screen goes away, after ending the countdown
		// and the writer thread's loop.
		handler.removeCallbacks(runnable);
		isAudioMaking = false;
		mRecorder.release();
		mMp3Encoder.destroyEncoder();
		super.onDestroy();
	}

	/**
	 * Sizes mBuffer from the platform minimum for 16 kHz mono 16-bit capture and passes the same
	 * size to AudioRecord.
	 */
	private void initRecorder() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.i(logTag, "bufferSize: " + bufferSize);
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	/**
	 * Runs a background thread that copies samples from mRecorder into file until isAudioMaking
	 * turns false, then flushes and closes the stream; StopAudioMake joins mWriteThread, so the
	 * file is complete before encoding.
	 */
	@SuppressWarnings("resource")
	private void startBufferedWrite(final File file) {
		mWriteThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					while (isAudioMaking) {
						// read blocks until samples arrive; a negative error code makes the for
						// loop write nothing, and the loop checks the flag again.
						int readSize = mRecorder.read(mBuffer, 0, mBuffer.length);
						for (int i = 0; i < readSize; i++) {
							// DataOutputStream writes each 16-bit sample as two bytes, high byte
							// first, with no header.
							output.writeShort(mBuffer[i]);
						}
					}
				} catch (final IOException e) {
					// Toasts must be shown on the UI thread, so errors from this background thread
					// are posted there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AudioMakeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
									Toast.makeText(AudioMakeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						} finally {
							// The nested finally closes the stream even when flush fails.
							try {
								output.close();
							} catch (final IOException e) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(AudioMakeActivity.this, e.getMessage(),
												Toast.LENGTH_SHORT).show();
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
	 * Makes sure the audio folder under external storage exists and returns a file in it named
	 * getFileName() plus the given suffix; the file itself is created by whoever opens it. A
	 * missing SD card is only logged, and the path is still returned.
	 */
	private File getFile(final String suffix) {
		File mAudioFolder = null;
		if (!CheckSDCARD()) {
			Log.i(logTag, "没有sdcard");
		}
		mAudioFolder = new File(Environment.getExternalStorageDirectory().toString()
				+ "/chebaobaoaudio/");
		if (!mAudioFolder.exists()) {
			mAudioFolder.mkdirs();
		}
		Toast.makeText(AudioMakeActivity.this, Environment.getExternalStorageDirectory().toString()
				+ "/chebaobaoaudio/", Toast.LENGTH_SHORT).show();
		return new File(Environment.getExternalStorageDirectory() + "/chebaobaoaudio/", getFileName()
				+ "." + suffix);
	}

	/** 判断是否有sd卡 */
	private boolean CheckSDCARD() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/** 获取UserID */
	private int GetUserID() {
		// Returns the numeric app user id from the saved login record, or 0 when readData reports
		// NoSuchFile; the id becomes part of each audio file name.
		int appUserID;
		String mstrUserIndex = StringUtils.readData(getApplicationContext(), "UserLoginInfo.bin");
		if (!"NoSuchFile".equals(mstrUserIndex)) {
			Gson gson = new Gson();
			DBUserLoginIndex dbUserLoginIndex = gson.fromJson(mstrUserIndex, DBUserLoginIndex.class);
			appUserID = Integer.parseInt(dbUserLoginIndex.getAppUserId());
		} else {
			appUserID = 0;
		}
		return appUserID;
	}

	/** 生成4位随机数 */
	private int GetRandom() {
		// Math.random()*10000 truncates to 0..9999 and values under 1000 are drawn again, so the
		// result is always 1000..9999. For example 0.0731 gives 731 and is redrawn, while 0.5204
		// gives 5204.
		int intRandom = (int) (Math.random() * 10000);
		while (intRandom < 1000) {
			intRandom = (int) (Math.random() * 10000);
		}
		return intRandom;
	}

	/** 文件名称：由日期时间，userid和随机数组成 */
	private String getFileName() {
		Date dtNow = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		// Gives time_user_random: a 12-digit yyMMddHHmmss stamp, user 57 and random 4821 give
		// <stamp>_57_4821; the random part tells apart recordings started in the same second
		// unless the draws match.
		String strFilewName = String.format("%s_%s_%s", formatter.format(dtNow), GetUserID(),
				GetRandom());
		Log.i(logTag, "文件名：" + strFilewName);
		return strFilewName;
	}

	/** trim字符串,去除左右空格 */
	private String Trim(String strSource) {
		strSource = strSource.trim();
		return strSource;
	}

	/** 用来标识请求的类型 */
	private enum FromType {
		REQUEST_QINIU_TOKEN, // 客户获取七牛token
		UPLOAD_MP3URL// 上传MP3的下载网址到服务器
	}

	/** 向输入参数中添加字段 */
	private JSONObject InputParams(JSONObject jsonObject, FromType fromType) {
		// A token request only needs type, while the URL post carries the user id from global and
		// the URL set by the last successful upload. A JSONException skips the remaining fields of
		// that case, and the partly filled object is still returned.
		switch (fromType) {
		case REQUEST_QINIU_TOKEN:
			try {
				jsonObject.put(Trim("type"), "QINIU_UPTOKEN");
			} catch (JSONException e) {
				e.printStackTrace();
			};
			break;
		case UPLOAD_MP3URL:
			try {
				jsonObject.put(Trim("type"), "SELF_DRIVE");
				jsonObject.put(Trim("selfDrivetype"), "APP_SELF_DRIVE_SEND_MP3");
				jsonObject.put(Trim("cacheUserId"), global.getCarUserID());
				jsonObject.put(Trim("mp3Url"), strMP3URL);
				jsonObject.put(Trim("idList"), "_1356");
			} catch (JSONException e) {
				e.printStackTrace();
			};
			break;
		default:
			break;
		}
		return jsonObject;
	}

	/** 从服务器获取数据 */
	private void GetServerData(FromType fromType) {
		// Set before sending so messageHandler can tell what a later 0 or 42 refers to. The fields
		// go as one JSON string in the ralbeliaData form field with a 10-second timeout; a
		// recognised reply with flag 1000 sends 42, and network failure, an unrecognised reply, an
		// empty token or any exception sends 0.
		enumCurrFromType = fromType;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject = InputParams(jsonObject, fromType);
			Log.i(logTag, fromType + "输入参数: " + jsonObject.toString());
			RequestParams params = new RequestParams();
			params.put("ralbeliaData", jsonObject.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(10 * 1000);
			Log.i(logTag, "服务器地址：" + global.getServerUrl());
			client.post(global.getServerUrl(), params,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							Log.i(logTag, "post失败了");
							Message msg = new Message();
							msg.what = 0;
							messageHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable e, String errorResponse) {
							// Text error bodies are handled like JSON ones, with null as the body.
							onFailure(e, (JSONObject) null);
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							super.onSuccess(jsonObject);
							Log.i(logTag, "post成功了");
							Log.i(logTag, fromType + "回传结果: " + jsonObject.toString());
							try {
								// get throws JSONException when flag or type is missing, and the
								// catch below turns that into a 0 message.
								if (jsonObject.get("flag").equals("1000")
										&& jsonObject.get("type").equals(
												"QINIU_UPTOKEN")) {
									/** 数据类型 一、获取七牛上传tocken */
									JSONObject jSonObjectData = jsonObject.getJSONObject("data");
									Log.i(logTag, fromType + "回传结果data: " + jSonObjectData.toString());
									if (fromType.equals(FromType.REQUEST_QINIU_TOKEN)) {
										QINIUToken = jSonObjectData.getString("uptoken");
										Log.i(logTag, "七牛token已获取");
										// An empty token counts as failure and returns before the
										// 42, so SaveTokenInfo never caches it.
										if ("".equals(QINIUToken)) {
											System.out.println("token没有值");
											Message msg = new Message();
											msg.what = 0;
											messageHandler.sendMessage(msg);
											return;
										}
									}
								} else if (jsonObject.get("flag").equals(
										"1000")
										&& jsonObject.get("type").equals(
												"SELF_DRIVE")) {
									/** 数据类型 四、上传mp3的下载网址成功 */
									JSONObject jSonObjectData = jsonObject.getJSONObject("data");
									Log.i(logTag, fromType + "回传结果data: " + jSonObjectData.toString());
									if (fromType.equals(FromType.UPLOAD_MP3URL)) {
										Log.i(logTag, fromType + "");
									}
								} else {
									Message msg = new Message();
									msg.what = 0;
									messageHandler.sendMessage(msg);
									return;
								}
								// Reached by both recognised reply types.
								Message msg = new Message();
								msg.what = 42;
								messageHandler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 0;
								messageHandler.sendMessage(msg);
							}
						}
					}
					);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}

	/** 消息处理器 */
	private Handler messageHandler;

	@SuppressLint("HandlerLeak")
	private void DoMessage() {
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread, where the handler was created in onCreate, so it may
				// touch the views.
				switch (msg.what) {
				case MESSAGE_UPLOAD:
					doUpload();
					break;
				case 0:
					// Without a token no upload can happen, so a failed token request closes the
					// screen; a failed URL post only shows a toast.
					if (enumCurrFromType.equals(FromType.REQUEST_QINIU_TOKEN)) {
						Prompt(AudioMakeActivity.this, "七牛token获取失败，语音将不能上传到七牛;\n可能是网络信号故障，请重试", true);
						AudioMakeActivity.this.finish();
					}else if(enumCurrFromType.equals(FromType.UPLOAD_MP3URL)){
						Prompt(AudioMakeActivity.this, "对不起，语音未成功发送\n可能是网络信号故障，请重试", true);
					}
					break;
				case 42:
					if (enumCurrFromType.equals(FromType.REQUEST_QINIU_TOKEN)) {
						// Caches the token just stored in QINIUToken together with the current
						// time.
						SaveTokenInfo();
						Log.i(logTag, "七牛token获取成功");
					} else if (enumCurrFromType.equals(FromType.UPLOAD_MP3URL)) {
						System.out.println("上传MP3URL成功");
						Log.i(logTag, "上传MP3URL成功");
					}
					break;
				case MESSAGE_MP3URL:
					GetServerData(FromType.UPLOAD_MP3URL);
					break;
				default:
					break;
				}
			}
		};
	}

	/** Toast提示 */
	private void Prompt(Context context, String strPrompInfo, boolean boolGravity) {
		// boolGravity true centres the toast on screen; false keeps the default position.
		Toast toast = Toast.makeText(context, strPrompInfo, Toast.LENGTH_SHORT);
		if (boolGravity) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * Uploads mEncodedFile with QINIUToken, using the file name as the key; needs StopAudioMake to
	 * have set mEncodedFile and a token to be loaded. A call while isUploading is true only
	 * updates the hint text.
	 */
	private void doUpload() {
		if (isUploading) {
			hint.setText("上传中...，请稍后");
		} else {
			isUploading = true;
			PutExtra extra = new PutExtra();
			hint.setText("上传中...");
			Log.i(logTag, "mEncodedFile.length():" + mEncodedFile.length());
			Uri uri = Uri.parse("file://" + mEncodedFile.getAbsolutePath());
			IO.putFile(AudioMakeActivity.this, QINIUToken, mEncodedFile.getName(), uri,
					extra, new JSONObjectRet() {
						@Override
						public void onProcess(long current, long total) {
							Log.i(logTag, "onProcess, current:" + current + ", total:"
									+ total);
							// Shows the byte counts reported by the upload library.
							hint.setText(current + "/" + total);
						}

						/** 七牛上传成功 */
						@Override	
						public void onSuccess(JSONObject resp) {
							Log.i(logTag, "onSuccess, resp:" + resp);
							isUploading = false;
							// optString falls back to the given defaults when key or fsize is
							// absent, so CountFlow receives "0" rather than null.
							String value = resp.optString("key", "");
							String fileMP3Size = resp.optString("fsize", "0");
							try {
								strMP3URL = resp.getString("url");
							} catch (JSONException e) {
								Log.i(logTag, "url解析异常");
							}
							Log.i(logTag, "key: " + value);
							Log.i(logTag, "fsize: " + fileMP3Size);
							Log.i(logTag, "七牛回传网址：" + strMP3URL);
							hint.setText("上传七牛成功! " + strMP3URL);
							filesize.setText("本次通话占用流量："
									+ CountFlow(fileMP3Size) + "KB");
							/** 上传文件在七牛的网址给服务器 开始 */
							Message msg = new Message();
							// The server post runs through messageHandler as MESSAGE_MP3URL, which
							// calls GetServerData with UPLOAD_MP3URL.
							msg.what = MESSAGE_MP3URL;
							messageHandler.sendMessage(msg);
							/** 上传文件在七牛的网址给服务器 结束 */
						}

						/** 计算上传的MP3文件的流量 */
						private int CountFlow(String strFileSize) {
							// Integer division rounds down: 1536 bytes gives 1 KB, and anything
							// under 1024 bytes gives 0.
							int intB = Integer.parseInt(strFileSize);
							int intKB = intB / 1024;
							return intKB;
						}

						@Override
						public void onFailure(Exception ex) {
							Log.e(logTag, "onFailure, ex:" + ex.getMessage());
							// Clearing the flag lets the next doUpload call try again.
							isUploading = false;
							hint.setText("错误: " + ex.getMessage());
						}
					});
		}
	}

	/** 保存Token信息和系统时间 */
	private void SaveTokenInfo() {
		// startTime is the moment the token is saved, and ReadQINIUToken
		// measures the token's age from it.
		SharedPreferences sharedPreferences = getSharedPreferences("QINIUTokenInfo", Context.MODE_PRIVATE);
		// commit writes synchronously, so the saved time is in place when ReadQINIUToken next
		// reads it.
		Editor editor = sharedPreferences.edit();
		editor.putLong("startTime", System.currentTimeMillis());
		editor.putString("QINIUToken", QINIUToken);
		editor.commit();
		Log.i(logTag, "token保存起始时间：" + System.currentTimeMillis());
	}

	/**
	 * @param nameField
	 * @param typeField
	 * @return 读取七牛Token的起始时间
	 */
	private long GetTokenStartTime(String nameField, String typeField) {
		// Returns 0 when no token has ever been saved, which ReadQINIUToken treats as needing a
		// new one.
		SharedPreferences share = getSharedPreferences("QINIUTokenInfo", Context.MODE_PRIVATE);
		if (share.getLong("startTime", 0) == 0)
			Log.i(logTag, "QINIUTokenInfo文件还没有");
		return share.getLong("startTime", 0);
	}

	/**
	 * @param nameField
	 * @param typeField
	 * @return 读取七牛Token
	 */
	private String GetQINIUToken(String nameField, String typeField) {
		// Returns the cached token, or an empty string when none was saved.
		SharedPreferences share = getSharedPreferences("QINIUTokenInfo", Context.MODE_PRIVATE);
		Log.i(logTag, "读取到保存的七牛token");
		Log.i(logTag, "读取到保存的token起始时间：" + share.getLong("startTime", 0));
		Date dt = new Date(share.getLong("startTime", 0));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		Log.i(logTag, "读取到保存的token起始时间：" + formatter.format(dt));
		return share.getString("QINIUToken", "");
	}

	/** token是否过期，是否服务器获取，还是读取本地token */
	private void ReadQINIUToken() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		Date dt = new Date(System.currentTimeMillis());
		Date dt2 = new Date(GetTokenStartTime("QINIUTokenInfo", "startTime"));
		Log.i(logTag, "当前时间：" + System.currentTimeMillis() + "---当前时间：" + formatter.format(dt)
				+ "---token起始时间：" + GetTokenStartTime("QINIUTokenInfo", "startTime")
				+ "---token起始时间：" + formatter.format(dt2) + "---时间差："
				+ (System.currentTimeMillis() - GetTokenStartTime("QINIUTokenInfo", "startTime")));
		// 3,000,000 ms is 50 minutes. Example: saved 2,000,000 ms ago, the cached token is loaded;
		// saved 3,100,000 ms ago or never (start time 0), a new one is requested. The request is
		// asynchronous, so QINIUToken keeps its old value until the reply arrives.
		if (GetTokenStartTime("QINIUTokenInfo", "startTime") == 0
				|| (System.currentTimeMillis() - GetTokenStartTime("QINIUTokenInfo", "startTime")) > 3000000) {
			/** 没有获取到token，或者距离上次获取时间已经超过50分钟，主动获取服务器数据 开始 */
			GetServerData(FromType.REQUEST_QINIU_TOKEN);
			/** 没有获取到token，或者距离上次获取时间已经超过50分钟，主动获取服务器数据 结束 */
		} else {
			QINIUToken = GetQINIUToken("QINIUTokenInfo", "QINIUToken");
		}
	}
}
