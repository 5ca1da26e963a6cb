package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.ui.shelf.BookShelfManager;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job B6, the CHM reader: a CHM book tapped on the shelf opens at its first page, served by the program's local page server. */
@RunWith(RobolectricTestRunner.class)
public class ChmReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** lamps.chm: two pages, ferry.htm ("The ferry left at dawn.") and gate.htm, in that order in its contents. */
    private ActivityController<HtmlReadActivity> openLampsFromTheShelf() throws Exception {
        File file = folder.newFile("lamps.chm");
        try (InputStream in = getClass().getResourceAsStream("/qdreader/lamps.chm")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        BookShelfManager.addBook(file.getAbsolutePath(), 0);

        // The shelf tab's row of the book opens the CHM reader.
        MainGroupActivity main = MainFrame.open(0);
        ListView shelf = main.bookShelfFragment.shelfView;
        shelf.performItemClick(shelf.getAdapter().getView(0, null, shelf), 0, 0);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlReadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HtmlReadActivity> controller = Robolectric.buildActivity(HtmlReadActivity.class, intent).setup();
        ScreenWalker.settle();
        return controller;
    }

    @Test
    public void chmBookOpensAtItsFirstPage() throws Exception {
        ActivityController<HtmlReadActivity> controller = openLampsFromTheShelf();
        try {
            WebView page = (WebView) controller.get().findViewById(R.id.appView);
            String url = Shadows.shadowOf(page).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:8099/ferry.htm", url);
            try (Scanner body = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                assertTrue(body.next().contains("The ferry left at dawn."));
            }
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void thePagesCallsFromItsScriptThreadTakeEffect() throws Exception {
        ActivityController<HtmlReadActivity> controller = openLampsFromTheShelf();
        try {
            WebView page = (WebView) controller.get().findViewById(R.id.appView);
            HtmlReadActivity$ChmPlugin plugin = (HtmlReadActivity$ChmPlugin) Shadows.shadowOf(page).getJavascriptInterface("ChmPlugin");
            // The page's script calls the plugin on the WebView's script thread, not the UI thread.
            Throwable[] failed = new Throwable[1];
            Thread script = new Thread(() -> {
                try {
                    plugin.showHTML("<p>The ferry left at dawn.</p>");
                    plugin.AddBookMark(0, 40);
                } catch (Throwable e) {
                    failed[0] = e;
                }
            });
            script.start();
            script.join();
            ScreenWalker.settle();
            assertNull(failed[0]);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(40, BookStore.getBookmarks(controller.get().bookId).get(0).position);
        } finally {
            controller.destroy();
        }
    }
}
