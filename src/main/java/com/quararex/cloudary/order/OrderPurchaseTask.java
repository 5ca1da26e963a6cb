/*
 * Sends an order for chapters of one book on a background thread, with a channel and pay type, and
 * reports through an OrderCallback: onStart before, then onFinish with the result and any caught
 * exception.
 */
package com.quararex.cloudary.order;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

public class OrderPurchaseTask extends AsyncTask {
	private static final String TAG = OrderPurchaseTask.class.getSimpleName();
	
	private Exception    			error    = null;
	private String 					bookId;
	private String					chapterId;
	private String 					channel;
	private int 					payType;
	private OrderCallback 			callback;

	public OrderPurchaseTask(String bookId, String chapterId, String channel, int payType, OrderCallback callback) {
		this.bookId 	= bookId;
		this.chapterId 	= chapterId;
		this.callback 	= callback;
		this.payType 	= payType;
		this.channel 	= channel;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		ItemResult      result = null;

		try
		{						
			// The URL is logged before the request, so it appears even when the request then
			// fails.
			ArrayList orderUrl = RequestFactory.orderMultiChapters(bookId, chapterId, channel, payType);
			
			Logger.getInstance();
			Logger.info(TAG, "url=" + orderUrl);
			
			result = ApiClient.getInstance().requestOrderInfoAlias(orderUrl, bookId, chapterId);			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();	
			// A failure leaves result null, and onFinish receives it together with this exception.
			error = ex;
		}
		
		return result;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if (callback != null)
		{
			callback.onStart();
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if (callback != null)
		{
			callback.onFinish(result, error);
		}
	}
}
