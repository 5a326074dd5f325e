/*
 * Tests the price-and-colour guess campaign against the test server. They cover opening it from an
 * unbound dashboard's ad, the input checks, a commit the server stores, a commit refused for a
 * wrong user id, and sharing. They also check that the buy page leads to the guess or to the order
 * form depending on is818. The screens build their views in code, so the helpers reach them
 * through private fields by name; renaming those fields in GuessActivity, BuyActivity or PieChart
 * breaks these tests.
 */
package com.ralbelia.activity_business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_menu_white.ConsultActivity;
import com.ralbelia.charting.PieChart;
import com.ralbelia.model.DBGuessIndex;
import com.ralbelia.tools.Global;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.RankModule;
import stubserver.Store;

public class GuessTest extends AppTestBase {

	/** Logs in an unbound user and taps the dashboard's ad (not is919: the guess campaign). */
	private GuessActivity openFromAd(String mobile) {
		// The user is unbound, so logIn dismisses the unbound prompt on the way to the dashboard.
		user(mobile, "123456", false);
		AfterLoginMainActivity main = logIn(mobile, "123456");
		((ImageView) field(main, "mEntertainmentIv")).performClick();
		return next(main, GuessActivity.class);
	}

	private void enterPrice(GuessActivity guess, String price) {
		((EditText) field(guess, "guessPriceET")).setText(price);
		// The input panel's first Button is the guess button; a valid price makes it show the
		// colour panel.
		first((ViewGroup) field(guess, "userGuessLayout"), Button.class).performClick();
	}

	/** Guesses price with the colour at the given place of the dialog (0 大黄蜂, 1 霸天黑, 2 汽车银). */
	private void commit(GuessActivity guess, String price, int colour) {
		enterPrice(guess, price);
		((TextView) field(guess, "chooseColorTV")).performClick();
		// Dialog positions 0 to 2 are stored as colours "1" to "3", e.g. 汽车银 at 2 is kept as "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(colour);
		first((ViewGroup) field(guess, "chooseColorLayout"), Button.class).performClick();
	}

	/** Opens the buy page and waits for its answer: the loading dialog closes on "请求数据成功". */
	private BuyActivity buy() {
		BuyActivity buy = start(BuyActivity.class);
		waitUntil(() -> !((ProgressDialog) field(buy, "connectPD")).isShowing());
		assertEquals("请求数据成功", toast());
		return buy;
	}

	/** Bar texts from the top (800-1000) down to 0-200. */
	private String[] bars(GuessActivity guess) {
		ViewGroup bars = field(guess, "barLayout");
		String[] texts = new String[5];
		for (int i = 0; i < 5; i++) {
			texts[i] = ((TextView) bars.getChildAt(i)).getText().toString();
		}
		return texts;
	}

	/** Opens the colour tab; the pie's angles for 大黄蜂, 霸天黑, 汽车银. */
	private float[] pie(GuessActivity guess) {
		((Button) field(guess, "colorComBtn")).performClick();
		// Slice sweeps in degrees, summing to 360; a single 汽车银 guess gives {0, 0, 360}.
		return field((PieChart) field(guess, "colorPeiChart"), "mDrawAngles");
	}

	@Test
	public void theUnboundDashboardsAdOpensTheGuessWhosePriceAndColourAreKept() {
		GuessActivity guess = openFromAd("13900000001");
		enterPrice(guess, "");
		assertEquals("请填写猜价", toast());
		enterPrice(guess, "000");
		assertEquals("请填写1~999中的一个数字", toast());
		// No parent means the colour panel is not shown yet after the rejected inputs.
		assertNull(((ViewGroup) field(guess, "chooseColorLayout")).getParent());

		enterPrice(guess, "520"); // the colour panel shows; commit taps the guess button a second time
		commit(guess, "520", 2);
		waitForToast("提交成功");
		assertEquals("520", ((TextView) field(guess, "priceAvg")).getText().toString());
		// The server keys guesses by id; this first commit lands under 1.
		Store.Guess kept = server.store().guesses.get(1);
		assertEquals(520, kept.price);
		assertEquals("3", kept.color);
		// A single 520 falls in the 400-600 bar, the third from the top.
		assertArrayEquals(new String[] { "0", "0", "1", "0", "0" }, bars(guess));
		assertArrayEquals(new float[] { 0, 0, 360 }, pie(guess), 0.01f);
		assertEquals("100.0%", ((TextView) field(guess, "yourPercent")).getText().toString());
	}

	@Test
	public void aLostSessionFailsTheCommitAndTheShareReportsNotSent() throws Exception {
		GuessActivity guess = openFromAd("13900000002");
		Store.User u = server.store().users.get(1);
		// A wrong carUserId makes the server refuse the commit and store nothing; UNBOUND + 1 lets
		// the next commit through.
		u.carUserId = 1;
		commit(guess, "300", 0);
		waitForToast("网络异常，提交失败");
		assertEquals(0, server.store().guesses.size());

		u.carUserId = Store.UNBOUND + 1;
		commit(guess, "300", 0);
		waitForToast("提交成功");
		first((ViewGroup) field(guess, "guessResultLayout"), Button.class).performClick();
		UMSocialService share = field(guess, "mController");
		// The share content is set up asynchronously, so the test waits before reading its URL.
		waitUntil(() -> share.getConfig().getWXHandler(SHARE_MEDIA.WEIXIN) != null);
		String url = share.getConfig().getWXHandler(SHARE_MEDIA.WEIXIN).getContentUrl();
		// The URL is fetched over HTTP from the test server's share page, which must echo price
		// 300 and colour 大黄蜂 (position 0).
		assertTrue(url.startsWith(server.url(RankModule.SHARE_PATH)));
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("猜酷车侠只要 300 元, 颜色: 大黄蜂"));
		}
		assertTrue(share.getEntity().getShareContent().contains("我猜只要300元"));
		// WeChat from the share board: not sent (40000), so neither "分享成功" nor "分享失败"
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WEIXIN", shadowOf(board).getItems()[0].toString());
		shadowOf(board).clickOnItem(0);
		idleFor(100);
		assertEquals("提交成功", toast());
	}

	@Test
	public void buyLoadsTheStoredGuessesAndLeadsOnByTheCampaignState() {
		Store.User u = user("13900000003", "123456", true);
		// The login answer brings is818 into Global asynchronously, hence the wait below.
		u.is818 = true;
		for (String[] g : new String[][] { { "300", "1" }, { "900", "2" } }) {
			Store.Guess guess = new Store.Guess();
			guess.price = Integer.parseInt(g[0]);
			guess.color = g[1];
			server.store().guesses.put(server.store().guesses.size() + 10, guess);
		}
		AfterLoginMainActivity main = logIn("13900000003", "123456");
		Global global = (Global) main.getApplication();
		waitUntil(global::isIs818);

		BuyActivity buy = buy();
		ViewGroup layout = field(buy, "buyLayout");
		// buyLayout children: 1 opens the consult page, 2 the product description, 3 the guess or
		// the order form.
		layout.getChildAt(1).performClick();
		next(buy, ConsultActivity.class);
		layout.getChildAt(2).performClick();
		next(buy, ProductDescriptionActivity.class);

		// before the formal sale (818): the guess, with the stored guesses
		layout.getChildAt(3).performClick();
		// Kept so that the guess's result can be handed back by hand at the return below.
		Intent toGuess = shadowOf(buy).peekNextStartedActivityForResult().intent;
		GuessActivity guess = next(buy, GuessActivity.class);
		assertEquals("2", ((TextView) field(guess, "joinerNumTV")).getText().toString());
		commit(guess, "700", 2);
		waitForToast("提交成功");
		// With 900, 700 and 300 the bars read 800-1000, 600-800 and 200-400 once each:
		// {1,1,0,1,0}.
		assertArrayEquals(new String[] { "1", "1", "0", "1", "0" }, bars(guess));
		// 300 and 900 lie on either side of 700, so one guess of three counts, shown as 33.3%.
		assertEquals("33.3%", ((TextView) field(guess, "comparePercent")).getText().toString());
		// One guess per colour gives three 120° slices.
		assertArrayEquals(new float[] { 120, 120, 120 }, pie(guess), 0.01f);
		((Button) field(guess, "returnBtn")).performClick();
		shadowOf(buy).receiveResult(toGuess, 1, shadowOf(guess).getResultIntent());
		// After the result, the buy page counts the two stored guesses plus the new one.
		assertEquals(3, ((DBGuessIndex) field(buy, "dbGuessIndex")).getCount());

		// once guessed, the guess shows its result instead of a second input
		buy = buy();
		((ViewGroup) field(buy, "buyLayout")).getChildAt(3).performClick();
		GuessActivity again = next(buy, GuessActivity.class);
		// Without the input panel only the stored result is shown.
		assertNull(field(again, "userGuessLayout"));
		assertArrayEquals(new String[] { "1", "1", "0", "1", "0" }, bars(again));
		assertEquals("33.3%", ((TextView) field(again, "comparePercent")).getText().toString());

		// the campaign dates are past: the order form
		global.setIs818(false);
		buy = start(BuyActivity.class);
		((ViewGroup) field(buy, "buyLayout")).getChildAt(3).performClick();
		next(buy, OrderCreateActivity.class);
	}
}
