package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.EmojiItem;
import com.jaltelio.QDReader.ui.v3.FansListActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B10, reader interaction: the month- and recommend-ticket pages, reached from a store book's page, take the reader's vote and count it. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The page of the store tab's second book (102), the user signed in. */
    private ShowBookActivity openBook(String user) {
        SettingsStore.putString("SettingUserToken", "{\"UserId\":1,\"UserName\":\"" + user + "\"}");
        MainGroupActivity main = MainFrame.open(1);
        return MainFrame.tapRow(main, (ListView) main.fragment1.childViews[0], 1, ShowBookActivity.class);
    }

    /** The book page's tip action opens the tip page, whose month-ticket link opens the vote. */
    private MonthTicketActivity openMonthTickets(String user) {
        ShowBookActivity book = openBook(user);
        InteractionActivity hub = MainFrame.tap(book, book.findViewById(R.id.v3_book_review_dashang), InteractionActivity.class);
        DaShangActivity tips = MainFrame.next(hub, DaShangActivity.class);
        return MainFrame.tap(tips, tips.findViewById(R.id.ticketJiaText), MonthTicketActivity.class);
    }

    /** A view of the page's ticket header, the first row of its list. */
    private static TextView header(Activity page, int id) {
        ListView list = page.findViewById(R.id.mainScrollView);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static int number(TextView view) {
        return Integer.parseInt(view.getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void monthTicketVoteIsTakenAndCounted() {
        MonthTicketActivity page = openMonthTickets("reader");
        TextView left = header(page, R.id.presentHasTicket);
        TextView votes = header(page, R.id.allticketNum);
        int ticketsBefore = number(left);
        int votesBefore = number(votes);

        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();

        assertEquals(ticketsBefore - 1, number(left));
        assertEquals(votesBefore + 1, number(votes));
    }

    @Test
    public void recommendTicketVoteIsTakenAndCounted() {
        // The book page's vote action opens the recommend-ticket page, its cover above the book's name.
        ShowBookActivity book = openBook("reader");
        InteractionActivity hub = MainFrame.tap(book, book.findViewById(R.id.v3_book_review_toupiao), InteractionActivity.class);
        RecommendTicketActivity page = MainFrame.next(hub, RecommendTicketActivity.class);
        assertTrue(page.findViewById(R.id.bookNameText).getGlobalVisibleRect(new Rect()));
        TextView left = header(page, R.id.presentHasTicket);
        int ticketsBefore = number(left);

        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();

        assertEquals(ticketsBefore - 1, number(left));
    }

    @Test
    public void aSecondMonthVoteCastsTheOneTicketShown() {
        secondVoteCastsTheOneTicketShown(openMonthTickets("rich"));
    }

    @Test
    public void aSecondRecommendVoteCastsTheOneTicketShown() {
        ShowBookActivity book = openBook("rich");
        InteractionActivity hub = MainFrame.tap(book, book.findViewById(R.id.v3_book_review_toupiao), InteractionActivity.class);
        secondVoteCastsTheOneTicketShown(MainFrame.next(hub, RecommendTicketActivity.class));
    }

    /** Two tickets voted, then the one ticket the page shows after it: three are gone. */
    private static void secondVoteCastsTheOneTicketShown(Activity page) {
        TextView left = header(page, R.id.presentHasTicket);
        int ticketsBefore = number(left);

        header(page, R.id.ticketAddText).performClick(); // two tickets
        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();
        assertEquals("1", header(page, R.id.ticketNumVoteText).getText().toString());
        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();

        assertEquals(ticketsBefore - 3, number(left));
    }

    @Test
    public void withNoTicketsLeftNothingIsVoted() {
        MonthTicketActivity page = openMonthTickets("reader-without-tickets");
        TextView votes = header(page, R.id.allticketNum);
        int votesBefore = number(votes);

        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();

        assertEquals("票用完了", ShadowToast.getTextOfLatestToast());
        assertEquals(votesBefore, number(votes));
    }

    /** Job B4 from here: a reader who voted is on the fans list that the book's page opens. */
    @Test
    public void aVoterIsOnTheBooksFansList() {
        openMonthTickets("rich").findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();
        MainGroupActivity main = MainFrame.open(1);
        ShowBookActivity book = MainFrame.tapRow(main, (ListView) main.fragment1.childViews[0], 1, ShowBookActivity.class);
        FansListActivity fans = MainFrame.tap(book, book.findViewById(R.id.intro_fans), FansListActivity.class);

        ListView list = fans.findViewById(R.id.listview);
        ArrayList<View> found = new ArrayList<View>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).findViewsWithText(found, "Rich Reader", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, found.size());
    }

    /** The comment form's emoji panel: its delete key after a typed "]" that closes no emoji takes that one character. */
    @Test
    public void deleteKeyAfterATypedBracketTakesOneCharacter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionBarSendPinglunActivity.class)
                .putExtra("bookId", 102).putExtra("bookName", "Night Market");
        InteractionBarSendPinglunActivity form = Robolectric.buildActivity(InteractionBarSendPinglunActivity.class, intent).setup().visible().get();
        EditText edit = form.findViewById(R.id.pinglun_edit);
        edit.setText("see note [2]");
        edit.setSelection(edit.length());
        ViewPager pager = form.findViewById(R.id.emoji_viewpager);
        GridView firstPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView && ((EmojiItem) ((GridView) pager.getChildAt(i)).getAdapter().getItem(0)).id == 1) {
                firstPage = (GridView) pager.getChildAt(i);
            }
        }
        int delete = firstPage.getAdapter().getCount() - 1;

        firstPage.performItemClick(firstPage.getAdapter().getView(delete, null, firstPage), delete, delete);

        assertEquals("see note [2", edit.getText().toString());
    }
}
