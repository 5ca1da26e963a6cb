package com.quararex.recommend.task;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import unnamed.TextRequestTask;

/**
 * Sends one report of the recommend module (download results, status events, the action log,
 * the installed-app info) as the query of a GET; the answer is only logged.
 */
public final class ReportTask extends TextRequestTask
{

	public ReportTask(Context context)
	{
		super(context, null);
		taskType = 105;
		url = (new StringBuilder()).append("http://api.recommend.example").append("/api/").append("report").toString();
	}

	@Override
	protected final Map parseContent(String content)
	{
		Log.d("Rmd2.6h", (new StringBuilder()).append("ReportTask:").append(content).toString());
		Map map = new HashMap();
		map.put("tasktype", Integer.valueOf(taskType));
		putError(1, map);
		return map;
	}
}
