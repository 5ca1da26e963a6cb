/*
 * Calls finish on the held LoadableListActivity when its view is clicked.
 */
package com.quararex.cloudary;

import android.view.View;

final class LoadableListBackListener implements View.OnClickListener {
    final LoadableListActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

    LoadableListBackListener(final LoadableListActivity activity) {
        this.activity = activity;
    }

}
