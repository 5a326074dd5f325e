package com.ralbelia.activity_selfdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.ralbelia.activity_main.SelfDriveTestBase;
import com.ralbelia.activity_main.TravelActivity;
import com.selledor.ralbelia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

public class SelfDriveEnRouteTest extends SelfDriveTestBase {

	/** The markers on the map, by the nickname each shows. */
	private static List<String> markers(BaiduMap map) {
		List<String> names = new ArrayList<>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				names.add(((TextView) field(((Marker) o).getIcon(), "view")).getText().toString());
			}
		}
		return names;
	}

	private static Marker marker(BaiduMap map, int i) {
		return (Marker) map.getOverlays().get(i);
	}

	/** The 座驾在途 tab, once the going team is found and drawn. */
	private void carInTravel(TravelActivity travel) {
		tab(travel, 2);
		BaiduMap map = field(travel, "mBaiduMap");
		waitUntil(() -> !map.getOverlays().isEmpty());
	}

	@Test
	public void theCarInTravelTabDrawsTheTeamAndRefreshesItEveryFiveSeconds() {
		Store.Team t = team("前门", near);
		synchronized (server.store()) {
			t.member(near).doStatus = 7;
			server.store().moveTo(near, 116.397500, 40.017560);
		}
		TravelActivity travel = travel("13800000001", "secret1");
		tab(travel, 2);
		waitForToast("您发起或加入的驴团当前没有开始自驾的");
		tab(travel, 1);
		waitUntil(() -> shows(travel, "开始自驾"));
		click(travel, "开始自驾");
		confirm();
		BaiduMap map = field(travel, "mBaiduMap");
		waitUntil(() -> markers(map).size() == 2);
		assertEquals(List.of("车友0001", "车友0002"), markers(map));
		assertEquals(39.915119, marker(map, 0).getPosition().latitude, 1e-6);
		assertEquals(40.017560, marker(map, 1).getPosition().latitude, 1e-6);

		here(116.410000, 39.920000);
		synchronized (server.store()) {
			server.store().moveTo(near, 116.400000, 40.000000);
		}
		waitUntil(() -> markers(map).size() == 2 && marker(map, 1).getPosition().latitude == 40.0);
		assertEquals(39.92, marker(map, 0).getPosition().latitude, 1e-6);
		assertEquals("116.41", leader.xx);
		assertTrue(t.distance > 500);
	}

	@Test
	public void theLostAlertDistanceIsKeptForTheLeader() {
		Store.Team t = going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_lost_alert_iv).performClick();
		((SeekBar) travel.findViewById(R.id.lost_alert_seekBar)).setProgress(2);
		assertTrue(shows(travel, "车距在1公里时进行语音提醒"));
		travel.findViewById(R.id.confirm_lost_alert_tv).performClick();
		waitForToast("设置成功");
		assertEquals(1000, t.members.get(0).chooseDistance);
	}

	@Test
	public void aTextMessageGoesToTheTickedMembers() {
		going();
		TravelActivity travel = travel("13800000001", "secret1");
		carInTravel(travel);
		travel.findViewById(R.id.selfdrive_send_msg_iv).performClick();
		SelfDriveMsgActivity msg = next(travel, SelfDriveMsgActivity.class);
		View list = msg.findViewById(R.id.all_friends_listview);
		waitUntil(() -> find(list, "车友0003") != null);
		msg.findViewById(R.id.btn_send).performClick();
		assertEquals("发送消息为空哦", toast());
		EditText text = msg.findViewById(R.id.et_sendmessage);
		text.setText("1234567890".repeat(8));
		assertEquals("超过70个文字啦!", toast());
		assertEquals(70, text.length());
		text.setText("前方服务区休息");
		msg.findViewById(R.id.select_all_friends_cb).performClick();
		idleFor(10);
		msg.findViewById(R.id.btn_send).performClick();
		assertEquals("未选中好友哦", toast());

		View row = find(list, "车友0002");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.select_cb).performClick();
		idleFor(10);
		msg.findViewById(R.id.btn_send).performClick();
		msg.findViewById(R.id.send_msg_tv).performClick();
		waitForToast("发送成功");
		List<Store.Message> got = server.store().messagesTo(near);
		assertEquals(1, got.size());
		assertEquals("前方服务区休息", got.get(0).request.get("content").getAsString());
		assertEquals(leader, got.get(0).from);
		assertTrue(server.store().messagesTo(far).isEmpty());
	}
}
