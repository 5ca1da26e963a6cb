/*
 * Holds one list row's four views and is kept as the row's tag, so MessageAdapter can refill
 * recycled rows without finding their views again.
 */
package com.quararex.cloudary.message;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder
{
    ImageView newIcon;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    final CloudaryMessageActivity activity;

    MessageViewHolder(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }
}
