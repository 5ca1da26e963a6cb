package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Jobs B3 and B4: the store's search finds the server's books, and a found book's detail page shows it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    private static ListView results(BookStoreSearchActivity search) {
        return (ListView) search.bookStoreSearchView.getChildAt(search.bookStoreSearchView.getChildCount() - 1);
    }

    @Test
    public void searchShowsTheMatchingBookAndItsTapOpensTheDetail() {
        BookStoreSearchActivity search = Robolectric.buildActivity(BookStoreSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.booksview_activity_search_edittext)).setText("river");
        search.findViewById(R.id.booksview_search_btn).performClick();
        ScreenWalker.settle();

        ListView list = results(search);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertTrue(row.getText().toString(), row.getText().toString().startsWith("The River Gate · Lin Shan"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(ShowBookActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("QDBookId", 0));
    }

    @Test
    public void bookDetailShowsTheServersBookAndReadOpensTheReader() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowBookActivity.class).putExtra("QDBookId", 101);
        ShowBookActivity book = Robolectric.buildActivity(ShowBookActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();

        assertEquals("The River Gate", ((TextView) book.findViewById(R.id.intro_name)).getText().toString());
        assertEquals(book.getString(R.string.v3_intro_author, "Lin Shan"),
                ((TextView) book.findViewById(R.id.intro_author)).getText().toString());
        book.findViewById(R.id.intro_read).performClick();
        Intent read = Shadows.shadowOf(book).getNextStartedActivity();
        assertNotNull(read);
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(101, read.getIntExtra("QDBookId", 0));
    }
}
