/*
 * Covers password recovery from the login screen: ask for an SMS code, check it, set a new
 * password, then log in with it. openFind() keeps the login screen in login so that submit() can
 * reuse it afterwards. The second test checks that a short number, an unknown number, a wrong code
 * and bad passwords each stop the flow and leave the stored password as it was.
 */
package com.ralbelia.activity_login;

import static com.ralbelia.activity_login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.selledor.ralbelia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class FindPasswordTest extends AppTestBase {

	/**
	 * Set by openFind(); submit() reads it, so openFind() must run first in each test.
	 */
	private LoginActivity login;

	/** "忘记密码" on the login screen (a touch listener). */
	private FindPasswordActivity openFind() {
		login = loginScreen();
		View forget = login.findViewById(R.id.login_forget_password_tv);
		// A down then up pair at (0, 0) with time 0 is enough to trigger the link.
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return next(login, FindPasswordActivity.class);
	}

	/** The number typed and "获取验证码" (the first TextView beside the number field) pressed. */
	private void askCode(FindPasswordActivity find, String mobile) {
		((EditText) field(find, "mobileNumET")).setText(mobile);
		first((View) field(find, "mobileLayout"), TextView.class).performClick();
	}

	/** The password entered twice and "确定" pressed. */
	private void confirm(FindPasswordActivity find, String password, String again) {
		((EditText) field(find, "passwordET")).setText(password);
		((EditText) field(find, "rePasswordET")).setText(again);
		((TextView) field(find, "confirmBtn")).performClick();
	}

	private void submit(String mobile, String password) {
		((TextView) login.findViewById(R.id.login_account_et)).setText(mobile);
		((TextView) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void resetPasswordBySmsCode() {
		Store.User u = user("13700000001", "oldpass", true);
		FindPasswordActivity find = openFind();
		askCode(find, "13700000001");
		TextView check = field(find, "checkBtn");
		// Waits for checkBtn to be enabled before reading the code the stub stored for this
		// number.
		waitUntil(check::isEnabled);
		type(field(find, "verifyCodeET"), server.store().lastCode("13700000001"));
		check.performClick();
		EditText password = field(find, "passwordET");
		assertEquals(View.VISIBLE, password.getVisibility());
		confirm(find, "newpass", "newpass");
		// The server password changes first. The test then waits for the progress dialog to be
		// replaced and expects the result dialog's negative button to close the screen.
		waitUntil(() -> "newpass".equals(u.password));
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertTrue(find.isFinishing());

		// The old password must now be refused and the new one accepted on the kept login screen.
		submit("13700000001", "oldpass");
		waitForToast("用户名密码不匹配");
		submit("13700000001", "newpass");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, AfterLoginMainActivity.class);
	}

	@Test
	public void badNumberUnknownNumberWrongCodeAndBadPasswordsGoNoFurther() {
		Store.User u = user("13700000003", "oldpass", false);
		FindPasswordActivity find = openFind();
		// Ten digits are refused on the phone with one toast, and no code is ever stored for that
		// number.
		askCode(find, "1370000000");
		assertEquals(1, ShadowToast.shownToastCount());
		// A number unknown to the store gets a dialog, and verifyCodeET stays disabled.
		askCode(find, "13700000002");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(((View) field(find, "verifyCodeET")).isEnabled());
		assertNull(server.store().lastCode("1370000000"));
		assertNull(server.store().lastCode("13700000002"));

		askCode(find, "13700000003");
		TextView check = field(find, "checkBtn");
		waitUntil(check::isEnabled);
		String code = server.store().lastCode("13700000003");
		// Picks a six-digit code that differs from the stored one, whichever it is.
		type(field(find, "verifyCodeET"), code.equals("000000") ? "111111" : "000000");
		check.performClick();
		// A wrong code keeps the password fields hidden.
		assertEquals(View.GONE, ((View) field(find, "passwordET")).getVisibility());
		assertEquals(View.GONE, ((View) field(find, "confirmBtn")).getVisibility());

		((EditText) field(find, "verifyCodeET")).setText(code);
		check.performClick();
		// Empty, five-character and mismatched passwords each add one toast. Together with the
		// short-number toast, that makes 4. No save starts, and the stored password stays oldpass.
		confirm(find, "", "");
		confirm(find, "abc12", "abc12");
		confirm(find, "abc123", "abc124");
		assertEquals(4, ShadowToast.shownToastCount());
		idleFor(500);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		assertEquals("oldpass", u.password);
	}
}
