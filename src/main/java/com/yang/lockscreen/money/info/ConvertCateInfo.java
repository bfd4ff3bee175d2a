/*
 * Builds an exchange category record from one server JSON object, narrowing the amount to float
 * and URL-decoding the logo address before storing it. create returns null both for a null object
 * and for any absent or mistyped key, so callers must treat null as an entry to skip. The getters
 * and setters only expose the stored fields.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import com.yang.lockscreen.utils.Debug;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertCateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id; // 类型ID
	private String name; // 类型名称
	private String logo; // 类型图标
	private String des1;
	private String des2;
	private String des3;
	private float money; // 类型兑换金额
	private int convert_type; // 0：第三方接口 1:手工审核
	private int is_active; // 广告共好就关闭标志，1开启

	public static ConvertCateInfo create(Context context, JSONObject obj) {
		if (obj == null)
			return null;
		ConvertCateInfo info = new ConvertCateInfo();
		try {
			Debug.e("兑换类型--" + obj.toString());
			info.setId(obj.getInt("id"));
			info.setName(obj.getString("name"));
			// URLDecoder turns percent escapes and '+' into characters, so an encoded "%2F" in the
			// logo value is stored as "/".
			String url = URLDecoder.decode(obj.getString("logo"));
			Debug.e("jsonObject.getString(logo)" + url);
			info.setLogo(url);
			info.setDes1(obj.getString("des1"));
			info.setDes2(obj.getString("des2"));
			// The JSON number arrives as a double and is cast to float, which can lose precision
			// on amounts with many digits.
			info.setMoney((float)obj.getDouble("money"));
			info.setConvert_type(obj.getInt("convert_type"));
			info.setIs_active(obj.getInt("is_acitive"));
			// des3 is filled from the "title" key, not from a "des3" key.
			info.setDes3(obj.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public String getDes3() {
		return des3;
	}

	public void setDes3(String des3) {
		this.des3 = des3;
	}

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDes1() {
		return des1;
	}

	public void setDes1(String des1) {
		this.des1 = des1;
	}

	public String getDes2() {
		return des2;
	}

	public void setDes2(String des2) {
		this.des2 = des2;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getConvert_type() {
		return convert_type;
	}

	public void setConvert_type(int convert_type) {
		this.convert_type = convert_type;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}
}
