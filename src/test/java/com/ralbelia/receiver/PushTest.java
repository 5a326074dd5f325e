/*
 * Drives RalbeliaPushReceiver by calling onReceive directly with intents shaped like the push
 * SDK's broadcasts: action 10002 carries a client id and action 10001 carries a JSON payload. The
 * started helper reads the next activity launched through Robolectric's application shadow. The
 * running helper fakes the ActivityManager task list, so the receiver sees which screen is on top.
 * Each test first logs in a stub-server user and then checks that user's device token or secret
 * key.
 */
package com.ralbelia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_main.AccountActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.InitActivity;
import com.ralbelia.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

/** The Getui SDK's broadcasts, delivered to the receiver as the SDK would. */
public class PushTest extends AppTestBase {

	private void push(Intent intent) {
		new RalbeliaPushReceiver().onReceive(context, intent);
	}

	private void payload(String json) {
		push(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
	}

	/** The activity the receiver started from the application context; fails if it is of another class. */
	private Intent started(Class<?> type) {
		// Gives null when nothing was started, so a missing launch fails here with a
		// NullPointerException rather than an assertion message.
		Intent intent = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The app's task as the system reports it, with the given screen on top. */
	private void running(Class<?> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context.getPackageName(), top.getName());
		task.baseActivity = new ComponentName(context.getPackageName(), InitActivity.class.getName());
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	@Test
	public void clientIdIsSavedAndSentForTheLoggedInUser() {
		Store.User u = user("13500000001", "secret1", true);
		logIn("13500000001", "secret1");
		// The client id must reach both the ClientId.bin file, checked at once, and the stub
		// server's user, which is polled with waitUntil because it arrives later.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-2"));
		assertTrue(StringUtils.readData(context, "ClientId.bin").contains("cid-2"));
		waitUntil(() -> "cid-2".equals(u.deviceToken));
	}

	@Test
	public void payloadOpensTheScreenItsTargetNames() {
		Store.User u = user("13500000002", "secret2", true);
		logIn("13500000002", "secret2");
		// Drops the activities started during login, so started() sees only what the push
		// launches.
		shadowOf((Application) context).clearNextStartedActivities();

		// No task has been reported yet, so the receiver starts InitActivity flagged isFromPush.
		// After the 2100 ms idle, it goes on to the dashboard, which then opens AccountActivity
		// for the "account" target.
		payload("{\"target\":\"account\"}");
		Intent intent = started(InitActivity.class);
		assertTrue(intent.getBooleanExtra("isFromPush", false));
		InitActivity init = start(InitActivity.class, intent);
		idleFor(2100);
		AfterLoginMainActivity dash = next(init, AfterLoginMainActivity.class);
		next(dash, AccountActivity.class);

		// With the dashboard on top, the push reopens AfterLoginMainActivity, carrying the target
		// and the logged-in user's secretKey.
		running(AfterLoginMainActivity.class);
		payload("{\"target\":\"curing\"}");
		intent = started(AfterLoginMainActivity.class);
		assertEquals("curing", intent.getStringExtra("target"));
		assertEquals(u.secretKey, intent.getStringExtra("secretKey"));

		// With LoginActivity on top, the target is handed to it unchanged, upper case included.
		running(LoginActivity.class);
		payload("{\"target\":\"LOTTERY\"}");
		assertEquals("LOTTERY", started(LoginActivity.class).getStringExtra("target"));
	}
}
