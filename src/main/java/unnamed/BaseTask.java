/*
 * Runs a unit of work on an AsyncTask background thread and hands its result map to a callback on
 * the main thread. runTask checks the params, then passes the map from doWork through
 * handleResult, which subclasses override. processResult stamps the task type and an error code
 * and message onto that map. The cookie ties the task to its slot in TaskQueue, so onPostExecute,
 * onCancelled and cancelTask each remove that slot.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BaseTask extends AsyncTask {	
	protected int cookie = 1000;
	protected int taskType = -1;
	public boolean cancelled = false;
	public Context context;
	
	protected long taskId;
	
	public BaseTask(Context ctx, ResultCallback l){
		context = ctx;
		// The callback is held weakly, so a pending task does not keep the listener alive, and
		// onPostExecute skips delivery once it has been collected.
		listener = new WeakReference<ResultCallback>(l);
	}
	protected WeakReference<ResultCallback> listener = null;

	public boolean isAborted(){ return cancelled; }
	public void cancelTask() {
		cancel(true);
		cancelled = true;
		TaskQueue.getInstance().remove(cookie);
	}
	public long newTaskId(){ taskId = Math.abs((new Random()).nextLong());  return taskId;};
	protected void onCancelled(){
		TaskQueue.getInstance().remove(cookie);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runTask(params);
	}
	protected Map runTask(Object... params) {
		boolean hasCookie = false;
		Map result = null;
		
		// Valid input is exactly two elements whose first is null or a Bundle; a lone Bundle, for
		// example, fails this check and yields error 102.
		hasCookie = !( (params.length != 2) || (params[0] != null && !Bundle.class.isInstance(params[0])) );
		
		if(!hasCookie){
			result = new HashMap();
			putError(102, result);
			result.put("errcode", 102);
			return result;
		}
		
		if((params[1] != null) && (Integer.class.isInstance(params[1])))
			cookie = (Integer)params[1];
		
		result = handleResult(doWork(params));

		return result;
	}
	protected Map doWork(Object[] params) { return null; }
	protected final Map processResult(Map result){
		if(result == null)
			return null;
		
		result.put("tasktype", taskType);
		
		Integer errcode = (Integer)(result.get("errcode"));
		if(errcode == null)
			errcode = 200;
		
		if(errcode != 1){
			putError(errcode, result);
		} else {
			putError(1, result);
		}
		
		return result;
	}
	protected Map handleResult(Map result) { return processResult(result); }
	protected static void putError(int errcode, Map result){
		if(result == null)
			return;
		
		result.put("errcode", errcode);
		String errmsg = RecommendHttpClient.getErrorMessage(errcode);
		if(errmsg == null || errmsg.equals("")) errmsg = null;
		result.put("errmsg", errmsg);
	}	

	@Override
	protected void onPostExecute(Object result) {
		ResultCallback l = (listener == null || listener.get() == null) ? null : listener.get();
		if(l != null && result != null){
			l.onResult((Map)result);
		}
		TaskQueue.getInstance().remove(cookie);
	}
}
