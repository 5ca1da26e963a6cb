package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    /** A8: a signed-in reader posts a comment from the detail page and it is listed. */
    @Test
    public void signedInReaderPostsACommentThatIsListed() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        PageBookDetail page = JobSteps.detail(1, 1001);
        ((EditText) page.findViewById(R.id.bookdetail_comment_input)).setText("A lantern worth following.");
        page.findViewById(R.id.bookdetail_comment_send).performClick();
        ScreenWalker.settle();
        assertEquals(page.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        List<String> rows = JobSteps.rows((ListView) page.findViewById(R.id.bookdetail_list));
        assertTrue(rows.toString(), rows.contains("A lantern worth following."));
    }
}
