/*
 * Holds a flag, a user id and a list of LocationItemCarInTravel entries. The list starts as null,
 * and the setter keeps the caller's list reference, so later changes to that list show here.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 出行分类车子的坐标集合
 *
 */
public class LocationCarInTravel {
	private boolean isContinue;
	private int myUserId;
	private ArrayList<LocationItemCarInTravel> positions;
	
	public boolean getIsContinue() {
		return isContinue;
	}
	public void setIsContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}
	public int getMyUserId() {
		return myUserId;
	}
	public void setMyUserId(int myUserId) {
		this.myUserId = myUserId;
	}
	public ArrayList<LocationItemCarInTravel> getPositions() {
		return positions;
	}
	public void setPositions(
			ArrayList<LocationItemCarInTravel> positions) {
		this.positions = positions;
	}
}
