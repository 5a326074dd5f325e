/*
 * Holds one inspection's date and result as text, both defaulting to 暂无 until set; the accessors
 * use the field name inspctResult as spelled.
 */
package com.ralbelia.model;

public class InspectRecord {
	private String inspectDate="暂无";
	private String inspctResult="暂无";
	
	public String getInspectDate() {
		return inspectDate;
	}
	public void setInspectDate(String inspectDate) {
		this.inspectDate = inspectDate;
	}
	public String getInspctResult() {
		return inspctResult;
	}
	public void setInspctResult(String inspctResult) {
		this.inspctResult = inspctResult;
	}
	
}
