/*
 * Robolectric tests walk the card-opening flow against the stub server: an IMEI check, an owner
 * and plate form confirmed by dialog, then a car details form, reached from the dashboard's side
 * menu or after registration. Helpers fill fields by name, answer the latest dialog and wait for
 * the progress dialog to close. Because each step is a separate activity that returns a result,
 * chain passes every finished activity's result to the activity that started it, so each starter's
 * result handling runs. Tests then check the dashboard text and the Store's terminal and user
 * records.
 */
package com.ralbelia.activity_menu_white;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_login.RegisterFirstActivity;
import com.ralbelia.activity_login.RegisterSecondActivity;
import com.ralbelia.activity_login.RegisterSuccessActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.selledor.ralbelia.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class OpenCardTest extends AppTestBase {

	/**
	 * A 15-digit IMEI and an 11-digit card number that pass the form's checks; one digit fewer
	 * fails each check in the validation test.
	 */
	private static final String IMEI = "861234567890123";
	private static final String SIM = "14512345678";

	@Test
	public void ownNumberFromTheDashboardBindsAndShowsTheBoundDashboard() {
		Store.User u = user("13800000001", "secret1", false);
		Store.Terminal t = terminal(IMEI, SIM);
		AfterLoginMainActivity main = logIn("13800000001", "secret1");
		OpenCardFirstActivity first = openFromMenu(main);
		// The owner's number is prefilled with the logged-in user's number.
		assertEquals("13800000001", text(first, "mobileET"));
		verifyImei(first, IMEI);
		assertEquals("设备验证成功", toast());
		submitFirst(first, SIM, "张三", "13800000001", "b12345");
		OpenCardSecondActivity second = next(first, OpenCardSecondActivity.class);
		// 大众's second maker, then 别克 with one: the series waits for 别克's maker
		waitForToast("加载完成");
		pick(second, "brandET", 0);
		pick(second, "factoryET", 1);
		pick(second, "brandET", 3);
		((View) field(second, "seriesET")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Changing the brand after a maker was chosen clears the maker field.
		assertEquals("", text(second, "factoryET"));
		submitSecond(second);
		button(DialogInterface.BUTTON_NEGATIVE);
		chain(second, first, main);
		// The plate, typed in lower case, is shown upper-cased.
		waitUntil(() -> shows(main, "京B12345  一汽-大众  迈腾"));

		assertEquals(t.carUserId, u.carUserId);
		assertTrue(t.opened);
		assertEquals("张三", t.userName);
		assertEquals("大众", t.carModel.brandName);
		assertEquals("2.0T", t.displaceName);
		// The model list offers years relative to today, so item 1 is checked against the current
		// year minus one.
		assertEquals((LocalDate.now().getYear() - 1) + "款", t.modelName);
		// DatePickerDialog months are zero-based, so date(..., 2014, 4, 20) in submitSecond is
		// stored as 2014-05-20.
		assertEquals("2014-05-20", t.buyCarDate);
		assertEquals(12345, t.totalMileage);
	}

	@Test
	public void registrationOpensTheCardAndEntersTheBoundDashboard() {
		Store.Terminal t = terminal(IMEI, SIM);
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_register_button).performClick();
		RegisterFirstActivity reg1 = next(login, RegisterFirstActivity.class);
		set(reg1, "mobileET", "13900000002");
		set(reg1, "nickNameET", "小王");
		click(reg1, "下一步");
		RegisterSecondActivity reg2 = next(reg1, RegisterSecondActivity.class);
		click(reg2, "获取验证码");
		// Both checks are needed: the Store must have issued a code and the screen must hold that
		// same code before it is typed in.
		waitUntil(() -> server.store().lastCode("13900000002") != null && server.store().lastCode("13900000002").equals(field(reg2, "verifyCode")));
		set(reg2, "verifyCodeET", server.store().lastCode("13900000002"));
		set(reg2, "passwordET", "secret2");
		set(reg2, "rePasswordET", "secret2");
		click(reg2, "确    定");
		waitUntil(() -> shadowOf(reg2).peekNextStartedActivity() != null);
		RegisterSuccessActivity success = next(reg2, RegisterSuccessActivity.class);
		click(success, "开通服务");
		OpenCardFirstActivity first = next(success, OpenCardFirstActivity.class);
		assertEquals("13900000002", text(first, "mobileET"));
		// After registration the owner's number is fixed to the new account and cannot be edited.
		assertFalse(((View) field(first, "mobileET")).isEnabled());
		verifyImei(first, IMEI);
		submitFirst(first, SIM, "王五", "13900000002", "C12345");
		OpenCardSecondActivity second = next(first, OpenCardSecondActivity.class);
		submitSecond(second);
		button(DialogInterface.BUTTON_NEGATIVE);
		// The results pass back through six activities to the login screen, which then starts the
		// dashboard.
		chain(second, first, success, reg2, reg1, login);
		AfterLoginMainActivity main = next(login, AfterLoginMainActivity.class);
		waitUntil(() -> shows(main, "京C12345  一汽-大众  迈腾"));
		assertEquals(t.carUserId, server.store().userByMobile("13900000002").carUserId);
	}

	@Test
	public void anotherNumberIsOpenedForItsOwnerAndOffersItsLogin() {
		Store.User u = user("13800000001", "secret1", false);
		Store.User other = user("13900000002", "secret2", false);
		Store.Terminal t1 = terminal(IMEI, SIM);
		Store.Terminal t2 = terminal("861234567890124", "14512345679");
		AfterLoginMainActivity main = logIn("13800000001", "secret1");

		// 车主号码未注册: 开通成功 (1025), 留在此帐户; 车主注册时再绑定
		OpenCardFirstActivity first = openFromMenu(main);
		verifyImei(first, IMEI);
		submitFirst(first, SIM, "赵六", "13700000003", "D12345");
		OpenCardSecondActivity second = next(first, OpenCardSecondActivity.class);
		submitSecond(second);
		assertEquals("此手机号码尚未注册", message());
		button(DialogInterface.BUTTON_NEGATIVE);
		chain(second, first);
		assertTrue(first.isFinishing());
		assertFalse(main.isFinishing());
		assertTrue(t1.opened);
		// The opened terminal waits for the unregistered owner's number, so it is bound when that
		// owner registers.
		assertEquals(t1, server.store().freeTerminalOfOwner("13700000003"));

		// 已注册的他人号码: 绑定该用户, 前往登录
		first = openFromMenu(main);
		verifyImei(first, "861234567890124");
		submitFirst(first, "14512345679", "钱七", "13900000002", "E12345");
		second = next(first, OpenCardSecondActivity.class);
		submitSecond(second);
		assertEquals("是否前往登录此次开卡用户", message());
		button(DialogInterface.BUTTON_POSITIVE);
		chain(second, first, main);
		next(main, LoginActivity.class);
		assertEquals(t2.carUserId, other.carUserId);
		// The logged-in user stays without a terminal, since the card was bound to the other user.
		assertFalse(u.bound());
	}

	@Test
	public void stepOneRefusesEachBadFieldAndEachServerCheck() {
		user("13800000001", "secret1", false);
		user("13500000005", "secret5", true);
		Store.Terminal t = terminal(IMEI, SIM);
		server.store().addTerminal("861234567890125", "14512345670", "京A54321", "13600000006", "测试车队", null);
		OpenCardFirstActivity first = openFromMenu(logIn("13800000001", "secret1"));
		verifyImei(first, IMEI);

		set(first, "IMEIET", "86123456789012");
		assertEquals("请填写正确的IMEI码", fill(first, SIM, "张三", "13800000001", "B12345"));
		set(first, "IMEIET", IMEI);
		assertEquals("请填写正确的流量卡号", fill(first, "1451234567", "张三", "13800000001", "B12345"));
		// An 11-digit number that does not start with 1 is refused like a short one.
		assertEquals("请填写正确的流量卡号", fill(first, "24512345678", "张三", "13800000001", "B12345"));
		assertEquals("请填写车主姓名", fill(first, SIM, "", "13800000001", "B12345"));
		assertEquals("请填写正确的车主手机号", fill(first, SIM, "张三", "1380000000", "B12345"));
		assertEquals("请填写正确的车主手机号", fill(first, SIM, "张三", "23800000001", "B12345"));
		// A plate of only five characters is refused.
		assertEquals("请填写正确的车牌号", fill(first, SIM, "张三", "13800000001", "B1234"));

		submitFirst(first, "14512345670", "张三", "13800000001", "B12345");
		assertEquals("设备IMEI码与流量卡号不匹配", title());
		submitFirst(first, SIM, "张三", "13800000001", "123456");
		assertEquals("车牌号验证失败", title());
		submitFirst(first, SIM, "张三", "13800000001", "A54321");
		assertEquals("此车牌号已经被使用", title());
		submitFirst(first, SIM, "张三", "13500000005", "B12345");
		assertEquals("此车主手机号已开卡", title());
		// With acc set to "0" every field passes, and only the server's ignition check refuses.
		t.acc = "0";
		submitFirst(first, SIM, "张三", "13800000001", "B12345");
		assertEquals("请确认连接设备的车辆点火后重试", title());
		assertNull(shadowOf(first).peekNextStartedActivity());
		assertNull(t.ownerMobile);
	}

	@Test
	public void unknownOpenedAndStandbyDevicesAreRefused() {
		user("13800000001", "secret1", false);
		user("13500000005", "secret5", true);
		terminal(IMEI, SIM).standby = true;
		OpenCardFirstActivity first = openFromMenu(logIn("13800000001", "secret1"));
		View nextBtn = field(first, "nextBtn");

		verifyImei(first, "869999999999999");
		assertEquals("此设备未绑定服务器", title());
		verifyImei(first, "8613500000005" + "01");
		assertEquals("该设备已开卡", title());
		assertFalse(nextBtn.isEnabled());
		verifyImei(first, IMEI);
		assertEquals("设备已待机，请续费", title());
		assertFalse(nextBtn.isEnabled());
	}

	/** A terminal sold but not yet opened, its car ignited. */
	private Store.Terminal terminal(String imei, String sim) {
		// The server's thread may read the Store at any time, so the terminal is added and marked
		// ignited under the Store's lock and is never seen half set up.
		synchronized (server.store()) {
			Store.Terminal t = server.store().addTerminal(imei, sim, null, null, "测试车队", null);
			t.acc = "1";
			return t;
		}
	}

	private OpenCardFirstActivity openFromMenu(AfterLoginMainActivity main) {
		// The dashboard's progress dialog must be gone, and any page the dashboard started on its
		// own is popped, before child 0 of the side menu opens the first step.
		waitUntil(() -> !((Dialog) field(main, "connectPD")).isShowing());
		// 丢掉仪表盘自己打开的页面 (未绑定用户的产品介绍)
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		((ViewGroup) field(main, "menuView")).getChildAt(0).performClick();
		return next(main, OpenCardFirstActivity.class);
	}

	/** Types the IMEI and leaves the field, which asks FIND_SERVER_BY_IMEI; waits for the answer's dialog or toast. */
	private void verifyImei(OpenCardFirstActivity first, String imei) {
		TextView imeiET = field(first, "IMEIET");
		imeiET.requestFocus();
		imeiET.setText(imei);
		// The toast count is taken before the field loses focus, so the wait can tell a new toast
		// from an old one.
		int toasts = ShadowToast.shownToastCount();
		((View) field(first, "gprsET")).requestFocus();
		Dialog progress = field(first, "connectPD");
		// The check is answered either by a dialog other than the progress dialog or by a new
		// toast, so the wait accepts either.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress || ShadowToast.shownToastCount() > toasts);
	}

	/** Fills the other fields and presses 下一步; returns the title of the dialog it shows. */
	private String fill(OpenCardFirstActivity first, String sim, String name, String mobile, String plate) {
		set(first, "gprsET", sim);
		set(first, "nameET", name);
		set(first, "mobileET", mobile);
		set(first, "plateNumET", plate);
		click(first, "下一步");
		// Returns the title of the latest dialog, which is a validation message or the
		// confirmation.
		return title();
	}

	/** Fills, presses 下一步 and confirms (OPEN_CARD). */
	private void submitFirst(OpenCardFirstActivity first, String sim, String name, String mobile, String plate) {
		// Fails the test if any local check refuses the data, then confirms and waits until the
		// server's answer closes the progress dialog.
		assertEquals("请确认开卡信息", fill(first, sim, name, mobile, plate));
		button(DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> !((Dialog) field(first, "connectPD")).isShowing());
	}

	/** Picks 大众 / 一汽-大众 / 迈腾, 2.0T, last year's model, 12345 km and two dates, and submits (OPEN_CARD_DETILE). */
	private void submitSecond(OpenCardSecondActivity second) {
		// The pick lists are filled by the load that this toast reports, so picking before it
		// would find nothing to choose.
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
		button(DialogInterface.BUTTON_POSITIVE);
		// The success title appears only once the server has answered the details submit.
		waitUntil(() -> "服务开通成功".equals(title()));
	}

	/** Opens the field's list (by click or touch) and picks an item. */
	private void pick(Activity a, String name, int item) {
		View v = field(a, name);
		// Some fields open their list on click and others only on touch up; performClick returns
		// false when no click listener is set, and the touch is then sent instead.
		if (!v.performClick()) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The brief idle lets the list choice reach the field, and any load it starts, before the
		// next pick.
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
		// Returns null both when no dialog has been shown and when the latest one has no title, so
		// a message-only dialog reads as null.
		return d == null || shadowOf(d).getTitle() == null ? null : shadowOf(d).getTitle().toString();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the latest dialog (its click is delivered through the looper). */
	private void button(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idleFor(10);
	}

	/** Hands each finished activity's result to the next one in the list, which started it. */
	private void chain(Activity... stack) {
		// For example, chain(second, first, main) hands second's result to first, then first's to
		// main; each entry must already be finishing, or the test fails.
		for (int i = 0; i + 1 < stack.length; i++) {
			assertTrue(stack[i].isFinishing());
			shadowOf(stack[i + 1]).receiveResult(stack[i].getIntent(), shadowOf(stack[i]).getResultCode(), shadowOf(stack[i]).getResultIntent());
			idleFor(10);
		}
	}
}
