/*
 * Holds one navigation result: start and end addresses and points, an error value, a status, a
 * warning type and a NavigationResult. Every field is stored and returned as given, with no lookup
 * or checks.
 */
package com.ralbelia.model;

public class DBNavigationIndex {

	private String startAddress;

	/**
	 * Points are strings, so their coordinate format is up to whoever sets them.
	 */
	private String startPoint;

	/**
	 * error is a primitive float, so an unset value reads as 0.0 rather than null and cannot be
	 * told apart from a real zero.
	 */
	private float error;

	/**
	 * status and warningType are free text; no set of allowed values is enforced here.
	 */
	private String status;

	private String warningType;

	private String endAddress;

	private String endPoint;

	private NavigationResult results;

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public float getError() {
		return error;
	}

	public void setError(float error) {
		this.error = error;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWarningType() {
		return warningType;
	}

	public void setWarningType(String warningType) {
		this.warningType = warningType;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}

	public NavigationResult getResults() {
		return results;
	}

	public void setResults(NavigationResult results) {
		this.results = results;
	}
}
