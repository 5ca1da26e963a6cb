/*
 * Loads the next page when the list footer is tapped; page is raised first, so a list showing page
 * 1 requests page 2.
 */
package com.quararex.cloudary.message;

import android.view.View;

final class LoadMoreClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View v)
    {
        activity.page++;
        activity.loadMessages();
    }

    final CloudaryMessageActivity activity;

    LoadMoreClickListener(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }
}
