package com.ralbelia.charting;

/**
 * 被选中监听器
 * */
public interface OnChartValueSelectedListener {

	/**
	 * 得到被选中的值
	 * 
	 * */
	public void onValuesSelected(Entry[] e, Highlight[] h);

	/**
	 * 没有选择中
	 * */
	public void onNothingSelected();
}
