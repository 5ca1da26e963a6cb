/*
 * Fetches the detail record of one recommended app and turns the JSON reply into a RecommendItem.
 * The constructor fixes the task type and the endpoint. parseContent receives the reply body,
 * parses it, and passes any item it gets to RecommendManager and RecommendScheduler. It reports
 * the outcome in a result map under "tasktype" and "errcode". parseAppDetail holds the field
 * mapping and returns null when any required field is missing.
 */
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

	public AppDetailTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
		// Type 103 tags this task in the result map's "tasktype" entry.
		taskType = 103;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("appdetail").toString();
	}

	@Override
	protected final Map parseContent(String content)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append(getClass().getName()).append(":").append(content).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		map.put("errcode", Integer.valueOf(1));
		JSONObject response;
		try
		{
			response = new JSONObject(content);
		}
		catch(Exception exception)
		{
			// A body that is not a JSON object gives error 106, and no item is stored.
			putError(106, map);
			return map;
		}
		RecommendItem item = parseAppDetail(response);
		if(item == null)
		{
			putError(106, map);
		} else
		{
			// Only a fully parsed item is registered and saved; a null result leaves both stores
			// untouched and reports 106.
			RecommendManager.getInstance().addItem(item);
			RecommendScheduler.saveApp(item);
			putError(1, map);
		}
		return map;
	}

	private static RecommendItem parseAppDetail(JSONObject response)
	{
		RecommendItem item;
		if(response == null)
			item = null;
		else
		{
			JSONObject data;
			try
			{
				// Every field sits under "AppDataDetail", so without that object the method
				// returns null.
				data = response.getJSONObject("AppDataDetail");
			}
			catch(JSONException jsonexception)
			{
				return null;
			}
			try
			{
				RecommendItem parsed = new RecommendItem();
				parsed.appId = data.getString("appid");
				// The detail path sets fromList to false; AppListTask.parseAppItem sets it to
				// true.
				parsed.fromList = false;
				parsed.appName = data.getString("appName");
				parsed.description = data.getString("appDesc");
				parsed.author = data.getString("appauthor");
				parsed.sortNo = data.getInt("appSortNO");
				parsed.iconPath = data.getString("appIconPath");
				parsed.downloadPath = data.getString("appDownPath");
				parsed.packageName = data.getString("appPkgName");
				// Only the version code is optional: a missing or non-integer value becomes 0
				// instead of discarding the item.
				try
				{
					parsed.versionCode = data.getInt("appPkgVersionCode");
				}
				catch(Exception exception)
				{
					parsed.versionCode = 0;
				}
				parsed.picturePath = data.getString("appPicturePath");
				parsed.downloadCount = data.getInt("appDownNum");
				parsed.size = data.getString("appSize");
				parsed.versionName = data.getString("appPkgVersionName");
				parsed.language = data.getString("appLanguage");
				String createTime = data.getString("appCreateTime");
				// A creation time that cannot be parsed is stored as 0 rather than dropping the
				// item.
				Date date = DateParser.parse(createTime);
				if(date != null)
					parsed.createTime = date.getTime();
				else
					parsed.createTime = 0L;
				item = parsed;
			}
			catch(JSONException jsonexception)
			{
				// Any other missing or mistyped field throws, and the whole item is discarded.
				Log.d("Rmd2.6h", jsonexception.getMessage());
				item = null;
			}
		}
		return item;
	}
}
