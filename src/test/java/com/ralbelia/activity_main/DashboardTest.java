/*
 * Covers the dashboard shown after login: its figures for today's driving, its cache, a location
 * fix sent with the request, and where every tile, side-menu item, arc item and drop-down item
 * leads for bound and unbound users. Navigation is checked by idling the main looper and comparing
 * the next started intent's class and extras. The later tests cover result codes handed back from
 * the card-opening screens, a login ended by a rebind, engine-state checks for activation, and
 * restoring the app's global state from a saved bundle.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.capricorn.ArcAfterLoginMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_business.AboutUsActivity;
import com.ralbelia.activity_business.GuessActivity;
import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_business.OrderManagementActivity;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_menu_black.BreakDownRecordActivity;
import com.ralbelia.activity_menu_black.CarFileActivity;
import com.ralbelia.activity_menu_black.CarSituationRecordActivity;
import com.ralbelia.activity_menu_black.CuringRecordActivity;
import com.ralbelia.activity_menu_black.DrivingRecordActivity;
import com.ralbelia.activity_menu_black.InsuranceRecordActivity;
import com.ralbelia.activity_menu_black.NotificationRecordActivity;
import com.ralbelia.activity_menu_black.ServiceSettingActivity;
import com.ralbelia.activity_menu_black.UpdateMileageActivity;
import com.ralbelia.activity_menu_white.CommentaryActivity;
import com.ralbelia.activity_menu_white.CommentaryActivityDevice;
import com.ralbelia.activity_menu_white.ConsultActivity;
import com.ralbelia.activity_menu_white.FavoriteActivity;
import com.ralbelia.activity_menu_white.OpenCardFirstActivity;
import com.ralbelia.activity_menu_white.PrizeActivity;
import com.ralbelia.activity_setting.ElectronicDogSettingActivity;
import com.ralbelia.activity_setting.NodWarningActivity;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;

import stubserver.Store;

public class DashboardTest extends AppTestBase {

	/** A trip of the terminal: ignition at from, a report at top speed halfway, engine off after minutes. */
	private Store.Trip trip(Store.Terminal t, LocalDateTime from, int minutes, int top, double km) {
		// Each trip is ignition on, a halfway report at top speed, and engine off after the given
		// minutes; fuel is km / 10.
		Store s = server.store();
		Store.Report a = s.report(t, from, 39.9151, 116.4040, 0, true);
		s.report(t, from.plusMinutes(minutes / 2), 39.9250, 116.4300, top, true);
		Store.Report b = s.report(t, from.plusMinutes(minutes), 39.9382, 116.4612, 0, false);
		return s.addTrip(t, a, b, km, km / 10);
	}

	private static String text(Object activity, String field) {
		return ((TextView) field(activity, field)).getText().toString();
	}

	/** The next screen the activity asked for, as the framework would get it, or null. */
	private static Intent started(Activity from) {
		// Idling the main looper first lets starts that were posted, not made directly, reach the
		// shadow.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The last click asked `from` for a screen of the given class with these extras (key, value, ...). */
	private static void opened(Activity from, Class<?> screen, Object... extras) {
		Intent intent = started(from);
		// A missing intent is compared as null, giving an assertion message instead of a
		// NullPointerException.
		assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
		for (int i = 0; i < extras.length; i += 2) {
			// Extras come as key, value pairs and are compared with the boxed extra, so 210 must
			// match an int extra and true a boolean one.
			assertEquals(screen.getSimpleName() + " " + extras[i], extras[i + 1], intent.getExtras().get((String) extras[i]));
		}
	}

	/** Waits for the toast, then forgets it, so that a later wait sees only new toasts. */
	private void shown(String text) {
		waitForToast(text);
		ShadowToast.reset();
	}

	private AfterLoginMainActivity loaded(String mobile) {
		AfterLoginMainActivity main = logIn(mobile, "pw1234");
		// Six seconds of looper time pass before the data toast is awaited.
		idleFor(6000);
		shown("请求数据成功");
		return main;
	}

	/** Opens the drop-down of the dashboard and clicks its item. */
	private static void dropDown(AfterLoginMainActivity main, String layout, String item) {
		((View) field(main, "linkStateImage")).performClick();
		// The drop-down has separate bound and unbound layouts, and items are found by their text
		// within the given one.
		find((View) field(main, layout), item).performClick();
	}

	@Test
	public void boundDashboardShowsTodaysDrivingCachesItAndChecksAgain() {
		Store.User u = user("13800001111", "pw1234", true);
		Store.Terminal t = server.store().terminalOf(u);
		t.totalMileage = 12345;
		trip(t, LocalDate.now().minusDays(1).atTime(9, 0), 60, 110, 80);
		trip(t, LocalDate.now().atTime(0, 10), 30, 64, 20);
		trip(t, LocalDate.now().atTime(0, 50), 16, 72, 12);
		AfterLoginMainActivity main = loaded("13800001111");
		assertEquals("116.404", u.xx);
		assertEquals("39.915", u.yy);
		// 12345 plus yesterday's 80 and today's 20 and 12 km gives 12457, drawn as six
		// space-separated digits with a leading zero.
		assertEquals("0 1 2 4 5 7", text(main, "totalMileageTV"));
		// Only today's trips count: 30 + 16 = 46 minutes; the 72 km/h top speed likewise ignores
		// yesterday's 110.
		assertEquals("今日累计行驶时间:46分钟", text(main, "dayMileageTV"));
		assertEquals("今日最高时速:72km/小时", text(main, "maxSpeedTV"));
		assertEquals("京A01111  一汽-大众  速腾", text(main, "plateNumTV"));
		assertEquals(server.store().notices.get(0), text(main, "dateTV"));

		((View) field(main, "checkBtn")).performClick();
		// The last report has the engine off, so the check is refused until an ignition-on report
		// is added.
		shown("车辆当前为熄火状态");
		server.store().report(t, LocalDateTime.now(), 39.9151, 116.4040, 30, true);
		((View) field(main, "checkBtn")).performClick();
		shown("请求数据成功");

		// The plate is changed on the server only; the new dashboard must still show the cached
		// plate.
		t.plateNum = "京A99999";
		AfterLoginMainActivity again = start(AfterLoginMainActivity.class);
		assertTrue(StringUtils.readData(context, "AfterLoginData.bin", "" + u.carUserId).contains("京A01111"));
		assertEquals("京A01111  一汽-大众  速腾", text(again, "plateNumTV"));
	}

	@Test
	public void aLocationFixIsSentWithTheDashboardRequest() {
		Store.User u = user("13800002222", "pw1234", true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9088);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		// The simulated GPS fix must reach both the app's global state and the user record on the
		// server.
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AfterLoginMainActivity main = logIn("13800002222", "pw1234");
		shown("请求数据成功");
		Global global = (Global) main.getApplication();
		assertEquals("116.3975", global.getXx());
		assertEquals("39.9088", global.getYy());
		assertEquals("116.3975", u.xx);
		assertEquals("39.9088", u.yy);
	}

	@Test
	public void everyTileMenuItemArcItemAndDropDownItemOfABoundUserOpensItsScreen() {
		user("13800003333", "pw1234", true);
		AfterLoginMainActivity main = loaded("13800003333");
		GridView tiles = field(main, "afterMainGV");
		Class<?>[] tileScreens = { TravelActivity.class, BurglarActivity.class, GameCarActivity.class, HappinessActivity.class,
				AccountActivity.class, CarPoolActivity.class, DiagnosisActivity.class, CuringActivity.class };
		for (int i = 0; i < 8; i++) {
			tiles.performItemClick(null, i, i);
			opened(main, tileScreens[i]);
		}

		SlidingMenu menu = field(main, "menu");
		// The menu key toggles the sliding menu open and closed.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idleFor(10);
		assertTrue(menu.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		idleFor(10);
		assertFalse(menu.isMenuShowing());
		ViewGroup items = field(main, "menuView");
		// Item 0 of a bound user's menu is activation, covered in its own test, so the loop starts
		// at 1.
		Object[][] menuScreens = { {}, { DrivingRecordActivity.class }, { CarSituationRecordActivity.class }, { CuringRecordActivity.class },
				{ BreakDownRecordActivity.class }, { NotificationRecordActivity.class, "plateNum", "京A03333" },
				{ InsuranceRecordActivity.class }, { UpdateMileageActivity.class, "myTotalMileage", "000000" }, { CarFileActivity.class } };
		for (int i = 1; i < 9; i++) {
			items.getChildAt(i).performClick();
			opened(main, (Class<?>) menuScreens[i][0], Arrays.copyOfRange(menuScreens[i], 1, menuScreens[i].length));
		}

		ArcAfterLoginMenu arc = field(main, "arcMenu");
		assertEquals(View.VISIBLE, arc.getVisibility());
		ViewGroup arcItems = field(arc, "mArcLayout");
		Class<?>[] arcScreens = { PrizeActivity.class, NodWarningActivity.class, HappinessActivity.class, ElectronicDogSettingActivity.class };
		for (int i = 0; i < 4; i++) {
			arcItems.getChildAt(i).performClick();
			opened(main, arcScreens[i]);
		}

		// Each row is the item text, the expected screen, then extras as key, value pairs.
		Object[][] dropScreens = { { "我要评论", CommentaryActivityDevice.class }, { "我要咨询", ConsultActivity.class, "isBinderUser", true },
				{ "我的收藏", FavoriteActivity.class, "isBinderUser", true, "myNickName", "车友3333" }, { "快速购买", OrderCreateActivity.class },
				{ "订单管理", OrderManagementActivity.class }, { "我的设置", ServiceSettingActivity.class, "nickname", "车友3333" },
				{ "关于我们", AboutUsActivity.class } };
		for (Object[] row : dropScreens) {
			dropDown(main, "dropMenuBindLayout", (String) row[0]);
			opened(main, (Class<?>) row[1], Arrays.copyOfRange(row, 2, row.length));
		}
		dropDown(main, "dropMenuBindLayout", "退出登录");
		// Logging out asks for confirmation first; confirming starts login and finishes the
		// dashboard.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void dashboardWithoutTerminalShowsTheDemoSetAndTheAdByIs919() {
		Store.User u = user("13800004444", "pw1234", false);
		AfterLoginMainActivity main = logIn("13800004444", "pw1234");
		// An unbound user is sent to the product page right after login.
		opened(main, ProductDescriptionActivity.class);
		idleFor(6000);
		shown("请求数据成功");
		assertEquals(View.GONE, ((View) field(main, "arcMenu")).getVisibility());
		assertEquals(View.GONE, ((View) field(main, "checkBtn")).getVisibility());
		ViewGroup items = field(main, "menuView");
		assertEquals(R.drawable.selector_menu_white_0, shadowOf(items.getChildAt(0).getBackground()).getCreatedFromResId());
		// For an unbound user item 0 opens card opening instead of activation, so all nine items
		// are checked.
		Object[][] menuScreens = { { OpenCardFirstActivity.class, "mobileNum", "13800004444", "fromWhich", 210, "isBinderUser", false },
				{ DrivingRecordActivity.class }, { CarSituationRecordActivity.class }, { CuringRecordActivity.class },
				{ BreakDownRecordActivity.class }, { ConsultActivity.class, "nickname", "车友4444" },
				{ CommentaryActivity.class, "myNickName", "车友4444" }, { FavoriteActivity.class, "myNickName", "车友4444" },
				{ PrizeActivity.class, "myNickName", "车友4444" } };
		for (int i = 0; i < 9; i++) {
			items.getChildAt(i).performClick();
			opened(main, (Class<?>) menuScreens[i][0], Arrays.copyOfRange(menuScreens[i], 1, menuScreens[i].length));
		}
		Object[][] dropScreens = { { "快速购买", OrderCreateActivity.class }, { "订单管理", OrderManagementActivity.class },
				{ "我的设置", ServiceSettingActivity.class, "nickname", "车友4444" }, { "关于我们", AboutUsActivity.class } };
		for (Object[] row : dropScreens) {
			dropDown(main, "dropMenuUnBindLayout", (String) row[0]);
			opened(main, (Class<?>) row[1], Arrays.copyOfRange(row, 2, row.length));
		}

		ImageView ad = field(main, "mEntertainmentIv");
		// The ad image loads asynchronously, so the click waits until it is set.
		waitUntil(() -> ad.getDrawable() != null);
		ad.performClick();
		opened(main, GuessActivity.class);
		((GridView) field(main, "afterMainGV")).performItemClick(null, 1, 1);
		// An unbound user's anti-theft screen shows demo data.
		assertTrue(shows(next(main, BurglarActivity.class), "防盗宝 演示数据"));
		shown("请求数据成功");

		dropDown(main, "dropMenuUnBindLayout", "退出登录");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		opened(main, LoginActivity.class);
		// With is919 set, the same ad opens the product page instead of the guessing screen.
		u.is919 = true;
		AfterLoginMainActivity again = logIn("13800004444", "pw1234");
		opened(again, ProductDescriptionActivity.class);
		idleFor(6000);
		shown("请求数据成功");
		((View) field(again, "mEntertainmentIv")).performClick();
		opened(again, ProductDescriptionActivity.class);
	}

	@Test
	public void activatingTheServiceNeedsTheEngineRunning() {
		Store.User u = user("13800005555", "pw1234", true);
		Store.Terminal t = server.store().terminalOf(u);
		AfterLoginMainActivity main = loaded("13800005555");
		View activate = ((ViewGroup) field(main, "menuView")).getChildAt(0);
		activate.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The last report has the engine off, so activation is refused and the terminal stays
		// inactive until an ignition-on report exists.
		shown("车辆未点火，无法设置");
		assertFalse(t.activated);
		server.store().report(t, LocalDateTime.now(), 39.9151, 116.4040, 0, true);
		activate.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown("服务激活成功");
		assertTrue(t.activated);
	}

	@Test
	public void aReopenedCardOrACardOpenedForAnotherUserEndsTheLogin() {
		user("13800007777", "pw1234", false);
		AfterLoginMainActivity other = loaded("13800007777");
		opened(other, ProductDescriptionActivity.class);
		((ViewGroup) field(other, "menuView")).getChildAt(0).performClick();
		// Result 214 from the card-opening screen sends the user to login and resets the saved
		// login time.
		shadowOf(other).receiveResult(started(other), 214, null);
		opened(other, LoginActivity.class);
		assertTrue(other.isFinishing());
		assertTrue(StringUtils.readData(context, "UserLoginInfo.bin").contains("\"lastLoginTime\":\"1970-01-01 00:00\""));

		Store s = server.store();
		Store.User u = user("13800006666", "pw1234", true);
		AfterLoginMainActivity main = loaded("13800006666");
		// Binding the user to another terminal makes the next check end the login.
		s.bind(u, s.addTerminal("860000000006666", "14500006666", "京A66667", "13800006666", "测试车队", null));
		((View) field(main, "checkBtn")).performClick();
		shown("登录失效，请重新登录");
		opened(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aCardOpenedForOneselfRebuildsTheDashboardAsBound() {
		Store s = server.store();
		Store.User u = user("13800008888", "pw1234", false);
		AfterLoginMainActivity main = loaded("13800008888");
		opened(main, ProductDescriptionActivity.class);
		((ViewGroup) field(main, "menuView")).getChildAt(0).performClick();
		Intent openCard = started(main);
		// what the card opening (OPEN_CARD_DETILE, OpenCardSecondActivity) leaves behind
		Store.Terminal t = s.addTerminal("860000000008888", "14500008888", "京A88888", "13800008888", "测试车队", null);
		s.bind(u, t);
		((Global) main.getApplication()).setCarUserID("" + t.carUserId);
		// Result 212 makes the dashboard rebuild itself as bound: open-card menu icon, check
		// button shown, the new plate and no driving yet.
		shadowOf(main).receiveResult(openCard, 212, new Intent());
		shown("请求数据成功");
		ViewGroup items = field(main, "menuView");
		assertEquals(R.drawable.selector_menu_0_open_card, shadowOf(items.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, ((View) field(main, "checkBtn")).getVisibility());
		assertTrue(text(main, "plateNumTV").startsWith("京A88888"));
		assertEquals("今日累计行驶时间:未驾驶", text(main, "dayMileageTV"));
		assertEquals("今日最高时速:未驾驶", text(main, "maxSpeedTV"));
	}

	@Test
	public void aScreenOpenedAfterTheGlobalWasLostRestoresTheSavedOne() {
		Store.User u = user("13800009999", "pw1234", true);
		AfterLoginMainActivity main = loaded("13800009999");
		// State is saved before the global values are cleared, so the next screen can restore them
		// from the saved bundle.
		new Instrumentation().callActivityOnSaveInstanceState(main, new Bundle());
		Global global = (Global) main.getApplication();
		global.setCarUserID(null);
		global.setServerUrl(null);
		((GridView) field(main, "afterMainGV")).performItemClick(null, 1, 1);
		next(main, BurglarActivity.class);
		shown("请求数据成功");
		assertEquals("" + u.carUserId, global.getCarUserID());
		assertEquals(server.appUrl(), global.getServerUrl());
	}
}
