/*
 * Shows TingshuSettingsFragment for the book in the intent extras, preferring the copy that
 * PlayerCommands holds under the same key. Without extras, the fragment gets a null book.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragmentActivity;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

public class PageTingshuSettingActivity extends BaseFragmentActivity {

    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve bundle and parse parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = (Book)extras.getParcelable("book");
            
            // Getting freshly updated book object, if any
            Book cmBook = PlayerCommands.getBookById(book.getBookKey());
            
            if (cmBook != null) {
            	book = cmBook;
            }
        } else {
            // The settings fragment is then created with a null book.
            book = null;
        }
        // Add to activity
        TingshuSettingsFragment csf = TingshuSettingsFragment.newInstance(book);
        // The fragment is built on every create but added only on the first; after recreation, the
        // fragment manager restores the earlier one.
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(BaseFragmentActivity.containerId, csf);
            ft.commit();
        }
    }
}
