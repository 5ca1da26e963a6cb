/*
 * AsyncTask that sends a sign-in request for the pager activity and reports the outcome.
 * onPreExecute shows a progress dialog and disables couponButton, and doInBackground runs the
 * request off the main thread. onPostExecute dismisses the dialog, re-enables the button, and
 * either passes the returned PeriodState to handleCouponResult or shows a toast. Exceptions are
 * recorded in error rather than thrown, and a null result means the request failed.
 */
package com.quararex.cloudary.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.PeriodState;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;
import unnamed.ServerException;

final class CouponReceiveTask extends AsyncTask {

	/**
	 * 进度框
	 */
	private ProgressDialog progressDialog;

	/**
	 * 申请此Task时所在Activity对应的Context
	 */
	private Context context;

	/**
	 * 最后一次发生的异常
	 */
	private Exception error = null;

	final PageYunChengViewPagerActivity activity;
	
	public CouponReceiveTask(PageYunChengViewPagerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage(activity.getString(R.string.gift_coupon_receive_loding));
		progressDialog.setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return requestCheckIn();
	}

	/**
	 * 请求签到
	 */
	private final ItemResult requestCheckIn() {
		// Every exception type is caught and stored, leaving result null. onPostExecute then uses
		// error to choose between a network error toast and the generic check-in failure toast.
		ItemResult result = null;
		try {
			ArrayList subjects = RequestFactory.signIn();
			ApiClient client = ApiClient.getInstance();
			result = client.requestCommonResult(subjects);
		} catch (InterruptedException e) {
			error = e;
			e.printStackTrace();
		} catch (ServerException e) {
			error = e;
			e.printStackTrace();
		} catch (IOException e) {
			error = e;
			e.printStackTrace();
		} catch (Exception e) {
			error = e;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ItemResult itemResult = (ItemResult) result;
		super.onPostExecute(itemResult);
		progressDialog.dismiss();
		activity.couponButton.setClickable(true);
		// A null result with no stored error shows the generic failure message, while a non-null
		// but unsuccessful result shows the no-coupon message.
		if (itemResult == null) {
			if (error != null) {
				ErrorToastUtil.showNetworkError(context, error);
			} else {
				UiUtil.showShortToast(
						context,
						activity.getString(R.string.check_in_failed));
			}
		} else {
			if (itemResult.isSuccessful()) {
				PeriodState s = (PeriodState) itemResult.getItem();
				PageYunChengViewPagerActivity.handleCouponResult(activity, s);
			} else {
				UiUtil.showShortToast(
						context,
						activity.getString(R.string.gift_coupon_receive_no_coupon));
			}
		}
	}

	@Override
	protected final void onCancelled() {
		// Only the button is restored here, because AsyncTask does not call onPostExecute after
		// cancellation.
		super.onCancelled();
		activity.couponButton.setClickable(true);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog.show();
		activity.couponButton.setClickable(false);
	}

}
