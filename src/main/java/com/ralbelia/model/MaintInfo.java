/*
 * Holds three lists of text values and one text field, all null until set. Each setter keeps the
 * caller's list reference rather than a copy, so later edits to that list show through the
 * getters.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class MaintInfo {
	private ArrayList<String> mileageToNextMaint;
	private ArrayList<String> insrDaysToExpire;
	private ArrayList<String> inspctDaysToExpire;
	/**
	 * nextMaintMileage is a single value, while the three lists beside it may hold any number of
	 * entries, including none.
	 */
	private String nextMaintMileage;
	
	public ArrayList<String> getInsrDaysToExpire() {
		return insrDaysToExpire;
	}
	public void setInsrDaysToExpire(ArrayList<String> insrDaysToExpire) {
		this.insrDaysToExpire = insrDaysToExpire;
	}
	public ArrayList<String> getMileageToNextMaint() {
		return mileageToNextMaint;
	}
	public void setMileageToNextMaint(ArrayList<String> mileageToNextMaint) {
		this.mileageToNextMaint = mileageToNextMaint;
	}
	public ArrayList<String> getInspctDaysToExpire() {
		return inspctDaysToExpire;
	}
	public void setInspctDaysToExpire(ArrayList<String> inspctDaysToExpire) {
		this.inspctDaysToExpire = inspctDaysToExpire;
	}
	public String getNextMaintMileage() {
		return nextMaintMileage;
	}
	public void setNextMaintMileage(String nextMaintMileage) {
		this.nextMaintMileage = nextMaintMileage;
	}
}
