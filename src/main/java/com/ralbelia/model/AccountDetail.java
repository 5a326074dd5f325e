/*
 * Holds one expense record: a description, total price, date, amount, fuel type, unit price,
 * remark and record value. Only priceCount is numeric; every other field is a string that is
 * stored and returned as given.
 */
package com.ralbelia.model;

/**
 * 消费明细记录
 */
public class AccountDetail {
	/**
	 * 本次详细消费
	 */
	private String detail;
	/**
	 * 本次花费总额
	 */
	private float priceCount;
	/**
	 * 本次消费日期
	 */
	private String recordDate;
	/**
	 * 本次消费额度
	 */
	private String oilAmount;

	/**
	 * 燃料类型
	 */
	private String oilType;
	/**
	 * 油价/燃气价格
	 */
	private String oilPrice;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 总记录值
	 */
	private String record;

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getOilPrice() {
		return oilPrice;
	}

	public void setOilPrice(String oilPrice) {
		this.oilPrice = oilPrice;
	}

	public float getPriceCount() {
		return priceCount;
	}

	/**
	 * The parameter is an int that widens into the float field, so setPriceCount(12) stores 12.0f
	 * and a fractional total cannot be passed here.
	 */
	public void setPriceCount(int priceCount) {
		this.priceCount = priceCount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOilType() {
		return oilType;
	}

	public void setOilType(String oilType) {
		this.oilType = oilType;
	}

	public String getOilAmount() {
		return oilAmount;
	}

	public void setOilAmount(String oilAmount) {
		this.oilAmount = oilAmount;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
