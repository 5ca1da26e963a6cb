package com.quararex.recommend.task;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateParser;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendScheduler;
import unnamed.ResultCallback;
import unnamed.TextRequestTask;

public final class AppDetailTask extends TextRequestTask
{

	public AppDetailTask(Context context, ResultCallback resultcallback)
	{
		super(context, resultcallback);
		taskType = 103;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("appdetail").toString();
	}

	@Override
	protected final Map parseContent(String s)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append(getClass().getName()).append(":").append(s).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		map.put("errcode", Integer.valueOf(1));
		JSONObject jsonobject;
		try
		{
			jsonobject = new JSONObject(s);
		}
		catch(Exception exception)
		{
			putError(106, map);
			return map;
		}
		RecommendItem recommenditem = parseAppDetail(jsonobject);
		if(recommenditem == null)
		{
			putError(106, map);
		} else
		{
			RecommendManager.getInstance().addItem(recommenditem);
			Context context = this.context;
			RecommendScheduler.saveApp(recommenditem);
			putError(1, map);
		}
		return map;
	}

	private static RecommendItem parseAppDetail(JSONObject jsonobject)
	{
		RecommendItem recommenditem;
		if(jsonobject == null)
			recommenditem = null;
		else
		{
			JSONObject jsonobject1;
			try
			{
				jsonobject1 = jsonobject.getJSONObject("AppDataDetail");
			}
			catch(JSONException jsonexception1)
			{
				return null;
			}
			try
			{
				RecommendItem recommenditem1 = new RecommendItem();
				recommenditem1.appId = jsonobject1.getString("appid");
				recommenditem1.fromList = false;
				recommenditem1.appName = jsonobject1.getString("appName");
				recommenditem1.description = jsonobject1.getString("appDesc");
				recommenditem1.author = jsonobject1.getString("appauthor");
				recommenditem1.sortNo = jsonobject1.getInt("appSortNO");
				recommenditem1.iconPath = jsonobject1.getString("appIconPath");
				recommenditem1.downloadPath = jsonobject1.getString("appDownPath");
				recommenditem1.packageName = jsonobject1.getString("appPkgName");
				try
				{
					recommenditem1.versionCode = jsonobject1.getInt("appPkgVersionCode");
				}
				catch(Exception exception1)
				{
					recommenditem1.versionCode = 0;
				}
				recommenditem1.picturePath = jsonobject1.getString("appPicturePath");
				recommenditem1.downloadCount = jsonobject1.getInt("appDownNum");
				recommenditem1.size = jsonobject1.getString("appSize");
				recommenditem1.versionName = jsonobject1.getString("appPkgVersionName");
				recommenditem1.language = jsonobject1.getString("appLanguage");
				String s = jsonobject1.getString("appCreateTime");
				Date date = DateParser.parse(s);
				if(date != null)
					recommenditem1.createTime = date.getTime();
				else
					recommenditem1.createTime = 0L;
				recommenditem = recommenditem1;
			}
			catch(JSONException jsonexception)
			{
				Log.d("Rmd2.6h", jsonexception.getMessage());
				recommenditem = null;
			}
		}
		return recommenditem;
	}
}
