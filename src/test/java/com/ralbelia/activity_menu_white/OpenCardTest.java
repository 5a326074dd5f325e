package com.ralbelia.activity_menu_white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

public class OpenCardTest extends AppTestBase {

	private static final String IMEI = "861234567890123";
	private static final String SIM = "14512345678";

	@Test
	public void ownNumberFromTheDashboardBindsAndShowsTheBoundDashboard() {
		Store.User u = user("13800000001", "secret1", false);
		Store.Terminal t = terminal();
		AfterLoginMainActivity main = logIn("13800000001", "secret1");
		OpenCardFirstActivity first = openFromMenu(main);
		assertEquals("13800000001", text(first, "mobileET"));
		verifyImei(first, IMEI);
		assertEquals("设备验证成功", toast());
		submitFirst(first, SIM, "张三", "13800000001", "B12345");
		OpenCardSecondActivity second = next(first, OpenCardSecondActivity.class);
		submitSecond(second);
		assertEquals("服务开通成功", title());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		passResult(second, first);
		assertEquals(212, shadowOf(first).getResultCode());
		passResult(first, main);
		waitUntil(() -> shows(main, "京B12345  一汽-大众  迈腾"));

		assertEquals(t.carUserId, u.carUserId);
		assertTrue(t.opened);
		assertEquals("张三", t.userName);
		assertEquals("大众", t.carModel.brandName);
		assertEquals("2.0T", t.displaceName);
		assertEquals(12345, t.totalMileage);
	}

	/** A terminal sold but not yet opened, its car ignited. */
	private Store.Terminal terminal() {
		synchronized (server.store()) {
			Store.Terminal t = server.store().addTerminal(IMEI, SIM, null, null, "测试车队", null);
			t.acc = "1";
			return t;
		}
	}

	private OpenCardFirstActivity openFromMenu(AfterLoginMainActivity main) {
		waitUntil(() -> !((Dialog) field(main, "connectPD")).isShowing());
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		((ViewGroup) field(main, "menuView")).getChildAt(0).performClick();
		return next(main, OpenCardFirstActivity.class);
	}

	/** Types the IMEI and leaves the field, which asks FIND_SERVER_BY_IMEI. */
	private void verifyImei(OpenCardFirstActivity first, String imei) {
		TextView imeiET = field(first, "IMEIET");
		imeiET.requestFocus();
		imeiET.setText(imei);
		((View) field(first, "gprsET")).requestFocus();
		waitUntil(() -> !((Dialog) field(first, "connectPD")).isShowing());
	}

	/** Fills the other fields, presses 下一步 and confirms (OPEN_CARD). */
	private void submitFirst(OpenCardFirstActivity first, String sim, String name, String mobile, String plate) {
		set(first, "gprsET", sim);
		set(first, "nameET", name);
		set(first, "mobileET", mobile);
		set(first, "plateNumET", plate);
		click(first, "下一步");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		waitUntil(() -> !((Dialog) field(first, "connectPD")).isShowing());
	}

	/** Picks 大众 / 一汽-大众 / 迈腾, 2.0T, last year's model, 12345 km and two dates, and submits (OPEN_CARD_DETILE). */
	private void submitSecond(OpenCardSecondActivity second) {
		waitForToast("加载完成");
		pick(second, "brandET", 0);
		pick(second, "factoryET", 0);
		pick(second, "seriesET", 1);
		pick(second, "displaceET", 5);
		pick(second, "modelET", 1);
		set(second, "mileageET", "12345");
		date(second, "buyCarDateTV", 2014, 4, 20);
		date(second, "insuranceDateTV", 2015, 3, 1);
		click(second, "提    交");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> title() != null && title().startsWith("服务开通成功"));
	}

	/** Opens the field's list (by click or touch) and picks an item. */
	private void pick(Activity a, String name, int item) {
		View v = field(a, name);
		if (!v.performClick()) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idleFor(10);
	}

	/** Opens the date picker beside the field and sets the date. */
	private void date(Activity a, String name, int year, int month, int day) {
		View field = field(a, name);
		((ViewGroup) field.getParent()).getChildAt(0).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	private static void set(Activity a, String name, String text) {
		((TextView) field(a, name)).setText(text);
	}

	private static String text(Activity a, String name) {
		return ((TextView) field(a, name)).getText().toString();
	}

	private static String title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getTitle() == null ? null : shadowOf(d).getTitle().toString();
	}

	/** Hands the finished child's result to the activity that started it. */
	private void passResult(Activity child, Activity parent) {
		idleFor(10);
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
