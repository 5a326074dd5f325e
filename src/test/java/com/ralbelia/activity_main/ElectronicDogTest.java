/*
 * Robolectric tests of the route warning feature against the stub server's navigation store.
 * Routes are built by picking map points in PoiSearchActivity, whose activity is created by hand
 * from the captured intent and whose result is fed back with receiveResult. Navigation is driven
 * by simulated GPS fixes while the spoken texts of the speech stub are recorded. Saved routes are
 * changed through each list card's status menu, and the stored Navigation objects are checked
 * after each step. Dialog titles are read from the latest shown AlertDialog.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.iflytek.cloud.SpeechSynthesizer;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.NavigationActivity;
import com.ralbelia.activity_detail.TrafficRecordActivity;
import com.ralbelia.activity_detail.UpdateTrafficActivity;
import com.ralbelia.activity_map.PoiSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** 行车宝: 新建导航, 沿途语音提醒, 导航记录 (ElectronicDogActivity 无人启动, 由宿主以显式 intent 打开). */
public class ElectronicDogTest extends AppTestBase {

	/**
	 * Address texts the screens and dialogs are expected to show for the points picked in these
	 * tests; tests that seed routes store them directly.
	 */
	private static final String TIANANMEN = "北京市东城区东长安街";
	private static final String BEIJING_STATION = "北京市东城区毛家湾胡同甲13号";
	private static final String BEIJING_WEST = "北京市丰台区莲花池东路118号";

	/**
	 * Created lazily in openDog, so a test that seeds routes for a user first keeps that same
	 * account when it logs in.
	 */
	private Store.User user;

	private ElectronicDogActivity openDog() {
		if (user == null) {
			user = user("13800138000", "123456", false);
		}
		logIn("13800138000", "123456");
		return start(ElectronicDogActivity.class);
	}

	/** 点起点/终点框旁的地图按钮, 在 PoiSearchActivity 的地图上点 (lat, lng) 并确认, 结果交回 */
	private void pick(ElectronicDogActivity dog, String which, double lat, double lng) {
		// Field names are built from which, so only "start" and "end" match a point field; child 0
		// of that field's parent is the map button.
		EditText field = field(dog, which + "PointET");
		((ViewGroup) field.getParent()).getChildAt(0).performClick();
		ShadowActivity.IntentForResult request = shadowOf(dog).getNextStartedActivityForResult();
		// The requested activity is not launched by Robolectric, so it is built from the captured
		// intent and set up here.
		PoiSearchActivity poi = Robolectric.buildActivity(PoiSearchActivity.class, request.intent).setup().get();
		BaiduMap map = field(poi, "mBaiduMap");
		map.getOnMapClickListener().onMapClick(new LatLng(lat, lng));
		// Lets the map click produce its confirm dialog before its positive button is pressed.
		idleFor(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertTrue(poi.isFinishing());
		shadowOf(dog).receiveResult(request.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** 天安门到北京站, 加选服务区/停车场, 距离 500 米, 提交; 返回 "导航提交成功" 对话框 */
	private AlertDialog createRoute(ElectronicDogActivity dog) {
		pick(dog, "start", 39.915119, 116.403963);
		pick(dog, "end", 39.909960, 116.433010);
		// The distance button is found by its label 300; item 1 of its list gives the 500 metres
		// the summary shows.
		click(dog, "300");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((View) field(dog, "parkBox")).performClick();
		click(dog, "确    定");
		waitUntil(() -> "导航提交成功".equals(title()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog is up or the latest one was dismissed, so assertNull(title()) means
		// no prompt appeared.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
	}

	@Test
	public void createsARouteAndOffersToEditIt() {
		ElectronicDogActivity dog = openDog();
		AlertDialog done = createRoute(dog);
		assertEquals("起点：" + TIANANMEN + "\n终点：" + BEIJING_STATION + "\n预警距离：500米\n开启服务： 红绿灯 限速摄像头 服务区/停车场",
				shadowOf(done).getMessage().toString());
		Store.Navigation n = server.store().navigations.values().iterator().next();
		assertEquals(user.appUserId, n.appUserId);
		// Points are stored as longitude,latitude; the end point loses trailing zeros (116.433010
		// becomes 116.43301) as a double converted to text does.
		assertEquals("116.403963,39.915119", n.startPoint);
		assertEquals("116.43301,39.90996", n.endPoint);
		// One code per enabled type in order; the edit test, leaving only parking, stores "1,", so
		// 1 is parking and 4,3 come from the two default boxes.
		assertEquals("4,3,1,", n.warningType);
		assertEquals("500", n.remindMileage);

		// The negative button of the success dialog opens the edit screen prefilled with the new
		// route.
		done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		UpdateTrafficActivity edit = next(dog, UpdateTrafficActivity.class);
		assertTrue(shows(edit, "  " + TIANANMEN));
		assertTrue(shows(edit, "  " + BEIJING_STATION));
		assertEquals("500", ((TextView) field(edit, "tipDistanceTV")).getText().toString());
		assertTrue((Boolean) field(edit, "isParkChecked"));
		assertFalse((Boolean) field(edit, "isGasStationChecked"));
	}

	@Test
	public void aRouteNeedsATypeAStartAndAnEnd() {
		ElectronicDogActivity dog = openDog();
		((View) field(dog, "trafficLightsBox")).performClick();
		((View) field(dog, "cameraBox")).performClick();
		click(dog, "确    定");
		assertEquals("您必须选择至少一项提醒类型", title());
		((View) field(dog, "gasStationBox")).performClick();
		((EditText) field(dog, "startPointET")).setText("天安门");
		click(dog, "确    定");
		assertEquals("您必须选择起点地址", title());
		pick(dog, "start", 39.915119, 116.403963);
		click(dog, "确    定");
		assertEquals("您必须选择终点地址", title());
		// The negative button of the missing end dialog opens the map picker with type "end".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		ShadowActivity.IntentForResult toMap = shadowOf(dog).getNextStartedActivityForResult();
		assertEquals(PoiSearchActivity.class.getName(), toMap.intent.getComponent().getClassName());
		assertEquals("end", toMap.intent.getStringExtra("type"));
		assertTrue(server.store().navigations.isEmpty());
	}

	@Test
	public void navigationSpeaksThePointsAlongTheRoute() {
		SpeechSynthesizer.getSpokenTexts().clear();
		ElectronicDogActivity dog = openDog();
		createRoute(dog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NavigationActivity nav = next(dog, NavigationActivity.class);
		waitUntil(() -> "是否启动手机语音播报".equals(title()));
		// 沿途 (500 米内) 的摄像头, 红绿灯, 停车场与起终点; 路线外的国贸, 东四, 前门不在其中
		List<String> marks = new ArrayList<>();
		for (Overlay o : ((BaiduMap) field(nav, "mBaiduMap")).getOverlays()) {
			LatLng p = ((Marker) o).getPosition();
			marks.add(p.latitude + "," + p.longitude);
		}
		assertEquals(List.of("39.9128,116.418", "39.914,116.412", "39.9134,116.4182", "39.915119,116.403963", "39.90996,116.43301"), marks);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Fixes are pushed through the shadow LocationManager the navigation screen listens to.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		moveTo(lm, 39.9146, 116.4050); // 离摄像头约 600 米, 在所选的 500 米之外
		// Waits a bit over a second so any processing of the fix has run before asserting silence.
		idleFor(1100);
		assertTrue(SpeechSynthesizer.getSpokenTexts().isEmpty());
		moveTo(lm, 39.9146, 116.4080); // 约 350 米: 远于 200 米, 在所选的 500 米之内
		waitUntil(() -> !SpeechSynthesizer.getSpokenTexts().isEmpty());
		assertEquals("前方有摄像头限速60公里,", SpeechSynthesizer.getSpokenTexts().get(0));
		moveTo(lm, 39.9142, 116.4110); // 约 90 米
		// At about 90 metres from the same camera nothing more is spoken, so each point is
		// announced once.
		idleFor(1100);
		assertEquals(1, SpeechSynthesizer.getSpokenTexts().size());
	}

	private void moveTo(LocationManager lm, double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The fix is stamped with the current time.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	private TrafficRecordActivity openRecords(ElectronicDogActivity dog) {
		((ViewGroup) field(dog, "elecDogLayout")).getChildAt(2).performClick();
		return next(dog, TrafficRecordActivity.class);
	}

	/** 列表第 row 行的状态菜单中选第 item 项 (休眠, 激活, 删除, 修改) */
	private void choose(TrafficRecordActivity rec, int row, int item) {
		// Each card's tag holds its view holder, whose pullDownBtn opens the status menu.
		View card = first(rec, ListView.class).getChildAt(row);
		((View) field(card.getTag(), "pullDownBtn")).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void savedRoutesSleepWakeDeleteAndEdit() {
		user = user("13800138000", "123456", false);
		Store.Navigation first = server.store().addNavigation(user, "116.403963,39.915119", TIANANMEN, "116.43301,39.90996",
				BEIJING_STATION, "4,3,", "300");
		Store.Navigation second = server.store().addNavigation(user, "116.32824,39.90189", BEIJING_WEST, "116.403963,39.915119",
				TIANANMEN, "5,", "700");
		ElectronicDogActivity dog = openDog();
		TrafficRecordActivity rec = openRecords(dog);
		// The list loads from the server, so the test waits for a seeded address before asserting.
		waitUntil(() -> shows(rec, BEIJING_WEST));
		assertTrue(shows(rec, "红绿灯,限速摄像头"));
		assertTrue(shows(rec, "距700米进行语音预警"));

		// Row 0 is the first seeded route; sleep sets its status to "1" and wake sets it back to
		// "0".
		choose(rec, 0, 0);
		waitUntil(() -> "1".equals(first.status) && shows(rec, "休眠状态"));
		choose(rec, 0, 1);
		waitUntil(() -> "0".equals(first.status) && !shows(rec, "休眠状态"));
		// Deleting row 1 removes the second route from the screen and from the store.
		choose(rec, 1, 2);
		waitUntil(() -> !shows(rec, BEIJING_WEST));
		assertFalse(server.store().navigations.containsKey(second.navigationId));

		choose(rec, 0, 3);
		ShadowActivity.IntentForResult toEdit = shadowOf(rec).getNextStartedActivityForResult();
		UpdateTrafficActivity edit = Robolectric.buildActivity(UpdateTrafficActivity.class, toEdit.intent).setup().get();
		((View) field(edit, "trafficLightsBox")).performClick();
		((View) field(edit, "cameraBox")).performClick();
		click(edit, "确    定");
		assertEquals("您必须选择至少一项提醒类型", title());
		((View) field(edit, "parkBox")).performClick();
		click(edit, "300");
		// Item 2 of the distance list sets 600 metres.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		click(edit, "确    定");
		waitUntil(edit::isFinishing);
		assertEquals("导航修改成功", toast());
		assertEquals("1,", first.warningType);
		assertEquals("600", first.remindMileage);
		// The result is handed back with no data; the list reloading and showing 600 metres shows
		// it refreshes on any returned result.
		shadowOf(rec).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
		waitUntil(() -> shows(rec, "距600米进行语音预警"));
		assertTrue(shows(rec, "服务区/停车场"));
	}

	@Test
	public void backFromAnUnchangedEditLeavesWithoutAPrompt() {
		user = user("13800138000", "123456", false);
		server.store().addNavigation(user, "116.403963,39.915119", TIANANMEN, "116.43301,39.90996", BEIJING_STATION, "4,", "300");
		TrafficRecordActivity rec = openRecords(openDog());
		waitUntil(() -> shows(rec, TIANANMEN));
		choose(rec, 0, 3);
		UpdateTrafficActivity edit = Robolectric.buildActivity(UpdateTrafficActivity.class,
				shadowOf(rec).getNextStartedActivityForResult().intent).setup().get();
		edit.onBackPressed();
		assertTrue(edit.isFinishing());
		// Leaving an unchanged edit returns result code 221 and shows no unsaved-change prompt.
		assertEquals(221, shadowOf(edit).getResultCode());
		assertNull(title());
	}

	@Test
	public void aStaleRouteFailsAndALostSessionClosesTheScreens() {
		user = user("13800138000", "123456", false);
		Store.Navigation n = server.store().addNavigation(user, "116.403963,39.915119", TIANANMEN, "116.43301,39.90996",
				BEIJING_STATION, "4,", "300");
		ElectronicDogActivity dog = openDog();
		TrafficRecordActivity rec = openRecords(dog);
		waitUntil(() -> shows(rec, TIANANMEN));
		// The route is removed behind the app's back, so the next status change fails with a
		// toast.
		server.store().navigations.remove(n.navigationId);
		choose(rec, 0, 0);
		waitForToast("修改导航设置失败");

		// 车辆在别处开卡绑定, app 手里的 id 失效 (1018): 记录页与行车宝一起关闭
		synchronized (server.store()) {
			server.store().bind(user, server.store().addTerminal("860000000000001", "14500000001", "京B12345", "13900000000", "车队", null));
		}
		TrafficRecordActivity again = openRecords(dog);
		waitUntil(again::isFinishing);
		assertEquals(204, shadowOf(again).getResultCode());
		// Delivering the records screen's 204 to the route screen closes it too.
		shadowOf(dog).receiveResult(shadowOf(dog).getNextStartedActivityForResult().intent, 204, null);
		assertTrue(dog.isFinishing());
	}
}
