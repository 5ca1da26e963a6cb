package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        // The comment row (below the page's header and the comments' title) opens the page of its replies.
        list.getAdapter().getView(2, null, list).performClick();
        ScreenWalker walker = new ScreenWalker();
        android.app.Activity reply = walker.follow(page);
        assertTrue(reply instanceof PageReply);
        assertTrue(walker.show(reply, "a8-reply").contains("The mill chapter is the best."));
    }

    /** A8: the replies page's refresh, tapped again while its load runs, ends with the first page loaded. */
    @Test
    public void refreshDuringALoadEndsOnTheFirstPage() throws Exception {
        ProgramA.start();
        PageBookDetail detail = JobSteps.detail(1, 1001);
        ListView list = (ListView) detail.findViewById(R.id.bookdetail_list);
        list.getAdapter().getView(2, null, list).performClick();
        PageReply page = (PageReply) new ScreenWalker().follow(detail);
        // the refresh's message, handled again once the load it started has its reply but before
        // the page has taken that reply
        page.messageHandler.dispatchMessage(Message.obtain(page.messageHandler, 500));
        ((AsyncTask) ReflectionHelpers.getField(page.dataHolder, "loadTask")).get(5, TimeUnit.SECONDS);
        page.messageHandler.dispatchMessage(Message.obtain(page.messageHandler, 500));
        ScreenWalker.settle();
        assertEquals(1, page.offset);
    }

    /** A8: a whole book is priced as one, and its free-for-a-time offer authorises it. */
    @Test
    public void wholeBookIsPricedAsOneAndGotFreeForATime() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        PageBookDetail page = JobSteps.detail(2, 2001);
        assertEquals(page.getString(R.string.bookdetail_bookwholeprice, "0.6" + page.getString(R.string.bookdetail_price_yuan)),
                ((TextView) page.findViewById(R.id.bookdetail_price)).getText().toString());
        page.findViewById(R.id.bookdetail_free_auth).performClick();
        ScreenWalker.settle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("限免图书获取成功", ((TextView) dialog.findViewById(R.id.order_get_free_auth_title)).getText().toString());
    }

    /** A8: a signed-in reader posts a comment from the detail page and it is listed. */
    @Test
    public void signedInReaderPostsACommentThatIsListed() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        PageBookDetail page = JobSteps.detail(1, 1001);
        page.findViewById(R.id.bookdetail_comment_send).performClick();
        assertEquals(page.getString(R.string.bookdetail_comment_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.bookdetail_comment_input)).setText("A lantern worth following.");
        page.findViewById(R.id.bookdetail_comment_send).performClick();
        ScreenWalker.settle();
        assertEquals(page.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        List<String> rows = JobSteps.rows((ListView) page.findViewById(R.id.bookdetail_list));
        assertTrue(rows.toString(), rows.contains("A lantern worth following."));
    }
}
