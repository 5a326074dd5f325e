/*
 * Robolectric tests of the reminder screens (upkeep, flow card, speed) and the anti-sleep screen
 * against the stub server. Helpers open the settings hub from the dashboard drop-down and switch
 * it to the reminders tab, open a row's screen, open arc items, set and read text fields, and
 * return the toast a click produces. The tests check that saved values come back on reopening,
 * that empty fields are refused, and that out-of-range values are clamped when focus leaves a
 * field or on save. The last two tests show that the anti-sleep switch changes nothing until its
 * settings load, and that switch, interval and bell are saved and reloaded.
 */
package com.ralbelia.activity_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_menu_black.ServiceSettingActivity;
import com.selledor.ralbelia.R;

import stubserver.Store;

public class RemindersTest extends AppTestBase {

	/** Opens 我的设置 from the dashboard's drop-down, waits for INIT_CAR_RECORD and shows the 提醒设置 tab. */
	private ServiceSettingActivity reminders(AfterLoginMainActivity main) {
		dropDown(main, "我的设置");
		ServiceSettingActivity hub = next(main, ServiceSettingActivity.class);
		// The audio label shows only its bare prefix until INIT_CAR_RECORD answers.
		waitUntil(() -> !"音量：".equals(text(hub, R.id.tv_audio_size)));
		((GridView) hub.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		return hub;
	}

	private <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		return next(from, type);
	}

	/** Opens arc item i of the dashboard (the control expands the arc first). */
	private <T extends Activity> T arc(AfterLoginMainActivity main, int i, Class<T> type) {
		ViewGroup arc = field(main, "arcMenu");
		// Child 1 of the arc is the control, and the touch down on it expands the arc. Child 0
		// holds the items.
		arc.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		((ViewGroup) arc.getChildAt(0)).getChildAt(i).performClick();
		return next(main, type);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the next toast shown. */
	private String toastAfter(View v) {
		// Counting toasts before the click makes the wait end only on a new toast, even when its
		// text matches one shown earlier.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return toast();
	}

	/** Moves the focus to the field, as a tap on it would; the field it leaves applies its range. */
	private static void focus(Activity a, int id) {
		// Taking focus makes the field that held it run its focus-loss check. That check is what
		// clamps values and shows the range toasts in these tests.
		a.findViewById(id).requestFocus();
	}

	private Store.CarSettings settings(Store.User u) {
		synchronized (server.store()) {
			// The lock is held only while the settings object is looked up; callers that read
			// several fields take the lock again themselves.
			return server.store().settingsOf(u.carUserId);
		}
	}

	@Test
	public void remindersAreSavedAndShownAgainOnReopening() {
		Store.User u = user("13700000001", "pw1234", true);
		// The card use time and data usage are set before login, so the flow screen can be checked
		// to show them as read-only values, with "MB" appended to the usage.
		settings(u).gprsCardUseTime = "2025-03";
		settings(u).useLiuLiang = "128";
		AfterLoginMainActivity main = logIn("13700000001", "pw1234");
		ServiceSettingActivity hub = reminders(main);
		CuringSettingActivity curing = open(hub, R.id.curing_rl, CuringSettingActivity.class);
		// The inspection field already shows 30 before any edit, and the speed field shows 120.
		assertEquals("30", text(curing, R.id.et_curing_value_row3));
		type(curing, R.id.et_curing_value, "8000");
		type(curing, R.id.et_curing_value_row2, "60");
		type(curing, R.id.et_curing_value_row3, "90");
		assertEquals("养护保存成功", toastAfter(curing.findViewById(R.id.save_bt)));
		curing.findViewById(R.id.return_bt).performClick();

		FlowCardSettingActivity flow = open(hub, R.id.flow_card_rl, FlowCardSettingActivity.class);
		assertEquals("2025-03", text(flow, R.id.tv_flow_card_value_bottom));
		assertEquals("128MB", text(flow, R.id.tv_flow_card_value_bottom_row2));
		type(flow, R.id.et_flow_card_value, "30");
		type(flow, R.id.et_flow_card_value_row2, "12");
		assertEquals("流量卡保存成功", toastAfter(flow.findViewById(R.id.save_bt)));
		flow.findViewById(R.id.return_bt).performClick();

		OverSpeedSettingActivity speed = open(hub, R.id.over_speed_rl, OverSpeedSettingActivity.class);
		assertEquals("120", text(speed, R.id.et_over_speed_value));
		type(speed, R.id.et_over_speed_value, "90");
		assertEquals("速度保存成功", toastAfter(speed.findViewById(R.id.save_bt)));
		// All three screens saved their values to the server before the hub is left.
		Store.CarSettings saved = settings(u);
		synchronized (server.store()) {
			assertEquals(8000, saved.maintenanceMileage);
			assertEquals(60, saved.renewal);
			assertEquals(90, saved.inspection);
			assertEquals(30, saved.card);
			assertEquals(12, saved.warnLiuLiang);
			assertEquals(90, saved.speed);
		}

		hub.findViewById(R.id.btn_return).performClick();
		// Reopening builds new screens, so the values shown next must come from the server.
		hub = reminders(main);
		curing = open(hub, R.id.curing_rl, CuringSettingActivity.class);
		assertEquals("8000", text(curing, R.id.et_curing_value));
		assertEquals("60", text(curing, R.id.et_curing_value_row2));
		assertEquals("90", text(curing, R.id.et_curing_value_row3));
		flow = open(hub, R.id.flow_card_rl, FlowCardSettingActivity.class);
		assertEquals("30", text(flow, R.id.et_flow_card_value));
		assertEquals("12", text(flow, R.id.et_flow_card_value_row2));
		assertEquals("90", text(open(hub, R.id.over_speed_rl, OverSpeedSettingActivity.class), R.id.et_over_speed_value));
	}

	@Test
	public void emptyFieldsAreRefusedAndValuesClampedToTheirRanges() {
		Store.User u = user("13700000002", "pw1234", true);
		ServiceSettingActivity hub = reminders(logIn("13700000002", "pw1234"));
		CuringSettingActivity curing = open(hub, R.id.curing_rl, CuringSettingActivity.class);
		// The maintenance field starts empty, so saving is refused with that field's message.
		focus(curing, R.id.et_curing_value);
		assertEquals("", text(curing, R.id.et_curing_value));
		assertEquals("保养提醒不能为空！", toastAfter(curing.findViewById(R.id.save_bt)));
		type(curing, R.id.et_curing_value, "20000");
		// Leaving a field clamps it. For example, 20000 in the maintenance field becomes 10000 and
		// 2 in the renewal field raises the minimum toast.
		focus(curing, R.id.et_curing_value_row2);
		assertEquals("保养最大值【10000】", toast());
		assertEquals("10000", text(curing, R.id.et_curing_value));
		type(curing, R.id.et_curing_value_row2, "2");
		focus(curing, R.id.et_curing_value_row3);
		assertEquals("续保最小值【5】", toast());
		// Inspection is still empty, so this save is also refused.
		assertEquals("年检提醒不能为空！", toastAfter(curing.findViewById(R.id.save_bt)));
		type(curing, R.id.et_curing_value_row3, "400");
		focus(curing, R.id.et_curing_value_row2);
		assertEquals("年检最大值【300】", toast());
		type(curing, R.id.et_curing_value_row2, "5");
		// The save stores the clamped values, 10000 and 300, together with the renewal value 5,
		// which is in range.
		assertEquals("养护保存成功", toastAfter(curing.findViewById(R.id.save_bt)));
		synchronized (server.store()) {
			Store.CarSettings c = server.store().settingsOf(u.carUserId);
			assertEquals(10000, c.maintenanceMileage);
			assertEquals(5, c.renewal);
			assertEquals(300, c.inspection);
		}
		curing.findViewById(R.id.return_bt).performClick();

		FlowCardSettingActivity flow = open(hub, R.id.flow_card_rl, FlowCardSettingActivity.class);
		focus(flow, R.id.et_flow_card_value);
		assertEquals("到期提醒不能为空！", toastAfter(flow.findViewById(R.id.save_bt)));
		type(flow, R.id.et_flow_card_value, "150");
		focus(flow, R.id.et_flow_card_value_row2);
		assertEquals("流量卡到期最大值【100】", toast());
		assertEquals("流量提醒不能为空！", toastAfter(flow.findViewById(R.id.save_bt)));
		// In the flow screen, 0 in the data field is raised to 1, and 3 in the expiry field raises
		// the minimum-5 toast.
		type(flow, R.id.et_flow_card_value_row2, "0");
		focus(flow, R.id.et_flow_card_value);
		assertEquals("流量卡流量最小值【1】", toast());
		assertEquals("1", text(flow, R.id.et_flow_card_value_row2));
		type(flow, R.id.et_flow_card_value, "3");
		focus(flow, R.id.et_flow_card_value_row2);
		assertEquals("流量卡到期最小值【5】", toast());
		flow.findViewById(R.id.return_bt).performClick();

		OverSpeedSettingActivity speed = open(hub, R.id.over_speed_rl, OverSpeedSettingActivity.class);
		focus(speed, R.id.et_over_speed_value);
		assertEquals("超速设置不能为空！", toastAfter(speed.findViewById(R.id.save_bt)));
		type(speed, R.id.et_over_speed_value, "10");
		// Clearing focus clamps too: 10 becomes 20.
		speed.findViewById(R.id.et_over_speed_value).clearFocus();
		assertEquals("超速最小值【20】", toast());
		assertEquals("20", text(speed, R.id.et_over_speed_value));
		// Neither the flow screen nor the speed screen was saved, so the store keeps its earlier
		// values, 10 and 120.
		synchronized (server.store()) {
			Store.CarSettings c = server.store().settingsOf(u.carUserId);
			assertEquals(10, c.card);
			assertEquals(120, c.speed);
		}

		// a field left empty takes its saved value back; a save applies the range of the field still being typed in
		flow = open(hub, R.id.flow_card_rl, FlowCardSettingActivity.class);
		focus(flow, R.id.et_flow_card_value_row2);
		focus(flow, R.id.et_flow_card_value);
		// Leaving the emptied data field puts back its saved value, 5.
		assertEquals("5", text(flow, R.id.et_flow_card_value_row2));
		type(flow, R.id.et_flow_card_value, "150");
		// 150 is still in the focused field when save is pressed, and the save stores it clamped
		// to 100.
		flow.findViewById(R.id.save_bt).performClick();
		waitForToast("流量卡保存成功");
		assertEquals(100, settings(u).card);
	}

	@Test
	public void antiSleepChangesNothingUntilItsSettingsLoad() {
		user("13700000004", "pw1234", true);
		AfterLoginMainActivity main = logIn("13700000004", "pw1234");
		// With the server stopped, the settings load fails, and a click on the switch leaves it
		// drawn as off.
		server.stop();
		NodWarningActivity nod = arc(main, 1, NodWarningActivity.class);
		waitForToast("防瞌睡信息获取失败，\n可能是网络信号故障，请重试");
		nod.findViewById(R.id.iv_nod_warning_switch).performClick();
		assertEquals(R.drawable.src_switch_off, shadowOf(nod.findViewById(R.id.iv_nod_warning_switch).getBackground()).getCreatedFromResId());
	}

	@Test
	public void antiSleepLoadsAndSavesSwitchIntervalAndBell() {
		Store.User u = user("13700000003", "pw1234", true);
		AfterLoginMainActivity main = logIn("13700000003", "pw1234");
		NodWarningActivity nod = arc(main, 1, NodWarningActivity.class);
		waitUntil(() -> "叮咚".equals(text(nod, R.id.tv_bell)));
		assertEquals("30分钟", text(nod, R.id.tv_time_next));
		// The interval row is disabled while the switch is off.
		assertFalse(nod.findViewById(R.id.time_next_rl).isEnabled());

		// Turning the switch on saves at once and enables the interval row.
		assertEquals("防瞌睡信息修改成功", toastAfter(nod.findViewById(R.id.iv_nod_warning_switch)));
		assertTrue(nod.findViewById(R.id.time_next_rl).isEnabled());
		nod.findViewById(R.id.time_next_rl).performClick();
		// Picking text4 in the interval list saves "60", and picking text3_bell saves ringing type
		// "3".
		assertEquals("防瞌睡信息修改成功", toastAfter(field(nod, "text4")));
		nod.findViewById(R.id.bell_rl).performClick();
		assertEquals("防瞌睡信息修改成功", toastAfter(field(nod, "text3_bell")));
		synchronized (server.store()) {
			Store.CarSettings c = server.store().settingsOf(u.carUserId);
			assertEquals(1, c.antiSleepOpen);
			assertEquals("60", c.intervalTime);
			assertEquals("3", c.ringingType);
		}

		nod.findViewById(R.id.return_bt).performClick();
		NodWarningActivity again = arc(main, 1, NodWarningActivity.class);
		// The reopened screen loads the saved bell, interval and switch state back from the
		// server.
		waitUntil(() -> "汽笛".equals(text(again, R.id.tv_bell)));
		assertEquals("60分钟", text(again, R.id.tv_time_next));
		assertTrue(again.findViewById(R.id.time_next_rl).isEnabled());
		assertEquals(R.drawable.src_switch_on, shadowOf(again.findViewById(R.id.iv_nod_warning_switch).getBackground()).getCreatedFromResId());
	}
}
