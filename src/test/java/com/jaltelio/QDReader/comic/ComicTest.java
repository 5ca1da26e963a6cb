package com.jaltelio.QDReader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.comic.cache.ComicBitmapCache;
import com.jaltelio.QDReader.comic.loader.ComicPageLoader;
import com.jaltelio.QDReader.comic.ui.view.ComicBuyView;
import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicBuyActivity;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.comic.ui.ComicUnLockActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.BookStore_Comic_Activity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job B7, comics: a comic put on the shelf opens its free chapter's pages from the server; a VIP chapter asks a signed-out reader to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ComicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The reader as the store's comic list opens it. */
    private static ComicReadActivity open(int chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class).putExtra("QDBookId", 50009001)
                .putExtra("ChapterId", chapterId);
        ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return reader;
    }

    @Test
    public void aComicPutOnTheShelfOpensItsFreeChapterInTheComicReader() {
        // The store's category page lists the comic; its detail page puts it on the shelf.
        MainGroupActivity store = MainFrame.open(1);
        store.findViewById(R.id.store_tab_category).performClick();
        ListView category = (ListView) store.fragment1.childViews[1];
        int row = 0;
        while (!"Paper Kites".equals(((JSONObject) category.getAdapter().getItem(row)).optString("BookName"))) {
            row++;
        }
        ShowBookActivity book = MainFrame.tapRow(store, category, row, ShowBookActivity.class);
        book.findViewById(R.id.intro_add_shelf).performClick();
        ScreenWalker.settle();

        MainGroupActivity main = MainFrame.open(0);
        ComicReadActivity reader = MainFrame.tapRow(main, main.bookShelfFragment.shelfView, 0, ComicReadActivity.class);
        assertNotNull(reader.readerView);
        assertEquals(3, reader.readerView.getPageItems().size());
        ComicItem first = (ComicItem) reader.readerView.getPageItems().get(0);
        assertNotNull(ComicBitmapCache.get(ComicPageLoader.getPageUrl(50009001, first)));
    }

    @Test
    public void vipChapterAsksASignedOutReaderToSignIn() {
        ComicReadActivity reader = open(900103);

        assertNull(reader.readerView);
        assertEquals(reader.getString(R.string.denglu_shixiao_chongxin), ShadowToast.getTextOfLatestToast());
    }

    /** A signed-out reader who closes the login screen and opens the VIP chapter again (as paging on to it does) is asked to sign in again. */
    @Test
    public void aVipChapterOpenedAgainAfterTheLoginScreenClosedAsksAgain() {
        ComicReadActivity reader = open(900103);
        Intent login = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(LoginPopupwindowActivity.class.getName(), login.getComponent().getClassName());
        Shadows.shadowOf(reader).receiveResult(login, Activity.RESULT_CANCELED, null);

        reader.openChapter(900103);
        login = Shadows.shadowOf(reader).getNextStartedActivity();
        assertNotNull("no login screen the second time", login);
        assertEquals(LoginPopupwindowActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The buy screen as the unlock screen opens it. */
    private static ComicBuyActivity buyScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicBuyActivity.class).putExtra("QDBookId", 50009001)
                .putExtra("ChapterId", 900103).putExtra("Source", "ComicUnLock");
        ComicBuyActivity buy = Robolectric.buildActivity(ComicBuyActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return buy;
    }

    /** The buy screen as the unlock screen opens it shows the chapter's buy page. */
    @Test
    public void theBuyScreenShowsTheChaptersBuyPage() {
        MainFrame.login("rich", "rich123");
        ComicBuyActivity buy = buyScreen();
        assertEquals(1, buy.views.size());
        assertTrue(buy.views.get(0) instanceof ComicBuyView);
    }

    /** A chapter one user bought opens for that user; the next user signed in, in the same process, is offered the unlock screen. */
    @Test
    public void aChapterBoughtByOneUserIsOfferedToTheNextUser() {
        MainFrame.login("rich", "rich123");
        ComicBuyActivity buy = buyScreen();
        ((ViewGroup) buy.views.get(0)).getChildAt(1).performClick();
        ScreenWalker.settle();
        assertTrue(buy.isFinishing());
        assertNotNull(open(900103).readerView);

        MainFrame.login("reader", "reader123");
        ComicReadActivity reader = open(900103);
        Intent unlock = Shadows.shadowOf(reader).getNextStartedActivity();
        assertNotNull("no unlock screen offered", unlock);
        assertEquals(ComicUnLockActivity.class.getName(), unlock.getComponent().getClassName());
    }

    /** The comic store, under the store's title bar, lists the server's comic. */
    @Test
    public void theComicStoreListsTheComics() {
        BookStore_Comic_Activity store = Robolectric.buildActivity(BookStore_Comic_Activity.class).setup().visible().get();
        ScreenWalker.settle();
        AdapterView<?> page = (AdapterView<?>) ((ViewGroup) store.findViewById(R.id.dragableSpace)).getChildAt(0);
        assertEquals(1, page.getAdapter().getCount());
    }
}
