package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job A8: the book detail page. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    /** A8: the page shows the book, its price and its readers' comments. */
    @Test
    public void detailShowsTheBookAndItsComments() throws Exception {
        ProgramA.start();
        PageBookDetail page = JobSteps.detail(1, 1001);
        assertEquals("The River Lantern", ((TextView) page.findViewById(R.id.bookdetail_bookname)).getText().toString());
        assertEquals(page.getString(R.string.bookdetail_free), ((TextView) page.findViewById(R.id.bookdetail_price)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.bookdetail_list);
        List<String> rows = JobSteps.rows(list);
        assertTrue(rows.toString(), rows.contains("The mill chapter is the best."));
    }
}
