package com.ralbelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import com.ralbelia.activity_login.LoginActivity;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_main.InitActivity;
import com.selledor.ralbelia.R;

import stubserver.ReplacementServer;
import stubserver.Store;

/** Starts the replacement server on a free port, points the app's serverUrl setting at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.KeptAnswers.class)
public abstract class AppTestBase {

	/**
	 * The main queue, which also keeps each loopj answer's response handler for the test: loopj 1.4.4 holds it
	 * only weakly while the answer waits in the queue, so a garbage collection in between would lose the answer.
	 */
	@Implements(value = MessageQueue.class, isInAndroidSdk = false)
	public static class KeptAnswers extends ShadowPausedMessageQueue {
		static final List<Object> KEPT = new ArrayList<>();

		@Implementation
		@Override
		protected boolean enqueueMessage(Message msg, long when) {
			if (msg.getTarget() != null && msg.getTarget().getClass().getName().endsWith("$ResponderHandler")) {
				WeakReference<?> responder = field(msg.getTarget(), "mResponder");
				synchronized (KEPT) {
					KEPT.add(responder.get());
				}
			}
			return super.enqueueMessage(msg, when);
		}
	}

	protected ReplacementServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = ReplacementServer.start(0);
		prefs().edit().putString("serverUrl", server.appUrl()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
		synchronized (KeptAnswers.KEPT) {
			KeptAnswers.KEPT.clear();
		}
	}

	protected SharedPreferences prefs() {
		return context.getSharedPreferences("Ralbelia", Context.MODE_PRIVATE);
	}

	/** Creates, starts and resumes the activity of the intent. */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(context, type)).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent());
	}

	/** The activity that `from` started last, brought up as the framework would; fails if it is of another class. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the main looper (where loopj delivers its answers) until the condition holds, for at most 10 s; the
	 * looper's clock moves with the real one. It wakes as soon as an answer is posted.
	 */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			long before = System.currentTimeMillis();
			((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
			idleFor(Math.max(1, System.currentTimeMillis() - before));
		}
	}

	/**
	 * waitUntil for a screen that animates while its answer is on the way (the lottery's wheel): Robolectric moves
	 * its clock with each frame it draws, so one idle would run the animation to its end before an answer that
	 * takes real time; here the main looper runs one task at a time, each given a frame's real time.
	 */
	protected void waitFrameByFrame(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in 10 s");
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(String text) {
		waitUntil(() -> text.equals(toast()));
	}

	/** The first TextView (or Button) under root whose text contains the given text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	protected boolean shows(Activity activity, String text) {
		return find(activity, text) != null;
	}

	protected void click(Activity activity, String text) {
		TextView view = find(activity, text);
		if (view == null) {
			fail("no view shows " + text);
		}
		view.performClick();
	}

	/** The first view of the given class under root, or null. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static <T extends View> T first(Activity activity, Class<T> type) {
		return first(activity.getWindow().getDecorView(), type);
	}

	/** A registered user; with bound, a terminal (plate 京A12345) is added for the number and bound, as the test's own call. */
	protected Store.User user(String mobile, String password, boolean bound) {
		synchronized (server.store()) {
			Store.User u = server.store().addUser(mobile, password, "车友" + mobile.substring(7), null);
			if (bound) {
				Store.Terminal t = server.store().addTerminal("86" + mobile + "01", "145" + mobile.substring(3), "京A" + mobile.substring(6),
						mobile, "测试车队", new Store.CarModel("大众", "一汽-大众", "速腾"));
				server.store().bind(u, t);
			}
			return u;
		}
	}

	/** A later start of the app (the guide seen, no saved login) lands on LoginActivity. */
	protected LoginActivity loginScreen() {
		prefs().edit().putInt("launchCount", 1).putBoolean("defaultMain", false).commit();
		InitActivity init = start(InitActivity.class);
		idleFor(2100);
		return next(init, LoginActivity.class);
	}

	/** Logs in through LoginActivity and opens the dashboard it starts (entering past the unbound prompt). */
	protected AfterLoginMainActivity logIn(String mobile, String password) {
		LoginActivity login = loginScreen();
		((TextView) login.findViewById(R.id.login_account_et)).setText(mobile);
		((TextView) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null || unboundPrompt() != null);
		if (shadowOf(login).peekNextStartedActivity() == null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		return next(login, AfterLoginMainActivity.class);
	}

	/** Opens the dashboard's drop-down menu and clicks its item. */
	protected void dropDown(AfterLoginMainActivity main, String item) {
		((View) field(main, "linkStateImage")).performClick();
		PopupWindow menu = field(main, "dropMenu");
		find(menu.getContentView(), item).performClick();
	}

	private static AlertDialog unboundPrompt() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
	}

	/** Whether the drawable, drawn as the screen would, is red in its middle (under native graphics). */
	protected static boolean isRed(Drawable d) {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 20, 20);
		d.draw(new Canvas(b));
		int c = b.getPixel(10, 10);
		return Color.red(c) > 220 && Color.green(c) < 40;
	}

	/** A private field of the screen, for the views it builds in code without ids or text. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		try {
			Class<?> c = owner.getClass();
			while (c != null) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
				}
			}
			throw new NoSuchFieldException(name);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
