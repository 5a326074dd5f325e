/*
 * Holds a title and five parallel lists of text values. All start as null, and the setters store
 * the caller's lists as given.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class OilConsumInfo {
	private String title;
	/**
	 * Nothing here checks that the lists have matching lengths. For example, with three oil
	 * entries and two avgConsum entries, index 2 exists in only one of them.
	 */
	private ArrayList<String> avgConsum;
	private ArrayList<String> oil;
	private ArrayList<String> sysAvgConsum;
	private ArrayList<String> avgPrice;
	private ArrayList<String> totalConsum;
	
	public ArrayList<String> getTotalConsum() {
		return totalConsum;
	}
	public void setTotalConsum(ArrayList<String> totalConsum) {
		this.totalConsum = totalConsum;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ArrayList<String> getAvgPrice() {
		return avgPrice;
	}
	public void setAvgPrice(ArrayList<String> avgPrice) {
		this.avgPrice = avgPrice;
	}
	public ArrayList<String> getSysAvgConsum() {
		return sysAvgConsum;
	}
	public void setSysAvgConsum(ArrayList<String> sysAvgConsum) {
		this.sysAvgConsum = sysAvgConsum;
	}
	public ArrayList<String> getOil() {
		return oil;
	}
	public void setOil(ArrayList<String> oil) {
		this.oil = oil;
	}
	public ArrayList<String> getAvgConsum() {
		return avgConsum;
	}
	public void setAvgConsum(ArrayList<String> avgConsum) {
		this.avgConsum = avgConsum;
	}
	
}
