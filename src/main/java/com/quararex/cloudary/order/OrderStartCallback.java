/*
 * Receives the unpaid-chapter info result for the start-entry activity, stores it on the activity
 * and picks the next step. Without a billingType, a successful result goes to onOrderInfoLoaded,
 * and a failed one passes its message, or null when there is no result. With a billingType, the
 * code compares it case-insensitively with three fixed codes: "0000" saves a string and finishes,
 * "0011" reports the info as the no-type path does, and "0121" opens the multi-chapter order for
 * the selected index.
 */
package com.quararex.cloudary.order;

import android.text.TextUtils;

import com.quararex.cloudary.R;

import unnamed.ItemResult;

final class OrderStartCallback implements OrderCallback
{

	final OrderStartEntryActivity activity;

	OrderStartCallback(OrderStartEntryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onStart()
	{
		activity.showWaitingDialog();
	}

	@Override
	public final void onFinish(Object data, Exception e)
	{
		// The data is cast before any check and is stored even when null or unsuccessful.
		activity.loadResult = (ItemResult) data;
		
		if (!TextUtils.isEmpty(activity.billingType)) {
			
			if (null != activity.loadResult
					&& activity.loadResult.isSuccessful()) {
				
				final Order_GetUnPaidChapterInfo unpaidChapterInfo = (Order_GetUnPaidChapterInfo) activity.loadResult
						.getItem();
				activity.unpaidChapterInfo = unpaidChapterInfo;
			}

			{
				// billingType is non-empty inside this branch, so each isEmpty guard here goes on
				// to the comparison.
				final boolean downloaded = TextUtils.isEmpty(activity.billingType) ? false
						: activity.billingType.equalsIgnoreCase("0000");
				if (downloaded) {
					activity.hideWaitingDialog();
					activity.saveValue(activity.getString(R.string.purchase_3107));
					activity.finish();
				}
				else {
					boolean shouldShowChapterAmount = TextUtils
							.isEmpty(activity.billingType) ? false : activity.billingType
							.equalsIgnoreCase("0011");
					if (shouldShowChapterAmount) {

						if (null != activity.loadResult
								&& activity.loadResult.isSuccessful()) {
							activity.onOrderInfoLoaded(
									activity.unpaidChapterInfo, null);
						} else {
							if (null != activity.loadResult) {
								activity.onOrderInfoLoaded(null,
										activity.loadResult.getMessage());
							} else {
								activity.onOrderInfoLoaded(null, null);
							}
						}
					} else {

						final boolean bookListReceived = TextUtils
								.isEmpty(activity.billingType) ? false
								: activity.billingType.equalsIgnoreCase("0121");
						if (bookListReceived) {

							// When selectedIndex is -1 nothing opens, and a billingType matching
							// none of the three codes also does nothing.
							if (-1 != activity.selectedIndex) {
								activity.openMultiChapterOrder(activity.selectedIndex);
							}
						}
					}
				}
			}
		}
		else {
			if (null != activity.loadResult
					&& activity.loadResult.isSuccessful()) {
				
				final Order_GetUnPaidChapterInfo unpaidChapterInfo = (Order_GetUnPaidChapterInfo) activity.loadResult
						.getItem();
				activity.unpaidChapterInfo = unpaidChapterInfo;
				
				activity.onOrderInfoLoaded(activity.unpaidChapterInfo,
						null);
			}
			else {
				if (null != activity.loadResult) {
					activity.onOrderInfoLoaded(null,
							activity.loadResult.getMessage());
				}
				else {
					activity.onOrderInfoLoaded(null, null);
				}
			}
		}
	}
}
