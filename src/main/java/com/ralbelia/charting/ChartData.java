/*
 * Holds the x-axis labels and the data sets a chart draws; labels are looked up by an entry's
 * xIndex. Both lists are kept by reference.
 */
package com.ralbelia.charting;

import java.util.ArrayList;

/**
 * 图表数据：x轴标签和数据集
 * */
public class ChartData {
	// x轴标签，按xIndex取
	private ArrayList<String> mXVals;
	private ArrayList<DataSet> mDataSets;

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		this.mXVals = xVals;
		this.mDataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public ArrayList<DataSet> getDataSets() {
		return mDataSets;
	}

	/**
	 * 所有数据集的值之和
	 * */
	public float getYValueSum() {
		// Returns 0 when there are no data sets. PieChart divides each value by this total.
		float sum = 0f;
		for (DataSet set : mDataSets) {
			sum += set.getYValueSum();
		}
		return sum;
	}
}
