/*
 * Forwards the load of the single-chapter order data to CurrentChapterOrderView: it shows the
 * loading text on start, and on finish passes any error to the activity's handler, then always
 * hands the result to the view's succeed.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class CurrentChapterLoadCallback implements OrderCallback {
    final CurrentChapterOrderView owner;
    CurrentChapterLoadCallback(CurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onStart() {
        OrderMultiChapterActivity.showProgressText(owner.activity, owner.activity.getString(R.string.order_is_loading));
    }
    @Override
    public final void onFinish(Object result, Exception error) {
        OrderMultiChapterActivity.handleError(owner.activity, error);
        owner.succeed(result);
    }
}
