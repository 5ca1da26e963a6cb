package com.jaltelio.QDReader.model;

/** One stored setting: its key and value. */
public class SettingItem {
	public String key;
	public String value;
}
