/*
 * Base for HTTP tasks that carry a url and a RecommendHttpClient. doWork copies each Bundle entry
 * into a query parameter and each extraParams entry into a header. It then calls buildResult,
 * which subclasses implement to make the request.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class RequestTask extends BaseTask{	
	protected String url = "";
	protected RecommendHttpClient engine = null;
	
	public RequestTask(Context ctx, ResultCallback l)
	{
		super(ctx, l);
		engine = new RecommendHttpClient(ctx);
		taskId = url.hashCode();
	}
	
	public void cancelTask(){
		engine.cancel();
		super.cancelTask();
	}
	/**
	 * Task ids come from the url hash, so tasks for the same url share an id, and TaskQueue
	 * compares that id when refusing non-repeatable duplicates.
	 */
	public final long newTaskId(){ taskId = Math.abs(url.hashCode()); return taskId; }
	public final void setUrl(String u) { url = u; }
	
	protected Bundle extraParams = null;
	protected Bundle params = null;
	
	protected boolean cacheEnabled = false;
	protected long cacheMaxAge = 86400;
	protected boolean forceRefresh = false;
	
	protected String charset = "UTF-8";
	
	protected Map buildResult() { return null; }
	protected Map parseContent(String content) { return null; }
	
	@Override
	protected Map doWork(Object[] params) {
		this.params = (Bundle)params[0];
		if(this.params == null) this.params = new Bundle();
		for(String key : this.params.keySet())
			engine.addQueryParam(key, this.params.getString(key));
		
		if(extraParams != null)
			for(String key : extraParams.keySet())
				engine.addHeader(key, extraParams.getString(key));
		
		return buildResult();
	}
}
