/*
 * Reports the multi-chapter order post to its view: posting text on start; on finish the error
 * goes to the activity's handler and the result always to the view's fail.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class FromChapterOrderCallback implements OrderCallback {
    final FromCurrentChapterOrderView owner;
    FromChapterOrderCallback(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onStart() {
        OrderMultiChapterActivity.showProgressText(owner.activity, owner.activity.getString(R.string.order_is_posting));
    }
    @Override
    public final void onFinish(Object result, Exception error) {
        OrderMultiChapterActivity.handleError(owner.activity, error);
        owner.fail(result);
    }
}
