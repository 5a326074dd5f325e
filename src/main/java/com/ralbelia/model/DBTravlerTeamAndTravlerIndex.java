/*
 * Wraps a list of TravleTeamAndTravlerItem entries named data, created empty, so getData returns
 * null only if setData was passed null.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * <p>
 * 行者族和成员
 * </p>
 */
public class DBTravlerTeamAndTravlerIndex {
	private ArrayList<TravleTeamAndTravlerItem> data=new ArrayList<TravleTeamAndTravlerItem>();

	public ArrayList<TravleTeamAndTravlerItem> getData() {
		return data;
	}

	public void setData(ArrayList<TravleTeamAndTravlerItem> data) {
		this.data = data;
	}

}
