/*
 * Android UI tests, run under Robolectric, for the car diagnosis screen against a stub server
 * whose store is seeded per test. Each test logs in, waits for the main screen's data toast and
 * opens the diagnosis screen from grid item 6. It then presses the check button and asserts on the
 * toast, the labels, the 12 state icons, the detail and fault screens and the cached file.
 * ShadowToast is reset after each awaited toast so the next wait needs a new toast.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.DiagnosisDetailActivity;
import com.ralbelia.activity_detail.ErrorDescribeActivity;
import com.ralbelia.activity_menu_black.CarSituationRecordActivity;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;

import stubserver.Store;

public class DiagnosisTest extends AppTestBase {

	/**
	 * Account every test logs in with, so the terminal bound in runningCarChecked is the one the
	 * app queries.
	 */
	private static final String MOBILE = "13900002222";
	/**
	 * Readings stored with the manual check; the details test expects each of them back in a value
	 * cell, in the order the detail screen builds its rows.
	 */
	private static final Map<String, String> VALUES = Map.ofEntries(Map.entry("acc", "点火"), Map.entry("mileage", "12345"),
			Map.entry("avgConsume", "8.5"), Map.entry("engineSpeed", "2100"), Map.entry("engineTime", "1800"), Map.entry("nowSpeed", "40"),
			Map.entry("temp", "120"), Map.entry("voltage", "13.8"), Map.entry("tr", "18"), Map.entry("load", "35"), Map.entry("n020Count", "2"),
			Map.entry("n021Count", "0"), Map.entry("n022Count", "0"), Map.entry("ldleCount", "1"), Map.entry("notHotCarCount", "0"));

	private Store.Terminal terminal;
	private String checkTime;

	/** A bound user's running car: a self-check at ignition, then a manual check with two faults. */
	private void runningCarChecked() {
		// Creates the bound user and takes that user's terminal; later tests reuse the terminal
		// field for the cache key and to flip obd.
		terminal = server.store().terminalOf(user(MOBILE, "pw1234", true));
		Store s = server.store();
		LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
		// A position report half an hour ago; without one the check is refused as not ignited (see
		// the last test).
		s.report(terminal, now.minusMinutes(30), 39.9151, 116.4040, 0, true);
		s.addCheck(terminal, now.minusMinutes(10), false, VALUES, "000100000100", "有病请就医",
				new Store.Fault("P0301", "第1缸检测到失火", "Cylinder 1 Misfire Detected", "点火系统", "火花塞或点火线圈故障"),
				new Store.Fault("P0420", "催化转化器效率低于阈值", "Catalyst System Efficiency Below Threshold", "排放系统", "三元催化器老化"));
		// Added after the manual check but dated 20 minutes earlier, so the shown result being the
		// manual one shows ordering by time rather than by insertion.
		s.addCheck(terminal, now.minusMinutes(30), true, Map.of("temp", "85"), "000000000000", "健康");
		// Minute precision matches the formatted time on screen; seconds and nanos were zeroed in
		// now so the two agree.
		checkTime = now.minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private DiagnosisActivity diagnosis() {
		AfterLoginMainActivity main = logIn(MOBILE, "pw1234");
		// Gives the main screen's startup requests time to answer before its success toast is
		// awaited.
		idleFor(6000);
		shown("请求数据成功");
		((GridView) field(main, "afterMainGV")).performItemClick(null, 6, 6);
		return next(main, DiagnosisActivity.class);
	}

	private void check(DiagnosisActivity diagnosis, String message) {
		click(diagnosis, "开始检测");
		shown(message);
	}

	private void shown(String text) {
		waitForToast(text);
		// Clearing toasts means a later wait for the same text, such as the check's own "请求数据成功",
		// cannot pass on this earlier toast.
		ShadowToast.reset();
	}

	private static String text(Object owner, String field) {
		return ((TextView) field(owner, field)).getText().toString();
	}

	/** The icon of each of the 12 items of the state grid. */
	private static List<Integer> grid(DiagnosisActivity diagnosis) {
		GridView grid = field(diagnosis, "detailGV");
		List<Integer> icons = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Child 1 of each grid item is the icon; the resource id it was created from is what
			// the assertion compares.
			ImageView icon = (ImageView) ((ViewGroup) grid.getAdapter().getView(i, null, grid)).getChildAt(1);
			icons.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		return icons;
	}

	/** The TextViews under the detail screen's scroll area, in the order built: title, value and range of each row. */
	private static List<TextView> cells(DiagnosisDetailActivity detail) {
		ViewGroup content = (ViewGroup) first(detail, ScrollView.class).getChildAt(0);
		List<TextView> cells = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextView) {
				cells.add((TextView) content.getChildAt(i));
			}
		}
		return cells;
	}

	@Test
	public void aCheckShowsTheLatestManualResultAndIsCached() {
		runningCarChecked();
		DiagnosisActivity diagnosis = diagnosis();
		// Before any check the time label shows the placeholder, so the cached result is not read
		// at open.
		assertEquals("诊断时间：暂无", text(diagnosis, "diagnosisTimeTV"));
		check(diagnosis, "请求数据成功");
		assertEquals("诊断时间：" + checkTime, text(diagnosis, "diagnosisTimeTV"));
		assertEquals("故 障 码 ：P0301,P0420", text(diagnosis, "errorCodeTV"));
		assertEquals("有病请就医", text(diagnosis, "diagnosisResultTV"));
		int g = R.drawable.src_diagnosis_green, no = R.drawable.src_diagnosis_none, yes = R.drawable.src_diagnosis_yes;
		// Expected icons position by position: green except yellow at 3 and red at 4, then yes at
		// 8 and 9 and none at 10 and 11.
		assertEquals(List.of(g, g, g, R.drawable.src_diagnosis_yellow, R.drawable.src_diagnosis_red, g, g, g, yes, yes, no, no), grid(diagnosis));
		// The check result is written to DiagnosisData.bin keyed by the car user id; finding the
		// fault text there shows it was cached.
		assertTrue(StringUtils.readData(context, "DiagnosisData.bin", "" + terminal.carUserId).contains("第1缸检测到失火"));
	}

	@Test
	public void detailsShowTheValuesAndTheFaultDefinitionsFromTheCache() {
		runningCarChecked();
		DiagnosisActivity diagnosis = diagnosis();
		check(diagnosis, "请求数据成功");
		click(diagnosis, "详情");
		DiagnosisDetailActivity detail = next(diagnosis, DiagnosisDetailActivity.class);
		List<TextView> cells = cells(detail);
		List<String> values = new ArrayList<>();
		// Rows are title, value, range triples, so value cells sit at 1, 4, 7 and so on; i up to
		// 55 reads 19 rows.
		for (int i = 1; i < 57; i += 3) {
			values.add(cells.get(i).getText().toString());
		}
		assertEquals(List.of(checkTime, "当前值", "点火", "2", "P0301,P0420", "12345", "8.5", "2100", "1800", "40", "120", "13.8", "18", "35",
				"2", "0", "0", "1", "0"), values);
		// Offsets k*3+8 and k*3+7 equal 3*(k+2)+2 and 3*(k+2)+1, the range and value cells of row
		// k+2; here row 10, the 120 temperature, whose range is -40 to 115.
		assertEquals("-40-115", cells.get(8 * 3 + 8).getText().toString());
		assertEquals("——", cells.get(5 * 3 + 8).getText().toString()); // engine speed
		assertEquals("0-86400", cells.get(6 * 3 + 8).getText().toString()); // engine run time
		// The 120 reading is above its 115 upper bound and is drawn orange, while voltage (row 11)
		// and engine speed (row 7, range "——") stay gray.
		assertEquals(Color.rgb(255, 108, 0), cells.get(8 * 3 + 7).getCurrentTextColor());
		assertEquals(Color.GRAY, cells.get(9 * 3 + 7).getCurrentTextColor());
		assertEquals(Color.GRAY, cells.get(5 * 3 + 7).getCurrentTextColor());

		((TextView) field(diagnosis, "errorCodeTV")).performClick();
		ErrorDescribeActivity errors = next(diagnosis, ErrorDescribeActivity.class);
		ListView list = field(errors, "errorDescLV");
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertTrue(find(second, "P0420") != null && find(second, "催化转化器效率低于阈值") != null && find(second, "三元催化器老化") != null);

		((ViewGroup) field(diagnosis, "diagnosisLayout")).getChildAt(2).performClick();
		next(diagnosis, CarSituationRecordActivity.class);
	}

	@Test
	public void aCheckNeedsTheEngineRunningAnObdCarAndAResultAndAValidLogin() {
		Store.User u = user(MOBILE, "pw1234", true);
		terminal = server.store().terminalOf(u);
		DiagnosisActivity diagnosis = diagnosis();
		// With no position report at all the check is refused as not ignited.
		check(diagnosis, "车辆未点火，无法检测");
		server.store().report(terminal, LocalDateTime.now(), 39.9151, 116.4040, 0, true);
		// The only check stored is of the kind used for the ignition self-check, so the request
		// fails with "请求数据异常" even though the car now reports.
		server.store().addCheck(terminal, LocalDateTime.now(), true, VALUES, "000000000000", "健康");
		check(diagnosis, "请求数据异常");
		terminal.obd = false;
		check(diagnosis, "该车辆不支持OBD检测");
		// None of the three failed checks set a diagnosis time.
		assertEquals("诊断时间：暂无", text(diagnosis, "diagnosisTimeTV"));

		// Binding the user to a second terminal makes the ids the app holds stale; the next check
		// then closes the screen with result code 204.
		server.store().bind(u, server.store().addTerminal("860000000002223", "14500002223", "京A22223", MOBILE, "测试车队", null));
		click(diagnosis, "开始检测");
		waitUntil(diagnosis::isFinishing);
		assertEquals(204, shadowOf(diagnosis).getResultCode());
	}
}
