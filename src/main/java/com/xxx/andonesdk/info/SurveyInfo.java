/*
 * Holds one survey offer, which create builds from a server JSON object, returning null when the
 * object is null or a required key fails. The fixed serialVersionUID keeps serialized copies
 * readable across field changes that Java serialization treats as compatible.
 */
package com.xxx.andonesdk.info;

import android.content.Context;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String name;
	private String logo;
	private float reward;
	private String summary;
	private String url;
	private String survey_url;
	private int id;

	/**
	 * The required keys are name, logo, summary, url and reward. surveyUrl and sid are optional,
	 * and when absent they leave survey_url null and id 0. logo, url and surveyUrl are
	 * percent-decoded, and a malformed escape throws IllegalArgumentException, which the catch
	 * does not handle.
	 */
	public static SurveyInfo create(Context context, JSONObject object) {
		SurveyInfo ret = null;

		if (object != null) {
			try {
				ret = new SurveyInfo();

				ret.setName(object.getString("name"));
				ret.setLogo( URLDecoder.decode(object.getString("logo")) );
				ret.setSummary(object.getString("summary"));
				ret.setUrl(URLDecoder.decode(object.getString("url")));
				// The reward is narrowed from double to float.
				ret.setReward((float) object.getDouble("reward"));

				if (object.has("surveyUrl")) {
					ret.setSurvey_url(URLDecoder.decode(object.getString("surveyUrl")));
				}
				if (object.has("sid")) {
					ret.setId(object.getInt("sid"));
				}
			} catch (JSONException e) {
				ret = null;
				e.printStackTrace();
			}
		}
		return ret;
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
	 

	public float getReward() {
		return reward;
	}

	public void setReward(float reward) {
		this.reward = reward;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSurvey_url() {
		return survey_url;
	}

	public void setSurvey_url(String survey_url) {
		this.survey_url = survey_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
