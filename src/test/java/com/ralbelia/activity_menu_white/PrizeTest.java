/*
 * Robolectric test that drives the lottery screen against the stub server. One helper opens the
 * screen from the first item of the dashboard's arc menu. Another spins the wheel and checks the
 * new server draw against the prize label and the win dialog. A third reads the dialog title shown
 * when no chances remain. The test spends the day's three spins, carries the wins into the order
 * form's coupon list, and then reopens the screen to check that the server kept the used chances,
 * the records and the ticker.
 */
package com.ralbelia.activity_menu_white;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.capricorn.ArcAfterLoginMenu;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_business.OrderCreateActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class PrizeTest extends AppTestBase {

	private PrizeActivity openFromArc(AfterLoginMainActivity main) {
		ArcAfterLoginMenu arc = field(main, "arcMenu");
		// A touch down on the control layout expands the arc, and only then can item 0 inside its
		// first child be clicked.
		arc.getControlLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		((ViewGroup) arc.getChildAt(0)).getChildAt(0).performClick();
		PrizeActivity prize = next(main, PrizeActivity.class);
		// The screen counts as loaded only when the secret-prize label equals the last entry of
		// Store.PRIZES.
		waitUntil(() -> Store.PRIZES[Store.PRIZES.length - 1].equals(((TextView) field(prize, "secretPrizeTV")).getText().toString()));
		return prize;
	}

	/** Spins once, waits for the server's prize and the end of the wheel, returns the dialog it shows. */
	private AlertDialog spin(PrizeActivity prize) {
		// The draw count taken before the click lets the new draw be picked out by index, because
		// earlier spins in the same test leave their draws in the store.
		int before = server.store().draws.size();
		((Button) field(prize, "startBtn")).performClick();
		// The loop steps frame by frame until isWin holds the string "0". The draw count is then
		// required to have grown by exactly one, so a click never makes two draws.
		waitFrameByFrame(() -> "0".equals(field(prize, "isWin")));
		assertEquals(before + 1, server.store().draws.size());
		// Idling 8100 ms lets the wheel's animation run out before the prize label and the dialog
		// are read.
		idleFor(8100);
		Store.Draw drawn = server.store().draws.get(before);
		assertEquals(drawn.prize, ((TextView) field(prize, "prizeTV")).getText().toString());
		// getLatestAlertDialog returns the dialog shown most recently, so each spin reads its own
		// win dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("恭喜你，中奖了", shadowOf(dialog).getTitle().toString());
		assertEquals(drawn.prize, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * With no chances left, the start button shows a dialog instead of spinning, and its title is
	 * returned.
	 */
	private String noChanceTitle(PrizeActivity prize) {
		((Button) field(prize, "startBtn")).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void arcItemZeroSpinsThreeTimesADayAndTheWonCouponsReachTheOrderForm() {
		user("13800000001", "123456", true);
		AfterLoginMainActivity main = logIn("13800000001", "123456");
		waitUntil(() -> shows(main, "京A00001")); // the dashboard's answer, which brings the nickname
		PrizeActivity prize = openFromArc(main);
		// A fresh user starts with three chances and an empty ticker.
		assertEquals(3, (int) field(prize, "restLotteryTimes"));
		assertEquals(0, ((ViewGroup) field(prize, "svContentLayout")).getChildCount());

		// The negative button closes the win dialog so the next spin can start; the 10 ms idle
		// lets the ticker take in the win.
		spin(prize).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleFor(10);
		// the ticker takes in the new win under the user's nickname
		assertTrue(shows(prize, "车友0001  抽中"));
		spin(prize).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The third dialog is kept because its positive button leads to the order form.
		AlertDialog third = spin(prize);
		assertEquals(0, (int) field(prize, "restLotteryTimes"));
		assertEquals("您今天的抽奖机会已用完", noChanceTitle(prize));

		// "直接购买" in the win dialog: the order form offers the three coupons
		third.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OrderCreateActivity order = next(prize, OrderCreateActivity.class);
		waitForToast("数据加载成功");
		order.findViewById(com.selledor.ralbelia.R.id.btn_dropdown_coupon).performClick();
		// The three wins are read from the store in draw order, which is the order the coupon list
		// must offer them.
		String[] won = new String[3];
		for (int i = 0; i < 3; i++) {
			won[i] = server.store().draws.get(i).prize;
		}
		CharSequence[] offered = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertArrayEquals(won, new String[] { offered[0].toString(), offered[1].toString(), offered[2].toString() });

		// the server keeps the day's chances and the records
		prize = openFromArc(main);
		// This screen is a new activity, so the refusal shows that the used chances came back from
		// the server.
		assertEquals("您今天的抽奖机会已用完", noChanceTitle(prize));
		((TextView) field(prize, "prizeRecordBtn")).performClick();
		assertEquals(3, ((BaseAdapter) field(prize, "prizeRecordAdapter")).getCount());
		// the lucky-star ticker: nickname and prize of each win
		assertEquals(6, ((ViewGroup) field(prize, "svContentLayout")).getChildCount());
		assertTrue(shows(prize, "车友0001  抽中"));
	}
}
