/*
 * Tests buying against the test server. They cover the order form's field checks in their order,
 * lottery coupons that lower the 699 price, and a confirmation page that records one order even
 * when recreated. Payment goes through PaymentService, whose outcome the test sets, and result
 * code 216 travels back to the dashboard. Cancelling an unpaid order in order management is
 * covered too. The helpers put draws and orders straight into the store, and the @After reset
 * keeps a paid setting from reaching later tests.
 */
package com.ralbelia.activity_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_law.BuyProtocalActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_menu_white.PrizeActivity;
import com.selledor.ralbelia.R;

import java.time.LocalDateTime;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import payment.PaymentService;
import stubserver.Store;

public class OrderTest extends AppTestBase {

	@After
	public void unpaid() {
		PaymentService.setPaidForTest(false);
	}

	/** A coupon the user won daysAgo (as DRAW_LOTTERY keeps it). */
	private Store.Draw coupon(Store.User u, int prize, int daysAgo) {
		Store.Draw d = new Store.Draw();
		// Ids follow the list size, so the first draw gets 1. The won time decides whether the
		// coupon is still offered: one from 6 days ago is listed, one from 8 is not.
		d.id = server.store().draws.size() + 1;
		d.appUserId = u.appUserId;
		d.time = LocalDateTime.now().minusDays(daysAgo);
		d.prize = Store.PRIZES[prize];
		d.value = Store.PRIZE_VALUES[prize];
		server.store().draws.add(d);
		return d;
	}

	private OrderCreateActivity orderForm(AfterLoginMainActivity main) {
		// The menu starts the form for a result from main, which is the intent the payment test
		// reads back later.
		dropDown(main, "快速购买");
		OrderCreateActivity order = next(main, OrderCreateActivity.class);
		// The form loads its coupons and price from the server; this toast marks the load as done.
		waitForToast("数据加载成功");
		return order;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private String submit(OrderCreateActivity order) {
		order.findViewById(R.id.btn_order_commit).performClick();
		// A failed check shows its toast during the click, so the latest toast is that check's
		// message.
		return toast();
	}

	/** Fills the form (colour 汽车银) and ticks the agreement through its link. */
	private void fill(OrderCreateActivity order) {
		set(order, R.id.edittext_customer_name, "张三");
		order.findViewById(R.id.btn_dropdown).performClick();
		// Item 1 is 汽车银, which the server keeps as productColor "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		set(order, R.id.edittext_customer_address, "北京市海淀区1号");
		// The link ticks the agreement and also opens the protocol page; next consumes that start,
		// so the next call sees the confirmation page.
		order.findViewById(R.id.textview_protocol).performClick();
		next(order, BuyProtocalActivity.class);
	}

	@Test
	public void theOrderFormChecksItsFieldsAndSendsToTheLotteryWithoutCoupons() {
		user("13700000001", "123456", true);
		OrderCreateActivity order = orderForm(logIn("13700000001", "123456"));
		assertEquals("酷车侠", text(order, R.id.textview_product_name_value));
		assertEquals("13700000001", text(order, R.id.edittext_customer_mobile));
		// Checks run in order: name, mobile present, mobile format (ten digits fail), colour,
		// address, agreement.
		assertEquals("姓名不能为空！", submit(order));
		set(order, R.id.edittext_customer_name, "张三");
		set(order, R.id.edittext_customer_mobile, "");
		assertEquals("电话不能为空！", submit(order));
		set(order, R.id.edittext_customer_mobile, "1370000000");
		assertEquals("请输入正确的手机号码", submit(order));
		set(order, R.id.edittext_customer_mobile, "13700000001");
		assertEquals("设备颜色不能为空！", submit(order));
		order.findViewById(R.id.btn_dropdown).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("送货地址不能为空！", submit(order));
		set(order, R.id.edittext_customer_address, "北京市海淀区1号");
		assertEquals("您未阅读协议！", submit(order));
		CheckBox agreed = order.findViewById(R.id.check_agreement_protocol);
		order.findViewById(R.id.textview_protocol).performClick();
		assertTrue(agreed.isChecked());
		next(order, BuyProtocalActivity.class);

		// no coupon yet: "前往抽奖" leads to the lottery, and the coupon won there lowers the price
		order.findViewById(R.id.btn_dropdown_coupon).performClick();
		// With no coupon the drop-down only toasts; the lottery link appears once the coupon
		// answer has arrived.
		assertEquals("暂无优惠券", toast());
		TextView toLottery = order.findViewById(R.id.textview_winning_ticket);
		waitUntil(() -> toLottery.getVisibility() == View.VISIBLE);
		toLottery.performClick();
		Intent toPrize = shadowOf(order).peekNextStartedActivityForResult().intent;
		// Request code 176 marks the lottery's return to this form.
		assertEquals(176, shadowOf(order).peekNextStartedActivityForResult().requestCode);
		PrizeActivity prize = next(order, PrizeActivity.class);
		// The last prize in the secret slot means the prize list has loaded.
		waitUntil(() -> Store.PRIZES[Store.PRIZES.length - 1].equals(((TextView) field(prize, "secretPrizeTV")).getText().toString()));
		((View) field(prize, "startBtn")).performClick();
		// The wheel animates while the draw answer is on the way, so the looper runs one frame at
		// a time until the draw is stored and isWin reads "0".
		waitFrameByFrame(() -> server.store().draws.size() == 1 && "0".equals(field(prize, "isWin")));
		// "直接购买" in the win dialog goes back to this form, not to a second one
		idleFor(8100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
		assertTrue(prize.isFinishing());
		assertNull(shadowOf(prize).getNextStartedActivity());
		// The lottery finishes without a result, so the form gets RESULT_CANCELED, reloads and
		// shows the won coupon, taking 699 down by its value.
		shadowOf(order).receiveResult(toPrize, Activity.RESULT_CANCELED, null);
		waitForToast("数据加载成功");
		Store.Draw won = server.store().draws.get(0);
		assertEquals(won.prize, text(order, R.id.edittext_coupon));
		assertEquals("支付价格：" + (699 - won.value) + "元", text(order, R.id.textview_buy_price));
	}

	@Test
	public void confirmRecordsTheOrderAndOnlyAPaymentReturns216ToTheDashboard() {
		Store.User u = user("13700000002", "123456", true);
		// Only the 6-day-old coupon is still valid; the 8-day-old one is left out of the list
		// below.
		Store.Draw fresh = coupon(u, 1, 6);
		coupon(u, 2, 8);
		AfterLoginMainActivity main = logIn("13700000002", "123456");
		OrderCreateActivity order = orderForm(main);
		order.findViewById(R.id.btn_dropdown_coupon).performClick();
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
		// The single valid coupon is applied without being picked: 699 minus 20 gives 679.
		assertEquals("支付价格：679元", text(order, R.id.textview_buy_price));
		fill(order);
		order.findViewById(R.id.btn_order_commit).performClick();
		// Kept so that result 216 can be handed back to the form by hand.
		Intent toConfirm = shadowOf(order).peekNextStartedActivityForResult().intent;
		ConfirmOrderActivity confirm = next(order, ConfirmOrderActivity.class);
		waitUntil(() -> text(confirm, R.id.order_number_tv).startsWith("订单号："));
		Store.Order kept = server.store().orders.get(0);
		assertEquals("订单号：" + kept.orderNumber, text(confirm, R.id.order_number_tv));
		assertEquals(679, kept.price);
		assertEquals("2", kept.productColor);
		// The order now holds the coupon, which is why a second commit with it ends in 优惠券已失效.
		assertSame(kept, fresh.order);
		Adapter lines = ((GridView) confirm.findViewById(R.id.gridview)).getAdapter();
		// Grid items 3 and 9 hold the colour and the price lines.
		assertEquals("汽车银", lines.getItem(3));
		assertEquals("679元", lines.getItem(9));

		confirm.findViewById(R.id.pay_now_bt).performClick();
		// An unfinished payment leaves status "0" and keeps the confirmation open.
		waitForToast("支付未完成");
		assertEquals("0", kept.status);
		assertFalse(confirm.isFinishing());

		// the same coupon a second time (the form still shows it)
		order.findViewById(R.id.btn_order_commit).performClick();
		ConfirmOrderActivity again = next(order, ConfirmOrderActivity.class);
		waitForToast("优惠券已失效");
		// The refused coupon places no second order.
		assertEquals(1, server.store().orders.size());
		again.finish();

		PaymentService.setPaidForTest(true);
		confirm.findViewById(R.id.pay_now_bt).performClick();
		waitForToast("支付成功");
		assertEquals("1", kept.status);
		// A payment sets status "1" and result 216; the results below are passed by hand,
		// confirmation to form to dashboard, which then opens order management.
		assertEquals(216, shadowOf(confirm).getResultCode());
		Intent toOrder = shadowOf(main).peekNextStartedActivityForResult().intent;
		shadowOf(order).receiveResult(toConfirm, 216, null);
		assertEquals(216, shadowOf(order).getResultCode());
		assertTrue(order.isFinishing());
		shadowOf(main).receiveResult(toOrder, 216, null);
		OrderManagementActivity orders = next(main, OrderManagementActivity.class);
		waitUntil(() -> shows(orders, "已支付"));
	}

	@Test
	public void aRecreatedConfirmationKeepsItsOrderAndPlacesNoOther() {
		user("13700000004", "123456", true);
		OrderCreateActivity order = orderForm(logIn("13700000004", "123456"));
		fill(order);
		order.findViewById(R.id.btn_order_commit).performClick();
		// Built through a controller so that it can be recreated.
		ActivityController<ConfirmOrderActivity> confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
				shadowOf(order).getNextStartedActivityForResult().intent).setup();
		waitUntil(() -> text(confirm.get(), R.id.order_number_tv).startsWith("订单号："));
		String number = text(confirm.get(), R.id.order_number_tv);
		confirm.recreate(); // a rotation
		waitUntil(() -> text(confirm.get(), R.id.order_number_tv).startsWith("订单号："));
		assertEquals(number, text(confirm.get(), R.id.order_number_tv));
		// Recreation reuses the order: same number, still one in the store.
		assertEquals(1, server.store().orders.size());
	}

	@Test
	public void orderManagementListsTheOrdersAndCancelsAnUnpaidOneReturningItsCoupon() {
		Store.User u = user("13700000003", "123456", false);
		AfterLoginMainActivity main = logIn("13700000003", "123456");
		Store.Draw used = coupon(u, 0, 1);
		// Adds a paid order, then an unpaid one, and the coupon ends up tied to the unpaid one,
		// ids 1 and 2.
		for (String status : new String[] { "1", "0" }) {
			Store.Order o = new Store.Order();
			o.orderId = server.store().orders.size() + 1;
			o.orderNumber = "2024010100" + o.orderId;
			o.appUserId = u.appUserId;
			o.createTime = LocalDateTime.now();
			o.status = status;
			o.productName = Store.PRODUCT_NAME;
			o.price = 689;
			server.store().orders.add(o);
			used.order = o;
		}
		dropDown(main, "订单管理");
		OrderManagementActivity orders = next(main, OrderManagementActivity.class);
		ListView list = orders.findViewById(R.id.listview_order);
		// The list shows the later order first.
		waitUntil(() -> list.getChildCount() == 2);
		View unpaid = list.getChildAt(0);
		assertEquals("订单号：20240101002", ((TextView) unpaid.findViewById(R.id.textview_order_id)).getText().toString());
		assertEquals("未支付", ((TextView) unpaid.findViewById(R.id.textview_order_status)).getText().toString());
		assertEquals("已支付", ((TextView) list.getChildAt(1).findViewById(R.id.textview_order_status)).getText().toString());
		// Only unpaid orders offer cancel.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.textview_order_cancel).getVisibility());

		unpaid.findViewById(R.id.textview_order_cancel).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("订单已取消");
		// Cancelling sets status "2" on the server.
		assertEquals("2", server.store().orders.get(1).status);
		waitUntil(() -> "已取消".equals(((TextView) list.getChildAt(0).findViewById(R.id.textview_order_status)).getText().toString()));

		// the cancelled order's coupon is offered again
		OrderCreateActivity order = orderForm(main);
		// Once its order is cancelled, the coupon is valid again and is preselected.
		assertEquals(used.prize, text(order, R.id.edittext_coupon));
	}
}
