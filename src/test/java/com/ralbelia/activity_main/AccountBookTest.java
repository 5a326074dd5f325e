/*
 * Drives the 记账宝 account-book screen end to end against the server's in-memory store. Each test
 * logs in a fresh user and opens the screen through dashboard tile 4. It fills a category form by
 * view field name, presses 保存 and waits for the progress dialog to close. It then checks the drawn
 * list, the month total, the store's expense map and the on-disk cache. The helpers share no state
 * beyond the activity passed in, so their order is open, form, save, then read.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_detail.ProductDescriptionActivity;
import com.ralbelia.utils.StringUtils;

import stubserver.Store;

public class AccountBookTest extends AppTestBase {

	/** Logs in and opens 记账宝 from dashboard tile 4, waiting for its first list. */
	private AccountActivity open(String mobile, boolean bound) {
		// The password is fixed so that logIn below can use the same one; bound decides whether
		// the user gets a terminal.
		user(mobile, "pw1234", bound);
		AfterLoginMainActivity main = logIn(mobile, "pw1234");
		first(main, GridView.class).performItemClick(null, 4, 4);
		AccountActivity a = next(main, AccountActivity.class);
		// Waiting for the first list's toast keeps later reads of the list and total from racing
		// the initial load.
		waitForToast("请求数据成功");
		return a;
	}

	/** Opens the form of grid position pos and fills the named fields (texts). */
	private void form(AccountActivity a, int pos, String... fieldValues) {
		GridView grid = field(a, "accountGV");
		grid.performItemClick(null, pos, pos);
		// The varargs alternate field name and text, so an odd count throws
		// ArrayIndexOutOfBoundsException on fieldValues[i + 1].
		for (int i = 0; i < fieldValues.length; i += 2) {
			((TextView) field(a, fieldValues[i])).setText(fieldValues[i + 1]);
		}
	}

	/** Presses 保存 and waits until the request it starts (if any) is answered. */
	private void save(AccountActivity a) {
		((View) field(a, "saveBtn")).performClick();
		// The dialog is read after the click; if the click started no request, it is not showing
		// and the wait ends at once.
		ProgressDialog pd = field(a, "connectPD");
		waitUntil(() -> !pd.isShowing());
	}

	/** Every text the list shows: each group row and all its detail rows, as the screen's adapter draws them. */
	private static String list(AccountActivity a) {
		// Group and child views are built fresh with null convertView and parent, so the text
		// reflects the adapter's current data and not recycled rows.
		BaseExpandableListAdapter adapter = field(a, "accountELVAdapter");
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			texts(adapter.getGroupView(g, true, null, null), sb);
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				texts(adapter.getChildView(g, c, false, null, null), sb);
			}
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Each TextView's text is followed by '|', which is what lets assertions match whole cells
		// such as "加油|1笔|¥300.00|".
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static String total(AccountActivity a) {
		return ((TextView) field(a, "totalMoneyTV")).getText().toString();
	}

	private static void pickItem(AccountActivity a, String fieldName, int item) {
		((View) field(a, fieldName)).performClick();
		// The click opens a list dialog; item is its zero-based row, and item 3 of oilTypeET shows
		// as "  95#" later in this file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void entriesOfEveryCategoryShowInTheMonthListAndAreCached() {
		AccountActivity a = open("13800000001", true);
		form(a, 0, "totalOilCoastET", "300", "oilUnitET", "7.5", "gasStationET", "中石化东站");
		pickItem(a, "oilTypeET", 3);
		save(a);
		assertEquals("帐目添加成功", toast());
		form(a, 1, "washCarCoastET", "30", "washCarRoomET", "洁车坊", "remarkET", "精洗");
		save(a);
		form(a, 2, "defaultCoastET", "10", "remarkET", "商场停车");
		save(a);
		form(a, 3, "defaultCoastET", "25");
		save(a);
		form(a, 4, "workPriceET", "100", "materialPriceET", "200", "_4SET", "大众4S店", "remarkET", "小保养");
		save(a);
		form(a, 5, "defaultCoastET", "200", "remarkET", "闯红灯");
		save(a);
		form(a, 6, "businessInsET", "3000", "payHighInsET", "950", "travelTaxET", "300");
		pickItem(a, "insCompanyET", 0);
		save(a);
		form(a, 7, "defaultCoastET", "15.5");
		save(a);

		// 300 + 30 + 10 + 25 + (100 + 200) + 200 + (3000 + 950 + 300) + 15.5 = 5130.50.
		assertEquals("¥5130.50", total(a));
		String shown = list(a);
		assertTrue(shown, shown.contains("加油|1笔|¥300.00|"));
		// Litres are derived from the fuel form: 300 yuan / 7.5 yuan per litre = 40.00.
		assertTrue(shown, shown.contains("95# 7.5元/升 40.00升 中石化东站"));
		assertTrue(shown, shown.contains("洁车坊|精洗|"));
		assertTrue(shown, shown.contains("维保|1笔|¥300.00|"));
		assertTrue(shown, shown.contains("工时100元 材料200元 大众4S店|小保养|"));
		assertTrue(shown, shown.contains("人保车险 商业险3000元 交强险950元 车船税300元"));
		assertTrue(shown, shown.contains("车险|1笔|¥4250.00|"));
		assertTrue(shown, shown.contains("闯红灯"));
		assertTrue(shown, shown.contains("其他|1笔|¥15.50|"));
		// The expense map is read while holding the store's monitor, as every read of it in this
		// file does.
		synchronized (server.store()) {
			assertEquals(8, server.store().expenses.get(100001L).size());
		}
		// The month list is also written to the AccountData.bin cache, which must hold the station
		// name and the month total.
		String cached = StringUtils.readData(a, "AccountData.bin", "100001");
		assertTrue(cached.contains("中石化东站") && cached.contains("5130.50"));

		// the next fuel form starts from the last oil type and station
		form(a, 0);
		// A new fuel form is prefilled from the last saved fuel entry, including the two leading
		// spaces of the oil type text.
		assertEquals("  95#", ((TextView) field(a, "oilTypeET")).getText().toString());
		assertEquals("中石化东站", ((TextView) field(a, "gasStationET")).getText().toString());
	}

	@Test
	public void eachMonthShowsOnlyItsOwnEntries() {
		AccountActivity a = open("13800000002", true);
		form(a, 7, "defaultCoastET", "40", "remarkET", "本月洗车液");
		save(a);
		// Day 15 exists in every month, so withDayOfMonth never fails whatever today is.
		LocalDate prev = LocalDate.now().minusMonths(1).withDayOfMonth(15);
		form(a, 2, "defaultCoastET", "12", "remarkET", "上月停车");
		((View) field(a, "calendarBtn")).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence getMonthValue() - 1.
		picker.updateDate(prev.getYear(), prev.getMonthValue() - 1, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets the picker's date callback reach the form's date field before it is
		// read.
		idleFor(10);
		assertEquals(prev.toString(), ((TextView) field(a, "accountTimeET")).getText().toString());
		save(a);
		// The 12 yuan entry is dated last month, so the current month's total stays at the 40 yuan
		// entry alone.
		assertEquals("¥40.00", total(a));
		assertFalse(list(a).contains("上月停车"));

		TextView month = field(a, "toMonthTV");
		ViewGroup bar = (ViewGroup) month.getParent();
		// Child 0 of the month bar steps back one month; child 2, used below, steps forward; the
		// label shows yyyy-MM, so it is compared with substring(0, 7).
		bar.getChildAt(0).performClick();
		waitForToast("请求数据成功");
		assertEquals(prev.toString().substring(0, 7), month.getText().toString());
		assertEquals("¥12.00", total(a));
		assertTrue(list(a).contains("上月停车"));
		assertFalse(list(a).contains("本月洗车液"));

		bar.getChildAt(2).performClick();
		ProgressDialog pd = field(a, "connectPD");
		// Stepping forward is waited on by the progress dialog instead of the success toast.
		waitUntil(() -> !pd.isShowing());
		assertEquals(LocalDate.now().toString().substring(0, 7), month.getText().toString());
		assertEquals("¥40.00", total(a));
		assertTrue(list(a).contains("本月洗车液"));
		assertFalse(list(a).contains("上月停车"));
	}

	@Test
	public void badAmountsAndLostSessionSaveNothing() {
		AccountActivity a = open("13800000003", true);
		form(a, 1, "washCarCoastET", "");
		// An empty amount is refused with a dialog before any request, and so is a non-numeric one
		// such as "三十" below.
		save(a);
		assertEquals("请输入正确的帐目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((TextView) field(a, "washCarCoastET")).setText("三十");
		save(a);
		assertEquals("请输入正确的帐目", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		synchronized (server.store()) {
			assertTrue(server.store().expenses.isEmpty());
			// the card is opened on another phone: the session ends, the screen closes with 204
			server.store().userByMobile("13800000003").carUserId = 100999;
		}
		((TextView) field(a, "washCarCoastET")).setText("30");
		save(a);
		// With the user's carUserId changed in the store, the save is expected to close the screen
		// with result code 204 and store nothing.
		assertTrue(a.isFinishing());
		assertEquals(204, shadowOf(a).getResultCode());
		synchronized (server.store()) {
			assertTrue(server.store().expenses.isEmpty());
		}
	}

	@Test
	public void aUserWithoutTerminalIsLedToBuyOne() {
		AccountActivity a = open("13800000004", false);
		form(a, 0, "totalOilCoastET", "300", "oilUnitET", "7.5");
		((View) field(a, "saveBtn")).performClick();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("购买并绑定终端后才可使用该服务", shadowOf(refusal).getTitle());
		refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal's positive button must lead to the product page.
		next(a, ProductDescriptionActivity.class);
		synchronized (server.store()) {
			assertTrue(server.store().expenses.isEmpty());
		}
	}
}
