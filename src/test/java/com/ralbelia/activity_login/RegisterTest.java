package com.ralbelia.activity_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_main.AfterLoginMainActivity;
import com.ralbelia.activity_menu_black.ServiceSettingActivity;
import com.ralbelia.model.DBUserLoginIndex;
import com.ralbelia.utils.StringUtils;
import com.selledor.ralbelia.R;

import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

public class RegisterTest extends AppTestBase {

	private LoginActivity login;
	private RegisterFirstActivity first;
	private RegisterSecondActivity second;
	private AfterLoginMainActivity main;
	/** The picture's address that the gallery hands back at step one; none when null. */
	private Uri picked;

	/** Types at the end of the field, as a user does (the screens watch the edits in place). */
	static void type(Object et, String text) {
		((TextView) et).getEditableText().append(text);
	}

	/** From the login screen's "注册" through step one to step two, where the verify code is asked for. */
	private void secondStep(String mobile) {
		login = loginScreen();
		login.findViewById(R.id.login_register_button).performClick();
		first = next(login, RegisterFirstActivity.class);
		type(field(first, "mobileET"), mobile);
		type(field(first, "nickNameET"), "新车友");
		if (picked != null) {
			ViewGroup layout = field(first, "registerFirstLayout");
			layout.getChildAt(layout.indexOfChild(field(first, "avatarIV")) + 2).performClick(); // 上传头像, past its border
			Intent pick = shadowOf(first).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(first).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		}
		click(first, "下一步");
		waitUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
		second = next(first, RegisterSecondActivity.class);
		click(second, "获取验证码");
	}

	/** The code the server sent, once the screen has it too (the user reads it from the SMS). */
	private String code(String mobile) {
		waitUntil(() -> !"".equals(field(second, "verifyCode")));
		return server.store().lastCode(mobile);
	}

	private void confirm(String password, String again) {
		((EditText) field(second, "passwordET")).setText(password);
		((EditText) field(second, "rePasswordET")).setText(again);
		((TextView) field(second, "confirmBtn")).performClick();
	}

	/** Registers through the screens up to the success screen. */
	private RegisterSuccessActivity register(String mobile, String password) {
		secondStep(mobile);
		type(field(second, "verifyCodeET"), code(mobile));
		confirm(password, password);
		waitUntil(() -> shadowOf(second).peekNextStartedActivity() != null);
		return next(second, RegisterSuccessActivity.class);
	}

	/** Hands the finished child's result back to the screen that started it. */
	private void back(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** "我要体验": the result goes up the register screens to the login screen, which opens the dashboard. */
	private DBUserLoginIndex experience(RegisterSuccessActivity success) {
		click(success, "我要体验");
		back(success, second);
		back(second, first);
		back(first, login);
		main = next(login, AfterLoginMainActivity.class);
		return new Gson().fromJson(StringUtils.readData(context, "UserLoginInfo.bin"), DBUserLoginIndex.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void registerWithoutTerminalGivesAnUnboundUserAndOpensTheDashboard() throws Exception {
		// the gallery hands back a red picture's media-store address
		picked = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (OutputStream out = context.getContentResolver().openOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RegisterSuccessActivity success = register("13912345678", "secret1");
		assertFalse(success.getIntent().getBooleanExtra("isBinded", true));
		DBUserLoginIndex saved = experience(success);

		Store.User u = server.store().userByMobile("13912345678");
		assertEquals("secret1", u.password);
		assertEquals("新车友", u.nickName);
		assertTrue(u.carUserId >= Store.UNBOUND);
		assertEquals("" + u.carUserId, saved.getCarUserId());
		assertEquals(u.secretKey, saved.getSecretKey());
		assertEquals("13912345678", saved.getMobileNum());
		assertEquals(server.appUrl(), prefs().getString("serverUrl", null));

		// the picture was uploaded at step one and is the new user's picture in the settings hub
		assertTrue(server.store().uploads.containsKey(u.userLogo));
		dropDown(main, "我的设置");
		ImageView photo = next(main, ServiceSettingActivity.class).findViewById(R.id.iv_person_photo);
		waitUntil(() -> isRed(photo.getDrawable()));
	}

	@Test
	public void registerWithTheOwnersNumberBindsTheTerminal() {
		Store.Terminal t = server.store().addTerminal("860000000000001", "14500000001", "京B54321", "13912345679", "测试车队", null);
		RegisterSuccessActivity success = register("13912345679", "secret2");
		assertTrue(success.getIntent().getBooleanExtra("isBinded", false));
		assertTrue(shows(success, "京B54321"));
		DBUserLoginIndex saved = experience(success);

		assertEquals(t.carUserId, server.store().userByMobile("13912345679").carUserId);
		assertEquals("" + t.carUserId, saved.getCarUserId());
	}

	@Test
	public void registeredNumberGetsNoCode() {
		user("13912345670", "secret0", false);
		secondStep("13912345670");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您填写的手机号码已被注册", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(server.store().lastCode("13912345670"));
	}

	@Test
	public void wrongCodeAndBadPasswordsAreRefused() {
		secondStep("13912345678");
		String code = code("13912345678");
		type(field(second, "verifyCodeET"), code.equals("000000") ? "111111" : "000000");
		assertTrue(shows(second, "验证码错误，请重新输入"));
		assertFalse(((EditText) field(second, "passwordET")).isEnabled());

		((EditText) field(second, "verifyCodeET")).getEditableText().clear();
		type(field(second, "verifyCodeET"), code);
		assertTrue(shows(second, "验证通过，请输入密码"));
		confirm("", "");
		assertEquals("密码不能为空", toast());
		confirm("abc12", "abc12");
		assertEquals("密码长度不足六位", toast());
		confirm("abc123", "abc124");
		assertEquals("两次输入密码不一致", toast());
		idleFor(500);
		assertNull(server.store().userByMobile("13912345678"));
	}
}
