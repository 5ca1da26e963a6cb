package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.model.FileItem;
import com.jaltelio.QDReader.ui.shelf.BookShelfManager;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowEnvironment;

/** Job B2, shelf and local files: a book file picked in the file browser comes onto the shelf, and a local text opens from it. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Taps the browser's row of the file or folder of that name. */
    private static void tap(FileBrowserActivity browser, String name) {
        ListView list = (ListView) browser.findViewById(com.quararex.cloudary.R.id.localfilelist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((FileItem) list.getAdapter().getItem(i)).fileName)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + browser.currentDir);
    }

    private static List<String> shelf(MainGroupActivity main) {
        List<String> names = new ArrayList<String>();
        ListView list = main.bookShelfFragment.shelfView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((BookItem) list.getAdapter().getItem(i)).bookName);
        }
        return names;
    }

    @Test
    public void aTextFilePickedInTheBrowserIsOnTheShelf() throws Exception {
        File dir = folder.newFolder("books");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "Ferry Tales.txt"))) {
            out.write("The ferry left at dawn.".getBytes("UTF-8"));
        }
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class).setup().get();
        // Back leaves the card's folder for the root; the user walks down to the book's folder.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (String part : dir.getAbsolutePath().substring(1).split("/")) {
            tap(browser, part);
        }
        tap(browser, "Ferry Tales.txt");
        assertTrue(browser.selectedPaths.contains(new File(dir, "Ferry Tales.txt").getAbsolutePath()));

        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().visible().get();
        ScreenWalker.settle();
        assertTrue(shelf(main).toString(), shelf(main).contains("Ferry Tales"));

        // A second tap takes it off the shelf again.
        tap(browser, "Ferry Tales.txt");
        main.bookShelfFragment.refresh();
        assertEquals(false, shelf(main).contains("Ferry Tales"));
    }

    @Test
    public void aGbkTextOnTheShelfOpensInTheReaderAtItsFirstChapter() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TextReadActivity reader = MainFrame.readGbkText(folder.newFile("river.txt"));
        assertEquals("第一章 渡口", reader.readContentView.getCurrentChapter().chapterName);
        assertTrue(reader.readContentView.getPageText(), reader.readContentView.getPageText().contains("天亮时渡船出发了。"));
    }

    @Test
    public void aCategoryMadeInTheManagerIsOnTheShelfAtTheNextStart() {
        com.jaltelio.QDReader.ui.v3.BookShelfManager manager = Robolectric.buildActivity(
                com.jaltelio.QDReader.ui.v3.BookShelfManager.class).setup().visible().get();
        ((EditText) manager.findViewById(com.quararex.cloudary.R.id.bookshelf_shelf_add_text)).setText("旅行");
        manager.findViewById(com.quararex.cloudary.R.id.bookshelf_shelf_add).performClick();
        ScreenWalker.settle();

        // The shelf tab starts again and its category menu has the new one, with the id the table gave it.
        MainGroupActivity main = MainFrame.open(0);
        CategoryItem made = (CategoryItem) main.bookShelfFragment.localCategories.get(1);
        assertEquals("旅行", made.name);
        assertEquals(1, made.id);
    }

    @Test
    public void aCategoryNameAlreadyMadeIsNotMadeAgainWithSpacesAround() {
        com.jaltelio.QDReader.ui.v3.BookShelfManager manager = Robolectric.buildActivity(
                com.jaltelio.QDReader.ui.v3.BookShelfManager.class).setup().visible().get();
        EditText name = (EditText) manager.findViewById(com.quararex.cloudary.R.id.bookshelf_shelf_add_text);
        name.setText("山路");
        manager.findViewById(com.quararex.cloudary.R.id.bookshelf_shelf_add).performClick();
        ScreenWalker.settle();
        name.setText(" 山路 ");
        manager.findViewById(com.quararex.cloudary.R.id.bookshelf_shelf_add).performClick();
        ScreenWalker.settle();

        // The shelf's category menu lists the name once.
        MainGroupActivity main = MainFrame.open(0);
        int made = 0;
        for (Object category : main.bookShelfFragment.localCategories) {
            if (((CategoryItem) category).name.trim().equals("山路")) {
                made++;
            }
        }
        assertEquals(1, made);
    }

    /** The shelf's edit bar opens the signed-in user's update notices; a cancelled one is not listed again. */
    @Test
    public void aCancelledUpdateNoticeIsNotListedAgain() throws Exception {
        qdservice.QDService.ensureStarted();
        MainFrame.login("reader", "reader123");
        BookShelfManager.addBook(folder.newFile("notes.txt").getAbsolutePath(), 0);
        MainGroupActivity main = MainFrame.open(0);
        ListView shelf = main.bookShelfFragment.shelfView;
        shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(0), 0, 0);
        UpdateNotifyActivity notices = MainFrame.tap(main, main.findViewById(com.quararex.cloudary.R.id.main_edit_updatenotify), UpdateNotifyActivity.class);
        int count = notices.bookItems.size();
        Object first = notices.bookItems.get(0);
        ListView list = (ListView) notices.findViewById(com.quararex.cloudary.R.id.updatenotify_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        notices.findViewById(com.quararex.cloudary.R.id.updatenotify_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenWalker.settle();

        notices = MainFrame.tap(main, main.findViewById(com.quararex.cloudary.R.id.main_edit_updatenotify), UpdateNotifyActivity.class);
        assertEquals(count - 1, notices.bookItems.size());
        assertFalse(notices.bookItems.toString().contains(((JSONObject) first).optString("BookName")));
    }

    /** The server's recommended books are kept as the main frame starts. */
    @Test
    public void theServersRecommendedBooksAreKeptAtStart() throws Exception {
        qdservice.QDService.ensureStarted();
        MainFrame.open(0);
        assertEquals("101,102", com.jaltelio.QDReader.core.SettingsStore.getSetting("SettingRecommend", ""));
    }

    /** The older shelf runs as a child of the main frame, its group host: its guide shows, and back asks the frame whether to leave. */
    @Test
    public void theOlderShelfRunsInTheMainFrame() {
        MainGroupActivity main = MainFrame.open(0);
        ActivityController<BooksViewActivity> shelf = Robolectric.buildActivity(BooksViewActivity.class);
        Shadows.shadowOf(shelf.get()).setParent(main);
        shelf.setup().visible();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        shelf.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(com.quararex.cloudary.R.string.queding_tuichu_qidian),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
