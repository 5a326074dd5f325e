/*
 * Drives the app from a fresh install. The splash points the app at the stub server and records
 * the launch, then hands over to the guide. The guide's last page leads to the guest home screen,
 * which loads a notice and an ad image from the server. On that screen the tests open the menu and
 * follow a tile's dialog to the login screen. The second test presses back during the splash,
 * after a non-first launch, and checks that no screen is opened once the splash delay has passed.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.tools.Global;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FirstRunTest extends AppTestBase {

	@Test
	public void firstRunGoesThroughTheGuideToTheGuestHomeAndItsLogin() {
		InitActivity init = start(InitActivity.class);
		idleFor(100);
		Global global = (Global) init.getApplication();
		assertEquals(server.appUrl(), global.getServerUrl());
		GuideActivity guide = next(init, GuideActivity.class);
		// After the first start the launch counter reads 1. The second test presets this same key
		// to take the later-launch path.
		assertEquals(1, prefs().getInt("launchCount", 0));

		ArrayList<View> pages = field(guide, "pagerViewArr");
		ViewGroup last = (ViewGroup) pages.get(pages.size() - 1);
		View startButton = null;
		// Picks the last child of the final page that has a click listener. If none has one,
		// startButton stays null and the click below throws.
		for (int i = 0; i < last.getChildCount(); i++) {
			if (last.getChildAt(i).hasOnClickListeners()) {
				startButton = last.getChildAt(i);
			}
		}
		startButton.performClick();
		MainActivity main = next(guide, MainActivity.class);
		String notice = server.store().notices.get(0);
		waitUntil(() -> shows(main, notice));
		ImageView ad = field(main, "mEntertainmentIv");
		// Waits for a decoded bitmap exactly 320 px wide, which is the image served by the stub
		// server and not just any drawable.
		waitUntil(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 320);

		// the menu button is on the screen and opens the menu there
		View menuButton = field(main, "menuBtn");
		assertTrue(menuButton.isShown());
		menuButton.performClick();
		idleFor(10);
		assertTrue(((ViewGroup) field(main, "menu")).getChildAt(0).isShown());

		GridView tiles = first(main, GridView.class);
		// Tile 3 raises a dialog for guests. Its positive button must lead to LoginActivity.
		tiles.performItemClick(null, 3, 3);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void backDuringTheSplashOpensNoScreen() {
		// Presetting the counter and defaultMain makes the splash follow the path of a later
		// launch.
		prefs().edit().putInt("launchCount", 1).putBoolean("defaultMain", false).commit();
		ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
		init.get().onBackPressed();
		init.pause().stop().destroy(); // as the framework closes the screen left by back
		// 2100 ms covers the splash delay. Any start still posted after destroy would show up as
		// the next started activity.
		idleFor(2100);
		assertNull(shadowOf(init.get()).getNextStartedActivity());
	}
}
