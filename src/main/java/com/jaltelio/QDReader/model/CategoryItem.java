package com.jaltelio.QDReader.model;

import android.content.ContentValues;

/** A shelf category (table "category": Id, Name, CreateTime). */
public class CategoryItem {
	public int bookCount;
	public long createTime;
	public int id;
	public String name;

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("Id", id);
		cv.put("Name", name);
		cv.put("CreateTime", createTime);
		return cv;
	}
}
