/*
 * Application object holding session state shared by every screen in one process: server URL, user
 * ids, phone number, nickname, device token, screen metrics, the last coordinates and a few flags.
 * onCreate sets up the image loader once per process, before any screen runs. All fields live only
 * in memory and start empty in each new process.
 */
package com.ralbelia.tools;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局数据. A new process starts with carUserID null, which the screens take as "refill from
 * TempGlobal.bin".
 */
public class Global extends Application {

	private String serverUrl;
	/**
	 * Kept as text; isBinderUser parses it as a number.
	 */
	private String carUserID;
	private String appUserID;
	private String mobileNum;
	private String nickName;
	private String deviceToken;
	/**
	 * The screen metrics stay 0 until their setters run.
	 */
	private int screenWidth;
	private int screenHeight;
	private int statusBarHeight;
	//经度
	private String xx;
	//纬度
	private String yy;
	//首次进入登录后首页时定位
	private boolean fisrt = true;
	private boolean is818;
	private boolean is919;

	@Override
	public void onCreate() {
		super.onCreate();
		// ImageLoader must be initialised before its instance can display images; this uses the
		// library's default configuration.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	//carUserID 小于 UNBIND_FLAG 为绑定用户
	public boolean isBinderUser() {
		// Example: "999999999" is a bound user and "1000000000" is not. carUserID must hold a
		// decimal long; null or any other text makes Long.parseLong throw NumberFormatException.
		return Long.parseLong(carUserID) < DBConstans.UNBIND_FLAG;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getCarUserID() {
		return carUserID;
	}

	public void setCarUserID(String carUserID) {
		this.carUserID = carUserID;
	}

	public String getAppUserID() {
		return appUserID;
	}

	public void setAppUserID(String appUserID) {
		this.appUserID = appUserID;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public String getXx() {
		return xx;
	}

	public void setXx(String xx) {
		this.xx = xx;
	}

	public String getYy() {
		return yy;
	}

	public void setYy(String yy) {
		this.yy = yy;
	}

	public boolean isFisrt() {
		return fisrt;
	}

	public void setFisrt(boolean fisrt) {
		this.fisrt = fisrt;
	}

	public boolean isIs818() {
		return is818;
	}

	public void setIs818(boolean is818) {
		this.is818 = is818;
	}

	public boolean isIs919() {
		return is919;
	}

	public void setIs919(boolean is919) {
		this.is919 = is919;
	}
}
