package com.quararex.cloudary.shelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the shelf list by the search box text after every edit.
 */
final class ShelfSearchWatcher
    implements TextWatcher
{

    ShelfSearchWatcher(PageShelf pageshelf)
    {
        shelf = pageshelf;
    }

    public final void afterTextChanged(Editable editable)
    {
        // The text is read from the search field, not from the Editable passed in.
        String s = shelf.searchEdit.getText().toString();
        if(s != null)
            shelf.shelfAdapter.setKeyword(s);
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final PageShelf shelf;
}
