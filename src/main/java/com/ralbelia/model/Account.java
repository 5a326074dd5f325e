/*
 * Summary record for one expense category, holding its type, title, total spent and entry count as
 * strings, plus the AccountDetail rows behind them. Nothing here computes the totals from the
 * list.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 消费统计
 */
public class Account {

	/**
	 * 开支类型
	 */
	private String accountType;
	/**
	 * 该类型花费总价
	 */
	private String priceCount;
	/**
	 * 该类型总花费次数
	 */
	private String count;

	private String title;
	/**
	 * 开支明细记录
	 */
	private ArrayList<AccountDetail> accountDetailArray;

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * Returns the stored list itself, so the caller's changes show up here.
	 */
	public ArrayList<AccountDetail> getAccountDetailArray() {
		return accountDetailArray;
	}

	public void setAccountDetailArray(ArrayList<AccountDetail> accountDetailArray) {
		this.accountDetailArray = accountDetailArray;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPriceCount() {
		return priceCount;
	}

	public void setPriceCount(String priceCount) {
		this.priceCount = priceCount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
