/*
 * Downloads the file at url through RecommendHttpClient and reports where it was saved. runTask
 * checks the params the same way BaseTask does, then builds a fresh client, registers this task as
 * its download listener and copies the Bundle entries into query parameters before calling doWork.
 * doWork takes the file name from the last segment of the url and asks the client to download it.
 * handleResult then requires a saved path. The DownloadListener callbacks are empty hooks that
 * subclasses such as ProgressTask fill in.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FileRequestTask extends TextRequestTask implements DownloadListener {
	protected String fileName = "";
	protected String tag = "";
	protected Boolean flag = true;
	
	@Override
	protected Object doInBackground(Object[] params) {
		return runTask(params);
	}
	
	public FileRequestTask(Context ctx, ResultCallback l){
		super(ctx, l);
		taskType = 1;
	}
	public final void setTag(String t) { tag = t; }
	public final void clearFlag() { flag = false; }
	@Override
	public void onTotalSize(long total) {}
	@Override
	public void onRequestUrl(String url) {}
	@Override
	public void onResumeOffset(long offset) {}
	@Override
	public void onProgress(long offset) {}
	@Override
	public void onError(int errorCode) {}
	@Override
	public void onAlreadyComplete(long total, String fileFullName) {}
	@Override
	public void onComplete(String fileFullName) {}

	@Override
	protected Map handleResult(Map result) {
		if(result == null)
			return null;

		Integer errcode = (Integer)(result.get("errcode"));

		// Codes 1 and 110 count as success only when a path is present: errcode 1 without a path
		// becomes 201, and a missing code becomes 200.
		if(errcode == null)
			putError(200, result);
		else if(errcode == 1 || errcode == 110){
			String path = (String)result.get("path");
			if(path == null)
				putError(201, result);
			else {
				result.put("tasktype", taskType);
				putError(errcode, result);
				result.put("path", path);
			}
		}
		else
			putError(errcode, result);
		
		return result;
	}
	
	@Override
	protected Map doWork(Object[] params) {
		// A url ending in /dir/a.apk gives a.apk; with neither a slash nor a backslash, fileName
		// stays empty.
		int i = url.lastIndexOf('/');
		if(i != -1)
			fileName = url.substring(i + 1);
		else if((i = url.lastIndexOf('\\')) != -1)
			fileName = url.substring(i + 1);
		
		engine.setCancelChecker(this);
		
		return engine.downloadFile(context, url, tag, fileName, flag);
	}

    protected final Map runTask(Object... params) {
        boolean hasCookie = false;
        Map result = null;
        
        hasCookie = !( (params.length != 2) || (params[0] != null && !Bundle.class.isInstance(params[0])) );
        
        // Unlike in BaseTask, the 102 error goes through handleResult, where putError adds its
        // message.
        if(!hasCookie){
        	result = new HashMap();
        	result.put("errcode", 102);
        	return handleResult(result);
        }
        
        if((params[1] != null) && (Integer.class.isInstance(params[1]))) cookie = (Integer)params[1];
        	
        engine = new RecommendHttpClient(context);
        engine.setListener(this);
        this.params = (Bundle)params[0];
        if(this.params == null) this.params = new Bundle();
        for(String key : this.params.keySet())
        	engine.addQueryParam(key, this.params.getString(key));
        
        Log.d("Rmd2.6h","Begin doTask");
        result = handleResult(doWork(params));

        return result;
    }
}
