/*
 * Holds one consultation and its reply as Strings. Only isFavorite has a setter; everything else
 * is read-only once filled.
 */
package com.ralbelia.model;

/**
 * 咨询
 */
public class Consult {

	private String consultId;
	private String consultReply;
	private String content;
	private String createTime;
	private String isFavorite;
	private String nickName;
	private String userLogo;

	public String getConsultId() {
		return consultId;
	}

	public String getConsultReply() {
		return consultReply;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	/**
	 * Stores the flag text exactly as given, with no check of its form.
	 */
	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserLogo() {
		return userLogo;
	}
}
