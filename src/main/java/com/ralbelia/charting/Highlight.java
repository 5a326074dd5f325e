package com.ralbelia.charting;

/**
 * 高亮类，包含对应的x轴索引，数据集索引
 *
 * */
public class Highlight {
	/** the x-index of the highlighted value */
	private int mXIndex;

	/** the index of the dataset the highlighted value is in */
	private int mDataSetIndex;

	/**
	 * Pairs an x-index with a dataset index. Both are fixed at construction because there are no
	 * setters.
	 */
	public Highlight(int x, int dataSet) {
		mXIndex = x;
		mDataSetIndex = dataSet;
	}

	/**
	 * Returns the index of the DataSet the highlighted value is in.
	 * 
	 * @return
	 */
	public int getDataSetIndex() {
		return mDataSetIndex;
	}

	/**
	 * Returns the index for the x value of the highlighted value.
	 * 
	 * @return
	 */
	public int getXIndex() {
		return mXIndex;
	}
}
