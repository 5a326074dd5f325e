/*
 * Each button on this screen stores a server address, both in preferences and in the Global
 * application object. The entered text supplies only the end of the host, which the screen joins
 * to a fixed prefix, as the expected third value shows.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralbelia.AppTestBase;
import com.ralbelia.tools.Global;

import org.junit.Test;

/** Nothing in the app opens this developer screen, so the test starts it; it sends no request. */
public class IPConfigureTest extends AppTestBase {

	private void assertSaved(String url) {
		assertEquals(url, prefs().getString("serverUrl", null));
		// The context is the Global application, so this checks the in-memory address as well as
		// the saved one.
		assertEquals(url, ((Global) context).getServerUrl());
	}

	@Test
	public void eachChoiceSavesTheServerAddress() {
		IPConfigureActivity ip = start(IPConfigureActivity.class);
		click(ip, "使用外网车队项目地址");
		assertSaved("http://203.0.113.10:8080/ralbelia_no_obd/app_appRequest.action");
		click(ip, "使用外网4S店项目地址");
		assertSaved("http://203.0.113.10:8080/ralbelia_web/app_appRequest.action");
		EditText et = first(ip, EditText.class);
		et.setText("1.23");
		click(ip, "  设置  ");
		assertSaved("http://192.168.1.23:8080/ralbelia/app_appRequest.action");
		assertEquals("设置成功", toast());
	}
}
