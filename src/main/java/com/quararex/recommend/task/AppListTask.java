/*
 * Fetches the list of recommended apps and holds the parsers that turn list entries into
 * RecommendItem objects. parseContent does not parse the body itself. It hands the body to
 * RecommendScheduler.updateAppCache and maps the boolean result to errcode 1 or 106.
 * parseAppListResponse walks the "topData" array and then the "others" array, persisting and
 * collecting each entry that parseAppItem accepts. parseAppItem maps one entry's summary fields.
 */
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

	public AppListTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
		taskType = 102;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("applist").toString();
	}

	@Override
	protected final Map parseContent(String content)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("GetAppListTask:").append(content).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		map.put("errcode", Integer.valueOf(1));
		// A false return from updateAppCache is reported as error 106, and a true return as 1.
		if(!RecommendScheduler.updateAppCache(context, content))
			putError(106, map);
		else
			putError(1, map);
		return map;
	}

	public static AppInfoList parseAppListResponse(JSONObject response, Context context)
	{
		AppInfoList apps = new AppInfoList();
		// Each array has its own try block, so a missing or malformed "topData" still lets
		// "others" be read.
		try
		{
			JSONArray topApps = response.getJSONArray("topData");
			if(topApps != null)
			{
				int count = topApps.length();
				for(int j = 0; j < count; j++)
				{
					// If an element is not an object, getJSONObject throws; the rest of that array
					// is skipped, but items already added stay.
					RecommendItem item = parseAppItem(topApps.getJSONObject(j));
					if(item != null)
					{
						// Entries from both arrays are flagged and persisted the same way; the
						// result holds topData items first, then others.
						item.recommended = true;
						item.persist(context);
						apps.add(item);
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
			JSONArray otherApps = response.getJSONArray("others");
			if(otherApps != null)
			{
				int count = otherApps.length();
				for(int i = 0; i < count; i++)
				{
					RecommendItem item = parseAppItem(otherApps.getJSONObject(i));
					if(item != null)
					{
						item.recommended = true;
						item.persist(context);
						apps.add(item);
					}
				}
			}
		}
		catch(JSONException jsonexception)
		{
			Log.d("Rmd2.6h", jsonexception.getMessage());
		}
		return apps;
	}

	/**
	 * Returns null for null input or when a required field is missing. It reads "slogan" as the
	 * description and leaves picture, size, language and download count unset, unlike the detail
	 * parser.
	 */
	public static RecommendItem parseAppItem(JSONObject data)
	{
		RecommendItem item;
		if(data == null)
		{
			item = null;
		} else
		{
			try
			{
				RecommendItem parsed = new RecommendItem();
				parsed.appId = data.getString("appid");
				parsed.appName = data.getString("appName");
				parsed.description = data.getString("slogan");
				parsed.author = data.getString("appauthor");
				parsed.sortNo = data.getInt("appSortNO");
				parsed.packageName = data.getString("appPkgName");
				try
				{
					// A missing version code becomes 0 instead of rejecting the entry.
					parsed.versionCode = data.getInt("appPkgVersionCode");
				}
				catch(Exception exception)
				{
					parsed.versionCode = 0;
				}
				parsed.iconPath = data.getString("appIconPath");
				parsed.downloadPath = data.getString("appDownPath");
				parsed.fromList = true;
				String createTime = data.getString("appCreateTime");
				Date date = DateParser.parse(createTime);
				if(date != null)
					parsed.createTime = date.getTime();
				else
					parsed.createTime = 0L;
				item = parsed;
			}
			catch(JSONException jsonexception)
			{
				Log.d("Rmd2.6h", jsonexception.getMessage());
				item = null;
			}
		}
		return item;
	}
}
