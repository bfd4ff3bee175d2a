/*
 * Carries one share post between screens. Being Serializable lets it travel in an Intent or
 * Bundle, but only while picUrls holds a serializable List such as ArrayList at runtime.
 */
package com.allen.entity;

import java.io.Serializable;
import java.util.List;

/** 分享心得: a post read from the share list, or a draft whose pictures are local file paths */
public class UserShare implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String user;
	/**
	 * A float shown by UserShareAdapter with 元 appended, e.g. 1.5f prints as 1.5元.
	 */
	private float reword;
	private List<String> picUrls;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public float getReword() {
		return reword;
	}

	public void setReword(float reword) {
		this.reword = reword;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}

	/**
	 * The content field is left out of toString, so log lines stay short even for long posts.
	 */
	@Override
	public String toString() {
		return "UserShare [title=" + title + ", user=" + user + ", reword=" + reword + ", picUrls=" + picUrls + "]";
	}
}
