/*
 * Caches one list row's title, author and cover views; the row view stores it as its tag.
 */
package com.quararex.cloudary.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{

    TextView authorView;
    ImageView coverView;
    TextView titleView;

    private ItemViewHolder()
    {
    }

    ItemViewHolder(byte byte0)
    {
        this();
    }
}
