/*
 * Dialog button handler that opens PageWebView on the item's webLink, then dismisses the dialog
 * and closes the recharge chooser.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.cloudary.basetype.MessageItem;

final class RechargeWebPageListener implements DialogInterface.OnClickListener{

    final PageRechargeChoose activity;

    final MessageItem item;

    RechargeWebPageListener(PageRechargeChoose activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, com.quararex.cloudary.PageWebView.class);
        // The link is passed under the extra key intent_extra_webview_url.
        intent.putExtra("intent_extra_webview_url", item.webLink);
        activity.startActivity(intent);
        // The dialog is dismissed before finish, so it does not outlive the closing activity.
        dialog.dismiss();
        activity.finish();
    }

}
