package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.GroupActivity.BookStoreActivity;
import com.jaltelio.QDReader.ui.v3.FastBookActivity;
import com.jaltelio.QDReader.ui.v3.FilterActivity;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.WanBenDescriptionActivity;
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

/** Jobs B3 and B4, from the main frame: the search tab finds the server's books, the store title's filter lists them, and the store tab's book opens its detail page. */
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
        // The search tab's box and button open the store's search with the word.
        MainGroupActivity main = MainFrame.open(2);
        ((EditText) main.findViewById(R.id.third_search_edit)).setText("river");
        BookStoreSearchActivity search = MainFrame.tap(main, main.findViewById(R.id.third_search_btn), BookStoreSearchActivity.class);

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
    public void storeTitlesFilterButtonListsTheCatalogue() {
        MainGroupActivity main = MainFrame.open(1);
        FilterActivity filter = MainFrame.tap(main, main.findViewById(R.id.bookstore_filter_btn), FilterActivity.class);

        // No filter value yet: the server's whole book list, three books and a comic.
        assertEquals(4, filter.filterView.getAdapter().getCount());
    }

    @Test
    public void bookDetailShowsTheServersBookAndReadOpensTheReader() {
        // The store tab's recommended books: the first row opens its detail.
        MainGroupActivity main = MainFrame.open(1);
        // laid out under the store's title bar
        assertTrue(main.fragment1.childViews[0].getHeight() > 0);
        ShowBookActivity book = MainFrame.tapRow(main, (ListView) main.fragment1.childViews[0], 0, ShowBookActivity.class);

        assertEquals("The River Gate", ((TextView) book.findViewById(R.id.intro_name)).getText().toString());
        assertEquals(book.getString(R.string.v3_intro_author, "Lin Shan"),
                ((TextView) book.findViewById(R.id.intro_author)).getText().toString());
        book.findViewById(R.id.intro_read).performClick();
        Intent read = Shadows.shadowOf(book).getNextStartedActivity();
        assertNotNull(read);
        assertEquals(TextReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(101, read.getIntExtra("QDBookId", 0));
    }

    @Test
    public void aBookTheShelfCannotTakeBackShowsOnlyTheFailure() {
        // The book was taken off the shelf, and the shelf's table now refuses to take it back.
        ShelfBookItem removed = new ShelfBookItem();
        removed.bookId = 101;
        removed.bookName = "The River Gate";
        removed.categoryId = -100;
        BookStore.saveRecord(removed);
        DatabaseAccess.getInstance().db().execSQL("CREATE TRIGGER refuse BEFORE UPDATE OF CategoryId ON book"
                + " WHEN NEW.CategoryId <> OLD.CategoryId BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        try {
            ShowBookActivity book = screen(ShowBookActivity.class, new Intent().putExtra("QDBookId", 101));
            book.addBookToShelf(101, "The River Gate", "Lin Shan", false, "", "", 0);

            assertEquals(book.getString(R.string.caozuoshibai_qingjianchasdkahouchongshi), ShadowToast.getTextOfLatestToast());
        } finally {
            DatabaseAccess.getInstance().db().execSQL("DROP TRIGGER refuse");
        }
    }

    /** A store screen as the extras that the program gives it open it. */
    private static <T extends android.app.Activity> T screen(Class<T> type, Intent extras) {
        T screen = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().visible().get();
        ScreenWalker.settle();
        return screen;
    }

    @Test
    public void rankingsOpenTheirCategoriesDrawerOnce() {
        BookStore_PaiHang_Activity ranks = screen(BookStore_PaiHang_Activity.class, new Intent().putExtra("Name", "排行")
                .putExtra("TopId", 1).putExtra("jsonArrayStrOne", "[{\"TopId\":\"1\",\"Name\":\"Most read\"}]")
                .putExtra("jsonArrayStr", "[{\"Name\":\"Sites\",\"Data\":[{\"TopId\":\"2\",\"Name\":\"Most recommended\"}]}]"));
        DrawerLayout drawer = (DrawerLayout) ranks.findViewById(R.id.drawerLayout);
        assertTrue(drawer.isDrawerVisible(ranks.findViewById(R.id.rightDrawer)));
    }

    @Test
    public void rankingsWhoseListIsNotOfCategoriesCloseAtOnce() {
        BookStore_PaiHang_Activity ranks = screen(BookStore_PaiHang_Activity.class, new Intent().putExtra("Name", "排行")
                .putExtra("TopId", 1).putExtra("jsonArrayStrOne", "[\"Most read\"]")
                .putExtra("jsonArrayStr", "[{\"Name\":\"Sites\",\"Data\":[{\"TopId\":\"2\",\"Name\":\"Most recommended\"}]}]"));
        assertTrue(ranks.isFinishing());
    }

    @Test
    public void channelFastBooksAndTopicShowTheirBooks() {
        NewChannelActivity channel = screen(NewChannelActivity.class, new Intent().putExtra("channelId", 1).putExtra("channelName", "频道"));
        assertTrue(channel.findViewById(R.id.lstBooklist).getHeight() > 0);
        // The fast books of the site (p1 1): the first of its category, between the list's two headers and its footer.
        FastBookActivity fast = screen(FastBookActivity.class, new Intent());
        assertEquals(3 + 1, ((ListView) fast.findViewById(R.id.lstRecommendlist)).getAdapter().getCount());
        // The topic: a tab for each category.
        CompositeSpecialActivity topic = screen(CompositeSpecialActivity.class, new Intent().putExtra("fromSouce", "store"));
        assertEquals(4, ((ViewGroup) topic.findViewById(R.id.booksview_activity_top_category)).getChildCount());
    }

    @Test
    public void finishedBooksPlanShowsThePageOfTheCataloguesFinishedBooks() throws Exception {
        WanBenDescriptionActivity plan = screen(WanBenDescriptionActivity.class, new Intent());
        java.net.URLConnection page = new java.net.URL(Shadows.shadowOf((WebView) plan.findViewById(R.id.wanben_webview)).getLastLoadedUrl()).openConnection();
        assertTrue(page.getContentType().startsWith("text/html"));
        String html = new String(page.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("Night Market · Zhou Ye") && html.contains("The Ninth Seal · Han Mo") && !html.contains("The River Gate"));
    }

    @Test
    public void aClosedStoreScreenLeavesNoReceiverBehind() {
        Robolectric.buildActivity(BookStoreActivity.class).setup().visible().pause().stop().destroy();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("CHANGE_TO_GIRLPREFERENCE")).isEmpty());
    }
}
