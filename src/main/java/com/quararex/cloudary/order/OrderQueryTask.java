/*
 * Requests order data for a book and chapter through RequestFactory.orderAllChapters on a
 * background thread and reports through an OrderCallback, calling onStart first and then onFinish
 * with the result and any caught exception.
 */
package com.quararex.cloudary.order;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

public class OrderQueryTask extends AsyncTask {
	private static final String TAG = OrderQueryTask.class.getSimpleName();
	
	private Exception    error;
	private String       bookId;
	private String       chapterId;
	private OrderCallback callback;

	public OrderQueryTask(String bookId, String chapterId, OrderCallback callback) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.callback = callback;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		ItemResult result = null;

		try
		{
			// String.valueOf turns a null id into the text "null" for the URL builder, while
			// requestOrderInfo gets the raw values.
			ArrayList orderAllChapterUrl = RequestFactory.orderAllChapters(String.valueOf(bookId), String.valueOf(chapterId));
			
    		Logger.getInstance();
    		Logger.info(TAG, "url="+ orderAllChapterUrl);
    		
    		result = ApiClient.getInstance().requestOrderInfo(orderAllChapterUrl, bookId, chapterId);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// On failure result stays null, and onFinish receives this exception along with it.
			error = ex;
		}
		
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (callback != null) {
			callback.onStart();
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if (callback != null) {
			callback.onFinish(result, error);
		}
	}

}
