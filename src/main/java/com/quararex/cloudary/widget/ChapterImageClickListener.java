package com.quararex.cloudary.widget;

import android.view.View;
import android.widget.ImageView;

/**
 * Keeps the image so the click passes it to toggleNoAlert; v is ignored.
 */
final class ChapterImageClickListener implements View.OnClickListener {
    final ImageView image;

    ChapterImageClickListener(ImageView image)
    {
        this.image = image;
    }

    @Override
    public final void onClick(View v)
    {
        BookReaderChangedChapterDialog.toggleNoAlert(image);
    }
}
