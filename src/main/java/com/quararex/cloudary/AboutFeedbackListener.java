/*
 * Opens PageFeedback when the view is clicked. The held PageAbout serves as both the intent's
 * context and the activity that starts it.
 */
package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

final class AboutFeedbackListener implements View.OnClickListener {

    final PageAbout about;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(about, PageFeedback.class);
        about.startActivity(intent);
    }

    AboutFeedbackListener(final PageAbout about) {
        this.about = about;
    }
}
