/*
 * Bundles a CurrentPosition, a BurglarInfo and a list of Track points. All three start null, so
 * callers must check each getter's result until the matching setter has run.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 *
 * @Description:防盗
 */
public class DBBurglarIndex {

	private CurrentPosition currentPosition;

	private BurglarInfo burglarInfo;

	private ArrayList<Track> trackArr;

	public CurrentPosition getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(CurrentPosition currentPosition) {
		this.currentPosition = currentPosition;
	}

	public BurglarInfo getBurglarInfo() {
		return burglarInfo;
	}

	public void setBurglarInfo(BurglarInfo burglarInfo) {
		this.burglarInfo = burglarInfo;
	}

	public ArrayList<Track> getTrackArr() {
		return trackArr;
	}

	public void setTrackArr(ArrayList<Track> trackArr) {
		this.trackArr = trackArr;
	}
}
