/*
 * Hosts ChapterDownloadFragment for a book and a play list, both taken from the intent extras, and
 * then asks PlayerCommands to close what is unused.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.fragment.BaseFragmentActivity;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

import java.util.ArrayList;

public class PageTingshuMultiMangerActivity extends BaseFragmentActivity {
    private Book book;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve bundle and parse parameters
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = (Book)extras.getParcelable("book");
        } else {
            // Without extras, a Book with fixed field values, including typeCode 4, is built.
            book = new Book();
            book.bookName = "BookName";
            book.bookId = 3927;
            book.rpId = 16;
            book.typeCode = 4;
        }
        // The play list is copied from the same extras bundle, read again from the intent.
        ArrayList al = PlayerCommands.copyPlayListFromBundle(getIntent().getExtras());
        ChapterDownloadFragment cdf = ChapterDownloadFragment.newInstance(book, al);
        // Add to activity
        if (savedInstanceState == null) {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(BaseFragmentActivity.containerId, cdf);
            ft.commit();
        }
        // Runs on every create, including after recreation, whether or not the fragment was added.
        PlayerCommands.closeUnusedIfNeeded(getApplicationContext());
    }
}
