package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.BookContentProvider;
import com.quararex.cloudary.database.CategoryTable;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job A25: the manifest's content providers answer queries on the program's tables. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    @Test
    public void shelfProviderAnswersWithTheBookTheReaderStored() throws Exception {
        ProgramA.services();
        File txt = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes" + System.nanoTime() + ".txt");
        Files.write(txt.toPath(), "Chapter 1\r\nA line.\r\n".getBytes("UTF-8"));
        Robolectric.buildActivity(BookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt))).setup();
        ScreenWalker.settle();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String name = txt.getName();
        try (Cursor shelf = resolver.query(CategoryTable.contentUri, new String[] {"rpid_bookid"},
                "name LIKE ?", new String[] {name.substring(0, name.length() - 4) + "%"}, null)) {
            assertEquals(1, shelf.getCount());
            shelf.moveToFirst();
            assertTrue(shelf.getString(0).startsWith("local-txt-"));
        }
    }

    @Test
    public void bookProviderAnswersWhatWasInserted() throws Exception {
        ProgramA.services();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues book = new ContentValues();
        book.put("rpid_bookid", "1_1001");
        book.put("name", "Long journeys");
        resolver.insert(BookContentProvider.CONTENT_URI, book);
        try (Cursor books = resolver.query(BookContentProvider.CONTENT_URI, new String[] {"name"},
                "rpid_bookid = ?", new String[] {"1_1001"}, null)) {
            assertEquals(1, books.getCount());
            books.moveToFirst();
            assertEquals("Long journeys", books.getString(0));
        }
    }
}
