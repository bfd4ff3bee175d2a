/*
 * Serializable holder for one notice-list row or one promo text, filled through setters, so it can
 * be put into an Intent or Bundle.
 */
package com.yang.lockscreen.money.info;

import java.io.Serializable;

/**
 * 公告列表 / 推广语 的一行
 */
public class NoticeListInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int id;//公告id
	private String name;//标题
	private String date;//日期
	private int show_as_noti;//是否作为通知显示
	private String ext;//推广语内容

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setShow_as_noti(int show_as_noti) {
		this.show_as_noti = show_as_noti;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
