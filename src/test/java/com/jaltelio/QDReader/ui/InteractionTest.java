package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job B10, reader interaction: the book's month-ticket page takes the reader's vote and counts it. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The book page's "month ticket" action: the interaction hub opens the month-ticket page. */
    private MonthTicketActivity openMonthTickets(String user, int bookId) {
        SettingsStore.putString("SettingUserToken", "{\"UserId\":1,\"UserName\":\"" + user + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionActivity.class)
                .putExtra("qdbookid", bookId).putExtra("requestPage", "yp");
        InteractionActivity hub = Robolectric.buildActivity(InteractionActivity.class, intent).setup().get();
        Intent next = Shadows.shadowOf(hub).getNextStartedActivity();
        assertEquals(MonthTicketActivity.class.getName(), next.getComponent().getClassName());
        MonthTicketActivity page = Robolectric.buildActivity(MonthTicketActivity.class, next).setup().get();
        ScreenWalker.settle();
        return page;
    }

    /** A view of the page's ticket header, the first row of its list. */
    private static TextView header(MonthTicketActivity page, int id) {
        ListView list = page.findViewById(R.id.mainScrollView);
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private static int number(TextView view) {
        return Integer.parseInt(view.getText().toString().replaceAll("[^0-9]", ""));
    }

    @Test
    public void monthTicketVoteIsTakenAndCounted() {
        MonthTicketActivity page = openMonthTickets("reader", 102);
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
    public void withNoTicketsLeftNothingIsVoted() {
        MonthTicketActivity page = openMonthTickets("reader-without-tickets", 102);
        TextView votes = header(page, R.id.allticketNum);
        int votesBefore = number(votes);

        page.findViewById(R.id.actionBtn).performClick();
        ScreenWalker.settle();

        assertEquals("票用完了", ShadowToast.getTextOfLatestToast());
        assertEquals(votesBefore, number(votes));
    }
}
