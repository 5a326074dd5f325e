/*
 * Read-only data for the service settings page: nickname, logo, setting details and the GPRS card
 * use time as text.
 */
package com.ralbelia.model;

/**
 * 服务设置
 */
public class DBServiceSettingIndex {

	private String nickName;
	private SettingDetails settingDetails;
	private String gprsCardUseTime;
	private String userLogo;

	public String getNickName() {
		return nickName;
	}

	public SettingDetails getSettingDetails() {
		return settingDetails;
	}

	public String getGprsCardUseTime() {
		return gprsCardUseTime;
	}

	public String getUserLogo() {
		return userLogo;
	}
}
