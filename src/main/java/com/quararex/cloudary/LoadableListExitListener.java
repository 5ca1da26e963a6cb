/*
 * Finishes the held LoadableListActivity on click, the same way LoadableListBackListener does.
 */
package com.quararex.cloudary;

import android.view.View;

final class LoadableListExitListener implements View.OnClickListener {
    final LoadableListActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    LoadableListExitListener(final LoadableListActivity activity) {
        this.activity = activity;
    }
}
