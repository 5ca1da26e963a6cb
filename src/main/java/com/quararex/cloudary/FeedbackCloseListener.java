/*
 * Click listener that closes the feedback page by finishing its activity, sending nothing that was
 * typed.
 */
package com.quararex.cloudary;

import android.view.View;

final class FeedbackCloseListener
    implements android.view.View.OnClickListener
{

    FeedbackCloseListener(PageFeedback page)
    {
        feedback = page;
    }

    @Override
    public final void onClick(View view)
    {
        feedback.finish();
    }

    final PageFeedback feedback;
}
