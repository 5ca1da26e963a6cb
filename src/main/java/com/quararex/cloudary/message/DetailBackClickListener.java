/*
 * Closes the detail screen from its title-bar back area, returning to the list, which rechecks
 * stored read states on resume.
 */
package com.quararex.cloudary.message;

import android.view.View;

final class DetailBackClickListener implements android.view.View.OnClickListener
{

    public final void onClick(View v)
    {
        detail.finish();
    }

    final CloudaryMessageDetail detail;

    DetailBackClickListener(CloudaryMessageDetail messageDetail)
    {
        super();
        detail = messageDetail;
    }
}
