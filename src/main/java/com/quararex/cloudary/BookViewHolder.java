/*
 * Holds the child views of one book row, so getView looks them up once per inflated row rather
 * than on every bind.
 */
package com.quararex.cloudary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BookViewHolder {
    TextView name;
    TextView info;
    TextView description;
    TextView chapterInfo;
    ImageView cover;
    View freeImage;
    TextView topNumber;
    TextView chapterTime;
}
