/*
 * Wraps a single safetyName string that stays null until set.
 */
package com.ralbelia.model;

public class SafetyName {
	private String safetyName;

	public String getSafetyName() {
		return safetyName;
	}

	public void setSafetyName(String safetyName) {
		this.safetyName = safetyName;
	}
	
}
