// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.UMWXHandler: keeps the WeChat app id,
// the link the share points to and its title.
package com.umeng.socialize.controller;

public class UMWXHandler {

	private String mAppId;
	private String mContentUrl;
	private String mTitle;
	private int mIcon;

	public UMWXHandler(String appId, String contentUrl) {
		mAppId = appId;
		mContentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		mTitle = title;
	}

	public void setCircleTitle(String title) {
		mTitle = title;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	public String getTitle() {
		return mTitle;
	}
}
