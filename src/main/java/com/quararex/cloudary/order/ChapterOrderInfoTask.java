/*
 * Fetches chapter order information for one book and chapter on a background thread and reports to
 * an OrderCallback: onStart before the request, onFinish with the result and any caught exception
 * afterwards. The request is built by RequestFactory and sent through ApiClient under the key
 * bookId + "_" + chapterId.
 */
package com.quararex.cloudary.order;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

public final class ChapterOrderInfoTask extends AsyncTask {
	private Exception error; 
	private String bookId;
	private String chapterId;
	private String authToken;
	private OrderCallback callback;
	
	private boolean finished = false;

	public ChapterOrderInfoTask(String bookId, String chapterId, OrderCallback callback) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.callback = callback;
	}
	
	/**
	 * Must be called before execute, since doInBackground reads the token when building the
	 * request.
	 */
	public final void setAuthToken(String token) {
		authToken = token;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		ItemResult result = null;
		
    	try {
    		ArrayList chapterOrderInfoUrl = RequestFactory.getChapterOrderInfo(bookId, chapterId, authToken);
			
			result = ApiClient.getInstance().requestChapterOrderInfo(chapterOrderInfoUrl, bookId + "_" + chapterId);
			
			Logger.getInstance();
			Logger.info("Order_GetChapterOrderInfoAsyncTask", "url="+chapterOrderInfoUrl);
    	}
    	catch(Exception ex) {
			ex.printStackTrace();
			// On failure result stays null, so onFinish receives a null result with this
			// exception; the URL is logged only after a successful request.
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
	    
	    if (callback != null) {
	    	callback.onFinish(result, error);
	    }
	}
}
