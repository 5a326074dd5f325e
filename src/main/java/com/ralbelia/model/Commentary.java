/*
 * Holds one comment, every field as a String. Only the favourite flag and the up count have
 * setters, so those are the two values callers may change after the object is filled.
 */
package com.ralbelia.model;

/**
 * 评论
 */
public class Commentary {

	private String commentId;
	private String content;
	private String createTime;
	private String isFavorite;
	private String nickName;
	private String type;
	private String upNum;
	private String userLogo;

	public String getCommentId() {
		return commentId;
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

	public void setIsFavorite(String isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getNickName() {
		return nickName;
	}

	public String getType() {
		return type;
	}

	public String getUpNum() {
		return upNum;
	}

	/**
	 * The count is kept as text, so callers that change it must convert to and from a number
	 * themselves.
	 */
	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}

	public String getUserLogo() {
		return userLogo;
	}
}
