/*
 * Reports the posting of a single-chapter order back to CurrentChapterOrderView: loading text on
 * start; on finish the error goes to the activity's handler and the result always goes to the
 * view's fail, which itself separates rejected orders from completed ones.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class CurrentChapterOrderCallback implements OrderCallback {
    final CurrentChapterOrderView owner;
    CurrentChapterOrderCallback(CurrentChapterOrderView owner) {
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
