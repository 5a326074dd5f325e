/*
 * Seeds the stub store with trips and acceleration grades for two users, then opens the ranking
 * screen from dashboard tile 2. The daily and weekly lists are read row by row: each row's view is
 * built through the adapter and its visible texts are flattened, so every assertion compares one
 * joined string. The tests check live ranks, the same ranks read from the cache after the server
 * stops, the share page and its served HTML, the view of a user without a terminal, and the Sunday
 * image for a best set on Sunday.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.GameCarShareActivity;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.selledor.ralbelia.R;
import com.umeng.socialize.controller.UMSocialService;

import stubserver.RankModule;
import stubserver.Store;

/** 晒车宝: 由终端行程算出的今日与本周排行 (缓存在 GameCarData.bin), 分享 (由仪表盘第 3 格进入). */
public class GameCarTest extends AppTestBase {

	/**
	 * Evaluated once when the class loads, so every trip and the Sunday date in one run use the
	 * same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/** 终端报来的一段行程: from 点火, 中途报最高时速, minutes 分钟后在 (lat, lng) 熄火 */
	private void trip(Store.User u, LocalDateTime from, int minutes, int top, double km, double lat, double lng) {
		Store s = server.store();
		Store.Terminal t = s.terminalOf(u);
		// A trip is three reports: ignition on at a fixed start, the top speed at the half-way
		// minute (90 → 45), and the stop. addTrip pairs the first and last of these and records
		// fuel as km / 10. For example, 85.3 km uses 8.53, which the screen shows as 10.0升/百公里.
		Store.Report a = s.report(t, from, 39.9151, 116.4040, 0, true);
		s.report(t, from.plusMinutes(minutes / 2), 39.9250, 116.4300, top, true);
		s.addTrip(t, a, s.report(t, from.plusMinutes(minutes), lat, lng, 0, false), km, km / 10);
	}

	/** 我 (13800138000) 今天开了 90 分钟 85.3 公里, 最高 90, 上周最高 150; 对手今天在上海开到 120; 本周加速我 6.2 秒, 对手 5.9 秒 */
	private void week() {
		Store.User me = user("13800138000", "123456", true);
		Store.User rival = user("13900139000", "123456", true);
		server.store().terminalOf(me).displaceName = "1.6L";
		server.store().terminalOf(me).modelName = "自动舒适型";
		// The rival's trip ends at 08:40 and mine today ends at 10:30, which gives the
		// "08:40|10:30|10:30" row. Last week's trip at 150 falls outside this week, so my weekly
		// top speed is 90, ranked 2 behind 120.
		trip(rival, TODAY.atTime(8, 0), 40, 120, 30, 31.2451, 121.4971);
		trip(me, TODAY.atTime(9, 0), 90, 90, 85.3, 39.9099, 116.4330);
		trip(me, TODAY.minusDays(7).atTime(9, 0), 60, 150, 100, 39.9099, 116.4330);
		// Lower acceleration times rank higher, so 5.9 is rank 1 and 6.2 is rank 2.
		server.store().addPKGrade(me, 6.2f, LocalDateTime.now());
		server.store().addPKGrade(rival, 5.9f, LocalDateTime.now());
	}

	private GameCarActivity gameCar(String mobile) {
		AfterLoginMainActivity main = logIn(mobile, "123456");
		return open(main);
	}

	private GameCarActivity open(AfterLoginMainActivity main) {
		((GridView) field(main, "afterMainGV")).performItemClick(null, 2, 2);
		return next(main, GameCarActivity.class);
	}

	/** 列表第 position 行的全部文字, 以 | 相连 */
	private static String row(GameCarActivity game, String list, int position) {
		ListView lv = field(game, list);
		List<String> texts = new ArrayList<>();
		// A null convertView makes the adapter inflate a fresh row, which is then read without
		// being attached to the list.
		collect(lv.getAdapter().getView(position, null, lv), texts);
		return String.join("|", texts);
	}

	private static void collect(View v, List<String> texts) {
		// Hidden TextViews are skipped, so the expected strings list only what the user sees.
		// Texts are collected depth-first in child order.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}

	private static String usual(GameCarActivity game, int i) {
		return ((List<TextView>) field(game, "weeklyUsualDataTVArr")).get(i).getText().toString();
	}

	private void showsTheWeek(GameCarActivity game) {
		assertEquals("120km/h|85.3km|1小时30分", row(game, "dailyPKLV", 0));
		assertEquals("京A39000|上海市|京A38000|北京市|京A38000|北京市", row(game, "dailyPKLV", 1));
		assertEquals("08:40|10:30|10:30", row(game, "dailyPKLV", 2));
		// My daily ranks are: speed 2 (90 against 120), distance 1 (85.3 against 30) and time 1
		// (90 against 40 minutes).
		assertEquals("2|1|1", row(game, "dailyPKLV", 3));
		assertEquals("最高车速|90km/h|2|名", row(game, "weeklyPKLV", 0));
		assertEquals("最长驾程|85.3km|1|名", row(game, "weeklyPKLV", 1));
		assertEquals("最长驾时|1小时30分|1|名", row(game, "weeklyPKLV", 2));
		assertEquals("50公里加速|6.2秒|2|名", row(game, "weeklyPKLV", 3));
		assertEquals("85.3公里", usual(game, 0));
		assertEquals("10.0升/百公里", usual(game, 1));
		assertEquals("1小时30分", usual(game, 2));
	}

	@Test
	public void ranksOfTheDayAndTheWeekComeFromTheTripsAndStayCached() {
		week();
		AfterLoginMainActivity main = logIn("13800138000", "123456");
		GameCarActivity game = open(main);
		waitForToast("请求数据成功");
		showsTheWeek(game);

		// 服务器不在时再进: 显示缓存的排行
		game.finish();
		// With the server gone, reopening from the same dashboard can show the ranks only from the
		// cached copy.
		server.stop();
		showsTheWeek(open(main));
	}

	@Test
	public void aBoundUserSharesTheWeekAsAPageOnTheServer() throws Exception {
		week();
		GameCarActivity game = gameCar("13800138000");
		waitForToast("请求数据成功");
		((View) field(game, "roundShareBtn")).performClick();
		GameCarShareActivity share = next(game, GameCarShareActivity.class);
		waitUntil(() -> ((View) field(share, "maxSpeedTV")).getVisibility() == View.VISIBLE);
		assertEquals("90公里/小时", ((TextView) field(share, "maxSpeedTV")).getText().toString());
		assertEquals("85.3公里", ((TextView) field(share, "maxDistanceTV")).getText().toString());
		assertEquals("大众    速腾    1.6L    自动舒适型", ((TextView) field(share, "carInfoTV")).getText().toString());
		assertEquals("   北京市", ((TextView) field(share, "userCityTV")).getText().toString());
		String url = field(share, "shareURL");
		assertTrue(url.startsWith(server.url(RankModule.SHARE_PATH)));
		// Fetches the share URL over HTTP from the stub server and checks the summary the page
		// renders.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8)
					.contains("车友8000 本周 最高车速 90km/h (2), 最长驾程 85.3km (1), 最长驾时 1小时30分 (1), 平均油耗 10.0升/百公里"));
		}

		// 分享到微信: 替身报告未发出 (40000), 不提示, 留在分享页
		((View) field(share, "forkShareBtn")).performClick();
		// Picks the first platform in the chooser. The shared media must be the same URL, and the
		// share screen stays open.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(url, ((UMSocialService) field(share, "mController")).getEntity().getMedia().toUrl());
		assertFalse(share.isFinishing());
	}

	@Test
	public void aUserWithoutATerminalSeesTheLeadersAndIsAskedToBuyToShare() {
		week();
		user("13700137000", "123456", false);
		GameCarActivity game = gameCar("13700137000");
		waitForToast("请求数据成功");
		assertEquals("120km/h|85.3km|1小时30分", row(game, "dailyPKLV", 0));
		// Without a terminal the user has no trips, so each daily rank reads 未驾驶, while the
		// leaders' values are still shown.
		assertEquals("未驾驶|未驾驶|未驾驶", row(game, "dailyPKLV", 3));
		assertEquals("最高车速|未驾驶|无排名", row(game, "weeklyPKLV", 0));
		assertEquals("50公里加速|无数据|无排名", row(game, "weeklyPKLV", 3));

		((View) field(game, "roundShareBtn")).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买并绑定设备后才可使用该分享功能", shadowOf(buy).getTitle().toString());
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(game, ProductDescriptionActivity.class);
	}

	@Test
	public void aBestSetOnASundayShowsTheSundayImage() {
		week();
		// A 6.0 run dated this week's Sunday beats today's 6.2. Entry 3 of weekDayImageRes belongs
		// to the 50 km acceleration row and must then hold the Sunday drawable.
		server.store().addPKGrade(server.store().userByMobile("13800138000"), 6.0f, TODAY.with(DayOfWeek.SUNDAY).atTime(9, 0));
		GameCarActivity game = gameCar("13800138000");
		waitForToast("请求数据成功");
		assertEquals(R.drawable.src_game_car_sunday, (int) ((List<Integer>) field(game, "weekDayImageRes")).get(3));
	}
}
