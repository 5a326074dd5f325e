/*
 * Guess page state: whether the user has guessed, two counts, a price and a colour, each with a
 * setter, plus nested statistics in countData.
 */
package com.ralbelia.model;

/**
 * 竞猜
 */
public class DBGuessIndex {

	private boolean guess;
	private int count;
	private int countLess;
	private int price;
	private String color;
	/**
	 * Created along with the object and exposed without a setter, so callers change its fields in
	 * place through the returned reference.
	 */
	private GuessCountData countData = new GuessCountData();

	public boolean isGuess() {
		return guess;
	}

	public void setGuess(boolean guess) {
		this.guess = guess;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCountLess() {
		return countLess;
	}

	public void setCountLess(int countLess) {
		this.countLess = countLess;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public GuessCountData getCountData() {
		return countData;
	}
}
