// Stand-in for Umeng social SDK (4.x) com.umeng.socialize.controller.UMWXHandler: keeps the link the share
// points to and its title.
package com.umeng.socialize.controller;

public class UMWXHandler {

	private String mContentUrl;
	private String mTitle;
	private int mIcon;

	public UMWXHandler(String appId, String contentUrl) {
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

	public String getContentUrl() {
		return mContentUrl;
	}

	public String getTitle() {
		return mTitle;
	}
}
