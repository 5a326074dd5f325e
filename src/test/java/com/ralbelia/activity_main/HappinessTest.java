/*
 * Exercises the wishes screen, which is opened from dashboard tile 4. Each friend is a user with a
 * terminal whose latest report marks the car as running or stopped. The tests search by plate or
 * nickname and pick a content row and a friend. They then confirm sending, and check the wish the
 * stub store records and the search history saved in shared preferences. The second test walks
 * through each refusal: an empty query, no match, a typed name, a stopped or offline car, a second
 * friend, no content, and a car that stops after it was picked.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.ralbelia.AppTestBase;
import com.selledor.ralbelia.R;

import stubserver.Store;

/** 祝福宝: 内容列表, 按车牌或昵称找好友 (搜索历史), 送出祝福 (由仪表盘第 4 格进入). */
public class HappinessTest extends AppTestBase {

	/** 登录 13800138000, 点祝福宝, 等内容列表 */
	private HappinessActivity happiness() {
		user("13800138000", "123456", true);
		AfterLoginMainActivity main = logIn("13800138000", "123456");
		((GridView) field(main, "afterMainGV")).performItemClick(null, 3, 3);
		HappinessActivity happy = next(main, HappinessActivity.class);
		// The content list's adapter is set only after the screen's data arrives, so the test
		// waits for it before reading rows.
		waitUntil(() -> ((ListView) happy.findViewById(R.id.content1_lv)).getAdapter() != null);
		return happy;
	}

	/** 有终端的好友, 车牌 京A + 手机号后 5 位; 他的终端报来点火或熄火 */
	private Store.User friend(String mobile, boolean running) {
		Store.User u = user(mobile, "123456", true);
		ignition(u, running);
		return u;
	}

	private void ignition(Store.User u, boolean running) {
		// The report is stamped now so that it is the latest one. Running means speed 40 with the
		// ignition on; otherwise it means speed 0 with the ignition off.
		server.store().report(server.store().terminalOf(u), LocalDateTime.now(), 39.9151, 116.4040, running ? 40 : 0, running);
	}

	private void search(HappinessActivity happy, String text) {
		((EditText) happy.findViewById(R.id.friend_et)).setText(text);
		happy.findViewById(R.id.search_tv).performClick();
		idleFor(10);
	}

	/** 点列表的第 position 行 */
	private static void pick(HappinessActivity happy, int list, int position) {
		ListView lv = happy.findViewById(list);
		// Passes a freshly built row view, so listeners that read the clicked view get one even if
		// the list has laid out no children.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String row(HappinessActivity happy, int list, int position, int text) {
		ListView lv = happy.findViewById(list);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(text)).getText().toString();
	}

	private static TextView selected(HappinessActivity happy) {
		return happy.findViewById(R.id.select_friend_tv);
	}

	@Test
	public void aWishIsSentToAFriendFoundByPlate() {
		Store.User friend = friend("13900139000", true);
		HappinessActivity happy = happiness();
		assertEquals("出门在外，一路平安！", row(happy, R.id.content1_lv, 1, R.id.item_tv));
		pick(happy, R.id.content1_lv, 0);
		happy.findViewById(R.id.menu3_tv).performClick();
		assertEquals("平凡之路", row(happy, R.id.content3_lv, 1, R.id.item_tv));

		// The lower-case query "a39000" still finds the plate 京A39000.
		search(happy, "a39000");
		waitUntil(() -> happy.findViewById(R.id.car_info_lv).getVisibility() == View.VISIBLE);
		assertEquals(1, ((ListView) happy.findViewById(R.id.car_info_lv)).getAdapter().getCount());
		assertEquals("车友9000", row(happy, R.id.car_info_lv, 0, R.id.user_name_tv));
		assertEquals("京A39000  速腾", row(happy, R.id.car_info_lv, 0, R.id.car_info_tv));
		assertEquals("行驶", row(happy, R.id.car_info_lv, 0, R.id.car_status_tv));
		pick(happy, R.id.car_info_lv, 0);
		assertEquals("车友9000", selected(happy).getText().toString());
		// the wish picked in the first tab is not sent from the third
		happy.findViewById(R.id.send_bt).performClick();
		assertEquals("请在衷心祝福、搞笑逗闷、畅听音乐中选择你要发送给好友的内容", toast());
		pick(happy, R.id.content3_lv, 1);
		happy.findViewById(R.id.send_bt).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("收听好友：车友9000\n发送类别：畅听音乐", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("祝福发送成功");
		Store.Wish wish = server.store().wishes.get(0);
		assertEquals(friend.appUserId, wish.toAppUserId);
		assertEquals(server.store().terminalOf(friend).carUserId, wish.toCarUserId);
		// Type 3 matches the third tab, which the confirmation names 畅听音乐.
		assertEquals(3, wish.wishType);
		assertEquals("平凡之路", wish.content);
		assertEquals(View.VISIBLE, happy.findViewById(R.id.friend_et).getVisibility());

		// 搜索历史: 输入框空时点它, 选历史中的好友
		assertEquals("车友9000|京A39000  速腾|" + friend.appUserId + "|" + wish.toCarUserId,
				context.getSharedPreferences("carInfoHappiness", Context.MODE_PRIVATE).getString("record1", null));
		// Clicking the empty field lists the saved history; text1 shows the first entry.
		happy.findViewById(R.id.friend_et).performClick();
		TextView first = field(happy, "text1");
		assertEquals("车友9000  京A39000  速腾", first.getText().toString());
		first.performClick();
		assertEquals("车友9000", selected(happy).getText().toString());
	}

	@Test
	public void aWishNeedsOneFriendFromTheResultsWhoseCarRunsAndAContent() {
		friend("13900139000", false);
		friend("13700137000", true);
		// This friend's car reports running, but its terminal is on standby, so the screen treats
		// it as offline.
		Store.Terminal offline = server.store().terminalOf(friend("13600136000", true));
		offline.standby = true;
		HappinessActivity happy = happiness();
		// A query of a single space is refused as empty.
		search(happy, " ");
		assertEquals("收听好友不能空", toast());
		search(happy, "京B");
		waitForToast("对不起，没有搜索到你要找的好友，\n请检查你输入的收听好友是否正确,\n搜索没有终端的是不能搜索到的");
		((EditText) happy.findViewById(R.id.friend_et)).setText("车友9000");
		happy.findViewById(R.id.send_bt).performClick();
		assertEquals("收听好友必须是从搜索结果中选择的", toast());

		search(happy, "车友");
		waitUntil(() -> happy.findViewById(R.id.car_info_lv).getVisibility() == View.VISIBLE);
		// The four results here are the three friends and the logged-in user, who also has a
		// terminal.
		assertEquals(4, ((ListView) happy.findViewById(R.id.car_info_lv)).getAdapter().getCount());
		pick(happy, R.id.car_info_lv, 0);
		assertEquals("此好友的爱车当前处于【熄火】状态,不能收听到你的祝福，不允许发送", toast());
		pick(happy, R.id.car_info_lv, 2);
		assertEquals("此好友的爱车当前处于【离线】状态,不能收听到你的祝福，不允许发送", toast());
		// Refused picks leave the selected-friend view hidden.
		assertEquals(View.GONE, selected(happy).getVisibility());
		pick(happy, R.id.car_info_lv, 1);
		search(happy, "车友");
		// Once a friend is chosen, a new search is refused, which keeps one recipient per wish.
		assertEquals("只能给一个好友送祝福哦", toast());
		happy.findViewById(R.id.send_bt).performClick();
		assertEquals("请在衷心祝福、搞笑逗闷、畅听音乐中选择你要发送给好友的内容", toast());

		// 选定后好友的车熄了火: 服务器不收
		pick(happy, R.id.content1_lv, 0);
		// The server checks the car state again when the wish is sent, so a stop after selection
		// makes it refuse, and nothing is stored.
		ignition(server.store().userByMobile("13700137000"), false);
		happy.findViewById(R.id.send_bt).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("此好友的爱车当前不在行驶中，不能收听到你的祝福");
		assertTrue(server.store().wishes.isEmpty());
	}
}
