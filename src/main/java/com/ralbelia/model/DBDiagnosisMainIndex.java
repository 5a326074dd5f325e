/*
 * Holds a diagnosis result: an EcuJson object, an unusual count, a result text and a list of
 * ErrorDetailListItem entries. All four start non-null, so a fresh instance reads without null
 * checks.
 */
package com.ralbelia.model;

import java.util.ArrayList;

public class DBDiagnosisMainIndex {

	private EcuJson ecuJson = new EcuJson();
	/**
	 * Both string defaults are the text "null", not a Java null. unusualCount is text too, so it
	 * must be parsed before use as a number.
	 */
	private String unusualCount = "null";
	private String diagnosisResult = "null";
	private ArrayList<ErrorDetailListItem> errorDetailList = new ArrayList<ErrorDetailListItem>();

	public EcuJson getEcuJson() {
		return ecuJson;
	}

	public void setEcuJson(EcuJson ecuJson) {
		this.ecuJson = ecuJson;
	}

	public String getUnusualCount() {
		return unusualCount;
	}

	public void setUnusualCount(String unusualCount) {
		this.unusualCount = unusualCount;
	}

	public String getDiagnosisResult() {
		return diagnosisResult;
	}

	public void setDiagnosisResult(String diagnosisResult) {
		this.diagnosisResult = diagnosisResult;
	}

	public ArrayList<ErrorDetailListItem> getErrorDetailList() {
		return errorDetailList;
	}

	public void setErrorDetailList(ArrayList<ErrorDetailListItem> errorDetailList) {
		this.errorDetailList = errorDetailList;
	}

}
