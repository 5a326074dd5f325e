package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.ralbelia.activity_map.PoiSearchActivity;

import com.ralbelia.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class SelfDriveTeamTest extends AppTestBase {

	private Store.User leader, near, far;

	@Before
	public void people() {
		leader = user("13800000001", "secret1", true);
		near = user("13800000002", "secret2", false);
		far = user("13800000003", "secret3", true);
		here(116.403963, 39.915119);
	}

	/** The phone's position, as the location stand-in reads it. */
	private void here(double lng, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Logs in (on a phone with no saved login) and opens 自驾宝 from the dashboard's tile 0. */
	private TravelActivity travel(String mobile, String password) {
		context.deleteFile("UserLoginInfo.bin");
		AfterLoginMainActivity main = logIn(mobile, password);
		GridView tiles = field(main, "afterMainGV");
		tiles.performItemClick(null, 0, 0);
		return next(main, TravelActivity.class);
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The drop-down left of the search field: 0 输入驴友昵称, 1 10公里范围搜. */
	private void searchMode(EditText name, int which) {
		first((View) name.getParent(), Button.class).performClick();
		shadowOf(dialog()).clickOnItem(which);
	}

	/**
	 * The map button next to the field opens PoiSearchActivity, which searches the typed text (if any); the map is
	 * tapped where it went (or at tap, when given), the address confirmed, and the result handed back.
	 */
	private void pick(TravelActivity travel, EditText field, LatLng tap) {
		((ViewGroup) field.getParent()).getChildAt(0).performClick();
		PoiSearchActivity poi = next(travel, PoiSearchActivity.class);
		BaiduMap map = field(poi, "mBaiduMap");
		waitUntil(() -> field(poi, "isFirstLoc").equals(false) && (field(poi, "addressDialog") == null
				|| !((ProgressDialog) field(poi, "addressDialog")).isShowing()));
		map.getOnMapClickListener().onMapClick(tap != null ? tap : map.getMapStatus().target);
		waitUntil(() -> dialog().isShowing() && !(dialog() instanceof ProgressDialog));
		confirm();
		shadowOf(travel).receiveResult(poi.getIntent(), shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** The positive button of the latest dialog (its listener runs through the main looper). */
	private void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/** Ticks the row of the friend in the invite list. */
	private void tick(TravelActivity travel, String nickName) {
		first((View) find(travel, nickName).getParent(), Button.class).performClick();
	}

	@Test
	public void findsFriendsByNicknameAndWithinTenKilometres() {
		synchronized (server.store()) {
			server.store().moveTo(near, 116.403610, 39.998010);
			server.store().moveTo(far, 116.281400, 40.005600);
		}
		TravelActivity travel = travel("13800000001", "secret1");
		EditText name = field(travel, "friendET");
		searchMode(name, 1);
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0002"));
		assertTrue(shows(travel, "9217米"));
		assertFalse(shows(travel, "车友0003"));

		searchMode(name, 0);
		click(travel, "查  找");
		assertEquals("驴友名称不能为空！", toast());
		name.setText("车友");
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0003"));
		assertTrue(shows(travel, "一汽-大众     速腾"));
		assertFalse(shows(travel, "车友0001"));
	}

	@Test
	public void picksThePointsRouteAndTimeAndInvitesFriendsWhoSeeTheTeam() {
		TravelActivity travel = travel("13800000001", "secret1");
		EditText start = field(travel, "startPointET"), end = field(travel, "endPointET");
		start.setText("前门");
		pick(travel, start, null);
		pick(travel, end, new LatLng(39.9245, 116.4031));
		assertEquals("北京市东城区景山前街4号", end.getText().toString());

		TextView route = field(travel, "txtNavigationType");
		first((View) route.getParent(), Button.class).performClick();
		shadowOf(dialog()).clickOnItem(2);
		TextView time = field(travel, "startDateTV");
		first((View) time.getParent(), Button.class).performClick();
		View picker = dialog().getWindow().getDecorView();
		first(picker, DatePicker.class).updateDate(2030, 4, 1);
		first(picker, TimePicker.class).setHour(8);
		first(picker, TimePicker.class).setMinute(30);
		confirm();
		assertEquals("2030-05-01 08:30", time.getText().toString());

		((EditText) field(travel, "friendET")).setText("车友");
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0003"));
		tick(travel, "车友0002");
		tick(travel, "车友0003");
		click(travel, "发送邀请");
		assertTrue(((String) shadowOf(dialog()).getMessage()).contains("导航方式：不走高速"));
		confirm();
		waitUntil(() -> shows(travel, "自驾起点：前门"));
		assertTrue(shows(travel, "开始自驾"));

		Store.Team team = server.store().teams.get(0);
		assertEquals(116.404120, team.startX, 1e-6);
		assertEquals(39.898650, team.startY, 1e-6);
		assertEquals(39.9245, team.endY, 1e-6);
		assertEquals(2, team.routeType);
		assertEquals("2030-05-01 08:30", team.startTime);
		assertEquals(3, team.members.size());

		TravelActivity friend = travel("13800000003", "secret3");
		((GridView) field(friend, "travelGV")).performItemClick(null, 1, 1);
		waitUntil(() -> shows(friend, "自驾起点：前门"));
		assertTrue(shows(friend, "我加入"));
	}
}
