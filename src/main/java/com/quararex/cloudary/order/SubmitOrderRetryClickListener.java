/*
 * Click listener that does the same as the plain submit listener: it shows the posting progress
 * and posts the order with an OrderPostingCallback. The controller binds it to the confirm button.
 */
package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.R;

final class SubmitOrderRetryClickListener implements android.view.View.OnClickListener {

    final OrderPageController controller;

    SubmitOrderRetryClickListener(OrderPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.activity.showProgress(controller.activity.getString(R.string.order_is_posting));
        controller.activity.postOrder(new OrderPostingCallback(controller));
    }

}
