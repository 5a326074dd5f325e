/*
 * Groups account data: an oil type, a list of Account entries, a PositionName, a total price and a
 * list of SafetyName entries. Every field starts non-null, so a fresh instance can be read without
 * null checks until a setter passes null.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * <p>
 * 账户信息
 * </p>
 */
public class DBAccountMainIndex {

	/**
	 * The default is the four-letter text "null", not a Java null, so a null check will not catch
	 * an unset value.
	 */
	private String defaultOilType = "null";

	// 账户信息列表
	private ArrayList<Account> accountList = new ArrayList<Account>();

	private PositionName positionName = new PositionName();

	// 总费用
	private String totalPrice = "0.0";

	// 安全信息
	private ArrayList<SafetyName> safetyNameArray = new ArrayList<SafetyName>();

	public String getDefaultOilType() {
		return defaultOilType;
	}

	public void setDefaultOilType(String defaultOilType) {
		this.defaultOilType = defaultOilType;
	}

	/**
	 * Returns the live list, not a copy, so adding to it changes this object.
	 */
	public ArrayList<Account> getAccountList() {
		return accountList;
	}

	public void setAccountList(ArrayList<Account> accountList) {
		this.accountList = accountList;
	}

	public PositionName getPositionName() {
		return positionName;
	}

	public void setPositionName(PositionName positionName) {
		this.positionName = positionName;
	}

	/**
	 * The price is text with default "0.0"; callers must parse it before any arithmetic.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ArrayList<SafetyName> getSafetyNameArray() {
		return safetyNameArray;
	}

	public void setSafetyNameArray(ArrayList<SafetyName> safetyNameArray) {
		this.safetyNameArray = safetyNameArray;
	}

}
