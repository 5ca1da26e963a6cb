/*
 * Background fetch of interest scores for InterestActivity. doInBackground reads a bookmark-based
 * interest value from ReaderSettings, builds a request and asks ApiClient for category items; if
 * that throws, it stores the exception in error and returns null. onPostExecute then runs on the
 * UI thread, copies each CategoryItem's value and label into the activity's parallel arrays, hands
 * them to the chart, and finally passes the items and the error to handleListResult.
 */
package com.quararex.cloudary.interestchart;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.CategoryItem;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

/**
 * 书籍兴趣图的数据获取
 * 
 */
final class InterestDataTask extends AsyncTask{
	
	/**
	 * Set on the background thread when the request throws and read in onPostExecute; it stays
	 * null on success.
	 */
	Exception error;
	final InterestActivity activity;
	/**
	 * InterestActivity passes itself as both activity and host.
	 */
	InterestActivity host;
	@Override
	protected final Object doInBackground(Object[] params) {
		return loadInterest();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
        // The PageResult from loadInterest, or null when the request threw.
        PageResult pageResult = (PageResult) result;
        super.onPostExecute(pageResult);
        this.activity.showEmptyError();
        if (pageResult != null && pageResult.isSuccessful()) { // 结果有效时刷新图表
            ArrayList resultList = pageResult.getItems(); // 返回的是BaseResponse的数组
            // A successful result with no items shows nullView and returns before
            // handleListResult, so the helper's no-data tip is not shown in this case.
            if ((resultList == null) || (resultList.size() == 0)) {
            	this.activity.nullView.setVisibility(View.VISIBLE);
                return; // 如果返回的数据为空，直接退出
            }
            int resultListLength = resultList.size();
            this.activity.values = new float[resultListLength];
            // Items are read twice in the same order, so values[i] and labels[i] describe the same
            // item; each item must be a CategoryItem.
            for (int i = 0; i < resultListLength; i++) {
                BaseResponse response = (BaseResponse) resultList.get(i);
                this.activity.values[i] = ((CategoryItem) response).value;
            }
            this.activity.labels = new String[resultListLength];
            for (int i = 0; i < resultListLength; i++) {
                BaseResponse response = (BaseResponse) resultList.get(i);
                this.activity.labels[i] = (((CategoryItem) response).label);
            }
            this.activity.nullView.setVisibility(View.GONE);
            this.activity.chartView.setVisibility(View.VISIBLE);
            // setData caps values above 10 in place, so activity.values holds the capped numbers
            // afterwards.
            this.activity.chartView.setData(this.activity.labels, this.activity.values);
        }
        // A null or unsuccessful result leaves the chart as it was, and handleListResult then
        // decides which tip to show.
        if (pageResult == null) {
        	this.activity.handleListResult(null, this.error, activity.handler6);
        }
        else{
        	this.activity.handleListResult(pageResult.getItems(),this.error, activity.handler6);
        }
        
    }
	
	private PageResult loadInterest(){
		ReaderSettings handler = ReaderSettings.getInstance();
		activity.interestType = handler.getBookmarkedBookIds(8);
		PageResult datalist = null;
		// interestType and bookList are written to the activity from this background thread.
		activity.bookList = RequestFactory.getInterestGraph(activity.interestType);
		try {
			ApiClient api = ApiClient.getInstance();
			datalist = api.requestCategoryItems(activity.bookList);
		} catch (Exception e) {
			error = e;
			e.printStackTrace();
		}
		return datalist;
	}
	
	public InterestDataTask(InterestActivity activity, InterestActivity host) {
		this.activity = activity;
		this.host = host;
	}
	
	 @Override
	    protected final void onPreExecute() {
	        super.onPreExecute();
	        this.activity.showEmpty();
	    }
	
}
