/*
 * Wraps a list of InviteTravler entries named data; it starts empty, not null.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBInviteTravlerIndex {
	private ArrayList<InviteTravler> data = new ArrayList<InviteTravler>();

	public ArrayList<InviteTravler> getData() {
		return data;
	}

	public void setData(ArrayList<InviteTravler> data) {
		this.data = data;
	}

	
}
