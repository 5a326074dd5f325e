/*
 * Tests login. A successful login saves the login record to UserLoginInfo.bin, passes the mobile
 * number and secret key to the dashboard, and sends the stored push client id to the server. A
 * later InitActivity start reads that record and logs in again. The other tests cover a wrong
 * password, the dialog shown to an unbound user, and empty fields.
 */
package com.ralbelia.activity_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.InitActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class LoginTest extends AppTestBase {

	private void submit(LoginActivity login, String mobile, String password) {
		((TextView) login.findViewById(R.id.login_account_et)).setText(mobile);
		((TextView) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void logInSavesTheLoginSendsThePushIdAndTheNextStartLogsInAgain() {
		Store.User u = user("13800000001", "secret1", true);
		// The client id stored as JSON in ClientId.bin is what must reach the server as the user's
		// deviceToken.
		StringUtils.saveData(context, "ClientId.bin", "{\"clientId\":\"cid-1\"}");
		AfterLoginMainActivity dash = logIn("13800000001", "secret1");
		assertEquals("13800000001", dash.getIntent().getStringExtra("mobileNum"));
		assertEquals(u.secretKey, dash.getIntent().getStringExtra("secretKey"));
		DBUserLoginIndex saved = new Gson().fromJson(StringUtils.readData(context, "UserLoginInfo.bin"), DBUserLoginIndex.class);
		assertEquals("" + u.carUserId, saved.getCarUserId());
		assertEquals(server.appUrl(), saved.getUrl());
		assertEquals("登录成功", toast());
		waitUntil(() -> "cid-1".equals(u.deviceToken));

		((Global) context).setCarUserID(null);
		InitActivity init = start(InitActivity.class);
		assertEquals("" + u.carUserId, ((Global) context).getCarUserID());
		// InitActivity is expected to open the dashboard only after a wait; 2100 ms of idle covers
		// it here.
		idleFor(2100);
		AfterLoginMainActivity again = next(init, AfterLoginMainActivity.class);
		assertEquals(u.secretKey, again.getIntent().getStringExtra("secretKey"));
	}

	@Test
	public void wrongPasswordIsRefusedAndAnUnboundUserIsTold() {
		Store.User u = user("13800000002", "secret2", false);
		LoginActivity login = loginScreen();
		submit(login, "13800000002", "secret3");
		waitForToast("用户名密码不匹配");
		assertNull(shadowOf(login).peekNextStartedActivity());
		// readData returns NoSuchFile when nothing is saved, so a refused login leaves no record.
		assertEquals("NoSuchFile", StringUtils.readData(context, "UserLoginInfo.bin"));

		submit(login, "13800000002", "secret2");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& "您尚未绑定终端".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("" + u.carUserId, ((Global) context).getCarUserID());
		// Store.UNBOUND marks ids of users without a terminal; such an id is still stored in
		// Global.
		assertTrue(u.carUserId >= Store.UNBOUND);
		// Even from the unbound dialog, the negative button must go on to the dashboard.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(login, AfterLoginMainActivity.class);
	}

	@Test
	public void emptyPhoneOrPasswordIsRefused() {
		user("13800000003", "secret3", false);
		LoginActivity login = loginScreen();
		submit(login, "", "secret3");
		assertEquals("请输入您的电话号码", toast());
		submit(login, "13800000003", "");
		assertEquals("请输入密码", toast());
		// The idle gives any request time to run; neither a dialog nor a new screen may appear.
		idleFor(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
