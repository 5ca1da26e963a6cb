/*
 * Caches one category row's child views so getView looks them up once per inflated row.
 */
package com.quararex.cloudary.shelf;

import android.view.View;
import android.widget.TextView;

final class CategoryViewHolder {
    View controllerView;
    View deleteView;
    View markView;
    TextView nameView;
    View renameView;

    private CategoryViewHolder() {
    }

    CategoryViewHolder(byte b) {
            this();
    }
}
