/*
 * Wraps a list of TravelerGoing entries that starts empty, so getTeamList returns a usable list
 * until it is replaced.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class TravelerGoingList {
	ArrayList<TravelerGoing> teamList =new ArrayList<TravelerGoing>(); //行驶队员
	public ArrayList<TravelerGoing> getTeamList() {
		return teamList;
	}
	public void setTeamList(ArrayList<TravelerGoing> teamList) {
		this.teamList = teamList;
	}
}
