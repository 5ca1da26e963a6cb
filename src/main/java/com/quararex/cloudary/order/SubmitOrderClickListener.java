/*
 * Click listener that shows the posting progress and then submits the order through the activity,
 * reporting back to the controller with an OrderPostingCallback.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.R;

final class SubmitOrderClickListener implements android.view.View.OnClickListener {

    final OrderPageController controller;

    SubmitOrderClickListener(OrderPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.activity.showProgress(controller.activity.getString(R.string.order_is_posting));
        controller.activity.postOrder(new OrderPostingCallback(controller));
    }

}
