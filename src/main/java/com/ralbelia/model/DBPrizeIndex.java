/*
 * Holds lottery data: two Lottery lists and four status strings. The lists start empty and the
 * strings start with fixed texts, so a fresh instance shows those values until setters replace
 * them.
 */
package com.ralbelia.model;

import java.util.ArrayList;

/**
 *
 * @Description:抽奖
 */
public class DBPrizeIndex {

	private ArrayList<Lottery> myLotteryList = new ArrayList<Lottery>();
	/**
	 * myLotteryList and lotteryList are separate lists. Their getters return them live, so an add
	 * by a caller goes straight into this object.
	 */
	private ArrayList<Lottery> lotteryList = new ArrayList<Lottery>();
	//今日大奖
	private String bigLottery = "今日大奖";
	//今日已抽奖的总数
	private String lotteryNum = "5";
	//剩余抽奖次数
	private String lotteryTimes = "3";
	
	//今日大奖是否开奖
	private String isOpen = "0";

	public ArrayList<Lottery> getMyLotteryList() {
		return myLotteryList;
	}

	public void setMyLotteryList(ArrayList<Lottery> myLotteryList) {
		this.myLotteryList = myLotteryList;
	}

	public ArrayList<Lottery> getLotteryList() {
		return lotteryList;
	}

	public void setLotteryList(ArrayList<Lottery> lotteryList) {
		this.lotteryList = lotteryList;
	}

	public String getBigLottery() {
		return bigLottery;
	}

	public void setBigLottery(String bigLottery) {
		this.bigLottery = bigLottery;
	}

	public String getLotteryNum() {
		return lotteryNum;
	}

	public void setLotteryNum(String lotteryNum) {
		this.lotteryNum = lotteryNum;
	}

	/**
	 * lotteryTimes, like lotteryNum and isOpen, is text ("3" by default). Counting it down means
	 * parsing it, changing it and writing it back through the setter.
	 */
	public String getLotteryTimes() {
		return lotteryTimes;
	}

	public void setLotteryTimes(String lotteryTimes) {
		this.lotteryTimes = lotteryTimes;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
}
