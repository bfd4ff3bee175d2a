/*
 * Holds one content block of a notice, parsed from JSON, with type, alignment, bold, wrap and sort
 * kept as the raw integer codes noted beside each field. create requires all seven keys: a null
 * object, a missing key or a value that can't be read as the expected type makes it return null.
 * The class is Serializable with a fixed version id, so parsed blocks can be serialized and handed
 * on.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告详细内容
 */
public class NoticeConInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int editorId;//：文件id
	private String content;//内容
	private int type;//：内容类型1：文本  2：图片
	private int align;//：内容对齐0：左对齐 1：居中 2：右对齐
	private int bold;//：是否加粗0：否  1：是
	private int wrap;//：是否换行0：否  1：是
	private int sort;//文件排序号
	
	public static NoticeConInfo create(Context context,JSONObject obj){
		if(obj==null){
			return null;
		}
		NoticeConInfo info=new NoticeConInfo();
		try {
			info.setEditorId(obj.getInt("editorId"));
			// Content is stored as given whatever type says, so both text blocks and image blocks
			// carry their payload in this one field.
			info.setContent(obj.getString("content"));
			info.setType(obj.getInt("type"));
			info.setAlign(obj.getInt("align"));
			info.setBold(obj.getInt("bold"));
			info.setWrap(obj.getInt("wrap"));
			info.setSort(obj.getInt("sort"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public int getEditorId() {
		return editorId;
	}

	public void setEditorId(int editorId) {
		this.editorId = editorId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAlign() {
		return align;
	}

	public void setAlign(int align) {
		this.align = align;
	}

	public int getBold() {
		return bold;
	}

	public void setBold(int bold) {
		this.bold = bold;
	}

	public int getWrap() {
		return wrap;
	}

	public void setWrap(int wrap) {
		this.wrap = wrap;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
