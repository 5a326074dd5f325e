/*
 * Carries five text values for one diagnosis, each defaulting to the text 暂无, so a record whose
 * setters are never called still reads back a non-null string for every field.
 */
package com.ralbelia.model;

public class DiagnosisDetails {
	/**
	 * Passing null to a setter replaces this default, so the non-null guarantee holds only until a
	 * caller sets null.
	 */
	private String diagnosisDate="暂无";
	private String repairSuggest="暂无";
	private String diagnosisUserName="暂无";
	private String errorType="暂无";
	private String errorLevel="暂无";
	
	public String getDiagnosisDate() {
		return diagnosisDate;
	}
	public void setDiagnosisDate(String diagnosisDate) {
		this.diagnosisDate = diagnosisDate;
	}
	public String getRepairSuggest() {
		return repairSuggest;
	}
	public void setRepairSuggest(String repairSuggest) {
		this.repairSuggest = repairSuggest;
	}
	public String getDiagnosisUserName() {
		return diagnosisUserName;
	}
	public void setDiagnosisUserName(String diagnosisUserName) {
		this.diagnosisUserName = diagnosisUserName;
	}
	public String getErrorType() {
		return errorType;
	}
	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}
	public String getErrorLevel() {
		return errorLevel;
	}
	public void setErrorLevel(String errorLevel) {
		this.errorLevel = errorLevel;
	}
}
