package com.jaltelio.QDReader.dianle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One offer of the offer wall: an app to install for reward points, as the server lists it.
 */
public class DianleModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String iconUrl;
	private String name;
	private String downloadSize;
	private String shortDesc;
	private int number;
	private int rewardCount;
	private String description;
	private String rewardJson;
	private String[] images;
	private String downloadUrl;

	static DianleModel parse(JSONObject json) {
		DianleModel model = new DianleModel();
		model.iconUrl = json.optString("Icon");
		model.name = json.optString("Name");
		model.downloadSize = json.optString("Size");
		model.shortDesc = json.optString("ShortDesc");
		model.number = json.optInt("Number");
		model.description = json.optString("Description");
		JSONArray rewards = json.optJSONArray("Rewards");
		model.rewardCount = rewards == null ? 0 : rewards.length();
		model.rewardJson = rewards == null ? "[]" : rewards.toString();
		JSONArray images = json.optJSONArray("Images");
		model.images = new String[images == null ? 0 : images.length()];
		for (int i = 0; i < model.images.length; i++) {
			model.images[i] = images.optString(i);
		}
		model.downloadUrl = json.optString("DownloadUrl");
		return model;
	}

	public String getIconUrl() { return iconUrl; }
	public String getName() { return name; }
	public String getDownloadSize() { return downloadSize; }
	public String getShortDesc() { return shortDesc; }
	public int getNumber() { return number; }
	public int getRewardCount() { return rewardCount; }
	public String getDescription() { return description; }
	public String getRewardJson() { return rewardJson; }
	public String[] getImages() { return images; }
	public String getDownloadUrl() { return downloadUrl; }
}
