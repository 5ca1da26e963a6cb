package com.quararex.cloudary.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quararex.cloudary.ProgramA;
import com.quararex.cloudary.ScreenWalker;
import com.quararex.cloudary.basetype.OneChapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job A17, the EPUB reader: a local .epub opens with its contents, and takes a bookmark. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** The HTML loaded into the web views under the view. */
    private static String loaded(android.view.View v) {
        StringBuilder html = new StringBuilder();
        if (v instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf((android.webkit.WebView) v);
            if (web.getLastLoadDataWithBaseURL() != null) {
                html.append(web.getLastLoadDataWithBaseURL().data);
            }
            if (web.getLastLoadData() != null) {
                html.append(web.getLastLoadData().data);
            }
            html.append(String.valueOf(web.getLastLoadedUrl()));
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                html.append(loaded(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return html.toString();
    }

    /** A two-chapter .epub, "A Tale", in the app's files: its package in folder, its chapters in folder + text. */
    private static File tale(String folder, String text) throws Exception {
        File epub = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "tale" + System.nanoTime() + ".epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"" + folder + "content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, folder + "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>A Tale</dc:title><dc:creator>Someone</dc:creator><dc:language>en</dc:language><dc:identifier id=\"id\">tale-1</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"" + text + "c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"" + text + "c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(zip, folder + "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>A Tale</text></docTitle><navMap>"
                    + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>One</text></navLabel><content src=\"" + text + "c1.xhtml\"/></navPoint>"
                    + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Two</text></navLabel><content src=\"" + text + "c2.xhtml\"/></navPoint></navMap></ncx>");
            put(zip, folder + text + "c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>One</title></head><body><h1>One</h1><p>The first part.</p></body></html>");
            put(zip, folder + text + "c2.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Two</title></head><body><h1>Two</h1><p>The second part.</p></body></html>");
        }
        return epub;
    }

    @Test
    public void localEpubOpensWithItsContents() throws Exception {
        ProgramA.services();
        File epub = tale("OEBPS/", "");
        EpubBookReaderActivity reader = Robolectric.buildActivity(EpubBookReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub))).setup().visible().get();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        java.util.List<OneChapter> chapters = ReflectionHelpers.getField(reader.getSettings(), "chapters");
        assertEquals(2, chapters.size());
        assertEquals("One", chapters.get(0).subtitle);
        assertEquals("Two", chapters.get(1).subtitle);
        // the first chapter's page is loaded into the reader's web view
        assertTrue(loaded(reader.getWindow().getDecorView()).contains("The first part."));
        // the menu's bookmark entry marks the page; the page's script tells its paragraph from the web view's thread
        EpubWebView page = reader.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND];
        com.quararex.cloudary.basetype.ReaderState state = ReflectionHelpers.getField(page, "chapterData");
        new Thread(() -> {
            while (!String.valueOf(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl()).contains("getTargetParagraph")) {
                Thread.yield();
            }
            state.listHolder.setTargetParagraph("The first part.");
        }).start();
        reader.showMenu(true);
        ScreenWalker.settle();
        reader.menuWindow.addBookmarkRow.performClick();
        ScreenWalker.settle();
        // and the menu's contents list names the chapters
        reader.showMenu(true);
        ((android.view.View) ReflectionHelpers.getField(reader.menuWindow, "chapterButton")).performClick();
        ScreenWalker.settle();
        android.widget.ListAdapter contents = reader.getBookView().chapterView.chapterListView.getAdapter();
        android.view.View row = contents.getView(contents.getCount() - 1, null, null);
        assertEquals("Two", ((android.widget.TextView) row.findViewById(com.quararex.cloudary.R.id.item_chapter_chaptername)).getText().toString());
        assertEquals(1, chapters.get(0).tags.size());
        // Robolectric's web view runs no page script, whose report of the laid-out pages ends the scroll task.
        ReflectionHelpers.<ScrollTask>getField(reader.getSettings(), "scrollTask").requestStop();
    }

    /** The night mode chosen in the reader's menu is still on when the reader opens again. */
    @Test
    public void nightModeStaysWhenTheReaderOpensAgain() throws Exception {
        ProgramA.services();
        File epub = tale("OEBPS/", "");
        org.robolectric.android.controller.ActivityController<EpubBookReaderActivity> first = Robolectric.buildActivity(
                EpubBookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub))).setup().visible();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        first.get().showMenu(true);
        ((android.view.View) ReflectionHelpers.getField(first.get().menuWindow, "themeSettingRow")).performClick();
        ScreenWalker.settle();
        assertTrue(first.get().nightMode);
        // Robolectric's web view runs no page script, whose report of the laid-out pages ends the scroll task.
        ReflectionHelpers.<ScrollTask>getField(first.get().getSettings(), "scrollTask").requestStop();
        ScreenWalker.settle();
        first.get().onBackPressed();
        first.pause().stop().destroy();
        EpubBookReaderActivity again = Robolectric.buildActivity(EpubBookReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(epub))).setup().visible().get();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertTrue(again.menuWindow.isNight);
        assertEquals(1, EpubBookReaderActivity.getIntPref(again, "read_isnight", 0));
        ReflectionHelpers.<ScrollTask>getField(again.getSettings(), "scrollTask").requestStop();
    }

    /** A book whose package lies at the archive's root loads its chapter with the chapter's folder as base, where its pictures are. */
    @Test
    public void chapterOfAPackageAtTheRootHasItsFolderAsBase() throws Exception {
        ProgramA.services();
        EpubBookReaderActivity reader = Robolectric.buildActivity(EpubBookReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(tale("", "Text/")))).setup().visible().get();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        android.webkit.WebView page = reader.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND];
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("The first part."));
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.endsWith("/Text/"));
        // Robolectric's web view runs no page script, whose report of the laid-out pages ends the scroll task.
        ReflectionHelpers.<ScrollTask>getField(reader.getSettings(), "scrollTask").requestStop();
    }

    /** The screen kept on (the screen-off setting's last choice) holds the wake lock while the reader is in front. */
    @Test
    public void screenKeptOnHoldsTheWakeLockWhileReading() throws Exception {
        ProgramA.services();
        com.quararex.cloudary.CloudaryApplication.getDefaultPrefs().edit().putInt("screenoff", 4).commit();
        org.robolectric.android.controller.ActivityController<EpubBookReaderActivity> reader = Robolectric.buildActivity(
                EpubBookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(tale("OEBPS/", "")))).setup().visible();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        ReflectionHelpers.<ScrollTask>getField(reader.get().getSettings(), "scrollTask").requestStop();
        reader.pause();
        assertTrue(!org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The screen kept on from the more-settings panel sleeps again once another timeout is picked. */
    @Test
    public void screenKeptOnSleepsAgainAfterAnotherTimeout() throws Exception {
        ProgramA.services();
        org.robolectric.android.controller.ActivityController<EpubBookReaderActivity> reader = Robolectric.buildActivity(
                EpubBookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(tale("OEBPS/", "")))).setup().visible();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        for (int choice : new int[] {4, 0}) {
            reader.get().showMenu(true);
            reader.get().menuWindow.getContentView().findViewById(com.quararex.cloudary.R.id.setting_more).performClick();
            reader.get().menuWindow.moreSetting.findViewById(com.quararex.cloudary.R.id.page_read_setting_screenoff).performClick();
            org.robolectric.Shadows.shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(choice);
            ScreenWalker.settle();
        }
        ReflectionHelpers.<ScrollTask>getField(reader.get().getSettings(), "scrollTask").requestStop();
        reader.pause();
        assertTrue(!org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A book view built at no size is left without pages, as its constructor says, instead of failing on their colours. */
    @Test
    public void bookViewOfNoSizeIsBuiltWithoutPages() throws Exception {
        EpubBookReaderViewGroup view = new EpubBookReaderViewGroup(Robolectric.buildActivity(EpubBookReaderActivity.class).get(), 0, 0);
        assertEquals(0, view.getChildCount());
    }
}
