package com.quararex.cloudary;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

/**
 * Loads the user's coupon list and fills the activity's adapter.
 */
final class CouponListLoadTask extends AsyncTask
{
  final PageCouponListActivity activity;
  Context context;
  ArrayList requestParams;
  Exception error;
  
  public CouponListLoadTask(PageCouponListActivity paramPageCouponListActivity, Context paramContext)
  {
    this.activity = paramPageCouponListActivity;
    this.context = paramContext;
  }
  
  /**
   * After this, an error in onPostExecute passes a null context to the message lookup.
   */
  public final void releaseContext()
  {
    this.context = null;
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return loadCoupons();
  }
  
  protected final void onPostExecute(Object paramObject)
  {
    unnamed.PageResult localPageResult = (unnamed.PageResult) paramObject;
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "GetRecommendListTask onPostExecute");
    Logger.getInstance();
    Logger.debug(PageCouponListActivity.TAG, "mReason=" + this.error);
    this.activity.stopLoading();
    // Old items are cleared before either outcome is shown.
    this.activity.couponData.getList().clear();
    // Status 1 means an error and 2 means no data. The status is shown first and hidden again if a
    // list arrives.
    if (this.error != null)
    {
      this.activity.showStatus(ErrorToastUtil.getNetworkErrorMessage(this.context, this.error), this.activity.handler, 1);
      this.error = null;
    }
    else
    {
      this.activity.showStatus(this.activity.getString(R.string.common_no_data_tip), this.activity.handler, 2);
    }
    // localPageResult is never null, because a failed load returns an empty PageResult.
    if (localPageResult.hasItemList())
    {
      this.activity.hideEmptyView();
      this.activity.couponData.addItems(localPageResult.getItems());
      this.activity.adapter.setItems(localPageResult.getItems());
      this.activity.adapter.notifyDataSetChanged();
      if (localPageResult.getItems().size() == 0) {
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
    unnamed.PageResult localPageResult;
    try
    {
      this.requestParams = unnamed.RequestFactory.getCoupon();
      localPageResult = unnamed.ApiClient.getInstance().requestWrappedResult(this.requestParams);
    }
    catch (Exception localException)
    {
      this.error = localException;
      // Empty result, so onPostExecute only shows the error status.
      localPageResult = new unnamed.PageResult();
    }
    return localPageResult;
  }
}
