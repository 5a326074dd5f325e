/*
 * Tests the self-drive team screen. The tests search for friends by nickname or within 10 km and
 * choose start and end points, route type and start time. They then invite friends, and run the
 * team through its life: join and quit, start, end and delete, append members, show the route map,
 * and show finished trips in the history. The helpers find controls through layout relations
 * rather than ids: the button beside a field, a field box's first child, the button in a friend's
 * row, and the row holder of a text. Team and member states are checked on the stub store's
 * objects after waiting for the screen to show the matching text.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralbelia.activity_detail.TravelDetailActivity;
import com.ralbelia.activity_map.DrivingMapActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

public class SelfDriveTeamTest extends SelfDriveTestBase {

	/** The drop-down left of the search field: 0 输入驴友昵称, 1 10公里范围搜. */
	private void searchMode(EditText name, int which) {
		// The first Button in the friend field's parent opens a list dialog, and the item index
		// chooses the search mode.
		first((View) name.getParent(), Button.class).performClick();
		shadowOf(dialog()).clickOnItem(which);
	}

	/** The map button in the box of the start or end field. */
	private static View mapButton(EditText field) {
		// Depends on the layout: child 0 of the field's box must be the map button.
		return ((ViewGroup) field.getParent()).getChildAt(0);
	}

	/** Ticks the row of the friend in the invite list. */
	private void tick(TravelActivity travel, String nickName) {
		// Finds the nickname's text inside the invite list, then clicks the first Button in that
		// row.
		first((View) find((View) field(travel, "inviteLV"), nickName).getParent(), Button.class).performClick();
	}

	/** A pick handed back to the screen as PoiSearchActivity returns it (start or end by the field's map button). */
	private void picked(TravelActivity travel, EditText field, String key, String address, String lngLat) {
		mapButton(field).performClick();
		// Takes the intent the screen started for a result and answers it directly. The extras are
		// named from the key plus "Point" or "Points", and the position is given as "lng,lat".
		Intent request = shadowOf(travel).getNextStartedActivityForResult().intent;
		shadowOf(travel).receiveResult(request, 0, new Intent().putExtra(key + "Point", address).putExtra(key + "Points", lngLat));
	}

	/** The 我的自驾游 tab, once its list shows the given text. */
	private void myTrips(TravelActivity travel, String text) {
		tab(travel, 1);
		waitUntil(() -> shows(travel, text));
	}

	/** The holder of the 我的自驾游 row showing the text. */
	private TravelActivity.MyTravelContentTag row(TravelActivity travel, String text) {
		View v = find(travel, text);
		// The text must lie inside a 我的自驾游 row; the loop climbs parents until it reaches the view
		// that carries the row holder.
		while (!(v.getTag() instanceof TravelActivity.MyTravelContentTag)) {
			v = (View) v.getParent();
		}
		return (TravelActivity.MyTravelContentTag) v.getTag();
	}

	@Test
	public void findsFriendsByNicknameAndWithinTenKilometres() {
		// Moves both users while holding the store's monitor, so code synchronized on the store
		// sees both positions at once.
		synchronized (server.store()) {
			server.store().moveTo(near, 116.403610, 39.998010);
			server.store().moveTo(far, 116.281400, 40.005600);
		}
		TravelActivity travel = travel("13800000001", "secret1");
		EditText name = field(travel, "friendET");
		searchMode(name, 1);
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0002"));
		// The user moved near is listed 9217米 away; the one moved far is outside 10 km and is not
		// listed.
		assertTrue(shows(travel, "9217米"));
		assertFalse(shows(travel, "车友0003"));

		searchMode(name, 0);
		click(travel, "查  找");
		assertEquals("驴友名称不能为空！", toast());
		name.setText("车友");
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0003"));
		assertTrue(shows(travel, "一汽-大众     速腾"));
		// A nickname search lists other users but never the searcher.
		assertFalse(shows(travel, "车友0001"));
	}

	@Test
	public void picksThePointsRouteAndTimeAndInvitesFriendsWhoSeeTheTeam() {
		TravelActivity travel = travel("13800000001", "secret1");
		EditText start = field(travel, "startPointET"), end = field(travel, "endPointET");
		start.setText("前门");
		pick(travel, mapButton(start), null);
		pick(travel, mapButton(end), new LatLng(39.9245, 116.4031));
		assertEquals("北京市东城区景山前街4号", end.getText().toString());

		TextView route = field(travel, "txtNavigationType");
		first((View) route.getParent(), Button.class).performClick();
		// Item 2 becomes route type 2, shown as "不走高速" in the invitation message.
		shadowOf(dialog()).clickOnItem(2);
		TextView time = field(travel, "startDateTV");
		first((View) time.getParent(), Button.class).performClick();
		View picker = dialog().getWindow().getDecorView();
		// DatePicker months start at 0, so 4 means May, shown as 05.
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
		// The team has three members: the leader and the two ticked friends.
		assertEquals(3, team.members.size());

		TravelActivity friend = travel("13800000003", "secret3");
		tab(friend, 1);
		waitUntil(() -> shows(friend, "自驾起点：前门"));
		assertTrue(shows(friend, "我加入"));
	}

	@Test
	public void anInvitationNeedsBothPointsAndAFriendEvenAfterAnotherTeamWasDeleted() {
		team("旧起点");
		TravelActivity travel = travel("13800000001", "secret1");
		myTrips(travel, "自驾起点：旧起点");
		row(travel, "自驾起点：旧起点").deleteBtn.performClick();
		confirm();
		// Deleting marks the team with status 4 on the server, after which the list reports that
		// there are no teams.
		waitUntil(() -> server.store().teams.get(0).status == 4);
		waitForToast("您没有创建过驴团或被其他驴团邀请过");

		tab(travel, 0);
		((EditText) field(travel, "friendET")).setText("车友");
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0003"));
		EditText start = field(travel, "startPointET"), end = field(travel, "endPointET");
		// Each click checks one more field, in this order: start text, start coordinates, end
		// text, end coordinates, invited friend. Since all are refused, the store still holds only
		// the deleted team.
		click(travel, "发送邀请");
		assertEquals("发车起点不能为空！", toast());
		start.setText("前门");
		click(travel, "发送邀请");
		assertEquals("请点击发车起点后面的地图，\n选择发车起点坐标位置！", toast());
		picked(travel, start, "start", "北京市东城区前门大街", "116.40412,39.89865");
		click(travel, "发送邀请");
		assertEquals("行程终点不能为空！", toast());
		end.setText("颐和园");
		click(travel, "发送邀请");
		assertEquals("请点击行程终点后面的地图，\n选择行程终点坐标位置！", toast());
		picked(travel, end, "end", "北京市海淀区新建宫门路19号", "116.2814,40.0056");
		click(travel, "发送邀请");
		assertEquals("请选择邀约驴友！", toast());
		assertEquals(1, server.store().teams.size());
	}

	@Test
	public void anInvitedFriendJoinsAndQuits() {
		Store.Team t = team("前门", far);
		TravelActivity travel = travel("13800000003", "secret3");
		myTrips(travel, "我加入");
		click(travel, "我加入");
		confirm();
		waitUntil(() -> shows(travel, "我退出"));
		// Joining sets the member's doStatus to 7 and quitting sets it to 8.
		assertEquals(7, t.member(far).doStatus);
		click(travel, "我退出");
		confirm();
		waitUntil(() -> shows(travel, "我加入"));
		assertEquals(8, t.member(far).doStatus);
	}

	@Test
	public void theLeaderStartsEndsAndDeletesTeamsButNotOneThatIsGoing() {
		Store.Team a = team("甲地", near), b = team("乙地");
		TravelActivity travel = travel("13800000001", "secret1");
		myTrips(travel, "自驾起点：甲地");
		row(travel, "自驾起点：甲地").InOrOutBtn.performClick();
		confirm();
		waitUntil(() -> a.status == 2 && (int) field(travel, "gvPosition") == 2);

		myTrips(travel, "结束自驾");
		assertTrue(shows(travel, "进行中"));
		row(travel, "自驾起点：甲地").deleteBtn.performClick();
		assertEquals("正在进行中的驴团不能删除！", toast());
		row(travel, "自驾起点：乙地").InOrOutBtn.performClick();
		confirm();
		// A second team cannot start while one is in progress, so b keeps status 1.
		waitUntil(() -> dialog().isShowing() && "您已有进行中的驴团，请先结束它".equals(shadowOf(dialog()).getMessage()));
		assertEquals(1, b.status);

		row(travel, "自驾起点：甲地").InOrOutBtn.performClick();
		confirm();
		// Ending sets status 5, shows 已完成 and opens the trip's detail screen.
		waitUntil(() -> a.status == 5 && shows(travel, "已完成"));
		TravelDetailActivity detail = next(travel, TravelDetailActivity.class);
		waitUntil(() -> shows(detail, "甲地"));

		row(travel, "自驾起点：乙地").deleteBtn.performClick();
		confirm();
		waitUntil(() -> b.status == 4 && !shows(travel, "乙地"));
	}

	@Test
	public void theLeaderAppendsFriendsToATeamNotYetStarted() {
		Store.Team t = team("前门", far);
		TravelActivity travel = travel("13800000001", "secret1");
		myTrips(travel, "追加驴友");
		click(travel, "追加驴友");
		EditText start = field(travel, "startPointET");
		assertEquals("前门", start.getText().toString());
		assertFalse(start.isEnabled());
		((EditText) field(travel, "friendET")).setText("车友");
		click(travel, "查  找");
		waitUntil(() -> shows(travel, "车友0002"));
		// The far user is already a member, so the search does not offer them.
		assertNull(find((View) field(travel, "inviteLV"), "车友0003"));
		tick(travel, "车友0002");
		click(travel, "发送邀请");
		confirm();
		waitUntil(() -> t.member(near) != null && shows(travel, "车友0002"));
		// An appended friend enters with doStatus 6, and the existing team is extended instead of
		// a new one being created.
		assertEquals(6, t.member(near).doStatus);
		assertEquals(1, server.store().teams.size());
	}

	@Test
	public void theRouteButtonDrawsTheDrivingRouteBetweenTheTwoPoints() {
		team("前门");
		TravelActivity travel = travel("13800000001", "secret1");
		myTrips(travel, "自驾起点：前门");
		row(travel, "自驾起点：前门").mapBtn.performClick();
		DrivingMapActivity map = next(travel, DrivingMapActivity.class);
		BaiduMap baidu = field(map, "mBaidumap");
		waitUntil(() -> !baidu.getOverlays().isEmpty());
		assertEquals("成功，查看详情页面", toast());
		// The first overlay is the route polyline. It runs from the start latitude to the end
		// longitude.
		List<LatLng> route = ((Polyline) baidu.getOverlays().get(0)).getPoints();
		assertEquals(39.898650, route.get(0).latitude, 1e-6);
		assertEquals(116.281400, route.get(route.size() - 1).longitude, 1e-6);
	}

	@Test
	public void theHistoryListsFinishedTripsWithTimesMileageAndParticipants() {
		Store.Team t = team("前门", near, far);
		synchronized (server.store()) {
			// The near member has joined (7) and the far one has not. The team ended 90 minutes
			// after it started and covered 23456 m, shown as 1小时30分钟 and 23.5公里.
			t.member(near).doStatus = 7;
			t.status = 5;
			t.realEnd = System.currentTimeMillis();
			t.realStart = t.realEnd - 90 * 60000;
			t.distance = 23456;
		}
		team("乙地");
		TravelActivity travel = travel("13800000001", "secret1");
		RelativeLayout bar = field(travel, "travelLayout");
		Button history = null;
		// The history button is the last Button child of the bar.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof Button) {
				history = (Button) bar.getChildAt(i);
			}
		}
		history.performClick();
		TravelDetailActivity detail = next(travel, TravelDetailActivity.class);
		waitUntil(() -> shows(detail, "前门"));
		assertTrue(shows(detail, "颐和园"));
		assertTrue(shows(detail, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.realStart))));
		assertTrue(shows(detail, "1小时30分钟"));
		assertTrue(shows(detail, "23.5公里"));
		assertTrue(shows(detail, "参加人数:2人"));
		assertTrue(shows(detail, "车友0001  车友0002"));
		// The unfinished 乙地 team does not appear in the history.
		assertFalse(shows(detail, "乙地"));
	}

	@Test
	public void thePagerMockUpOpensAndPages() {
		logIn("13800000001", "secret1");
		TravelPagerActivity pager = start(TravelPagerActivity.class);
		ViewPager pages = field(pager, "travelViewPager");
		ArrayList<View> views = field(pager, "pagerViewArr");
		// Turns to pages 1 and 2; each must become current and be attached to a parent.
		for (int i = 1; i < 3; i++) {
			pages.setCurrentItem(i);
			idleFor(100);
			assertEquals(i, pages.getCurrentItem());
			assertNotNull(views.get(i).getParent());
		}
		// Waits until the image loader's memory cache holds a key containing the car-logo path.
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.contains("/images/carLogo/")));
	}
}
