/*
 * One page of comments, holding the Paging state, the Commentary list for that page, a default
 * user logo path and an int type. Fields are set independently and start as null or zero.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 评论实体
 * 
 *
 */
public class CommentaryResult {
	private Paging pager;
	private ArrayList<Commentary> commentList;
	private String defaultUserLogoPath;
	private int type;
	public Paging getPager() {
		return pager;
	}
	public void setPager(Paging pager) {
		this.pager = pager;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<Commentary> getCommentList() {
		return commentList;
	}
	public void setCommentList(ArrayList<Commentary> commentList) {
		this.commentList = commentList;
	}
	public String getDefaultUserLogoPath() {
		return defaultUserLogoPath;
	}
	public void setDefaultUserLogoPath(String defaultUserLogoPath) {
		this.defaultUserLogoPath = defaultUserLogoPath;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
