/*
 * Holds a copy of a Global's user ids, nickname, mobile number, server URL, device token, screen
 * and status-bar sizes and the xx and yy values. The constructor fills it once and the getters are
 * its only way out. With no setters, a snapshot never changes after it is built, so it shows the
 * Global as it was at construction time.
 */
package com.ralbelia.tools;

/**
 * Global 的暂存副本, written to TempGlobal.bin with Gson and copied back by
 * SystemUtils.resumeGlobal.
 */
public class TempGlobal {

	private String carUserID;
	private String appUserID;
	private String nickName;
	private String mobileNum;
	private String serverUrl;
	private String deviceToken;
	private int screenHeight;
	private int screenWidth;
	private int statusBarHeight;
	private String xx;
	private String yy;

	/**
	 * Reads every value from global in one pass; a null global throws NullPointerException at the
	 * first getter call.
	 */
	public TempGlobal(Global global) {
		carUserID = global.getCarUserID();
		appUserID = global.getAppUserID();
		nickName = global.getNickName();
		mobileNum = global.getMobileNum();
		serverUrl = global.getServerUrl();
		deviceToken = global.getDeviceToken();
		screenHeight = global.getScreenHeight();
		screenWidth = global.getScreenWidth();
		statusBarHeight = global.getStatusBarHeight();
		xx = global.getXx();
		yy = global.getYy();
	}

	public String getCarUserID() {
		return carUserID;
	}

	public String getAppUserID() {
		return appUserID;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public String getXx() {
		return xx;
	}

	public String getYy() {
		return yy;
	}
}
