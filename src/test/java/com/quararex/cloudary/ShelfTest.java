package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.download.DownloadService;
import com.quararex.cloudary.epubreader.EpubBookReaderActivity;
import com.quararex.cloudary.epubreader.ScrollTask;
import com.quararex.cloudary.shelf.PageLocalBooks;
import com.quararex.cloudary.shelf.PageShelf;
import com.quararex.cloudary.tingshu.fragment.PageTingshuIntegrated;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs A2, A3 and A5: the shelf after login, tapping its books, and the exit. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (JobSteps.texts(list.getAdapter().getView(i, null, list), new java.util.ArrayList<>()).contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** A2: the account's books show on its shelf, and the search box filters them. */
    @Test
    public void shelfShowsTheAccountsBooksAndFiltersBySearch() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        JobSteps.login("reader", "reader123");
        assertTrue(UserAccount.isLoggedIn());
        JobSteps.addToShelf(1, 1001);
        JobSteps.addToShelf(1, 1002);

        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        List<String> rows = JobSteps.rows(list);
        assertTrue(rows.toString(), rows.contains("The River Lantern") && rows.contains("Harbour Ledger"));

        shelf.findViewById(R.id.btn_enable_search).performClick();
        ((EditText) shelf.findViewById(R.id.edit_search)).setText("Harbour");
        rows = JobSteps.rows(list);
        assertTrue(rows.contains("Harbour Ledger"));
        assertFalse(rows.contains("The River Lantern"));
    }

    /** A3: tapping a text book that isn't downloaded queues its download; an audio book opens its page. */
    @Test
    public void tappingBooksDownloadsOrOpensThem() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        JobSteps.login("reader", "reader123");
        JobSteps.addToShelf(1, 1001);
        JobSteps.addToShelf(3, 3001);
        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();

        Shadows.shadowOf(list).performItemClick(rowOf(list, "The River Lantern"));
        Intent download = app.getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("1_1001", download.getStringExtra("download_id"));
        assertNull(Shadows.shadowOf(shelf).getNextStartedActivity());

        Shadows.shadowOf(list).performItemClick(rowOf(list, "Voices of the Coast"));
        Intent audio = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(PageTingshuIntegrated.class.getName(), audio.getComponent().getClassName());
    }

    /** Signs in as "reader", puts the book on the shelf, taps it (its download is queued) and downloads it; the shelf tab. */
    private static PageShelf downloadedOnTheShelf(int rpid, int bookid, String name) throws Exception {
        PageShelfTabHost main = ProgramA.start();
        JobSteps.login("reader", "reader123");
        JobSteps.addToShelf(rpid, bookid);
        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        Shadows.shadowOf(list).performItemClick(rowOf(list, name));
        JobSteps.runDownloadService();
        return shelf;
    }

    /**
     * A3: once its download is done, a second tap on the book opens it in the text reader. (Another
     * book than the other tests tap: the database outlives a test within the class.)
     */
    @Test
    public void downloadedBookOpensInTheReader() throws Exception {
        PageShelf shelf = downloadedOnTheShelf(1, 1003, "Salt Road");
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);

        Shadows.shadowOf(list).performItemClick(rowOf(list, "Salt Road"));
        Intent read = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1_1003", read.getStringExtra("rpid_bookid"));
    }

    /**
     * A3: a store EPUB, once downloaded, opens in the EPUB reader with its contents and first chapter;
     * closed and tapped again, it opens again from its stored contents.
     */
    @Test
    public void storeEpubOpensFromTheShelfOnceDownloaded() throws Exception {
        PageShelf shelf = downloadedOnTheShelf(2, 2002, "Small Hours");
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);

        for (int open = 0; open < 2; open++) {
            Shadows.shadowOf(list).performItemClick(rowOf(list, "Small Hours"));
            ActivityController<EpubBookReaderActivity> reader = Robolectric.buildActivity(EpubBookReaderActivity.class,
                    Shadows.shadowOf(shelf).getNextStartedActivity()).setup().visible();
            List<OneChapter> chapters = null;
            for (int i = 0; i < 10 && (chapters == null || chapters.isEmpty()); i++) {
                ScreenWalker.settle();
                chapters = ReflectionHelpers.getField(reader.get().getSettings(), "chapters");
            }
            assertEquals("Night bus", chapters.get(0).title);
            assertEquals("Bakery", chapters.get(1).title);
            android.webkit.WebView page = ((android.webkit.WebView[]) ReflectionHelpers.getField(reader.get().getBookView(), "pageViews"))[1];
            assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The night bus stopped"));
            // Robolectric's web view runs no page script, whose report of the laid-out pages ends the scroll task.
            ReflectionHelpers.<ScrollTask>getField(reader.get().getSettings(), "scrollTask").requestStop();
            ScreenWalker.settle();
            reader.get().onBackPressed();
            reader.pause().stop().destroy();
        }
    }

    /**
     * A2: a category made in the side menu is listed there; a sync with nothing to fetch (an audio
     * book only) ends with its notice and the sync button back.
     */
    @Test
    public void categoryIsCreatedAndAnEmptySyncEnds() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        JobSteps.login("rich", "rich123");
        JobSteps.addToShelf(3, 3001);
        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        ListView menu = (ListView) shelf.findViewById(R.id.category_listview);
        addCategory(shelf, "Holiday");
        assertTrue(JobSteps.rows(menu).contains("Holiday"));

        shelf.findViewById(R.id.shelf_syncbooks).performClick();
        ScreenWalker.settle();
        assertEquals(shelf.getString(R.string.shelf_sync_books_none), ShadowToast.getTextOfLatestToast());
        assertEquals(shelf.getString(R.string.txt_shelf_syncbooks),
                ((TextView) shelf.findViewById(R.id.item_text_sync)).getText().toString());
    }

    /** Creates a category through the shelf's add button and its name dialog. */
    static void addCategory(PageShelf shelf, String name) {
        shelf.findViewById(R.id.btn_add_category).performClick();
        ScreenWalker.settle();
        Dialog add = ((DialogFragment) shelf.getSupportFragmentManager().findFragmentByTag("AddOrEditDialog")).getDialog();
        ((EditText) add.findViewById(R.id.category_edit)).setText(name);
        add.findViewById(R.id.btn_ok).performClick();
        ScreenWalker.settle();
    }

    /** A3: a second account on the device creates a category of the same name as the first one's. */
    @Test
    public void secondAccountKeepsACategoryOfTheSameName() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        ListView menu = (ListView) shelf.findViewById(R.id.category_listview);
        for (String account : new String[] {"reader", "rich"}) {
            JobSteps.login(account, account + "123");
            addCategory(shelf, "Holiday");
            assertTrue(account, JobSteps.rows(menu).contains("Holiday"));
        }
    }

    /** Writes a .txt of the given title on the external storage and opens the shelf's import page. */
    private static PageLocalBooks importPage(PageShelf shelf, String title, String text) throws Exception {
        File txt = new File(android.os.Environment.getExternalStorageDirectory(), title + ".txt");
        Files.write(txt.toPath(), text.getBytes("GBK"));
        shelf.findViewById(R.id.shelf_importbooks).performClick();
        return (PageLocalBooks) new ScreenWalker().follow(shelf);
    }

    /**
     * A4: a .txt file on the external storage, ticked on the shelf's import page, is on the shelf;
     * A2: once read, it is the last read book.
     */
    @Test
    public void textFileImportedFromStorageIsOnTheShelf() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageShelf shelf = (PageShelf) ProgramA.tab(main, 0);
        PageLocalBooks local = importPage(shelf, "Night Road", "第1章 夜路\r\n他走了很远的路。\r\n");
        ListView files = (ListView) local.findViewById(R.id.file_list);
        for (int i = 0; i < files.getChildCount(); i++) {
            if (JobSteps.texts(files.getChildAt(i), new java.util.ArrayList<>()).contains("Night Road")) {
                files.getChildAt(i).performClick();
            }
        }
        local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ScreenWalker.settle();
        ListView list = (ListView) shelf.findViewById(R.id.shelf_listview);
        List<String> rows = JobSteps.rows(list);
        assertTrue(rows.toString(), rows.contains("Night Road"));

        // Read, it heads the shelf as the last read book, and the side menu's "最近阅读" row lists it.
        Shadows.shadowOf(list).performItemClick(rowOf(list, "Night Road"));
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class,
                Shadows.shadowOf(shelf).getNextStartedActivity()).setup().visible();
        ScreenWalker.settle();
        reader.pause().stop().destroy();
        shelf = (PageShelf) ProgramA.tab(main, 0);
        Shadows.shadowOf((ListView) shelf.findViewById(R.id.category_listview)).performItemClick(2);
        ScreenWalker.settle();
        assertEquals(shelf.getString(R.string.shelf_continue_last_read) + "Night Road",
                ((TextView) shelf.findViewById(R.id.shelf_last_read_desc)).getText().toString());
        assertTrue(JobSteps.rows((ListView) shelf.findViewById(R.id.shelf_listview)).contains("Night Road"));
    }

    /** A4: a file ticked on the import page is still shown ticked when its row is drawn again. */
    @Test
    public void tickedFileStaysTickedWhenItsRowIsRedrawn() throws Exception {
        PageShelf shelf = (PageShelf) ProgramA.tab(ProgramA.start(), 0);
        ListView files = (ListView) importPage(shelf, "Quiet Bay", "第1章 海湾\r\n").findViewById(R.id.file_list);
        int row = rowOf(files, "Quiet Bay");
        files.getChildAt(row - files.getFirstVisiblePosition()).performClick();
        android.widget.ImageView box = (android.widget.ImageView) files.getAdapter().getView(row, null, files)
                .findViewWithTag(new File(android.os.Environment.getExternalStorageDirectory(), "Quiet Bay.txt").getPath());
        assertEquals(R.drawable.ic_checkbox_blue_selected, Shadows.shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    /** A2: a closed shelf leaves no receiver of its sync broadcast registered. */
    @Test
    public void closedShelfLeavesNoReceiverBehind() throws Exception {
        ProgramA.start();
        Robolectric.buildActivity(PageShelf.class).setup().pause().stop().destroy();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.quararex.cloudary.1100")).isEmpty());
    }

    /** A5: back on the shelf asks before leaving; confirming closes the shelf. */
    @Test
    public void backAsksBeforeExit() throws Exception {
        PageShelf shelf = (PageShelf) ProgramA.tab(ProgramA.start(), 0);
        shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shelf.getString(R.string.common_quit), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenWalker.settle();
        assertTrue(shelf.isFinishing());
    }
}
