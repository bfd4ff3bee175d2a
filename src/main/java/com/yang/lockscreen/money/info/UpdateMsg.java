/*
 * Plain holder for an update offer: version id and name, notes, download url, apk size in bytes
 * and a force flag. Every field stays at its default of 0, null or false until its setter is
 * called.
 */
package com.yang.lockscreen.money.info;

/**
 * 升级信息, filled from the init reply
 */
public class UpdateMsg {
	private int verId;//版本号
	private String verName;//版本名, also the apk file name
	private String content;//更新说明
	private String url;//下载地址
	/**
	 * An int holds apk sizes up to about 2 GB in bytes.
	 */
	private int size;//apk字节数
	private boolean force;//强制升级

	public int getVerId() {
		return verId;
	}

	public void setVerId(int verId) {
		this.verId = verId;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

}
