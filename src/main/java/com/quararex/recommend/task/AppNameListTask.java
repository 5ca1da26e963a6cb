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

	public AppNameListTask(Context context, ResultCallback resultcallback)
	{
		super(context, resultcallback);
		taskType = 101;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("packagelist").toString();
	}

	@Override
	protected final Map parseContent(String s)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("GetAppNameListTask:").append(s).toString());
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
		JSONArray jsonarray;
		try
		{
			jsonarray = jsonobject.getJSONArray("data");
		}
		catch(JSONException jsonexception)
		{
			putError(106, map);
			return map;
		}
		StringBuffer stringbuffer = new StringBuffer();
		int i = 0;
		try {
			while (i < jsonarray.length()) {

				JSONObject jsonobject1 = jsonarray.getJSONObject(i);
				if (jsonobject1 != null) {

					String s1 = jsonobject1.getString("appPkgName");
					if (stringbuffer.length() > 0)
						stringbuffer.append("|");
					stringbuffer.append(s1);
				}

				i++;
			}
		}
		catch(JSONException jsonexception2)
		{
			putError(106, map);
			return map;
		}

		if(stringbuffer.length() > 0)
		{
			Context context = this.context;
			String s0 = stringbuffer.toString();

			if(context != null)
				PrefsUtils.put(context, "recommend_pref", "s_apppkg_names", s0);
			RecommendPrefs.saveTimestamp(this.context, "l_time_getappname");
		}
		putError(1, map);
		return map;
	}
}
