/*
 * A float value paired with an integer x-axis position, both set only by the constructor and read
 * through getters.
 */
package com.ralbelia.charting;

/**
 * 数据集中的Entry对象
 *
 * */
public class Entry {
	// 值
	private float mVal = 0.0f;
	// 在X轴的位置
	private int mXIndex = 0;

	public Entry(float val, int xIndex) {
		super();
		this.mVal = val;
		this.mXIndex = xIndex;
	}

	public int getXIndex() {
		return mXIndex;
	}

	public float getVal() {
		return mVal;
	}
}
