/*
 * Checks the 养护 car-care summary screen opened from dashboard tile 7. A bound user's car gets a
 * total mileage, optional service dates, trips and expenses, while a second car of the same model
 * supplies a comparison fuel figure of 9 litres per 100 km. The screen's text views and rows of
 * digit boxes are read by field name and compared with the expected figures, and the summary must
 * also be cached per car user. Rebinding the user to another terminal must then make the screen
 * close with 204.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.ralbelia.AppTestBase;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;

import stubserver.Store;

public class CareTest extends AppTestBase {

	private static final String MOBILE = "13900003333";

	private Store.User owner;
	private AfterLoginMainActivity main;

	/** A bound user's car; another car of the same model drove 100 km on 9 litres. */
	private Store.Terminal car(int totalMileage) {
		owner = user(MOBILE, "pw1234", true);
		Store.Terminal t = server.store().terminalOf(owner);
		t.totalMileage = totalMileage;
		// The other user's car drives 100 km on 9 litres and serves as the same-model comparison.
		drive(server.store().terminalOf(user("13900004444", "pw1234", true)), 100, 9);
		return t;
	}

	private void drive(Store.Terminal t, double km, double litres) {
		// Both reports of a trip lie three hours back, an hour apart.
		LocalDateTime start = LocalDateTime.now().minusHours(3);
		Store.Report a = server.store().report(t, start, 39.9151, 116.4040, 0, true);
		Store.Report b = server.store().report(t, start.plusHours(1), 39.9382, 116.4612, 0, false);
		server.store().addTrip(t, a, b, km, litres);
	}

	private void spend(Store.Terminal t, String type, String price) {
		// Expenses go straight into the store's expense map for the car, dated today at 08:00,
		// bypassing the account-book screen.
		JsonObject e = new JsonObject();
		e.addProperty("accountTypeStr", type);
		e.addProperty("price", price);
		e.addProperty("recordDateStr", LocalDate.now() + " 08:00");
		// computeIfAbsent creates the car's list on its first expense.
		server.store().expenses.computeIfAbsent(t.carUserId, k -> new ArrayList<>()).add(e);
	}

	private CuringActivity care() {
		main = logIn(MOBILE, "pw1234");
		// Six seconds of looper time pass before the dashboard's data toast is awaited.
		idleFor(6000);
		shown("请求数据成功");
		return again();
	}

	/** Tile 7 of the dashboard once more. */
	private CuringActivity again() {
		((GridView) field(main, "afterMainGV")).performItemClick(null, 7, 7);
		return next(main, CuringActivity.class);
	}

	private void shown(String text) {
		waitForToast(text);
		ShadowToast.reset();
	}

	private static String text(Object owner, String field) {
		return ((TextView) field(owner, field)).getText().toString();
	}

	/** The digit boxes of one row of the screen, joined. */
	private static String boxes(CuringActivity care, String field) {
		StringBuilder digits = new StringBuilder();
		// The type witness is needed because field's generic return type cannot be inferred from a
		// for-each header.
		for (TextView box : CareTest.<List<TextView>> field(care, field)) {
			digits.append(box.getText());
		}
		return digits.toString();
	}

	@Test
	public void theSummaryShowsTheCarItsServiceDatesAndItsFuelAndIsCached() {
		Store.Terminal t = car(12345);
		t.displaceName = "1.6L";
		t.modelName = "2012款";
		// Insurance renews one year after this date, i.e. 40 days from today, which shows as
		// "040"; buyCarDate likewise gives 100 days to the next check.
		t.insuranceDate = LocalDate.now().plusDays(40).minusYears(1).toString();
		t.buyCarDate = LocalDate.now().plusDays(100).minusYears(3).toString();
		drive(t, 100, 13);
		spend(t, "1", "300");
		spend(t, "2", "50");
		CuringActivity care = care();
		shown("请求数据成功");
		assertEquals("京A03333", text(care, "plateNumTV"));
		assertEquals("速腾", text(care, "branchTV"));
		assertEquals("1.6L  2012款", text(care, "modelTV"));
		assertEquals("15000", text(care, "nextMainMileTV"));
		// Mileage is 12345 plus this car's 100 km trip, 12445, so 15000 - 12445 = 2555 remain,
		// padded to five boxes.
		assertEquals("02555", boxes(care, "toNextMainTVArr"));
		assertEquals("040", boxes(care, "toNextInsTVArr"));
		assertEquals("100", boxes(care, "toNextCheckTVArr"));
		// 13 litres over 100 km give 13.00 per 100 km, drawn as "1300" without the point.
		assertEquals("013", boxes(care, "totalOilTVArr"));
		assertEquals("1300", boxes(care, "averageOilTVArr"));
		assertEquals("0300", boxes(care, "averageCoastTVArr"));
		// 1100 fits the mean of this car's 13 and the other car's 9 litres, and "02" the 13 - 11
		// difference.
		assertEquals("1100", boxes(care, "sameAvrOilArr"));
		assertEquals("02", boxes(care, "wasteTVArr"));
		assertEquals(R.drawable.bj_curing_fei, shadowOf(((TextView) field(care, "saveOrWasteTV")).getBackground()).getCreatedFromResId());
		assertTrue(StringUtils.readData(context, "CuringData.bin", "" + t.carUserId).contains("京A03333"));
	}

	@Test
	public void theSummaryFollowsTheServiceIntervalAndAnUnfinishedCarRecordAndNeedsAValidLogin() {
		Store.Terminal t = car(12000);
		// A 3000 km interval from 12000 km gives the next service at 15000 and 3000 km to go, as
		// this car has no trips.
		server.store().settingsOf(t.carUserId).maintenanceMileage = 3000;
		CuringActivity care = care();
		shown("请求数据成功");
		assertEquals("15000", text(care, "nextMainMileTV"));
		assertEquals("03000", boxes(care, "toNextMainTVArr"));
		// With no insurance or purchase date set, both countdowns are zero, and the average fuel
		// is zero without trips.
		assertEquals("000", boxes(care, "toNextInsTVArr"));
		assertEquals("000", boxes(care, "toNextCheckTVArr"));
		assertEquals("0000", boxes(care, "averageOilTVArr"));
		// Only the other car has driven, so the same-model figure is its 9 litres.
		assertEquals("0900", boxes(care, "sameAvrOilArr"));
		assertEquals(R.drawable.bj_curing_sheng, shadowOf(((TextView) field(care, "saveOrWasteTV")).getBackground()).getCreatedFromResId());

		// Binding the owner to another terminal makes the next summary request end the login.
		server.store().bind(owner, server.store().addTerminal("860000000003334", "14500003334", "京A33334", MOBILE, "测试车队", null));
		care = again();
		waitUntil(care::isFinishing);
		assertEquals(204, shadowOf(care).getResultCode());
	}
}
