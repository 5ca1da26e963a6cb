/*
 * Shows BookIntroFragment for the book that PlayerCommands reads from the intent extras, placing
 * it in the base activity's container.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragmentActivity;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

public class PageTingshuBookInfoActivity extends BaseFragmentActivity {


    Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve bundle and parse parameters
        Bundle extras = getIntent().getExtras();
        book = PlayerCommands.getBookFromBundle(extras);
        // A new fragment is built on every create but added only on the first; after recreation,
        // the fragment manager restores the earlier one.
        BookIntroFragment cmf = BookIntroFragment.newInstance(book);
        // Add to activity
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(BaseFragmentActivity.containerId, cmf);
            ft.commit();
        }
    }
    
}
