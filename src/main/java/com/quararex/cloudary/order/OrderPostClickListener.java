/*
 * Holds an OrderPageController and, on click, shows the posting text and posts the order through
 * the activity, passing an OrderPostingCallback bound to the same controller so the result returns
 * to it.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.R;

final class OrderPostClickListener implements View.OnClickListener {
    final OrderPageController owner;
    OrderPostClickListener(OrderPageController owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        OrderMultiChapterActivity.showProgressText(owner.activity, owner.activity.getString(R.string.order_is_posting));
        OrderMultiChapterActivity.postOrder(owner.activity, new OrderPostingCallback(owner));
    }
}
