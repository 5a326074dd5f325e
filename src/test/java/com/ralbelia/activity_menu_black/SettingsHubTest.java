/*
 * Robolectric tests for the settings hub reached from the dashboard's drop-down, run against the
 * stub server's store. Each test logs in, opens the hub with the hub helper and waits until the
 * saved settings are loaded. It then works the tabs, child screens or switches and checks the
 * hub's texts, the toasts and the stored values. Child screens started for a result are finished
 * and their results handed back with hand, because Robolectric does not deliver them itself. Store
 * reads and writes are synchronized on the store, which the server also touches.
 */
package com.ralbelia.activity_menu_black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_menu_white.CommentaryActivityDevice;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralbelia.activity_setting.ElectronicDogSettingActivity;
import com.ralbelia.activity_setting.UserNameSettingActivity;
import com.ralbelia.model.DBServiceSettingIndex;
import com.ralbelia.tools.Global;
import com.selledor.ralbelia.R;

import stubserver.Store;

public class SettingsHubTest extends AppTestBase {

	/** Opens 我的设置 from the dashboard's drop-down and waits for INIT_CAR_RECORD. */
	private ServiceSettingActivity hub(AfterLoginMainActivity main) {
		dropDown(main, "我的设置");
		ServiceSettingActivity hub = next(main, ServiceSettingActivity.class);
		// The volume label starts as the bare 音量：, so a changed label shows that the saved
		// settings have arrived.
		waitUntil(() -> !"音量：".equals(text(hub, R.id.tv_audio_size)));
		return hub;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the next toast shown. */
	private String toastAfter(View v) {
		// Counting toasts before the click means an older toast with the same text cannot satisfy
		// the wait.
		int n = ShadowToast.shownToastCount();
		v.performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return toast();
	}

	/** Hands the finished child's result back to the screen that started it for a result. */
	private static void hand(Activity from, Intent started, Activity child) {
		// The started intent must be the one the hub used for the result, so callers peek it
		// before next takes the child.
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private Store.CarSettings settings(Store.User u) {
		// The lock guards the store against the server's own access while the test reads or
		// changes it.
		synchronized (server.store()) {
			return server.store().settingsOf(u.carUserId);
		}
	}

	private void acc(Store.User u, String acc) {
		synchronized (server.store()) {
			server.store().terminalOf(u).acc = acc;
		}
	}

	@Test
	public void theHubOpensWithTheSavedValues() {
		Store.User u = user("13900000001", "pw1234", true);
		// Settings saved before the login are expected to fill the hub: volume 4, and the e-dog
		// switch off shown as 语音：关闭.
		settings(u).voice = 4;
		settings(u).isEdogOpen = false;
		ServiceSettingActivity hub = hub(logIn("13900000001", "pw1234"));
		assertEquals("车友0001", text(hub, R.id.tv_person_name));
		assertEquals("音量：4", text(hub, R.id.tv_audio_size));
		assertEquals("语音：关闭", text(hub, R.id.tv_electronic_dog_switch));
		GridView tabs = hub.findViewById(R.id.gridview);
		tabs.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.audio_setting_rl).getVisibility());
		tabs.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.prompt_setting_rl).getVisibility());
	}

	@Test
	public void aUserWithoutTerminalIsRefusedTheVoiceAndReminderTabs() {
		user("13900000002", "pw1234", false);
		ServiceSettingActivity hub = hub(logIn("13900000002", "pw1234"));
		assertEquals("车友0002", text(hub, R.id.tv_person_name));
		GridView tabs = hub.findViewById(R.id.gridview);
		// Without a terminal the voice and reminder tabs are refused with toasts, and the personal
		// tab stays in view.
		tabs.performItemClick(null, 1, 1);
		assertEquals("无绑定终端用户无法使用语音设置", toast());
		tabs.performItemClick(null, 2, 2);
		assertEquals("无绑定终端用户无法使用提醒设置", toast());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.person_setting_rl).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.prompt_setting_rl).getVisibility());
	}

	@Test
	public void aNewNicknameShowsInTheHubAndTheDashboard() {
		Store.User u = user("13900000003", "pw1234", true);
		AfterLoginMainActivity main = logIn("13900000003", "pw1234");
		ServiceSettingActivity hub = hub(main);
		hub.findViewById(R.id.nickname_rl).performClick();
		// The intent is peeked, not taken, so next can still pick up the child while hand gets the
		// request intent.
		Intent started = shadowOf(hub).peekNextStartedActivityForResult().intent;
		UserNameSettingActivity name = next(hub, UserNameSettingActivity.class);
		assertEquals("车友0003", text(name, R.id.username_et));
		((TextView) name.findViewById(R.id.username_et)).setText("小明同学你好");
		// The six-character name is expected to be saved and shown cut to its first four
		// characters.
		assertEquals("昵称修改成功", toastAfter(name.findViewById(R.id.save_bt)));
		assertTrue(name.isFinishing());
		hand(hub, started, name);
		assertEquals("小明同学", text(hub, R.id.tv_person_name));
		synchronized (server.store()) {
			assertEquals("小明同学", u.nickName);
		}

		// After leaving the hub, a click on the dashboard's check button is waited out through its
		// toast, and then the application-wide nickname is expected to match.
		hub.findViewById(R.id.btn_return).performClick();
		toastAfter(field(main, "checkBtn"));
		assertEquals("小明同学", ((Global) main.getApplication()).getNickName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPickedImageIsCroppedUploadedAndShownByTheHub() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store.User u = user("13900000004", "pw1234", true);
		// An empty logo makes the hub start with no picture, as the next assertion checks.
		u.userLogo = ""; // registered without a picture
		AfterLoginMainActivity main = logIn("13900000004", "pw1234");
		ServiceSettingActivity hub = hub(main);
		assertEquals("", ((DBServiceSettingIndex) field(hub, "dbServiceSettingIndex")).getUserLogo());
		hub.findViewById(R.id.photo_rl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// the gallery hands back a red 300x200 picture, and the system cropper its square crop
		File picked = new File(context.getCacheDir(), "picked.png");
		// The gallery's result is a 300×200 red PNG written to the cache directory.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The hub answers the picked picture with a crop request on that file, whose outputX gives
		// the square size.
		Intent crop = shadowOf(hub).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap source;
		try (FileInputStream in = new FileInputStream(crop.getData().getPath())) {
			source = BitmapFactory.decodeStream(in);
		}
		int size = crop.getIntExtra("outputX", 0);
		// Stands in for the cropper by cutting the centered 200×200 square (x 50 to 250) and
		// scaling it to outputX.
		Bitmap cropped = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, 50, 0, 200, 200), size, size, true);
		shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("上传头像成功");

		byte[] stored;
		synchronized (server.store()) {
			// The upload stores the file under the user's new userLogo name.
			stored = server.store().logoFiles.get(u.userLogo);
		}
		BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(stored));
		// The stored image is expected to be 100×100, and its center to stay clearly red; the
		// threshold allows for lossy JPEG.
		assertEquals(100, jpeg.getWidth());
		assertEquals(100, jpeg.getHeight());
		assertTrue((jpeg.getRGB(50, 50) & 0xff0000) > 0xe00000);

		// opened again, the hub loads the uploaded picture from the server
		hub.findViewById(R.id.btn_return).performClick();
		// On reopening, the photo is expected to load from the server rather than from the earlier
		// crop.
		ServiceSettingActivity again = hub(main);
		ImageView photo = again.findViewById(R.id.iv_person_photo);
		waitUntil(() -> isRed(photo.getDrawable()));

		// and the comment list shows the same picture, from the server of the serverUrl setting
		server.store().addComment(u, 1, "换了头像");
		again.findViewById(R.id.btn_return).performClick();
		dropDown(main, "我要评论");
		// The first comment row's tag holds the view that shows the commenter's photo, which is
		// expected to be the same red picture.
		PullToRefreshBase<ListView> comments = field(next(main, CommentaryActivityDevice.class), "mPullRefreshListView");
		waitUntil(() -> comments.getRefreshableView().getChildCount() > 0
				&& isRed(((ImageView) field(comments.getRefreshableView().getChildAt(0).getTag(), "imageViewPhoto")).getDrawable()));
	}

	@Test
	public void volumeAndEDogAreSetOnlyWhileTheCarIsOn() {
		Store.User u = user("13900000005", "pw1234", true);
		AfterLoginMainActivity main = logIn("13900000005", "pw1234");
		ServiceSettingActivity hub = hub(main);
		((GridView) hub.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		hub.findViewById(R.id.audio_size_rl).performClick();
		SeekBar volume = field(hub, "voiceSB");
		View confirm = field(hub, "terminalConfirmBtn");
		// Settings only succeed while the terminal reports acc "1". Full progress is expected to
		// show 音量：5, and with acc "0" the change is refused, so both the label and the saved voice
		// stay 5.
		acc(u, "1");
		volume.setProgress(100);
		assertEquals("设置成功", toastAfter(confirm));
		assertEquals("音量：5", text(hub, R.id.tv_audio_size));
		acc(u, "0");
		volume.setProgress(40);
		assertEquals("车辆未点火，无法设置", toastAfter(confirm));
		assertEquals("音量：5", text(hub, R.id.tv_audio_size));
		assertEquals(5, settings(u).voice);

		hub.findViewById(R.id.electronic_dog_rl).performClick();
		Intent started = shadowOf(hub).peekNextStartedActivityForResult().intent;
		ElectronicDogSettingActivity dog = next(hub, ElectronicDogSettingActivity.class);
		View onOff = dog.findViewById(R.id.iv_electronic_dog);
		waitUntil(() -> field(dog, "dbServiceSettingIndex") != null);
		// The e-dog switch is expected to open on, the default when nothing was saved before.
		assertEquals(R.drawable.src_switch_on, shadowOf(onOff.getBackground()).getCreatedFromResId());
		acc(u, "1");
		// With the ignition on, the toggle saves off. Once it is off, the refused second toggle
		// leaves the switch off and the saved value false.
		assertEquals("电子狗设置成功", toastAfter(onOff));
		assertFalse(settings(u).isEdogOpen);
		acc(u, "0");
		assertEquals("车辆未点火，无法设置", toastAfter(onOff));
		assertEquals(R.drawable.src_switch_off, shadowOf(onOff.getBackground()).getCreatedFromResId());
		assertFalse(settings(u).isEdogOpen);
		dog.findViewById(R.id.return_bt).performClick();
		hand(hub, started, dog);
		// Returning from the switch screen updates the hub's label to off.
		assertEquals("语音：关闭", text(hub, R.id.tv_electronic_dog_switch));

		// arc item 3 opens the same switch, off as saved
		hub.findViewById(R.id.btn_return).performClick();
		ViewGroup arc = field(main, "arcMenu");
		// A touch down on the arc's second child opens the arc, and then its fourth item is
		// clicked, which opens the switch screen again from the saved value.
		arc.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		((ViewGroup) arc.getChildAt(0)).getChildAt(3).performClick();
		ElectronicDogSettingActivity again = next(main, ElectronicDogSettingActivity.class);
		waitUntil(() -> field(again, "dbServiceSettingIndex") != null);
		assertEquals(R.drawable.src_switch_off, shadowOf(again.findViewById(R.id.iv_electronic_dog).getBackground()).getCreatedFromResId());
	}
}
