/*
 * Holds the text details of one fault: its code, usage, scope and background, plus a description
 * in two languages. Each field defaults to 暂无, so an unset field never reads as null.
 */
package com.ralbelia.model;

/**
 * 故障详情
 *
 */
public class ErrorDetail {

	/**
	 * Defaults apply per instance at construction. A setter called with null overrides them, after
	 * which the getter returns null.
	 */
	private String errorCode="暂无";
	private String usage="暂无";
	private String scope="暂无";
	private String chineseDesc="暂无";
	private String bgInfo="暂无";
	private String englishDesc="暂无";

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getChineseDesc() {
		return chineseDesc;
	}

	public void setChineseDesc(String chineseDesc) {
		this.chineseDesc = chineseDesc;
	}

	public String getBgInfo() {
		return bgInfo;
	}

	public void setBgInfo(String bgInfo) {
		this.bgInfo = bgInfo;
	}

	public String getEnglishDesc() {
		return englishDesc;
	}

	public void setEnglishDesc(String englishDesc) {
		this.englishDesc = englishDesc;
	}
}
