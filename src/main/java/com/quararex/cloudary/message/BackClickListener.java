/*
 * Closes the message list when its title-bar back area is tapped; the activity's overridden finish
 * then also starts the status upload.
 */
package com.quararex.cloudary.message;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View v)
    {
        activity.finish();
    }

    final CloudaryMessageActivity activity;

    BackClickListener(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }
}
