/*
 * Drives the about page and the register page through the app. The follow button copies an account
 * after a dialog, and the call button dials only after a confirm. The terms link opens the privacy
 * terms. The about buttons carry no text, so the tests find them by the drawable their background
 * came from.
 */
package com.ralbelia.activity_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_law.PrivacyActivity;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_login.RegisterFirstActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.selledor.ralbelia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompanyPagesTest extends AppTestBase {

	/** The button under root whose background is the drawable. */
	private static Button button(View root, int drawable) {
		// Searches depth-first with children in order, comparing the resource id the shadow
		// recorded when the background was inflated.
		if (root instanceof Button && shadowOf(root.getBackground()).getCreatedFromResId() == drawable) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), drawable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aboutUsCopiesTheAccountAndCallsAfterAConfirm() {
		user("13500000001", "123456", true);
		AfterLoginMainActivity main = logIn("13500000001", "123456");
		dropDown(main, "关于我们");
		AboutUsActivity about = next(main, AboutUsActivity.class);
		View root = about.getWindow().getDecorView();

		button(root, R.drawable.selector_about_us_follow).performClick();
		// Copying runs on the dialog's negative button; waitForToast then runs the main looper
		// until the toast shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForToast("已复制至剪贴板");
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("demoaccount", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		button(root, R.drawable.selector_about_us_call).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打 010-00000000", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the posted call handling run before the started intent is read.
		idleFor(10);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The shown number loses its hyphen, so 010-00000000 becomes tel:01000000000.
		assertEquals("tel:01000000000", call.getDataString());
	}

	@Test
	public void theRegisterPagesTermsLinkOpensThePrivacyTerms() {
		// Reaches the login screen as on a later start, then follows register and the terms link.
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_register_button).performClick();
		RegisterFirstActivity register = next(login, RegisterFirstActivity.class);
		click(register, "《使用条款和隐私政策》");
		PrivacyActivity privacy = next(register, PrivacyActivity.class);
		assertTrue(shows(privacy, "《车保宝手机客户端软件使用条款和隐私政策》"));
	}
}
