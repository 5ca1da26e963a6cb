/*
 * Fetches unpaid chapter information for one book and chapter on a background thread under the key
 * bookId + "_" + chapterId. It reports through an OrderCallback, with onStart before the request
 * and onFinish with the result and any caught exception after it. A request faster than 500 ms is
 * followed by a one second pause.
 */
package com.quararex.cloudary.order;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

public final class UnPaidChapterInfoTask extends AsyncTask {
	private Exception error; 
	private String bookId;
	private String chapterId;
	private String authToken;
	private OrderCallback callback;
	
	private boolean finished = false;

	public UnPaidChapterInfoTask(String bookId, String chapterId, OrderCallback callback) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.callback = callback;
	}
	
	/**
	 * Must be set before execute for the token to reach the request.
	 */
	public final void setAuthToken(String token) {
		authToken = token;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		ItemResult result = null;
		
    	try {
    		long beginTime = System.currentTimeMillis();
    		
    		ArrayList unPaidChapterInfoUrl = RequestFactory.getUnpaidChapterInfo(bookId, chapterId, authToken);
			
			result = ApiClient.getInstance().requestUnpaidChapterInfo(unPaidChapterInfoUrl, bookId + "_" + chapterId);
			
			Logger.getInstance();
			Logger.info("Order_GetUnPaidChapterInfoAsyncTask", "url=" + unPaidChapterInfoUrl);
			
			long endTime = System.currentTimeMillis();
			long timeDiff = endTime - beginTime;
			
			// 如果请求用时不足500毫秒，再等待1秒
			if (timeDiff < 500)
			{
				// Example: a 200 ms request returns after about 1200 ms, while a 600 ms request
				// returns at once; the threshold and the pause are separate numbers.
				Thread.sleep(1000);
			}
    	}
    	catch(Exception ex) {
			ex.printStackTrace();
			// If the pause is interrupted, result is already set, so onFinish can receive both a
			// result and this exception.
			error = ex;
    	}
		
	    return result;
	}

	@Override
	protected final void onPreExecute()
	{
	    super.onPreExecute();
	    
	    finished = false;
	    
	    if (callback != null)
	    {
	        callback.onStart();
	    }
	}

	/**
	   * 章节订购信息异步线程返回后处理
	   * 
	   */
	@Override
	protected final void onPostExecute(Object result)
	{
	    super.onPostExecute(result);
	    
	    finished = true;
	    
	    if (callback != null)
	    {
	    	callback.onFinish(result, error);
	    }
	}
}
