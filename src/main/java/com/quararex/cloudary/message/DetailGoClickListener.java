/*
 * Opens the coupon list from a gift message's detail screen. Only type 4 messages get this
 * listener. The intent names PageCouponListActivity explicitly and carries no extras.
 */
package com.quararex.cloudary.message;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageCouponListActivity;

final class DetailGoClickListener implements android.view.View.OnClickListener
{
    public final void onClick(View v)
    {
        int msgType = detail.message.msgType;
        Intent intent = new Intent();
        intent.setClass(detail, PageCouponListActivity.class);
        detail.startActivity(intent);
    }

    final CloudaryMessageDetail detail;

    DetailGoClickListener(CloudaryMessageDetail messageDetail)
    {
        super();
        detail = messageDetail;
    }
}
