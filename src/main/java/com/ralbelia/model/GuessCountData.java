/*
 * Guess statistics nested in DBGuessIndex: a total count, one count per colour, counts per price
 * band and a price sum. Every field is an int with a getter and a setter, and nothing here checks
 * that the parts add up to the totals.
 */
package com.ralbelia.model;

/**
 * 竞猜统计 (DBGuessIndex.countData)
 */
public class GuessCountData {

	private int count;
	/**
	 * The three colour counters are separate fields, so adding another colour means adding another
	 * field with its getter and setter.
	 */
	private int color1;
	private int color2;
	private int color3;
	/**
	 * Each price band is its own field, named by its bounds. Whether a bound belongs to the lower
	 * or the upper band is not decided in this class.
	 */
	private int price0To2;
	private int price2To4;
	private int price4To6;
	private int price6To8;
	private int price8To10;
	private int sumPrice;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int getColor3() {
		return color3;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public int getPrice0To2() {
		return price0To2;
	}

	public void setPrice0To2(int price0To2) {
		this.price0To2 = price0To2;
	}

	public int getPrice2To4() {
		return price2To4;
	}

	public void setPrice2To4(int price2To4) {
		this.price2To4 = price2To4;
	}

	public int getPrice4To6() {
		return price4To6;
	}

	public void setPrice4To6(int price4To6) {
		this.price4To6 = price4To6;
	}

	public int getPrice6To8() {
		return price6To8;
	}

	public void setPrice6To8(int price6To8) {
		this.price6To8 = price6To8;
	}

	public int getPrice8To10() {
		return price8To10;
	}

	public void setPrice8To10(int price8To10) {
		this.price8To10 = price8To10;
	}

	public int getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(int sumPrice) {
		this.sumPrice = sumPrice;
	}
}
