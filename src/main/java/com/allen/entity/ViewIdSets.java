/*
 * Pairs a view id with the number that view enters; both stay 0 until set.
 */
package com.allen.entity;

/** 数字键: the id of a keypad button and the digit it enters */
public class ViewIdSets {
	private int id;
	private int num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
