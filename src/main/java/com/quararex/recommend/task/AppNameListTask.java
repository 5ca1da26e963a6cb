/*
 * Fetches a list of apps and stores their package names in the "recommend_pref" preferences as one
 * string joined by "|". parseContent parses the reply and walks the "data" array. On a non-empty
 * result it saves the string and a "l_time_getappname" timestamp. Any parse failure returns error
 * 106 without saving anything.
 */
package com.quararex.recommend.task;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrefsUtils;
import unnamed.RecommendPrefs;
import unnamed.ResultCallback;
import unnamed.TextRequestTask;

public final class AppNameListTask extends TextRequestTask
{

	public AppNameListTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
		taskType = 101;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("packagelist").toString();
	}

	@Override
	protected final Map parseContent(String content)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("GetAppNameListTask:").append(content).toString());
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
			putError(106, map);
			return map;
		}
		JSONArray apps;
		try
		{
			apps = response.getJSONArray("data");
		}
		catch(JSONException jsonexception)
		{
			putError(106, map);
			return map;
		}
		StringBuffer names = new StringBuffer();
		int i = 0;
		try {
			// One entry without "appPkgName" fails the whole reply, so a partial list is never
			// stored.
			while (i < apps.length()) {

				JSONObject app = apps.getJSONObject(i);
				if (app != null) {

					String packageName = app.getString("appPkgName");
					// The separator goes only between names: entries a, b, c give "a|b|c".
					if (names.length() > 0)
						names.append("|");
					names.append(packageName);
				}

				i++;
			}
		}
		catch(JSONException jsonexception)
		{
			putError(106, map);
			return map;
		}

		// An empty array leaves the stored names and timestamp unchanged but still reports
		// success.
		if(names.length() > 0)
		{
			Context context = this.context;
			String joinedNames = names.toString();

			if(context != null)
				PrefsUtils.put(context, "recommend_pref", "s_apppkg_names", joinedNames);
			RecommendPrefs.saveTimestamp(this.context, "l_time_getappname");
		}
		putError(1, map);
		return map;
	}
}
