/*
 * Robolectric tests for the record screens of the dashboard's side menu, run against the stub
 * server's store. Each test first seeds the store with terminal reports, trips, checks, faults or
 * expense-book entries. It then logs in through loggedIn, opens a screen with menu and waits for
 * the success toast. Finally it compares the texts each list row builds, and often the cache file
 * StringUtils.readData returns for the user's carUserId. The fields main, user and terminal are
 * shared by the helpers, so each test sets them before it uses menu, trip or spent.
 */
package com.ralbelia.activity_menu_black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_map.MapViewActivity;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.widgets.NoRecordView;

import stubserver.Store;

public class CarRecordsTest extends AppTestBase {

	/**
	 * The addresses the lists are expected to show for the two coordinate pairs used below:
	 * TIANANMEN for the report at 39.915119/116.403963 and GUOMAO for 39.915510/116.466200.
	 */
	private static final String TIANANMEN = "北京市东城区东长安街";
	private static final String GUOMAO = "北京市朝阳区建国门外大街1号";
	/**
	 * Used to format expected times the way rows show them, a date followed by hour and minute.
	 */
	private static final DateTimeFormatter DAY_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/**
	 * Set by loggedIn, or directly in the mileage test; menu, trip and spent read them, so they
	 * must be set before those helpers run.
	 */
	private AfterLoginMainActivity main;
	private Store.User user;
	private Store.Terminal terminal;

	/** Logs the user in (with a terminal if bound) and waits for the dashboard's data. */
	private void loggedIn(String mobile, boolean bound) {
		user = user(mobile, "pw1234", bound);
		terminal = server.store().terminalOf(user);
		main = logIn(mobile, "pw1234");
		// Lets the dashboard's timed startup requests run before the success toast is awaited.
		idleFor(6000);
		shown("请求数据成功");
	}

	/** Clicks the side menu's item and brings up the screen it starts. */
	private <T extends Activity> T menu(int item, Class<T> screen) {
		((ViewGroup) field(main, "menuView")).getChildAt(item).performClick();
		// The menu child indices the tests use are 1 driving, 2 car situation, 3 maintenance, 4
		// faults, 5 notifications, 6 insurance, 7 mileage and 8 car file.
		return next(main, screen);
	}

	private void shown(String text) {
		waitForToast(text);
		// Clearing the toasts means a later wait for the same text needs a new toast and cannot
		// match this one.
		ShadowToast.reset();
	}

	/** A trip the terminal reports: ignition at from, top speed halfway, engine off after minutes. */
	private void trip(LocalDateTime from, int minutes, int top, double km, double fuel) {
		Store s = server.store();
		// The trip has three reports: ignition on at a start point, the top speed at a midpoint
		// after half the minutes, and engine off at an end point.
		Store.Report a = s.report(terminal, from, 39.9151, 116.4040, 0, true);
		s.report(terminal, from.plusMinutes(minutes / 2), 39.9250, 116.4300, top, true);
		// The stored trip links the first and last reports and carries the given distance and
		// fuel; the midpoint report only supplies the top speed.
		s.addTrip(terminal, a, s.report(terminal, from.plusMinutes(minutes), 39.9382, 116.4612, 0, false), km, fuel);
	}

	/** An entry of the user's expense book, as ACCOUNT_ADD sent it (key, value, ...). */
	private void spent(String... kv) {
		JsonObject e = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			e.addProperty(kv[i], kv[i + 1]);
		}
		// The entry is filed under the user's carUserId, and the list is created on first use.
		server.store().expenses.computeIfAbsent(user.carUserId, k -> new ArrayList<>()).add(e);
	}

	/** The texts of each row the list's adapter builds, without the first `titles` labels. */
	private static List<List<String>> rows(AdapterView<?> list, int titles) {
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<>();
			// A null convertView makes the adapter build a fresh row for each item, so the texts
			// come from that item's data alone.
			collect(list.getAdapter().getView(i, null, list), texts);
			// Dropping the first titles texts removes the fixed labels; for example, with 7 labels
			// a driving row of 14 texts keeps the 7 values.
			rows.add(texts.subList(titles, texts.size()));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static <T> T holder(AdapterView<?> list, int position) {
		// Builds a fresh row and returns its tag, which the adapter fills with the holder that
		// keeps the row's views.
		return (T) list.getAdapter().getView(position, null, list).getTag();
	}

	private static List<String> texts(TextView... views) {
		List<String> texts = new ArrayList<>();
		for (TextView v : views) {
			texts.add(v.getText().toString());
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		// Buttons are skipped, so map or action buttons add no text; other views are walked depth
		// first, in child order.
		if (v instanceof TextView && !(v instanceof Button)) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static AdapterView<?> list(Activity screen, String field) {
		Object list = field(screen, field);
		// A PullToRefreshListView wraps the real list, so its refreshable view is the AdapterView
		// to read.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AdapterView<?>) list;
	}

	private static boolean empty(Activity screen) {
		// The screen signals an empty list by making its NoRecordView visible.
		return ((NoRecordView) field(screen, "noRecordView")).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theCarFileShowsTheOpenedCardsSeventeenFields() {
		loggedIn("13700001111", true);
		terminal.userName = "张三";
		terminal.displaceName = "1.6L";
		terminal.modelName = "2012款";
		terminal.buyCarDate = "2012-05-01";
		terminal.insuranceDate = "2014-06-30";
		terminal.openCardDate = "2014-03-15";
		server.store().settingsOf(user.carUserId).gprsCardUseTime = "2014-03";
		spent("accountTypeStr", "7", "recordDateStr", "2013-06-30", "safetyName", "太保车险", "businessInsurance", "1", "payHighInsurance", "1", "travelTax", "1");
		spent("accountTypeStr", "7", "recordDateStr", "2014-06-30 10:00", "safetyName", "人保车险", "businessInsurance", "1", "payHighInsurance", "1", "travelTax", "1");
		CarFileActivity file = menu(8, CarFileActivity.class);
		shown("请求数据成功");
		List<TextView> rows = field(file, "contentTVArr");
		// Two insurance entries exist, and the expected card shows the later one (人保车险 with
		// 2014-06-30). The insuranceDate set on the terminal matches that entry, and the last
		// field is expected empty.
		assertEquals(List.of("京A01111", "北京", "速腾", "1.6L", "2012款", "2012-05-01", "张三", "13700001111", "861370000111101", "14500001111",
				"2014-03", "2014-03-15", "语音服务  位置服务  防盗服务", "测试车队", "人保车险", "2014-06-30", ""), texts(rows.toArray(new TextView[0])));
	}

	@Test
	public void drivingRecordsAreSummedPerDayRefreshedByPullingAndCached() {
		loggedIn("13700002222", true);
		LocalDate today = LocalDate.now();
		// Yesterday has two trips, giving 40+20=60 km, 60+30=90 minutes, 60 km/90 min=40 km/h, a
		// top of max(90,70)=90 and 3.6+2.4=6.0 L, so 6.0/60×100=10.0 L/100 km.
		trip(today.minusDays(1).atTime(8, 0), 60, 90, 40, 3.6);
		trip(today.minusDays(1).atTime(18, 0), 30, 70, 20, 2.4);
		trip(today.atTime(0, 10), 30, 60, 15, 1.2);
		DrivingRecordActivity records = menu(1, DrivingRecordActivity.class);
		assertTrue(shows(records, "行车记录"));
		assertFalse(shows(records, "演示数据"));
		shown("请求数据成功");
		AdapterView<?> list = list(records, "drivingRecordLV");
		// Days are expected newest first. Today's single trip gives 15 km in 30 minutes, so 30
		// km/h, and 1.2/15×100=8.0 L/100 km.
		assertEquals(List.of(List.of(today.toString(), "15.0公里", "30分钟", "30公里/小时", "60公里/小时", "1.2升", "8.0升/百公里"),
				List.of(today.minusDays(1).toString(), "60.0公里", "90分钟", "40公里/小时", "90公里/小时", "6.0升", "10.0升/百公里")), rows(list, 7));
		// The fetched records are also written to DrivingRecord.bin under the carUserId.
		assertTrue(StringUtils.readData(context, "DrivingRecord.bin", "" + user.carUserId).contains("\"totalTime\":\"90分钟\""));

		// After the pull, today sums to 15+12=27 km and 30+16=46 minutes, so 27/(46/60)≈35.2,
		// shown as 35 km/h. The top is max(60,72)=72, fuel is 1.2+1.0=2.2 L and 2.2/27×100≈8.1
		// L/100 km.
		trip(today.atTime(0, 50), 16, 72, 12, 1.0);
		((PullToRefreshListView) field(records, "drivingRecordLV")).setRefreshing();
		shown("请求数据成功");
		assertEquals(List.of(today.toString(), "27.0公里", "46分钟", "35公里/小时", "72公里/小时", "2.2升", "8.1升/百公里"), rows(list, 7).get(0));

		// With the server stopped, the reopened screen shows the error toast but is expected to
		// list the same rows from the cache file, not the empty view.
		server.stop();
		DrivingRecordActivity again = menu(1, DrivingRecordActivity.class);
		shown("请求数据异常");
		assertEquals(rows(list, 7), rows(list(again, "drivingRecordLV"), 7));
		assertFalse(empty(again));
	}

	@Test
	public void carSituationRecordsShowTheTerminalsAutomaticAndManualChecks() {
		loggedIn("13700009999", true);
		LocalDateTime at = LocalDate.now().atTime(8, 0);
		server.store().report(terminal, at, 39.915119, 116.403963, 0, true);
		// The first check is flagged true and the second false. The two are expected to show as
		// 快速检测 and 主要检测 rows with different label counts.
		server.store().addCheck(terminal, at.plusMinutes(1), true, Map.of("engineSpeed", "800", "temp", "85", "voltage", "14.1", "tr", "12",
				"avgConsume", "7.9"), "000000000000", "健康");
		server.store().addCheck(terminal, at.plusMinutes(20), false, Map.of("temp", "90"), "000100000100", "有病请就医");
		CarSituationRecordActivity records = menu(2, CarSituationRecordActivity.class);
		shown("请求数据成功");
		AdapterView<?> list = list(records, "carSituationLV");
		// Newest first: the check at +20 minutes leads, and its row has 15 labels before its
		// values.
		assertEquals(List.of(at.plusMinutes(20).format(DAY_HM), "主要检测", "83", "正常", "正常", "正常", "异常", "正常", "正常", "正常", "正常", "正常",
				"异常", "正常", "正常"), rows(list, 15).get(0));
		// This row has 9 labels, and its address comes from the position report made a minute
		// before the check.
		assertEquals(List.of(at.plusMinutes(1).format(DAY_HM), "快速检测", "100", "800Rpm", "85℃", "7.9L/100KM", "14.1V", "12%", TIANANMEN),
				rows(list, 9).get(1));
		assertTrue(StringUtils.readData(context, "CarSituationRecord.bin", "" + user.carUserId).contains("\"checkTypeName\":\"快速检测\""));
	}

	@Test
	public void faultRecordsShowReportedCodesTheirClearingAndImpactsWithTheirPlaceOnTheMap() {
		loggedIn("13700001010", true);
		Store s = server.store();
		LocalDateTime at = LocalDate.now().atTime(8, 0);
		// This check comes before any position report, so its fault is expected to have no address
		// and its map button to start nothing.
		s.addCheck(terminal, at.minusMinutes(10), true, Map.of(), "000000000000", "健康", new Store.Fault("P0171", "燃油系统过稀", "System Too Lean", "燃油系统", "进气泄漏"));
		s.report(terminal, at, 39.915119, 116.403963, 0, true);
		// Both faults are found at +10 minutes with the ignition reported on. The check at +30
		// still lists only P0420, so P0301 is expected to show +30 as its clearing time and P0420
		// as 未清除.
		s.addCheck(terminal, at.plusMinutes(10), false, Map.of(), "000000000000", "有病请就医",
				new Store.Fault("P0301", "第1缸检测到失火", "Cylinder 1 Misfire Detected", "点火系统", "火花塞或点火线圈故障"),
				new Store.Fault("P0420", "催化转化器效率低于阈值", "Catalyst System Efficiency Below Threshold", "排放系统", "三元催化器老化"));
		s.addCheck(terminal, at.plusMinutes(30), false, Map.of(), "000000000000", "有病请就医",
				new Store.Fault("P0420", "催化转化器效率低于阈值", "Catalyst System Efficiency Below Threshold", "排放系统", "三元催化器老化"));
		// The ignition-off report and the impact event share this position, so the impact row is
		// expected to show 熄火 and the GUOMAO address.
		s.report(terminal, at.plusMinutes(40), 39.915510, 116.466200, 0, false);
		s.addEvent(terminal, at.plusMinutes(60), 39.915510, 116.466200, Store.Event.IMPACT);
		BreakDownRecordActivity records = menu(4, BreakDownRecordActivity.class);
		shown("请求数据成功");
		AdapterView<?> list = list(records, "breakDownLV");
		// One impact and three distinct codes give four rows, with the impact first as the newest
		// entry.
		assertEquals(4, list.getAdapter().getCount());
		BreakDownRecordActivity.NTypeContent impact = holder(list, 0);
		assertEquals(List.of(at.plusMinutes(60).format(DAY_HM), "熄火", GUOMAO, "N003 疑似砸车", "请检查爱车停靠是否安全，及时杜绝偷车及砸车行为", "系统自动清除"),
				texts(impact.errorTime, impact.accState, impact.errorAddress, impact.errorCode, impact.errorDesc, impact.errorClear));
		String found = at.plusMinutes(10).format(DAY_HM);
		BreakDownRecordActivity.PTypeContent misfire = holder(list, 1);
		assertEquals(List.of(found, "点火", TIANANMEN, "P0301", "第1缸检测到失火", "故障类型：点火系统", "故障级别：暂无", "检修建议：火花塞或点火线圈故障",
				"诊断时间：" + found, at.plusMinutes(30).format(DAY_HM)), texts(misfire.errorTime, misfire.accState, misfire.errorAddress,
						misfire.errorCode, misfire.errorDesc, misfire.errorType, misfire.errorLevel, misfire.errorAdvice, misfire.diagnosisTime, misfire.errorClear));
		BreakDownRecordActivity.PTypeContent catalyst = holder(list, 2);
		assertEquals(List.of("P0420", "未清除"), texts(catalyst.errorCode, catalyst.errorClear));
		BreakDownRecordActivity.PTypeContent lean = holder(list, 3);
		// P0171 is missing from the check at +10, so that check's time is expected as its clearing
		// time.
		assertEquals(List.of("暂时无法获取", found), texts(lean.errorAddress, lean.errorClear));
		lean.mapAddressBtn.performClick();
		assertEquals(null, shadowOf(records).getNextStartedActivity());
		assertTrue(StringUtils.readData(context, "BreakDownRecord.bin", "" + user.carUserId).contains("P0301"));

		// The impact's map button opens MapViewActivity with fromWhich 176 and one marker at the
		// event's position; tapping the marker opens an info window that shows the address.
		impact.mapAddressBtn.performClick();
		MapViewActivity map = next(records, MapViewActivity.class);
		assertEquals(176, map.getIntent().getIntExtra("fromWhich", 0));
		BaiduMap baidu = field(map, "mBaiduMap");
		Marker marker = (Marker) baidu.getOverlays().get(0);
		assertEquals(39.91551, marker.getPosition().latitude, 1e-6);
		assertEquals(116.4662, marker.getPosition().longitude, 1e-6);
		baidu.getOnMarkerClickListener().onMarkerClick(marker);
		assertEquals(GUOMAO, ((TextView) baidu.getAllInfoWindows().get(0).getView()).getText().toString());
	}

	@Test
	public void maintenanceRecordsComeFromTheExpenseBookWithTheMileageAtTheTime() {
		loggedIn("13700003333", true);
		// The expected mileages are consistent with this base plus the trips before each date:
		// 12000 for the entry ten days back, 12000+300=12300 two days back, and
		// 12000+300+150=12450 now.
		terminal.totalMileage = 12000;
		LocalDate today = LocalDate.now();
		trip(today.minusDays(5).atTime(8, 0), 60, 80, 300, 24);
		trip(today.minusDays(1).atTime(8, 0), 60, 80, 150, 12);
		String first = today.minusDays(10) + " 09:00", second = today.minusDays(2).toString();
		spent("accountTypeStr", "5", "recordDateStr", first, "workPrice", "200", "materialPrice", "350", "gasStation", "北京4S店", "remark", "更换机油");
		// The fuel entry is of type 1, not 5, and is expected to make no maintenance row.
		spent("accountTypeStr", "1", "recordDateStr", first, "oilType", "92#", "price", "300", "oilPrice", "7.5", "gasStation", "");
		spent("accountTypeStr", "5", "recordDateStr", second, "workPrice", "100", "materialPrice", "0", "gasStation", "", "remark", "");
		CuringRecordActivity records = menu(3, CuringRecordActivity.class);
		assertTrue(shows(records, "保养记录"));
		shown("请求数据成功");
		// Rows are newest first. The cost is work plus material, e.g. 200+350=550.0元, and an empty
		// station or remark adds nothing to the detail text.
		assertEquals(List.of(List.of(second, "12300公里", "12450公里", "工时100元 材料0元", "100.0元", ""),
				List.of(first, "12000公里", "12450公里", "工时200元 材料350元 北京4S店", "550.0元", "更换机油")), rows(list(records, "curingRecordLV"), 6));
		assertTrue(StringUtils.readData(context, "CuringRecord.bin", "" + user.carUserId).contains("更换机油"));
	}

	@Test
	public void insuranceAndInspectionRecordsComeFromTheExpenseBookAndTheOpenedCard() {
		loggedIn("13700004444", true);
		// This date on the terminal is expected to give a second insurance row of its own, with
		// every other value shown as 暂无.
		terminal.insuranceDate = "2014-06-30";
		spent("accountTypeStr", "7", "recordDateStr", "2015-06-28 10:00", "safetyName", "人保车险", "businessInsurance", "3000", "payHighInsurance", "950",
				"travelTax", "300", "remark", "车损 三者50万");
		spent("accountTypeStr", "8", "recordDateStr", "2015-03-01 09:00", "price", "200", "remark", "年检 合格");
		// This type 8 entry is expected to make no row, since only three rows are asserted.
		spent("accountTypeStr", "8", "recordDateStr", "2015-03-02 09:00", "price", "50", "remark", "洗车");
		InsuranceRecordActivity records = menu(6, InsuranceRecordActivity.class);
		shown("请求数据成功");
		List<String> titles = List.of("投保车险", "投保日期", "保  单  号", "投保金额", "投保明细");
		List<List<String>> rows = rows(list(records, "insRecordLV"), 0);
		assertEquals(3, rows.size());
		// The amount sums the three parts, 3000+950+300=4250.0元, and the detail lists them
		// followed by the remark.
		assertEquals(List.of("人保车险", "2015-06-28 10:00", "暂无", "4250.0元", "商业险3000元 交强险950元 车船税300元 车损 三者50万"), rows.get(0).subList(5, 10));
		assertEquals(titles, rows.get(1).subList(0, 5));
		assertEquals(List.of("暂无", "2014-06-30", "暂无", "暂无", "暂无"), rows.get(1).subList(5, 10));
		assertEquals(List.of("年检日期", "年检结果", "2015-03-01 09:00", "年检 合格"), rows.get(2));
		assertFalse(empty(records));
	}

	@Test
	public void theMileageUpdatePrefilledFromTheDashboardIsShownThereAfterwards() {
		user = user("13700005555", "pw1234", true);
		server.store().terminalOf(user).totalMileage = 12345;
		main = logIn("13700005555", "pw1234");
		idleFor(6000);
		shown("请求数据成功");
		// The terminal is read again after the login, and the test compares against it after each
		// update.
		terminal = server.store().terminalOf(user);
		UpdateMileageActivity update = menu(7, UpdateMileageActivity.class);
		EditText mileage = field(update, "updateET");
		// The dashboard's 12345 is prefilled padded to six digits.
		assertEquals("012345", mileage.getText().toString());
		mileage.setText("");
		click(update, "确    定");
		// An empty entry is refused with a toast and no request.
		assertEquals("请输入正确的里程数", toast());
		// An over-long number reaches the server and fails, which leaves the stored mileage and
		// the open screen unchanged.
		mileage.setText("99999999999");
		click(update, "确    定");
		shown("请求数据异常");
		assertEquals(12345, terminal.totalMileage);
		assertFalse(update.isFinishing());
		mileage.setText("23456");
		click(update, "确    定");
		shown("更新里程成功");
		assertTrue(update.isFinishing());
		assertEquals(23456, terminal.totalMileage);
		((View) field(main, "checkBtn")).performClick();
		shown("车辆当前为熄火状态");
		assertEquals("0 2 3 4 5 6", ((TextView) field(main, "totalMileageTV")).getText().toString());
	}

	@Test
	public void notificationsAndTheIllegalRecordQueryOpenAsBuilt() {
		loggedIn("13700006666", true);
		NotificationRecordActivity notes = menu(5, NotificationRecordActivity.class);
		assertTrue(shows(notes, "通知记录"));
		assertTrue(shows(notes, "暂无任何记录"));
		// The violation query screen is started directly with a plate, and its query button is
		// expected to start no activity.
		IllegalRecordActivity illegal = start(IllegalRecordActivity.class, new Intent().putExtra("plateNum", "京A06666"));
		assertTrue(shows(illegal, "违章记录"));
		assertTrue(shows(illegal, "京A06666"));
		click(illegal, "查    询");
		assertEquals(null, shadowOf(illegal).getNextStartedActivity());
	}

	@Test
	public void aUserWithoutTerminalSeesDemoTitlesAndEmptyLists() {
		loggedIn("13700007777", false);
		// Takes the dashboard's pending started activity off the queue before the menu is used.
		shadowOf(main).getNextStartedActivity();
		Class<?>[] screens = { DrivingRecordActivity.class, CarSituationRecordActivity.class, CuringRecordActivity.class, BreakDownRecordActivity.class };
		String[] titles = { "行车记录", "车况记录", "保养记录", "故障记录" };
		for (int i = 0; i < 4; i++) {
			Activity screen = menu(i + 1, screens[i].asSubclass(Activity.class));
			assertTrue(shows(screen, titles[i] + " 演示数据"));
			shown("请求数据成功");
			// Each of the four screens is expected to show its title with 演示数据 and an empty list,
			// even after the success toast.
			assertTrue(titles[i], empty(screen));
		}
	}

	@Test
	public void aReopenedCardClosesEveryRecordScreenAndEndsTheLogin() {
		loggedIn("13700008888", true);
		// Binding a second terminal to the same user is expected to make each record screen finish
		// with result code 204 as soon as it loads.
		server.store().bind(user, server.store().addTerminal("860000000008889", "14500008889", "京A08889", "13700008888", "测试车队", null));
		Class<?>[] screens = { null, DrivingRecordActivity.class, CarSituationRecordActivity.class, CuringRecordActivity.class,
				BreakDownRecordActivity.class, null, InsuranceRecordActivity.class, UpdateMileageActivity.class, CarFileActivity.class };
		Intent started = null;
		for (int i = 1; i < 9; i++) {
			// Indices 0 and 5 are skipped, so the notification screen is left out of the loop.
			if (screens[i] != null) {
				((ViewGroup) field(main, "menuView")).getChildAt(i).performClick();
				// The intent is kept, and the last one is later used to hand the 204 result back
				// to the dashboard.
				started = shadowOf(main).peekNextStartedActivity();
				Activity screen = next(main, screens[i].asSubclass(Activity.class));
				if (screen instanceof UpdateMileageActivity) {
					// The mileage screen only reaches the server once its confirm button is
					// pressed.
					click(screen, "确    定");
				}
				waitUntil(screen::isFinishing);
				assertEquals(screens[i].getSimpleName(), 204, shadowOf(screen).getResultCode());
			}
		}
		// The 204 result handed back is expected to make the dashboard show the login-expired
		// toast, start LoginActivity and finish.
		shadowOf(main).receiveResult(started, 204, null);
		assertEquals("登录失效，请重新登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
