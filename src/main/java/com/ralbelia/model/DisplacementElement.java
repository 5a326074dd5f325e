/*
 * Read-only id and display name of one displacement option.
 */
package com.ralbelia.model;

/**
 * 排量
 */
public class DisplacementElement {

	private String displacementId;
	private String displacementName;

	public String getDisplacementId() {
		return displacementId;
	}

	public String getDisplacementName() {
		return displacementName;
	}
}
