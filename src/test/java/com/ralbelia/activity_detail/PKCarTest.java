/*
 * Exercises the 0–50 km/h acceleration challenge screen, opened from the dashboard's third grid
 * cell and then its PK button. Before each test a real StopwatchService is handed to bindService.
 * drive() then feeds GPS fixes whose speed decides when a run may start and when it ends. The
 * tests cover a timed run that is saved and makes the user the new holder. They also cover the
 * refusals for GPS off, a moving car, no terminal and no grade, and the share page built from the
 * server's best grade.
 */
package com.ralbelia.activity_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.GameCarActivity;
import com.ralbelia.service.StopwatchService;
import com.ralbelia.widgets.PKGradeView;
import com.selledor.ralbelia.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import stubserver.RankModule;
import stubserver.Store;

/** 晒车宝的 0–50 公里加速 PK: 擂主成绩, 挑战计时, 保存成绩, 分享 (由仪表盘第 3 格进入晒车宝, 再点 PK). */
public class PKCarTest extends AppTestBase {

	private LocationManager locations;

	/** bindService 交出真的 StopwatchService (Robolectric 不自己建绑定的服务) */
	@Before
	public void stopwatch() {
		StopwatchService service = Robolectric.buildService(StopwatchService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, StopwatchService.class), service.onBind(new Intent()));
		locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private GameCarActivity gameCar(String mobile) {
		AfterLoginMainActivity main = logIn(mobile, "123456");
		((GridView) field(main, "afterMainGV")).performItemClick(null, 2, 2);
		return next(main, GameCarActivity.class);
	}

	/** 晒车宝每周记录栏右上的 PK 按钮, 打开 PK 并等到擂主成绩 */
	private PKCarActivity pk(GameCarActivity game) {
		byBackground(game.getWindow().getDecorView(), R.drawable.selector_game_car_pk_button).performClick();
		PKCarActivity pk = next(game, PKCarActivity.class);
		waitUntil(() -> !text(pk, "gradeTV").isEmpty());
		return pk;
	}

	/**
	 * Depth-first search for the first view whose background was inflated from the given drawable.
	 * It returns root itself on a match, otherwise the first match among its children in order, or
	 * null when there is none. It finds buttons that have no field or text to reach them by.
	 */
	private static View byBackground(View root, int drawable) {
		if (root.getBackground() != null && shadowOf(root.getBackground()).getCreatedFromResId() == drawable) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byBackground(((ViewGroup) root).getChildAt(i), drawable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity activity, String field) {
		return ((TextView) field(activity, field)).getText().toString();
	}

	/** GPS 报来车速 kmh */
	private void drive(float kmh) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.915119);
		fix.setLongitude(116.403963);
		// Location speed is in metres per second, so km/h is divided by 3.6; 51 km/h becomes about
		// 14.17 m/s.
		fix.setSpeed(kmh / 3.6f);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		// The short idle lets the screen handle the fix before the test reads it.
		idleFor(10);
	}

	@Test
	public void aRunFromStandstillTo50IsTimedSavedAndBecomesTheBest() {
		Store.User rival = user("13900139000", "123456", true);
		// These coordinates are why cityTV must read "  上海市", with its two leading spaces.
		rival.xx = "121.4971";
		rival.yy = "31.2451";
		// rival's 9.5 s is the only stored grade, so rival is the holder shown when PK opens.
		server.store().addPKGrade(rival, 9.5f, LocalDateTime.of(2024, 5, 1, 8, 30));
		user("13800138000", "123456", true);
		GameCarActivity game = gameCar("13800138000");
		PKCarActivity pk = pk(game);
		assertEquals("9.5", text(pk, "gradeTV"));
		assertEquals("车友9000", text(pk, "nickNameTV"));
		assertEquals("  上海市", text(pk, "cityTV"));
		assertEquals("我要挑战！向“车友9000”发起挑战！", text(pk, "middleEventTV"));

		// The car must stand at 0 km/h before the challenge; the other test shows the refusal at
		// 20 km/h.
		drive(0);
		((View) field(pk, "challengeBtn")).performClick();
		assertEquals("挑战开始", text(pk, "middleEventTV"));
		// About 6.2 s after the start, a fix at 51 km/h passes 50 and ends the run. The grade must
		// be 6.15 within 0.06.
		idleFor(6200);
		drive(51);
		// 码表每 100 毫秒刷新一次, 成绩取自刷新后的显示
		String grade = text(pk, "gradeTV");
		assertEquals(6.15, Float.parseFloat(grade), 0.06);
		assertEquals("挑战结果为" + grade + "秒，恭喜你挑战成功", text(pk, "middleEventTV"));
		click(pk, "保存成绩");
		waitForToast("上传成绩成功");
		// Index 0 is rival's seeded grade, so index 1 is the one just saved.
		Store.PKGrade saved = server.store().pkGrades.get(1);
		// 保存时取码表当时的显示, 可能比挑战结束时的显示晚一个刷新
		assertEquals(Float.parseFloat(grade), saved.second, 0.11);
		// best is the saved seconds as Java prints a float, the exact text the reopened screen
		// must show.
		String best = "" + saved.second;
		assertEquals(server.store().userByMobile("13800138000").appUserId, saved.appUserId);

		// 停车后再进 PK: 新的擂主是自己, 查看本人成绩
		drive(0);
		// The screen is finished and opened again from the same GameCarActivity, so the holder is
		// reloaded from the server.
		pk.finish();
		PKCarActivity again = pk(game);
		assertEquals(best, text(again, "gradeTV"));
		assertEquals("车友8000", text(again, "nickNameTV"));
		((View) field(again, "chaBtn")).performClick();
		PKGradeView grades = field(again, "pkGradeView");
		assertEquals(best + "秒", grades.firstGradeTV.getText().toString());
		assertEquals("暂无", grades.secondGradeTV.getText().toString());
	}

	@Test
	public void aChallengeNeedsGpsAStandingCarATerminalAndAGradeToShare() {
		user("13800138000", "123456", true);
		GameCarActivity game = gameCar("13800138000");
		// GPS is turned off before opening, so PK raises the open-GPS dialog, whose positive
		// button must start the location settings screen.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PKCarActivity pk = pk(game);
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("打开GPS才可以进行PK", shadowOf(gps).getTitle().toString());
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(pk).getNextStartedActivity().getAction());
		// No grade is stored in this test, so no holder exists.
		assertEquals("暂无擂主", text(pk, "nickNameTV"));

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		drive(20);
		((View) field(pk, "challengeBtn")).performClick();
		assertEquals("请将车速降至0公里再开始挑战", text(pk, "middleEventTV"));
		((View) field(pk, "roundShareBtn")).performClick();
		assertEquals("您暂时还没有成绩，无法分享", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// None of these refusals may upload a grade.
		assertTrue(server.store().pkGrades.isEmpty());
	}

	@Test
	public void aUserWithoutATerminalIsAskedToBuyOne() {
		// false creates the user without a terminal, so the challenge button offers the product
		// page instead.
		user("13800138000", "123456", false);
		PKCarActivity pk = pk(gameCar("13800138000"));
		((View) field(pk, "challengeBtn")).performClick();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买并绑定设备后才可发起挑战", shadowOf(buy).getTitle().toString());
		buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertEquals(ProductDescriptionActivity.class.getName(), shadowOf(pk).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBestGradeIsSharedAsAPageOnTheServer() throws Exception {
		Store.User me = user("13800138000", "123456", true);
		// Two grades for the same user: the share must pick the lower, 7.3, as the best.
		server.store().addPKGrade(me, 8.4f, LocalDateTime.of(2024, 5, 1, 8, 30));
		server.store().addPKGrade(me, 7.3f, LocalDateTime.of(2024, 5, 2, 8, 30));
		PKCarActivity pk = pk(gameCar("13800138000"));
		((View) field(pk, "roundShareBtn")).performClick();
		PKShareActivity share = next(pk, PKShareActivity.class);
		waitUntil(() -> find(share, "7.3秒").getVisibility() == View.VISIBLE);
		String url = field(share, "shareURL");
		assertTrue(url.startsWith(server.url(RankModule.SHARE_PATH)));
		// Fetching the share URL from the stub server must return a page naming the user and 7.3
		// s.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("车友8000 的 0～50 公里加速最佳成绩: 7.3 秒"));
		}

		// 分享到微信: 替身报告未发出 (40000), 不提示, 留在分享页
		byBackground(share.getWindow().getDecorView(), R.drawable.selector_common_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		UMSocialService umeng = field(share, "mController");
		// The share entity and the handler must carry the same URL, and the share page stays open.
		assertEquals(url, umeng.getEntity().getMedia().toUrl());
		assertEquals(url, umeng.getConfig().getWXHandler(SHARE_MEDIA.WEIXIN).getContentUrl());
		assertFalse(share.isFinishing());
	}
}
