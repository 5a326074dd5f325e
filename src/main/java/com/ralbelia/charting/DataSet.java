/*
 * Wraps a list of entries with a type tag, and gives a sum of their values and a linear lookup by
 * x position.
 */
package com.ralbelia.charting;

import java.util.ArrayList;

/**
 * 数据集，一组Entry
 * */
public class DataSet {
	private ArrayList<Entry> mYVals;
	// 数据集类型，调用方传0
	private int mType;

	public DataSet(ArrayList<Entry> yVals, int type) {
		this.mYVals = yVals;
		this.mType = type;
	}

	public ArrayList<Entry> getYVals() {
		return mYVals;
	}

	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : mYVals) {
			sum += e.getVal();
		}
		return sum;
	}

	/**
	 * 取x轴位置为xIndex的Entry，没有时返回null
	 * */
	public Entry getEntryForXIndex(int xIndex) {
		// When two entries share an xIndex, the first match is returned.
		for (Entry e : mYVals) {
			if (e.getXIndex() == xIndex)
				return e;
		}
		return null;
	}
}
