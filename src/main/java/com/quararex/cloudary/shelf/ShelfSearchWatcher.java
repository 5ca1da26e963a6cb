/*
 * Text watcher on the shelf search box: after each edit it reads the box text and gives it to the
 * shelf adapter as the filter keyword, and the before-change and on-change callbacks do nothing.
 */
package com.quararex.cloudary.shelf;

import android.text.Editable;
import android.text.TextWatcher;

final class ShelfSearchWatcher
    implements TextWatcher
{

    ShelfSearchWatcher(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void afterTextChanged(Editable editable)
    {
        String keyword = shelf.searchEdit.getText().toString();
        if(keyword != null)
            shelf.shelfAdapter.setKeyword(keyword);
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }

    final PageShelf shelf;
}
