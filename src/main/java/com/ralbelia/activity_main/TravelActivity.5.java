package com.ralbelia.activity_main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.ralbelia.activity_selfdrive.SelfDriveMsgActivity;
import com.ralbelia.activity_selfdrive.SelfDriveTimeLocationAlertActivity;
import com.ralbelia.model.DBInviteTravlerIndex;
import com.ralbelia.model.InviteTravler;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a self-drive trip that is under way: a map, a message/voice icon panel, and a
 * car-distance alert picker whose confirmed value is sent to the server.
 */
public class TravelActivity extends Activity {

    // 被邀请人信息
    private DBInviteTravlerIndex arrlstInviteTravlerAppend;// 被邀请人索引
    // 被邀请人数量
    private int intCountTraveler;
    // 自驾ID，车队正在自驾的ID
    private int intTravelTeamIDGoing;

	// 活动的全局变量
	private Global global;

	private int widgetsId;

	private int contentViewHeight;

    // 显示自驾布局
    private RelativeLayout travelLayout;
    private RelativeLayout layoutCarInTravel;
	private RelativeLayout.LayoutParams travelGVParam;


    /**********************地图引用变量******************************/
    private MapView mMapView;
    private BaiduMap mBaiduMap;
	/**********************地图引用变量******************************/

    // 车队邀请信息
    private DBInviteTravlerIndex dbInviteTravlerIndex;

    /**********************显示车队/车友会队员语音******************************/
    private RelativeLayout mSendVoiceRL; //发送语音展示布局
    private ImageView mHideVoiceIV; // 隐藏发送语音图标
    private ImageView mSendMsgIV; //发消息图标
    private ImageView mSendVoiceIV; //发语音图标
	private ImageView mSendTimeAlertIV; // 时间提醒
	private ImageView mSendLocationAlertIV; // 坐标提醒
	private ImageView mSendLostAlertIV; // 车距提醒
	/**********************显示车队/车友会队员语音******************************/

	/**********************车距提醒******************************/
	private RelativeLayout mLostAlertRL; // 车距提醒布局
	private TextView mLostAlertShowStatusTv;// 车距提醒-是否开启提醒
	private TextView mLostAlertShowIndicatorTv;// 车距提醒-是否提醒显示，如10公里时语音提醒
	private SeekBar mLostAlertSeekBar;
	private int[] lostAlertMeters;
	// 当前选中的提醒距离
	private int intCurrentSelectDistance;
	/**********************车距提醒******************************/
	/**
	 * @Description： 添加到追加的邀请信息（首先被邀请的人索引置于追加列表中，其次按服务器返回的顺序将其他
	 *                人加入追加列表）
	 */
	private void AppendInviteTravler() {
		// 初始化被邀请信息要显示的内容（主要指服务器端返回的被邀车的总数量）
		intCountTraveler = 0;
		// Merges the latest invite list into the appended list. The earliest entries stay first,
		// and later arrivals follow in server order. Entries are matched by app user id.
		ArrayList<InviteTravler> arrlstInviteTravler = dbInviteTravlerIndex
				.getData();
		// Holds the size of the latest server list, not of the merged list.
		intCountTraveler = dbInviteTravlerIndex.getData().size();

		int i = 0;
		// 如果还没有索引数据
		if (arrlstInviteTravlerAppend.getData().size() == 0) {
			// 将首次接收的数据索引置于索引列表
			for (InviteTravler tempInviteTravler : arrlstInviteTravler) {
				this.arrlstInviteTravlerAppend.getData()
						.add(tempInviteTravler);
			}
		}
		// New entries are compared only against the entries present before this loop. Two entries
		// with the same id in one incoming batch are therefore both appended. When the list
		// started empty, everything was copied above, so this loop adds nothing.
		int intAppendCount = arrlstInviteTravlerAppend.getData().size();
		// 拿到一个，与原有的索引进行对比
		for (InviteTravler tempInviteTravler : arrlstInviteTravler) {
			// 是否已存在
			boolean IsHaving = false;
			for (i = 0; i < intAppendCount; i++) {
				if (arrlstInviteTravlerAppend.getData().get(i).getAppUserId() == tempInviteTravler
						.getAppUserId()) {
					IsHaving = true;
					break;
				}
			}
			// 将没有的人加入追加列表
			if (!IsHaving) {
				// 将新增加的索引追加到总索引
				this.arrlstInviteTravlerAppend.getData().add(tempInviteTravler);
			}
		}
	}

	/**
	 * Needs global, travelGVParam, travelLayout and contentViewHeight set before it runs. The trip
	 * area is placed directly below the region described by travelGVParam.
	 */
	private void initCarInTravelView(){
        RelativeLayout.LayoutParams layoutCarInTravelParam = new RelativeLayout.LayoutParams(
                global.getScreenWidth(),
                contentViewHeight);
        layoutCarInTravelParam.leftMargin = 0;
        layoutCarInTravelParam.topMargin = travelGVParam.topMargin
                + travelGVParam.height;
        layoutCarInTravel = new RelativeLayout(this);
        layoutCarInTravel.setLayoutParams(layoutCarInTravelParam);

        travelLayout.addView(layoutCarInTravel);

        /**********************地图******************************/
        // 地图
        RelativeLayout.LayoutParams mapAreaParam = new RelativeLayout.LayoutParams(
                global.getScreenWidth(),
                contentViewHeight);
        mapAreaParam.leftMargin = 0;
        LinearLayout mapArea = new LinearLayout(this);
        mapArea.setLayoutParams(mapAreaParam);
        // 1 is LinearLayout.VERTICAL.
        mapArea.setOrientation(1);
        // widgetsId is post-incremented so each generated view gets its own id.
        mapArea.setId(widgetsId++);
        layoutCarInTravel.addView(mapArea);

        RelativeLayout.LayoutParams mapParam = new RelativeLayout.LayoutParams(global.getScreenWidth(), mapAreaParam.height);
        mapParam.leftMargin = 0;
        mapParam.topMargin = 0;
        mMapView = new MapView(this);
        mMapView.setLayoutParams(mapParam);
        // Zoom level 15 is applied as soon as the map is created.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(msu);
        mapArea.addView(mMapView);
        /**********************地图******************************/

        /**********************显示车队/车友会队员语音******************************/
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Added after the map so the panel draws on top of it. It stays hidden until
        // showVoiceListByLeader runs.
        mSendVoiceRL = (RelativeLayout)layoutInflater.inflate(R.layout.selfdrive_send_msg_list, null);
        RelativeLayout.LayoutParams sendVoiceParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sendVoiceParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSendVoiceRL.setLayoutParams(sendVoiceParam);
        layoutCarInTravel.addView(mSendVoiceRL);
        mSendVoiceRL.setVisibility(View.GONE);

        mHideVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.hide_voice_iv);
        final ImageView showVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.show_voice_iv);
        final LinearLayout voiceList = (LinearLayout)mSendVoiceRL.findViewById(R.id.voice_list);

        mSendMsgIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_send_msg_iv);
        mSendVoiceIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_send_voice_iv);
		mSendTimeAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_time_alert_iv);
		mSendLocationAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_location_alert_iv);
		mSendLostAlertIV = (ImageView)mSendVoiceRL.findViewById(R.id.selfdrive_lost_alert_iv);

        // The hide and show icons swap with each other and fold or unfold the icon list.
        mHideVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click hide voice iv");
                showVoiceIV.setVisibility(View.VISIBLE);
                mHideVoiceIV.setVisibility(View.GONE);
                voiceList.setVisibility(View.GONE);
            }
        });

        showVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click show voice iv");
                showVoiceIV.setVisibility(View.GONE);
                mHideVoiceIV.setVisibility(View.VISIBLE);
                voiceList.setVisibility(View.VISIBLE);
            }
        });

        mSendMsgIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click send msg iv");
                Intent intent  = new Intent();
                intent.setClass(TravelActivity.this, SelfDriveMsgActivity.class);
                intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
                intent.putExtra("type", SelfDriveMsgActivity.MODETYPE.SendMsg);
                startActivity(intent);
            }
        });

        mSendVoiceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e("TravelActivity", "kbg, click send voice iv");
                Intent intent  = new Intent();
                intent.setClass(TravelActivity.this, SelfDriveMsgActivity.class);
                intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
                intent.putExtra("type", SelfDriveMsgActivity.MODETYPE.SendVoice);
                startActivity(intent);
            }
        });
        /**********************显示车队/车友会队员语音******************************/
		/**********************时间/坐标/车距提醒******************************/
		mSendTimeAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click send time alert iv");
				Intent intent  = new Intent();
				intent.setClass(TravelActivity.this, SelfDriveTimeLocationAlertActivity.class);
				intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
				intent.putExtra("type", SelfDriveTimeLocationAlertActivity.MODETYPE.SendTimeAlertMsg);
				startActivity(intent);
			}
		});
		mSendLocationAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click send location alert iv");
				Intent intent  = new Intent();
				intent.setClass(TravelActivity.this, SelfDriveTimeLocationAlertActivity.class);
				intent.putExtra("intTravelTeamIDGoing", intTravelTeamIDGoing);
				intent.putExtra("type", SelfDriveTimeLocationAlertActivity.MODETYPE.SendLocationAlertMsg);
				startActivity(intent);
			}
		});
		// This listener reads mLostAlertSeekBar and mLostAlertRL only when clicked, which is why
		// they can be assigned further down.
		mSendLostAlertIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("TravelActivity", "kbg, click to show lost alert iv, currentSelectDistance:"+intCurrentSelectDistance);
				int progress = 0;
				// Maps the last distance the server accepted back to a slider position. If nothing
				// matches, the position is 0. If a value appears twice, the last match wins.
				for (int i=0; i < lostAlertMeters.length; i++) {
					if (intCurrentSelectDistance == lostAlertMeters[i]) {
						progress = i;
					}
				}
				// Set before the overlay is shown so onProgressChanged refreshes both labels when
				// the position changes. An unconfirmed drag is dropped the next time the overlay
				// opens.
				mLostAlertSeekBar.setProgress(progress);
				mLostAlertRL.setVisibility(View.VISIBLE);
			}
		});

		// Added last and sized to fill the parent, so when visible it covers the map and the icon
		// panel.
		mLostAlertRL = (RelativeLayout)layoutInflater.inflate(R.layout.selfdrive_lost_alert_view, null);
		RelativeLayout.LayoutParams lostAlertParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lostAlertParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLostAlertRL.setLayoutParams(lostAlertParam);
		layoutCarInTravel.addView(mLostAlertRL);
		mLostAlertRL.setVisibility(View.GONE);

		mLostAlertShowStatusTv = (TextView)mLostAlertRL.findViewById(R.id.lost_alert_status_tv);
		// The starting labels match the text that position 0 shows in onProgressChanged.
		StringBuilder status_sb = new StringBuilder();
		status_sb.append("车距提醒：");
		status_sb.append("<font color='#FF0000'>");
		status_sb.append("关闭");
		status_sb.append("</font>");
		Spanned status_html = Html.fromHtml(status_sb.toString());
		mLostAlertShowStatusTv.setText(status_html);

		mLostAlertShowIndicatorTv = (TextView)mLostAlertRL.findViewById(R.id.lost_alert_show_indicator_tv);
		mLostAlertShowIndicatorTv.setText("不进行车距语音提醒");
		TextView setLostAlertMeter = (TextView)mLostAlertRL.findViewById(R.id.confirm_lost_alert_tv);
		setLostAlertMeter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TravelActivity", "kbg, send lost alert iv");
				mLostAlertRL.setVisibility(View.GONE);
				// The slider position is used directly as an index into lostAlertMeters. The
				// slider maximum must not exceed lostAlertMeters.length - 1. The overlay closes
				// before the request finishes, whatever the outcome.
				setLostAlertToServer(lostAlertMeters[mLostAlertSeekBar.getProgress()]);
			}
		});
		TextView cancelLostAlertMeter = (TextView)mLostAlertRL.findViewById(R.id.cancel_lost_alert_tv);
		cancelLostAlertMeter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("TravelActivity", "kbg, cancel click lost alert iv");
				mLostAlertRL.setVisibility(View.GONE);
			}
		});
		mLostAlertSeekBar = (SeekBar)mLostAlertRL.findViewById(R.id.lost_alert_seekBar);
		mLostAlertSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
										  boolean fromUser) {
				Log.i("TravelActivity", "kbg, progress:" + progress);
				// Position 0 is shown as "off". Position 1 is shown in metres, and higher
				// positions in kilometres.
				if (progress == 0) {
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#FF0000'>");
					status_sb.append("关闭");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					mLostAlertShowIndicatorTv.setText("不进行车距语音提醒");
				} else if (progress == 1){
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#008cfb'>");
					status_sb.append("开启");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					String meters = lostAlertMeters[progress]+"米";
					StringBuilder indicator_sb = new StringBuilder();
					indicator_sb.append("车距在");
					indicator_sb.append("<font color='#008cfb'>");
					indicator_sb.append(meters);
					indicator_sb.append("</font>");
					indicator_sb.append("时进行语音提醒");
					Spanned indicator_html = Html.fromHtml(indicator_sb.toString());
					mLostAlertShowIndicatorTv.setText(indicator_html);
				} else {
					StringBuilder status_sb = new StringBuilder();
					status_sb.append("车距提醒：");
					status_sb.append("<font color='#008cfb'>");
					status_sb.append("开启");
					status_sb.append("</font>");
					Spanned status_html = Html.fromHtml(status_sb.toString());
					mLostAlertShowStatusTv.setText(status_html);
					// Integer division truncates, so 1500 is shown as "1公里".
					String kilometres = lostAlertMeters[progress]/1000+"公里";
					StringBuilder indicator_sb = new StringBuilder();
					indicator_sb.append("车距在");
					indicator_sb.append("<font color='#008cfb'>");
					indicator_sb.append(kilometres);
					indicator_sb.append("</font>");
					indicator_sb.append("时进行语音提醒");
					Spanned indicator_html = Html.fromHtml(indicator_sb.toString());
					mLostAlertShowIndicatorTv.setText(indicator_html);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});
		/**********************时间/坐标/车距提醒******************************/
	}

	/**
	 * Leaders see the hide icon and all three alert icons. Everyone else sees only the message and
	 * voice icons.
	 */
	private void showVoiceListByLeader(boolean isLeader) {
		Log.i("TravelActivity","kbg, showVoiceListByLeader, isLeader:"+isLeader);
		mSendVoiceRL.setVisibility(View.VISIBLE);
		if (isLeader) {
			mHideVoiceIV.setVisibility(View.VISIBLE);
			mSendTimeAlertIV.setVisibility(View.VISIBLE);
			mSendLocationAlertIV.setVisibility(View.VISIBLE);
			mSendLostAlertIV.setVisibility(View.VISIBLE);
		} else {
			mHideVoiceIV.setVisibility(View.GONE);
			mSendTimeAlertIV.setVisibility(View.GONE);
			mSendLocationAlertIV.setVisibility(View.GONE);
			mSendLostAlertIV.setVisibility(View.GONE);
		}
		mSendMsgIV.setVisibility(View.VISIBLE);
		mSendVoiceIV.setVisibility(View.VISIBLE);
	}

	private void hideVoiceList() {
		Log.i("TravelActivity", "kbg, hideVoiceList");
		mSendVoiceRL.setVisibility(View.GONE);
	}

	/**
	 * The distance is stored in intCurrentSelectDistance only after the server replies with
	 * data.type "100". A failure or any other reply keeps the previous value.
	 */
	private void setLostAlertToServer(final int distance) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type","SELF_DRIVE");
			jsonObject.put("carUserId",global.getCarUserID());
			jsonObject.put("appUserId",global.getAppUserID());
			jsonObject.put("selfDrivetype","APP_SELF_DRIVE_REMIND_DISTANCE");
			jsonObject.put("cacheUserId",global.getCarUserID());
			jsonObject.put("selfDriveTeamId", intTravelTeamIDGoing);
			jsonObject.put("remindDistance", distance);

			RequestParams params = new RequestParams();
			// The JSON travels as a single string in the form field "ralbeliaData".
			params.put("ralbeliaData", jsonObject.toString());
			Log.i("TravelActivity","kbg, send json xxx:" + params.toString());
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests time out after 10000 ms, which reaches onFailure and shows the
			// network-error toast.
			client.setTimeout(10000);
			client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// 网络出现异常
					super.onFailure(e, errorResponse);
					Log.i("TravelActivity", "kbg, onFailure");
					Toast.makeText(TravelActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(final JSONObject response) {
					super.onSuccess(response);
					Log.i("TravelActivity", "kbg, onSuccess, response:"+response.toString());
					try {
						String type = response.optJSONObject("data").getString("type");
						if (type.equals("100")) {
							Toast.makeText(TravelActivity.this, "设置成功",
									Toast.LENGTH_SHORT).show();
							intCurrentSelectDistance = distance;
						} else {
							Toast.makeText(TravelActivity.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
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

	// 将LayerDrawable转换成Bitmap
	public BitmapDrawable getBitmapDrawableWithLayerDrawable(
			LayerDrawable drawable) {
		// Needs a positive intrinsic width and height, because Bitmap.createBitmap rejects sizes
		// of zero or less. A drawable with no intrinsic size reports -1.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are set to the full canvas so every layer is rendered at the bitmap's size.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * icon must be Base64 text with the DEFAULT flags. Malformed input makes Base64.decode throw
	 * IllegalArgumentException. Bytes that are not an image make decodeByteArray return null,
	 * which yields a BitmapDrawable without a bitmap.
	 */
	public synchronized Drawable byteToDrawable(String icon) {
		Drawable drawable;

		byte[] img = android.util.Base64.decode(icon.getBytes(),
				android.util.Base64.DEFAULT);
		if (img != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			drawable = new BitmapDrawable(getResources(), bitmap);
		} else {
			drawable = null;
		}

		return drawable;
	}

}
