/*
 * Exercises the 防盗宝 anti-theft screen and its detail and map screens against the server's store. A
 * bound user's car is given one trip yesterday and two today, each made of three location reports,
 * then an impact and a towing event at the last stop. The overview list, the three detail lists,
 * the trip map and its markers are read through their adapters and view holders and compared with
 * the expected texts, addresses and coordinates. The caches written per car user are checked as
 * well. The last test binds the user to a new terminal mid-session and traces the 204 result up to
 * the dashboard, which returns to login.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.BurglarDetailActivity;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_map.MapViewActivity;
import com.ralbelia.utils.StringUtils;

import stubserver.Store;

public class BurglarTest extends AppTestBase {

	/**
	 * Addresses the screens are expected to show for the coordinates used below.
	 */
	private static final String TIANANMEN = "北京市东城区东长安街";
	private static final String WANGFUJING = "北京市东城区王府井大街255号";
	private static final String BEIJING_STATION = "北京市东城区毛家湾胡同甲13号";
	private static final String GUOMAO = "北京市朝阳区建国门外大街1号";

	private Store.Terminal terminal;

	/** A trip between two places, with one report on the way. */
	private Store.Trip trip(LocalDateTime from, int minutes, double[] start, double[] end, int top, double km) {
		// Each trip is three reports: ignition on at speed 0, a halfway report at top speed with
		// ignition still on, and engine off at the end; fuel is km / 10, so an 8 km trip uses 0.8
		// litres.
		Store s = server.store();
		Store.Report a = s.report(terminal, from, start[0], start[1], 0, true);
		// The halfway report sits at the midpoint of the two places, and minutes / 2 is integer
		// division, so a 30-minute trip has it at +15 minutes.
		s.report(terminal, from.plusMinutes(minutes / 2), (start[0] + end[0]) / 2, (start[1] + end[1]) / 2, top, true);
		Store.Report b = s.report(terminal, from.plusMinutes(minutes), end[0], end[1], 0, false);
		return s.addTrip(terminal, a, b, km, km / 10);
	}

	/** A bound user whose car drove once yesterday and twice today, then was hit and towed while parked. */
	private BurglarActivity burglarOfADrivenCar() {
		Store.User u = user("13900001111", "pw1234", true);
		terminal = server.store().terminalOf(u);
		double[] tiananmen = { 39.915119, 116.403963 }, wangfujing = { 39.914780, 116.417590 },
				station = { 39.909960, 116.433010 }, guomao = { 39.915510, 116.466200 };
		LocalDate today = LocalDate.now();
		// Yesterday's trip must appear in no count or list of today, only in the detail screen's
		// previous day.
		trip(today.minusDays(1).atTime(8, 0), 40, tiananmen, guomao, 90, 8);
		trip(today.atTime(0, 10), 30, tiananmen, wangfujing, 50, 5.5);
		trip(today.atTime(1, 0), 30, wangfujing, station, 40, 3);
		// Both events are placed at the last trip's end point, so their expected address is the
		// Beijing station one.
		server.store().addEvent(terminal, today.atTime(1, 40), station[0], station[1], Store.Event.IMPACT);
		server.store().addEvent(terminal, today.atTime(2, 5), station[0], station[1], Store.Event.TOWING);
		return burglar();
	}

	private BurglarActivity burglar() {
		AfterLoginMainActivity main = logIn("13900001111", "pw1234");
		// Six seconds of looper time pass before waiting for the dashboard's data toast.
		idleFor(6000);
		shown("请求数据成功");
		((GridView) field(main, "afterMainGV")).performItemClick(null, 1, 1);
		BurglarActivity burglar = next(main, BurglarActivity.class);
		shown("请求数据成功");
		return burglar;
	}

	private void shown(String text) {
		waitForToast(text);
		// Resetting the toast record makes the next wait see only toasts shown after this one.
		ShadowToast.reset();
	}

	/** The holder of row `position` of the screen's list, built by its adapter. */
	@SuppressWarnings("unchecked")
	private static <T> T row(BurglarActivity burglar, int position) {
		ListView list = field(burglar, "burglarLV");
		// The row is built with null convertView and its holder taken from getTag; the unchecked
		// cast means a wrong expected type fails as ClassCastException where the caller assigns
		// it.
		return (T) list.getAdapter().getView(position, null, list).getTag();
	}

	private static List<String> texts(List<TextView> views) {
		List<String> texts = new ArrayList<>();
		for (TextView v : views) {
			texts.add(v.getText().toString());
		}
		return texts;
	}

	/** The texts of each row of the detail screen's list. */
	private static List<List<String>> rows(BurglarDetailActivity detail) {
		ListView list = field(detail, "burglarDetailLV");
		List<List<String>> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every child of a detail row is assumed to be a TextView; any other child would make
			// the cast fail.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<>();
			for (int j = 0; j < row.getChildCount(); j++) {
				texts.add(((TextView) row.getChildAt(j)).getText().toString());
			}
			rows.add(texts);
		}
		return rows;
	}

	private BurglarDetailActivity detail(BurglarActivity burglar, int which) {
		// Row 1 holds the detail buttons; index 0 opens trips, 1 ignition and 2 theft events, as
		// the tests below use them.
		BurglarActivity.BurglarTipContent tips = row(burglar, 1);
		tips.detailBtnArr.get(which).performClick();
		BurglarDetailActivity detail = next(burglar, BurglarDetailActivity.class);
		// The detail screen learns which list to show only from the WhichDetail extra.
		assertEquals(which, detail.getIntent().getIntExtra("WhichDetail", -1));
		shown("请求数据成功");
		return detail;
	}

	@Test
	public void overviewShowsTheCarNowAndTodayAndAsksAgain() {
		BurglarActivity burglar = burglarOfADrivenCar();
		BurglarActivity.IntimeContent now = row(burglar, 0);
		assertEquals("启停状态：熄火", now.accTV.getText().toString());
		assertEquals("车辆位置：" + BEIJING_STATION, now.locationTV.getText().toString());
		BurglarActivity.BurglarTipContent tips = row(burglar, 1);
		// 8.5 is 5.5 + 3 km of today's two trips; yesterday's 8 km is not counted.
		assertEquals(List.of("8.5", "2", "2"), texts(tips.tipContentArr));
		// Four rows: current state, tips, then one row per trip of today, newest first.
		assertEquals(4, ((ListView) field(burglar, "burglarLV")).getAdapter().getCount());
		assertEquals(List.of("01:00 至 01:30", "3.0公里", WANGFUJING, BEIJING_STATION), texts(((BurglarActivity.LocusContent) row(burglar, 2)).locusContentArr));
		assertEquals(List.of("00:10 至 00:40", "5.5公里", TIANANMEN, WANGFUJING), texts(((BurglarActivity.LocusContent) row(burglar, 3)).locusContentArr));
		assertTrue(StringUtils.readData(context, "BurglarData.bin", "" + terminal.carUserId).contains(WANGFUJING));

		assertEquals("定位方式：GPS定位", now.registTV.getText().toString());

		// a base-station fix in Lhasa, far from every known place: no address
		server.store().report(terminal, LocalDateTime.now(), 29.6525, 91.1721, 20, true, "基站定位");
		now.inTimeCheckBtn.performClick();
		shown("请求数据成功");
		BurglarActivity.IntimeContent again = row(burglar, 0);
		assertEquals("启停状态：点火", again.accTV.getText().toString());
		assertEquals("车辆位置：暂无", again.locationTV.getText().toString());
		assertEquals("定位方式：基站定位", again.registTV.getText().toString());
	}

	@Test
	public void tripDetailsGoDayByDay() {
		BurglarDetailActivity trips = detail(burglarOfADrivenCar(), 0);
		// Detail rows carry two leading spaces and list today's trips newest first.
		assertEquals(List.of(List.of("  时间：01:00至01:30", "  行程：3.0公里", "  起点：" + WANGFUJING, "  终点：" + BEIJING_STATION),
				List.of("  时间：00:10至00:40", "  行程：5.5公里", "  起点：" + TIANANMEN, "  终点：" + WANGFUJING)), rows(trips));
		TextView date = field(trips, "dateTV");
		ViewGroup calendar = (ViewGroup) date.getParent();
		// In the date bar, child 1 opens a date picker, child 2 goes back a day and child 3
		// forward a day.
		calendar.getChildAt(2).performClick();
		shown("请求数据成功");
		LocalDate yesterday = LocalDate.now().minusDays(1);
		assertEquals(yesterday.toString(), date.getText().toString());
		assertEquals(List.of(List.of("  时间：08:00至08:40", "  行程：8.0公里", "  起点：" + TIANANMEN, "  终点：" + GUOMAO)), rows(trips));

		calendar.getChildAt(3).performClick();
		shown("请求数据成功");
		// Two steps forward from yesterday reach tomorrow, which has no trips.
		calendar.getChildAt(3).performClick();
		shown("请求数据成功");
		assertEquals(LocalDate.now().plusDays(1).toString(), date.getText().toString());
		assertEquals(0, rows(trips).size());
		// With an empty list the no-record view is shown; it is hidden again once a day with trips
		// is loaded.
		assertEquals(View.VISIBLE, ((View) field(trips, "noRecordView")).getVisibility());

		calendar.getChildAt(1).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence getMonthValue() - 1.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown("请求数据成功");
		assertEquals(yesterday.toString(), date.getText().toString());
		assertEquals(1, rows(trips).size());
		assertEquals(View.GONE, ((View) field(trips, "noRecordView")).getVisibility());
	}

	@Test
	public void ignitionAndTheftDetailsShowTodaysPlacesAndEvents() {
		BurglarActivity burglar = burglarOfADrivenCar();
		// Each trip of today yields an ignition row at its start and an engine-off row at its end.
		assertEquals(List.of(List.of("  时间：00:10", "  状态：点火", "  位置：" + TIANANMEN), List.of("  时间：00:40", "  状态：熄火", "  位置：" + WANGFUJING),
				List.of("  时间：01:00", "  状态：点火", "  位置：" + WANGFUJING), List.of("  时间：01:30", "  状态：熄火", "  位置：" + BEIJING_STATION)),
				rows(detail(burglar, 1)));
		String today = LocalDate.now().toString();
		// Event rows add a fourth text with the full date and time next to the clock time.
		assertEquals(List.of(List.of("  时间：01:40", "  状态：熄火", "  异常：疑似砸车（" + BEIJING_STATION + "）", today + " 01:40"),
				List.of("  时间：02:05", "  状态：熄火", "  异常：疑似拖吊（" + BEIJING_STATION + "）", today + " 02:05")), rows(detail(burglar, 2)));
	}

	@Test
	public void aTripsMapDrawsItsTrackAndNamesTappedMarkers() {
		BurglarActivity burglar = burglarOfADrivenCar();
		((BurglarActivity.LocusContent) row(burglar, 2)).mapBtn.performClick();
		MapViewActivity map = next(burglar, MapViewActivity.class);
		assertEquals(11, map.getIntent().getIntExtra("fromWhich", 0));
		shown("请求数据成功");
		BaiduMap baidu = field(map, "mBaiduMap");
		List<Overlay> overlays = baidu.getOverlays();
		// Four overlays: two polyline segments over the trip's three reports, then markers.
		assertEquals(4, overlays.size());
		// 39.91237 is the midpoint latitude, (39.914780 + 39.909960) / 2, so the first segment
		// runs from start to midpoint and the second ends at the station's longitude.
		assertEquals(39.91237, ((Polyline) overlays.get(0)).getPoints().get(1).latitude, 1e-6);
		assertEquals(116.433010, ((Polyline) overlays.get(1)).getPoints().get(1).longitude, 1e-6);
		// The first marker is the trip's start, so its info window names Wangfujing.
		baidu.getOnMarkerClickListener().onMarkerClick((Marker) overlays.get(2));
		InfoWindow tapped = baidu.getAllInfoWindows().get(0);
		assertEquals(WANGFUJING, ((TextView) tapped.getView()).getText().toString());
		String startLogId = map.getIntent().getStringExtra("startLogId");
		// The track is cached per start log id, and the cache must begin with a non-empty
		// locusList.
		assertTrue(StringUtils.readData(context, "Locus_" + startLogId + ".bin", "" + terminal.carUserId).startsWith("{\"locusList\":[{"));

		// With the reports gone from the store, the same four overlays must come from that cache.
		terminal.reports.clear();
		((BurglarActivity.LocusContent) row(burglar, 2)).mapBtn.performClick();
		map = next(burglar, MapViewActivity.class);
		assertEquals(4, ((BaiduMap) field(map, "mBaiduMap")).getOverlays().size());

		// A fault location is given through extras alone, with coordinates as strings, and draws a
		// single marker.
		Intent fault = new Intent().putExtra("fromWhich", 176).putExtra("errorAddress", GUOMAO)
				.putExtra("errorXx", "116.4662").putExtra("errorYy", "39.91551");
		baidu = field(start(MapViewActivity.class, fault), "mBaiduMap");
		assertEquals(1, baidu.getOverlays().size());
		baidu.getOnMarkerClickListener().onMarkerClick((Marker) baidu.getOverlays().get(0));
		assertEquals(GUOMAO, ((TextView) baidu.getAllInfoWindows().get(0).getView()).getText().toString());
	}

	@Test
	public void anInvalidLoginClosesTheScreensUpToTheDashboard() {
		Store.User u = user("13900001111", "pw1234", true);
		AfterLoginMainActivity main = logIn("13900001111", "pw1234");
		idleFor(6000);
		shown("请求数据成功");
		((GridView) field(main, "afterMainGV")).performItemClick(null, 1, 1);
		BurglarActivity burglar = next(main, BurglarActivity.class);
		shown("请求数据成功");
		// Binding the user to another terminal makes the server reject the current login on the
		// next request.
		server.store().bind(u, server.store().addTerminal("860000000001112", "14500001112", "京A11112", "13900001111", "测试车队", null));
		BurglarActivity.BurglarTipContent tips = row(burglar, 1);
		tips.detailBtnArr.get(0).performClick();
		BurglarDetailActivity detail = next(burglar, BurglarDetailActivity.class);
		waitUntil(detail::isFinishing);
		assertEquals(204, shadowOf(detail).getResultCode());
		// The shadow does not deliver results by itself, so each screen's result is handed to its
		// parent by hand.
		shadowOf(burglar).receiveResult(detail.getIntent(), 204, null);
		assertTrue(burglar.isFinishing());
		assertEquals(204, shadowOf(burglar).getResultCode());

		((GridView) field(main, "afterMainGV")).performItemClick(null, 5, 5);
		CarPoolActivity carPool = next(main, CarPoolActivity.class);
		waitUntil(carPool::isFinishing);
		assertEquals(204, shadowOf(carPool).getResultCode());

		// On 204 the dashboard shows the toast, starts the login screen and rewrites the saved
		// login time.
		shadowOf(main).receiveResult(burglar.getIntent(), 204, null);
		assertEquals("登录失效，请重新登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(StringUtils.readData(context, "UserLoginInfo.bin").contains("1970-01-01 00:00"));
	}
}
