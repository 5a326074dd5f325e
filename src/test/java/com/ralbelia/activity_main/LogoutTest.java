/*
 * Logs in and opens the drop-down from the link-state image. Confirming logout must land on the
 * login screen, and the stored login record is reset, so a fresh splash goes to login again
 * instead of logging in automatically.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogoutTest extends AppTestBase {

	@Test
	public void logOutFromTheDropDownEndsTheAutoLogin() {
		user("13600000001", "secret1", true);
		AfterLoginMainActivity dash = logIn("13600000001", "secret1");
		((View) field(dash, "linkStateImage")).performClick();
		PopupWindow dropMenu = field(dash, "dropMenu");
		assertTrue(dropMenu.isShowing());
		find(dropMenu.getContentView(), "退出登录").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(dash, LoginActivity.class);
		DBUserLoginIndex saved = new Gson().fromJson(StringUtils.readData(context, "UserLoginInfo.bin"), DBUserLoginIndex.class);
		// The last-login time is reset to the epoch value. The later splash then goes to
		// LoginActivity rather than logging in automatically.
		assertEquals("1970-01-01 00:00", saved.getLastLoginTime());

		InitActivity init = start(InitActivity.class);
		// 2100 ms covers the splash delay before the splash starts the next screen.
		idleFor(2100);
		next(init, LoginActivity.class);
	}
}
