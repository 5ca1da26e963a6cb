/*
 * Closes the reader by finishing the popup's owning activity on click.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    CloseClickListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        reader.activity.finish();
    }
}
