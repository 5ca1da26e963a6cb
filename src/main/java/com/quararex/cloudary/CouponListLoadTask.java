/*
 * Loads the user's coupons in the background and fills the coupon list activity with them.
 * onPreExecute starts the loading indicator, and loadCoupons builds and sends the request,
 * catching any exception into the error field. onPostExecute stops loading, clears the stored list
 * and sets a status message. It then copies the returned items into the stored list and the
 * adapter and updates the count summary.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

final class CouponListLoadTask extends AsyncTask
{
  final PageCouponListActivity activity;
  /**
   * Used only to build the network error message; after releaseContext it is passed on as null.
   */
  Context context;
  ArrayList requestParams;
  Exception error;
  
  public CouponListLoadTask(PageCouponListActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }
  
  public final void releaseContext()
  {
    this.context = null;
  }
  
  protected final Object doInBackground(Object[] params)
  {
    return loadCoupons();
  }
  
  protected final void onPostExecute(Object result)
  {
    unnamed.PageResult pageResult = (unnamed.PageResult) result;
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "GetRecommendListTask onPostExecute");
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "mReason=" + this.error);
    this.activity.stopLoading();
    this.activity.couponData.getList().clear();
    // A status is set on every finish: the error message with code 1, or the no-data tip with code
    // 2. The code-2 tip is set even when items follow and the empty view is then hidden.
    if (this.error != null)
    {
      this.activity.showStatus(ErrorToastUtil.getNetworkErrorMessage(this.context, this.error), this.activity.handler, 1);
      this.error = null;
    }
    else
    {
      this.activity.showStatus(this.activity.getString(R.string.common_no_data_tip), this.activity.handler, 2);
    }
    // pageResult is never null, because a failed load returns an empty PageResult.
    if (pageResult.hasItemList())
    {
      this.activity.hideEmptyView();
      this.activity.couponData.addItems(pageResult.getItems());
      this.activity.adapter.setItems(pageResult.getItems());
      this.activity.adapter.notifyDataSetChanged();
      // A list that exists but is empty brings back the empty view that was hidden above.
      if (pageResult.getItems().size() == 0) {
        this.activity.showEmptyView();
      }
      this.activity.updateCountSummary();
    }
  }
  
  protected final void onPreExecute()
  {
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "GetUserCouponTask onPreExecute");
    this.activity.startLoading();
  }
  
  protected final void onCancelled()
  {
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "GetRecommendListTask onCancelled");
  }
  
  private unnamed.PageResult loadCoupons()
  {
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, " doInBackground");
    unnamed.PageResult pageResult;
    try
    {
      // The request is built inside the try, so a failure while building it is also stored as the
      // error and gives an empty result.
      this.requestParams = unnamed.RequestFactory.getCoupon();
      pageResult = unnamed.ApiClient.getInstance().requestWrappedResult(this.requestParams);
    }
    catch (Exception e)
    {
      this.error = e;
      pageResult = new unnamed.PageResult();
    }
    return pageResult;
  }
}
