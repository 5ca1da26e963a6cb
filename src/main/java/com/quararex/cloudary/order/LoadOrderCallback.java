/*
 * Forwards the start and finish of an order-info load to the page controller. Start shows the
 * loading progress; finish passes any exception to the activity first and then hands the data to
 * the controller's succeed.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class LoadOrderCallback implements OrderCallback {

    final OrderPageController controller;

    LoadOrderCallback(OrderPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onStart() {
        controller.activity.showProgress(controller.activity.getString(R.string.order_is_loading));
    }

    @Override
    public final void onFinish(Object data, Exception e) {
        controller.activity.handleException(e);
        controller.succeed(data);
    }
}
