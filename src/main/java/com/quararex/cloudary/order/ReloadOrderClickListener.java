/*
 * Click listener that reloads the order info through the controller, which shows the progress
 * again and replaces its delegate.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class ReloadOrderClickListener implements android.view.View.OnClickListener {

    final OrderPageController controller;

    ReloadOrderClickListener(OrderPageController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.loadOrderData();
    }

}
