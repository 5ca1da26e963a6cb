package com.quararex.recommend.task;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import unnamed.ResultCallback;
import unnamed.UrlHasher;

/**
 * The download task that takes up a download again after the network changed: the same work
 * as DownloadAppFileTask without announcing a new start.
 */
public final class SilentDownloadTask extends DownloadAppFileTask
{

	public SilentDownloadTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
	}

	@Override
	protected Map doWork(Object args[])
	{
		String apkName = (new StringBuilder()).append(UrlHasher.hash(url)).append(".apk").toString();
		fileName = apkName;
		engine.setListener(this);
		if(isCancelled() || isAborted())
		{
			Map map = new HashMap();
			map.put("existreason", Integer.valueOf(2));
			map.put("errcode", Integer.valueOf(2));
			onError(2);
			return map;
		}
		return engine.downloadFile(context, url, tag, apkName, flag.booleanValue());
	}
}
