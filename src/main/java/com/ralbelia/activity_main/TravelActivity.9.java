package com.ralbelia.activity_main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.ralbelia.widgets.DateTimePickerDialog;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TravelActivity extends Activity {

	// 车队各状态
	private enum TravleTeamStatus {
		ADD(0), // 发起
		NO_START(1), // 未开始
		GOING(2), // 进行中
		PAUSE(3), // 暂停
		CANCEL(4), // 取消
		END(5), // 结束
		NO_DONE(6), // 未完成
		ADDED(7), // 已参加
		EXITED(8), // 已退出
		CANCELED(9), // 已取消
		/**
		 * START is 99 rather than 10, so the codes are not contiguous and valueOf needs its own
		 * case for it.
		 */
		START(99); // 已开始

		private int value = 0;

		private TravleTeamStatus(int value) {
			this.value = value;
		}

		/**
		 * Maps a stored status code back to its constant. Only 0–9 and 99 are accepted; any other
		 * code returns null, so callers must check for null before using the result.
		 */
		public static TravleTeamStatus valueOf(int value) {
			switch (value) {
			case 0:
				return ADD;
			case 1:
				return NO_START;
			case 2:
				return GOING;
			case 3:
				return PAUSE;
			case 4:
				return CANCEL;
			case 5:
				return END;
			case 6:
				return NO_DONE;
			case 7:
				return ADDED;
			case 8:
				return EXITED;
			case 9:
				return CANCELED;
			case 99:
				return START;
			default:
				return null;
			}
		}

		public int value() {
			return this.value;
		}
	}

	private Handler messageHandler;

	/* 定位相关 */
	private MyLocationData myLocationData;

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix sends only message 136 and returns, so the previous myLocationData stays
			// in place.
			if (location == null) {
				Message msg = new Message();
				msg.what = 136;
				messageHandler.sendMessage(msg);
				return;
			}

			// Built before message 153 is sent, so the handler reads the new position.
			// messageHandler must be assigned before location callbacks begin, or sendMessage
			// throws NullPointerException.
			myLocationData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection())
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			Message msg = new Message();
			msg.what = 153;
			messageHandler.sendMessage(msg);

			if (location.hasSpeed()) {
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private TextView startDateTV;

	private final class DateTimeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(TravelActivity.this);
			// Only non-blank text is parsed. Text not matching "yyyy-MM-dd HH:mm" just prints the
			// exception, and the dialog opens either way.
			if (startDateTV.getText().toString().trim().length() > 0) {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					sdf.parse(startDateTV.getText().toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			dateTimePicKDialog.dateTimePicKDialog(startDateTV, 0);
		}

	}

	private static class InviteContentTag {
		public Button checkBox;
		public ImageView userAvatar;
		public TextView nickNameTV;
		public TextView carInfoTV;
		public TextView distanceTV;
	}

	private enum MapLocationType {

		START_POINT(0xCC), END_POINT(0xDD);

		private int value = 0;

		private MapLocationType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	/*
	 * 消息类型
	 */
	private enum FromType {
		TRAVLER_NAME, RANGE_VALUE, INVITE_TRAVLER, TRAVLE_TEAM, REQUEST_ADD, REQUEST_EXIT, REQUEST_START, REQUEST_PAUSE, REQUEST_CANCEL, REQUEST_END, INVITE_TRAVLER_APPEND,
		REQUEST_TRAVEL_TEAM_GOING, CAR_IN_TRAVEL, MODIFY_CAR_DISTANCE
	}

	static class MyTravelContentTag {
		public TextView lblStatus;
		public RelativeLayout layoutInfo;
		public RelativeLayout bottomPartLayout;
		public Button mapBtn;
		public TextView startTimeTV;
		public TextView startPointTV;
		public TextView endPointTV;
		public TextView lblDriveDistance;
		public TextView lblDriveHour;
		public TextView btnTravlerAppend;
		public RelativeLayout layoutTravler;
		public HorizontalScrollView scrollView;
		public Button deleteBtn;
		public ImageView starterAvatar;
		public TextView starterNickNameTV;
		public TextView numsOfPeopleTV;
		public TextView InOrOutBtn;
	}

}
