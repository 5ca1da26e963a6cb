/*
 * Caches the five child views of a file_item row for reuse when LocalBookAdapter rebinds recycled
 * rows.
 */
package com.quararex.cloudary.shelf;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{

    ViewHolder()
    {
    }

    TextView subtitle;
    TextView time;
    TextView title;
    ImageView checkbox;
    ImageView icon;
}
