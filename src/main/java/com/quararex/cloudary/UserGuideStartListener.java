/*
 * Leaves the guide by starting PageShelfTabHost with FLAG_ACTIVITY_CLEAR_TOP, so an existing
 * instance in the task is reused and the activities above it are closed. The guide activity is
 * then finished.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class UserGuideStartListener implements View.OnClickListener {
    final UserGuidePagerAdapter adapter;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.adapter.guide, PageShelfTabHost.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        adapter.guide.startActivity(intent);
        adapter.guide.finish();
    }

    UserGuideStartListener(final UserGuidePagerAdapter adpter) {
        this.adapter = adpter;
    }
}
