package com.ralbelia.activity_selfdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.google.gson.JsonObject;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ralbelia.activity_detail.TravelDetailActivity;
import com.ralbelia.activity_main.SelfDriveTestBase;
import com.ralbelia.activity_main.TravelActivity;
import com.selledor.ralbelia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

public class SelfDriveEnRouteTest extends SelfDriveTestBase {

	/** The markers on the map, by the nickname each shows. */
	private static List<String> markers(BaiduMap map) {
		// Only Marker overlays are counted, so other overlays leave the list unchanged. Each label
		// comes from the private "view" field of the marker's icon, in overlay order.
		List<String> names = new ArrayList<>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				names.add(((TextView) field(((Marker) o).getIcon(), "view")).getText().toString());
			}
		}
		return names;
	}

	private static Marker marker(BaiduMap map, int i) {
		// The cast assumes overlay i is a Marker; the tests ask for indexes 0 and 1, which are the
		// two team members' markers.
		return (Marker) map.getOverlays().get(i);
	}

	/** The 座驾在途 tab, once the going team is found and drawn. */
	private void carInTravel(TravelActivity travel) {
		tab(travel, 2);
		BaiduMap map = field(travel, "mBaiduMap");
		// The tab is taken as ready once the map has any overlay at all.
		waitUntil(() -> !map.getOverlays().isEmpty());
	}

	@Test
	public void theCarInTravelTabDrawsTheTeamAndRefreshesItEveryFiveSeconds() {
		Store.Team t = team("前门", near);
		synchronized (server.store()) {
			t.member(near).doStatus = 7;
			// Moving this member to latitude 40.017560 gives the second marker a position that can
			// be told apart from the leader's.
			server.store().moveTo(near, 116.397500, 40.017560);
		}
		TravelActivity travel = travel("13800000001", "secret1");
		// Before the leader starts the drive, the tab finds no going team and reports that in a
		// toast.
		tab(travel, 2);
		waitForToast("您发起或加入的驴团当前没有开始自驾的");
		tab(travel, 1);
		waitUntil(() -> shows(travel, "开始自驾"));
		click(travel, "开始自驾");
		// Starting the drive from tab 1 and confirming it makes the team a going one, so the map
		// tab now draws it.
		confirm();
		BaiduMap map = field(travel, "mBaiduMap");
		waitUntil(() -> markers(map).size() == 2);
		// Markers follow team order: first the leader at the device's latitude 39.915119, then the
		// moved member.
		assertEquals(List.of("车友0001", "车友0002"), markers(map));
		assertEquals(39.915119, marker(map, 0).getPosition().latitude, 1e-6);
		assertEquals(40.017560, marker(map, 1).getPosition().latitude, 1e-6);

		// The device and the member both move. The wait passes only after a refresh has redrawn
		// both markers at their new latitudes, 39.92 and 40.0.
		here(116.410000, 39.920000);
		synchronized (server.store()) {
			server.store().moveTo(near, 116.400000, 40.000000);
		}
		waitUntil(() -> markers(map).size() == 2 && marker(map, 1).getPosition().latitude == 40.0);
		assertEquals(39.92, marker(map, 0).getPosition().latitude, 1e-6);
		// The leader's stored xx becomes "116.41", the longitude the device moved to, so the app
		// uploads its own position on refresh.
		assertEquals("116.41", leader.xx);
		assertTrue(t.distance > 500);
	}

	@Test
	public void aMemberHasNoLeaderToolsAndIsOfferedTheDetailsWhenTheLeaderEndsTheTrip() {
		Store.Team t = going();
		// This user is a plain member, not the leader who started the team.
		TravelActivity travel = travel("13800000003", "secret3");
		carInTravel(travel);
		assertEquals(View.GONE, travel.findViewById(R.id.selfdrive_lost_alert_iv).getVisibility());
		assertEquals(View.VISIBLE, travel.findViewById(R.id.selfdrive_send_msg_iv).getVisibility());
		// Ending the trip only in the store is enough: the polling tab notices it, and confirming
		// its question opens the trip details.
		synchronized (server.store()) {
			t.status = 5;
			t.realEnd = System.currentTimeMillis();
		}
		waitUntil(() -> dialog().isShowing() && "驴团的自驾已经结束，是否查看自驾详情？".equals(shadowOf(dialog()).getMessage()));
		confirm();
		next(travel, TravelDetailActivity.class);
	}

	@Test
	public void theLostAlertDistanceIsKeptForTheLeader() {
		Store.Team t = going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_lost_alert_iv).performClick();
		((SeekBar) travel.findViewById(R.id.lost_alert_seekBar)).setProgress(2);
		// Seek bar progress 2 shows the 1 km text and is stored as 1000 on the first member, the
		// leader.
		assertTrue(shows(travel, "车距在1公里时进行语音提醒"));
		travel.findViewById(R.id.confirm_lost_alert_tv).performClick();
		waitForToast("设置成功");
		assertEquals(1000, t.members.get(0).chooseDistance);
	}

	@Test
	public void aTextMessageGoesToTheTickedMembers() {
		// One member has an empty picture and the other a file name. The empty one stays "", and
		// the file name is expanded into the server's upload path.
		near.userLogo = ""; // registered without a picture
		far.userLogo = "u3.jpg";
		going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_send_msg_iv).performClick();
		SelfDriveMsgActivity msg = next(travel, SelfDriveMsgActivity.class);
		View list = msg.findViewById(R.id.all_friends_listview);
		waitUntil(() -> find(list, "车友0003") != null);
		List<Object> friends = field(msg, "mFriendEntity");
		assertEquals("", field(friends.get(0), "mHeadPic"));
		assertEquals(server.url("/ralbelia_no_obd/uploaded/app/u3.jpg"), field(friends.get(1), "mHeadPic"));
		msg.findViewById(R.id.btn_send).performClick();
		assertEquals("发送消息为空哦", toast());
		EditText text = msg.findViewById(R.id.et_sendmessage);
		// Eighty characters are typed; the field keeps only 70 and shows a toast.
		text.setText("1234567890".repeat(8));
		assertEquals("超过70个文字啦!", toast());
		assertEquals(70, text.length());
		text.setText("前方服务区休息");
		// The select-all box starts ticked, so this click unticks every member, and the send is
		// then refused.
		msg.findViewById(R.id.select_all_friends_cb).performClick();
		idleFor(10);
		msg.findViewById(R.id.btn_send).performClick();
		assertEquals("未选中好友哦", toast());

		View row = find(list, "车友0002");
		// The row is found by its label text, so the loop climbs to the list's direct child, where
		// the row's own check box is.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.select_cb).performClick();
		idleFor(10);
		msg.findViewById(R.id.btn_send).performClick();
		// The send only goes out after both clicks, the one on the send button and the one on the
		// confirm text.
		msg.findViewById(R.id.send_msg_tv).performClick();
		waitForToast("发送成功");
		// Only the ticked member gets the message, and the leader is its sender; the unticked
		// member gets nothing.
		List<Store.Message> got = server.store().messagesTo(near);
		assertEquals(1, got.size());
		assertEquals("前方服务区休息", got.get(0).request.get("content").getAsString());
		assertEquals(leader, got.get(0).from);
		assertTrue(server.store().messagesTo(far).isEmpty());
	}

	/** Holds the record button down while the microphone hears the tone, then lets go. */
	private void record(SelfDriveMsgActivity msg, double seconds) {
		// The Tone is created before the press so that the microphone hears it. The wait ends once
		// the whole tone has been heard, and a further 100 ms passes before the release.
		Tone tone = new Tone(seconds);
		msg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 10000, 0));
		waitUntil(tone::heard);
		idleFor(100);
		msg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 10000, 0));
	}

	@Test
	public void aVoiceMessageIsRecordedEncodedUploadedAndSent() {
		going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_send_voice_iv).performClick();
		SelfDriveMsgActivity msg = next(travel, SelfDriveMsgActivity.class);
		waitUntil(() -> find(msg.findViewById(R.id.all_friends_listview), "车友0002") != null);
		record(msg, 0.5);
		// Half a second is too short to keep, so no send dialog follows.
		assertEquals("录音太短啦", toast());

		record(msg, 5);
		assertEquals(View.VISIBLE, msg.findViewById(R.id.rl_send_voice_dialog_rl).getVisibility());
		msg.findViewById(R.id.send_voice_tv).performClick();
		waitForToast("发送成功");
		assertEquals(1, server.store().uploads.size());
		String key = server.store().uploads.keySet().iterator().next();
		byte[] mp3 = server.store().uploads.get(key);
		assertTrue(mp3.length >= 2048);
		// The first 11 bits of the upload must be the MP3 frame sync. For bytes 0xFF and 0xFB,
		// (0xFF << 8) | (0xFB & 0xE0) gives 0xFFE0.
		assertEquals(0xFFE0, ((mp3[0] & 0xFF) << 8 | mp3[1] & 0xE0));
		// Each of the two members gets a voice message (msgType 2) whose url is the store's file
		// URL for the uploaded key and whose size is the upload's byte length.
		for (Store.User u : List.of(near, far)) {
			JsonObject sent = server.store().messagesTo(u).get(0).request;
			assertEquals(2, sent.get("msgType").getAsInt());
			assertEquals(server.url("/qiniu/files/" + key), sent.get("url").getAsString());
			assertEquals("" + mp3.length, sent.get("size").getAsString());
		}
	}

	/** The voice screen of the going team, opened from the 座驾在途 tab, its friends listed. */
	private ActivityController<SelfDriveMsgActivity> voice() {
		going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_send_voice_iv).performClick();
		// The looper is idled so that the click's startActivity is recorded. The activity is then
		// built from that intent, and the returned controller can later pause, stop and destroy
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<SelfDriveMsgActivity> c = Robolectric.buildActivity(SelfDriveMsgActivity.class,
				shadowOf(travel).getNextStartedActivity()).setup();
		waitUntil(() -> find(c.get().findViewById(R.id.all_friends_listview), "车友0002") != null);
		return c;
	}

	@Test
	public void friendsAllUncheckedWhileTheVoiceUploadsAreTold() {
		SelfDriveMsgActivity msg = voice().get();
		record(msg, 5);
		msg.findViewById(R.id.send_voice_tv).performClick();
		// Every member is unticked while the upload is still running. The file still reaches the
		// store, but no message is sent and the refusal toast appears.
		msg.findViewById(R.id.select_all_friends_cb).performClick();
		waitForToast("未选中好友哦");
		assertEquals(1, server.store().uploads.size());
		assertTrue(server.store().messages.isEmpty());
	}

	@Test
	public void aRawFileThatCannotBeWrittenIsReportedOnTheScreen() throws Exception {
		SelfDriveMsgActivity msg = voice().get();
		// The directory must be emptied first, because delete only removes an empty directory. It
		// is then replaced by a plain file of the same name.
		File dir = new File((String) field(msg, "mSaveVoicePath")); // kept by the class, so shared with later tests
		for (File f : dir.listFiles()) {
			f.delete();
		}
		assertTrue(dir.delete() && dir.createNewFile());
		try {
			msg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 10000, 0));
			// The press tries to open a .raw file inside what is now a plain file, and the I/O
			// error's text is shown as a toast.
			waitUntil(() -> toast().endsWith(".raw (Not a directory)"));
		} finally {
			// The finally block always puts the directory back, because later tests write into the
			// same shared path.
			assertTrue(dir.delete() && dir.mkdir());
		}
	}

	@Test
	public void leavingWhileRecordingEndsTheCountdownAndTheWriter() throws Exception {
		ActivityController<SelfDriveMsgActivity> c = voice();
		// The Tone gives the microphone sound, but the press is never released, so the recording
		// is still running when the screen is torn down.
		new Tone(1);
		c.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 10000, 0));
		c.pause().stop().destroy();
		// After 17000 ms of idling the countdown has had time to run out. The writer thread must
		// then end within a further second of join.
		idleFor(17000);
		Thread writer = field(c.get(), "mWriteThread");
		writer.join(1000);
		assertFalse(writer.isAlive());
	}

	@Test
	public void timedAndPlaceMessagesNeedAFutureTimeOrAPickedPlace() {
		Store.Team t = going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_time_alert_iv).performClick();
		SelfDriveTimeLocationAlertActivity timed = next(travel, SelfDriveTimeLocationAlertActivity.class);
		waitUntil(() -> find(timed.findViewById(R.id.all_friends_listview), "车友0002") != null);
		((EditText) timed.findViewById(R.id.et_sendmessage)).setText("八点集合出发");
		timed.findViewById(R.id.btn_send).performClick();
		// With no time picked, the send is refused.
		assertEquals("请把选择时间设置为当前时间之后哦", toast());
		timed.findViewById(R.id.rl_time).performClick();
		View picker = dialog().getWindow().getDecorView();
		// DatePicker months count from 0, so month 0 turns into "01" in the sent sendTime
		// "2031-01-02 08:00".
		first(picker, DatePicker.class).updateDate(2031, 0, 2);
		first(picker, TimePicker.class).setHour(8);
		first(picker, TimePicker.class).setMinute(0);
		confirm();
		timed.findViewById(R.id.btn_send).performClick();
		timed.findViewById(R.id.send_msg_tv).performClick();
		waitForToast("发送成功");
		JsonObject sent = server.store().messagesTo(far).get(0).request;
		assertEquals("TIMER_MESSAGE", server.store().messagesTo(far).get(0).kind);
		assertEquals("2031-01-02 08:00", sent.get("sendTime").getAsString());
		assertEquals("八点集合出发", sent.get("content").getAsString());
		assertEquals(t.teamId, sent.get("teamId").getAsInt());

		travel.findViewById(R.id.selfdrive_location_alert_iv).performClick();
		SelfDriveTimeLocationAlertActivity placed = next(travel, SelfDriveTimeLocationAlertActivity.class);
		waitUntil(() -> find(placed.findViewById(R.id.all_friends_listview), "车友0002") != null);
		((EditText) placed.findViewById(R.id.et_sendmessage)).setText("到故宫了");
		placed.findViewById(R.id.btn_send).performClick();
		// The address is checked first; a typed address without map coordinates is refused next.
		assertEquals("选择地点为空哦", toast());
		((EditText) placed.findViewById(R.id.location_point_tv)).setText("故宫");
		placed.findViewById(R.id.btn_send).performClick();
		assertEquals("请点击目标地点后面的地图选择坐标位置！", toast());
		// Picking on the map with no result given leaves the coordinates 116.403414, 39.924091
		// that are checked below.
		pick(placed, placed.findViewById(R.id.baidumap_bt), null);
		placed.findViewById(R.id.btn_send).performClick();
		placed.findViewById(R.id.send_msg_tv).performClick();
		waitForToast("发送成功");
		// Index 1 is used because this member already holds the timed message at index 0.
		Store.Message m = server.store().messagesTo(near).get(1);
		assertEquals("LOCATION_MESSAGE", m.kind);
		assertEquals("故宫", m.request.get("address").getAsString());
		assertEquals(116.403414, m.request.get("positionX").getAsDouble(), 1e-6);
		assertEquals(39.924091, m.request.get("positionY").getAsDouble(), 1e-6);
	}
}
