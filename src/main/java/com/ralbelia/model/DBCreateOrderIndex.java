/*
 * Order page data: product name and price as text, plus the lottery list and the colour list.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 * 下单
 */
public class DBCreateOrderIndex {

	private String name;
	private String price;
	/**
	 * Both lists start empty, not null, so a newly built object can be iterated without a null
	 * check.
	 */
	private ArrayList<Lottery> lotteryList = new ArrayList<Lottery>();
	private ArrayList<ProductColor> colorList = new ArrayList<ProductColor>();

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public ArrayList<Lottery> getLotteryList() {
		return lotteryList;
	}

	public ArrayList<ProductColor> getColorList() {
		return colorList;
	}
}
