/*
 * Handler callback for the coupon list activity that turns messages into loads. With no network it
 * shows an error: a full status when the list is empty, otherwise a toast. With a network, what 1
 * or 200 starts a load, and what 500 sets loadedCount to 0 first. Every path returns false, so no
 * message is marked handled here.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.util.NetworkUtil;

final class CouponListMessageHandler
    implements Handler.Callback
{

    CouponListMessageHandler(PageCouponListActivity page)
    {
        activity = page;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        boolean handled;
        if(!NetworkUtil.isNetworkAvailable(activity))
        {
            if(activity.couponData.getList().size() == 0)
                activity.showStatus(activity.getString(R.string.network_connection_error_please_check_settings), activity.handler, 1);
            else
                Toast.makeText(activity, activity.getString(R.string.network_connection_error_please_check_settings), Toast.LENGTH_SHORT).show();
            handled = false;
        } else
        {
            switch(message.what)
            {
            default:
                handled = false;
                break;

            case 1:
            case 200: 
                activity.couponData.startLoading(activity);
                handled = false;
                break;

            case 500: 
                activity.loadedCount = 0;
                activity.couponData.startLoading(activity);
                handled = false;
                break;
            }
        }
        return handled;
    }

    final PageCouponListActivity activity;
}
