/*
 * Current page and total page count as read-only ints.
 */
package com.ralbelia.model;

/**
 * 分页
 */
public class Paging {

	private int currentPage;
	private int toatalPages;

	public int getCurrentPage() {
		return currentPage;
	}

	public int getToatalPages() {
		return toatalPages;
	}
}
