package com.quararex.recommend.task;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoList;
import unnamed.DateParser;
import unnamed.RecommendItem;
import unnamed.RecommendScheduler;
import unnamed.ResultCallback;
import unnamed.TextRequestTask;

public final class AppListTask extends TextRequestTask
{

	public AppListTask(Context context, ResultCallback resultcallback)
	{
		super(context, resultcallback);
		taskType = 102;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("applist").toString();
	}

	@Override
	protected final Map parseContent(String s)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("GetAppListTask:").append(s).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		map.put("errcode", Integer.valueOf(1));
		if(!RecommendScheduler.updateAppCache(context, s))
			putError(106, map);
		else
			putError(1, map);
		return map;
	}

	public static AppInfoList parseAppListResponse(JSONObject jsonobject, Context context)
	{
		AppInfoList appinfolist = new AppInfoList();
		try
		{
			JSONArray jsonarray = jsonobject.getJSONArray("topData");
			if(jsonarray != null)
			{
				int i = jsonarray.length();
				for(int j = 0; j < i; j++)
				{
					RecommendItem recommenditem1 = parseAppItem(jsonarray.getJSONObject(j));
					if(recommenditem1 != null)
					{
						recommenditem1.recommended = true;
						recommenditem1.persist(context);
						appinfolist.add(recommenditem1);
					}
				}
			}
		}
		catch(JSONException jsonexception)
		{
			Log.d("Rmd2.6h", jsonexception.getMessage());
		}
		try
		{
			JSONArray jsonarray1 = jsonobject.getJSONArray("others");
			if(jsonarray1 != null)
			{
				int k = jsonarray1.length();
				for(int i = 0; i < k; i++)
				{
					RecommendItem recommenditem = parseAppItem(jsonarray1.getJSONObject(i));
					if(recommenditem != null)
					{
						recommenditem.recommended = true;
						recommenditem.persist(context);
						appinfolist.add(recommenditem);
					}
				}
			}
		}
		catch(JSONException jsonexception2)
		{
			Log.d("Rmd2.6h", jsonexception2.getMessage());
		}
		return appinfolist;
	}

	public static RecommendItem parseAppItem(JSONObject jsonobject)
	{
		RecommendItem recommenditem;
		if(jsonobject == null)
		{
			recommenditem = null;
		} else
		{
			try
			{
				RecommendItem recommenditem1 = new RecommendItem();
				recommenditem1.appId = jsonobject.getString("appid");
				recommenditem1.appName = jsonobject.getString("appName");
				recommenditem1.description = jsonobject.getString("slogan");
				recommenditem1.author = jsonobject.getString("appauthor");
				recommenditem1.sortNo = jsonobject.getInt("appSortNO");
				recommenditem1.packageName = jsonobject.getString("appPkgName");
				try
				{
					recommenditem1.versionCode = jsonobject.getInt("appPkgVersionCode");
				}
				catch(Exception exception)
				{
					recommenditem1.versionCode = 0;
				}
				recommenditem1.iconPath = jsonobject.getString("appIconPath");
				recommenditem1.downloadPath = jsonobject.getString("appDownPath");
				recommenditem1.fromList = true;
				String s = jsonobject.getString("appCreateTime");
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
