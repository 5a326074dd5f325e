/*
 * Tests the find-car screen, which is opened from the logged-in dashboard's grid. Each test first
 * puts terminal reports into the stub server's store, then logs in and opens the screen. The tests
 * check the parking time and place, whether the guide button is enabled, and, during guidance, the
 * distance text, where the person marker sits and the phrases the speech synthesizer speaks. GPS
 * fixes are fed through the shadow LocationManager, so each step of the walk happens only when the
 * test moves the phone.
 */
package com.ralbelia.activity_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.cloud.SpeechSynthesizer;
import com.ralbelia.AppTestBase;

import stubserver.Store;

public class FindCarTest extends AppTestBase {

	/**
	 * The parked car's position. It is used as the stopped report point and as the reference for
	 * the distance and compass checks.
	 */
	private static final double CAR_LAT = 39.909960, CAR_LNG = 116.433010;

	private AfterLoginMainActivity dashboard(Store.User u) {
		AfterLoginMainActivity main = logIn(u.mobileNum, "pw1234");
		idleFor(6000);
		shown("请求数据成功");
		return main;
	}

	private CarPoolActivity findCar(AfterLoginMainActivity main) {
		((GridView) field(main, "afterMainGV")).performItemClick(null, 5, 5);
		return next(main, CarPoolActivity.class);
	}

	private void shown(String text) {
		waitForToast(text);
		// Clearing the recorded toasts makes a later wait for the same text, such as the second
		// "请求数据成功", match only a toast raised after this point.
		ShadowToast.reset();
	}

	/** The phone's position, as GPS reports it. */
	private void phoneAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Gives the simulated fix time to reach the screen's location listener before the views
		// are read.
		idleFor(10);
	}

	@Test
	public void findTheCarGuidesToWhereItParkedAndSaysWhenFound() {
		Store.User u = user("13900002222", "pw1234", true);
		Store.Terminal t = server.store().terminalOf(u);
		Store s = server.store();
		// A moving, ignition-on report at 00:05 is followed by two stopped reports at the car
		// point. The expected parking time is 00:20, the first stop, not the later 00:25.
		s.report(t, LocalDate.now().atTime(0, 5), 39.914780, 116.417590, 30, true);
		s.report(t, LocalDate.now().atTime(0, 20), CAR_LAT, CAR_LNG, 0, false);
		s.report(t, LocalDate.now().atTime(0, 25), CAR_LAT, CAR_LNG, 0, false);
		CarPoolActivity carPool = findCar(dashboard(u));
		shown("请求数据成功");
		assertTrue(((TextView) field(carPool, "parkTimeContentTV")).getText().toString().startsWith(LocalDate.now() + " 00:20(已停车"));
		assertEquals("北京市东城区毛家湾胡同甲13号", ((TextView) field(carPool, "parkLocContentTV")).getText().toString());

		List<String> spoken = SpeechSynthesizer.getSpokenTexts();
		// Clearing the recorded phrases leaves only those spoken after the guide button is
		// pressed, so the final list has exactly two entries.
		spoken.clear();
		View find = field(carPool, "gpsBtn");
		find.performClick();
		phoneAt(39.9130, 116.4370);
		// The expected text uses the same library distance and the same "0.0" pattern with 米, so
		// the test never hard-codes a number of metres.
		double metres = DistanceUtil.getDistance(new LatLng(39.9130, 116.4370), new LatLng(CAR_LAT, CAR_LNG));
		assertEquals(new DecimalFormat("0.0").format(metres) + "米", ((TextView) field(carPool, "distanceTV")).getText().toString());
		View person = field(carPool, "peopleImage");
		RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) person.getLayoutParams();
		int radius = field(carPool, "radius");
		assertEquals(View.VISIBLE, person.getVisibility());
		// The phone is at longitude 116.4370, east of the car's 116.4330, and at latitude 39.9130,
		// north of 39.9099. The marker's centre is compared with the compass centre (radius plus
		// the left or top offset). Screen y grows downward, so north means a smaller top.
		assertTrue("east of the car", at.leftMargin + at.width / 2 > radius + (int) field(carPool, "campassLeft"));
		assertTrue("north of the car", at.topMargin + at.height / 2 < radius + (int) field(carPool, "campassTop"));

		// A step of 0.0001° of latitude, about 11 m, ends the search. This adds the found phrase
		// and clears isChecked.
		phoneAt(CAR_LAT + 0.0001, CAR_LNG);
		assertEquals(List.of("开始找车", "恭喜找到！"), spoken);
		assertFalse(field(carPool, "isChecked"));
	}

	@Test
	public void findTheCarSaysWhenTheCarHasNoPositionOrIsMoving() {
		Store.User u = user("13900003333", "pw1234", true);
		AfterLoginMainActivity main = dashboard(u);
		CarPoolActivity carPool = findCar(main);
		// The user has a terminal but no reports, so there is no position and the guide button
		// stays disabled.
		shown("无法获取车辆位置");
		assertFalse(((View) field(carPool, "gpsBtn")).isEnabled());

		// A report at speed 40 with the ignition on makes the car count as moving. Reopening the
		// screen from the same dashboard then shows the driving toast.
		server.store().report(server.store().terminalOf(u), LocalDate.now().atTime(0, 5), CAR_LAT, CAR_LNG, 40, true);
		carPool = findCar(main);
		shown("车辆行驶中");
		assertFalse(((View) field(carPool, "gpsBtn")).isEnabled());
	}

	@Test
	public void withoutATerminalTheParkedCarHasNoData() {
		Store.User u = user("13900004444", "pw1234", false);
		AfterLoginMainActivity main = dashboard(u);
		// Drains every queued start, so that next() below meets the car screen rather than an
		// earlier page.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the product page a user without a terminal is sent to on entry
		}
		CarPoolActivity carPool = findCar(main);
		shown("请求数据成功");
		assertEquals("无终端暂无数据", ((TextView) field(carPool, "parkTimeContentTV")).getText().toString());
		assertEquals("无终端暂无数据", ((TextView) field(carPool, "parkLocContentTV")).getText().toString());
		assertFalse(((View) field(carPool, "gpsBtn")).isEnabled());
	}
}
