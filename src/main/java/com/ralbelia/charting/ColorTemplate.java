/*
 * Keeps one list of resolved colour values per data set and gives a colour for a (data set, value
 * index) pair, wrapping both indices with modulo.
 */
package com.ralbelia.charting;

import java.util.ArrayList;

import android.content.Context;

import com.selledor.ralbelia.R;

/**
 * 颜色模板，每个数据集一组颜色
 * */
public class ColorTemplate {
	/** 大黄蜂、霸天黑、汽车银，顺序与扇区一致（颜色资源id） */
	public static final int[] RALBELIA_COLORS = { R.color.ralbelia_yellow, R.color.ralbelia_black,
			R.color.ralbelia_gray };

	private ArrayList<ArrayList<Integer>> mDataSetColors = new ArrayList<ArrayList<Integer>>();

	public ColorTemplate() {
	}

	/**
	 * 添加一个数据集的颜色，colors是颜色资源id，用context解析成颜色值
	 * */
	public void addDataSetColors(int[] colors, Context context) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int id : colors) {
			list.add(context.getResources().getColor(id));
		}
		mDataSetColors.add(list);
	}

	/**
	 * 第dataSetIndex个数据集中第index个值的颜色，颜色不够时循环使用
	 * */
	public int getDataSetColor(int dataSetIndex, int index) {
		// Example: one list of 3 colours, dataSetIndex 2 and index 4 pick list 0, colour 1. At
		// least one list must be added first, and the list must not be empty, or the modulo by
		// zero throws ArithmeticException.
		ArrayList<Integer> list = mDataSetColors.get(dataSetIndex % mDataSetColors.size());
		return list.get(index % list.size());
	}
}
