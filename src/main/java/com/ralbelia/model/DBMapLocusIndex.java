/*
 * Wraps a list of Locus entries; the field starts null, so getLocusList returns null until set.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * <p>
 * 地图轨迹
 * </p>
 */
public class DBMapLocusIndex {

	private ArrayList<Locus> locusList;

	public ArrayList<Locus> getLocusList() {
		return locusList;
	}

	public void setLocusList(ArrayList<Locus> locusList) {
		this.locusList = locusList;
	}
}
