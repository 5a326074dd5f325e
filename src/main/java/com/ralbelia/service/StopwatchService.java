/*
 * Bound service holding a pausable stopwatch. start records the current elapsed-realtime instant,
 * pause adds the running span to mElapsedTime, and getFormattedElapsedTime adds any span still
 * running at the moment it is read, so no timer thread is needed. Clients get the instance through
 * LocalBinder.getService.
 */
package com.ralbelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * 秒表服务：给0~50公里加速挑战计时，绑定后通过LocalBinder取得实例
 */
public class StopwatchService extends Service {
	private final IBinder mBinder = new LocalBinder();
	// 本次开始计时的时刻（SystemClock.elapsedRealtime）
	private long mStartTime = 0;
	// 之前各段累计的毫秒数
	private long mElapsedTime = 0;
	private boolean mIsRunning = false;

	public class LocalBinder extends Binder {
		public StopwatchService getService() {
			return StopwatchService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void start() {
		// Calling start while already running changes nothing, so the start instant is not moved.
		if (!mIsRunning) {
			mStartTime = SystemClock.elapsedRealtime();
			mIsRunning = true;
		}
	}

	/**
	 * 暂停，时间停在当前值；已暂停时不变
	 */
	public void pause() {
		if (mIsRunning) {
			mElapsedTime += SystemClock.elapsedRealtime() - mStartTime;
			mIsRunning = false;
		}
	}

	/**
	 * 停止并清零
	 */
	public void reset() {
		// mStartTime is not cleared; start sets it again before it is next read.
		mIsRunning = false;
		mElapsedTime = 0;
	}

	/**
	 * 返回 {分, 秒, 十分之一秒}，如 {"01", "05", "3"}
	 */
	public String[] getFormattedElapsedTime() {
		long ms = mElapsedTime;
		if (mIsRunning)
			ms += SystemClock.elapsedRealtime() - mStartTime;
		// Example: 65300 ms gives {"01", "05", "3"}. Minutes are not capped at 59.
		return new String[] { String.format("%02d", ms / 60000), String.format("%02d", ms / 1000 % 60),
				String.valueOf(ms / 100 % 10) };
	}
}
