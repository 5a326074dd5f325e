package com.ralbelia.activity_main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.ralbelia.AppTestBase;
import com.ralbelia.activity_map.PoiSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import stubserver.Store;

/** The leader and two friends, the phone at 天安门, and the steps the 自驾宝 screens share. */
public abstract class SelfDriveTestBase extends AppTestBase {

	protected Store.User leader, near, far;
	private final List<TravelActivity> opened = new ArrayList<>();

	@Before
	public void people() {
		leader = user("13800000001", "secret1", true);
		near = user("13800000002", "secret2", false);
		far = user("13800000003", "secret3", true);
		here(116.403963, 39.915119);
	}

	/** The phone's position, as the location stand-in reads it. */
	protected void here(double lng, double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lng);
		l.setLatitude(lat);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in (on a phone with no saved login) and opens 自驾宝 from the dashboard's tile 0. */
	protected TravelActivity travel(String mobile, String password) {
		context.deleteFile("UserLoginInfo.bin");
		AfterLoginMainActivity main = logIn(mobile, password);
		GridView tiles = field(main, "afterMainGV");
		tiles.performItemClick(null, 0, 0);
		TravelActivity travel = next(main, TravelActivity.class);
		opened.add(travel);
		return travel;
	}

	/** The screens are never paused here, so their 5-s timers are stopped as leaving them would. */
	@After
	public void stopTimers() {
		for (TravelActivity travel : opened) {
			Timer timer = field(travel, "mTimer");
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/** One of the three tabs: 0 邀约, 1 我的自驾游, 2 座驾在途. */
	protected void tab(TravelActivity travel, int position) {
		((GridView) field(travel, "travelGV")).performItemClick(null, position, position);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The positive button of the latest dialog (its listener runs through the main looper). */
	protected void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	/**
	 * The map button opens PoiSearchActivity, which searches the text it was given (if any); the map is tapped where it
	 * went (or at tap, when given), the address confirmed, and the result handed back to the screen.
	 */
	protected void pick(Activity from, View mapButton, LatLng tap) {
		mapButton.performClick();
		PoiSearchActivity poi = next(from, PoiSearchActivity.class);
		BaiduMap map = field(poi, "mBaiduMap");
		waitUntil(() -> field(poi, "isFirstLoc").equals(false) && (field(poi, "addressDialog") == null
				|| !((ProgressDialog) field(poi, "addressDialog")).isShowing()));
		map.getOnMapClickListener().onMapClick(tap != null ? tap : map.getMapStatus().target);
		waitUntil(() -> dialog().isShowing() && !(dialog() instanceof ProgressDialog));
		confirm();
		shadowOf(from).receiveResult(poi.getIntent(), shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** A team the leader set up earlier, from 前门 to 颐和园, its members invited (doStatus 6). */
	protected Store.Team team(String from, Store.User... invited) {
		synchronized (server.store()) {
			Store.Team t = server.store().addTeam(leader);
			t.startAddress = from;
			t.endAddress = "颐和园";
			t.startX = 116.404120;
			t.startY = 39.898650;
			t.endX = 116.281400;
			t.endY = 40.005600;
			t.startTime = "2030-05-01 08:30";
			for (Store.User u : invited) {
				server.store().join(t, u, 6);
			}
			return t;
		}
	}

	/** A team under way: the leader started it with both friends joined (doStatus 7). */
	protected Store.Team going() {
		Store.Team t = team("前门", near, far);
		synchronized (server.store()) {
			t.member(near).doStatus = 7;
			t.member(far).doStatus = 7;
			t.status = 2;
			t.realStart = System.currentTimeMillis();
		}
		return t;
	}

	/** What the microphone hears (through ShadowAudioRecord): a 440 Hz tone of the given length at 16 kHz, then nothing. */
	protected static class Tone implements ShadowAudioRecord.AudioRecordSource {
		private final AtomicInteger left;
		private int n;

		public Tone(double seconds) {
			left = new AtomicInteger((int) (seconds * 16000));
			ShadowAudioRecord.setSource(this);
		}

		public boolean heard() {
			return left.get() == 0;
		}

		@Override
		public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
			int count = Math.min(size, left.get());
			for (int i = 0; i < count; i++) {
				buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 16000));
			}
			left.addAndGet(-count);
			if (count == 0) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return count;
		}
	}
}
