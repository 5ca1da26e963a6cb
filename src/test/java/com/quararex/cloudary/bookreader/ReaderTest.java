package com.quararex.cloudary.bookreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.cloudary.JobSteps;
import com.quararex.cloudary.PageBookDetail;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.ProgramA;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;
import com.quararex.cloudary.ShadowXml;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.tts.service.TtsService;
import com.quararex.tts.service.TtsTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Jobs A13 to A16, the text reader: store and local books on the page, the menu, its panels and read-aloud. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Writes a three-chapter story in the given charset and opens it as the system's "view" intent does. */
    static BookReaderActivity openStory(String charset) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 山路\r\n");
            for (int i = 0; i < 30; i++) {
                text.append("他走了很远的路，第").append(c).append("天到了山下。\r\n");
            }
        }
        return openText("story.txt", text.toString(), charset);
    }

    /** Writes the text as a file of the given name in the given charset and opens it as the system's "view" intent does. */
    static BookReaderActivity openText(String name, String text, String charset) throws Exception {
        ProgramA.services();
        File txt = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(txt.toPath(), text.getBytes(Charset.forName(charset)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt));
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return reader;
    }

    /** The lines of the page the reader shows. */
    static String page(BookReaderActivity reader) {
        StringBuilder lines = new StringBuilder();
        for (ReadingProgress line : reader.pageProvider.lines) {
            lines.append(line.text.strip()).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void localGbkTextOpensOnThePage() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        assertTrue(reader.pageProvider instanceof TxtBookPager);
        assertEquals("GBK", reader.pageProvider.charset);
        String page = page(reader);
        assertTrue(page, page.startsWith("第1章 山路\n他走了很远的路，第1天到了山下。\n"));
    }

    /** A13: opening the same .txt again finds its shelf entry and reads it as a local text again. */
    @Test
    public void reopenedTextFileKeepsItsShelfEntry() throws Exception {
        String key = openStory("GBK").getBook().bookKey;
        BookReaderActivity again = openStory("GBK");
        assertEquals(key, again.getBook().bookKey);
        assertTrue(page(again), page(again).startsWith("第1章 山路\n"));
    }

    @Test
    public void utf8TextWithoutMarkIsDetected() throws Exception {
        BookReaderActivity reader = openStory("UTF-8");
        assertEquals("UTF-8", reader.pageProvider.charset);
        assertTrue(page(reader).startsWith("第1章 山路\n"));
    }

    @Test
    public void largerFontFromTheMenuPutsFewerLinesOnThePage() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        int before = reader.pageProvider.lines.size();
        PageRenderer renderer = ReflectionHelpers.getField(reader.viewGroup, "layoutHelper");
        int size = renderer.getTextSize();
        // what a tap in the page's centre does: the menu's panels wait to be asked for
        reader.showMenu(true);
        BookReaderMenuView menu = reader.getMenuPopup();
        assertTrue(menu.settingMenu.getVisibility() == View.GONE && menu.progressMenu.getVisibility() == View.GONE
                && menu.bookmarkView.getVisibility() == View.GONE);
        reader.getMenuPopup().fontLargerView.performClick();
        ScreenWalker.settle();
        assertTrue(reader.pageProvider.lines.size() < before);
        assertEquals(size + reader.getMenuPopup().fontScale, renderer.getTextSize());
        assertTrue(page(reader).startsWith("第1章 山路\n"));
    }

    /** A13: the last-read text a local .txt keeps (the home-screen widget shows it) runs on past the page's first line. */
    @Test
    public void lastReadTextOfALocalTextHoldsThePage() throws Exception {
        openStory("GBK").pageProvider.reportProgress(0f);
        String kept = com.quararex.cloudary.CloudaryApplication.getLastReadingText();
        assertTrue(kept, kept.startsWith("第1章 山路") && kept.contains("第1天到了山下。"));
    }

    /** A13: a reader asked for a book that is not stored closes instead of failing. */
    @Test
    public void readerForABookNotStoredCloses() throws Exception {
        ProgramA.services();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReaderActivity.class).putExtra("rpid_bookid", "1_9999");
        assertTrue(Robolectric.buildActivity(BookReaderActivity.class, intent).create().get().isFinishing());
    }

    /** A13: a chapter file that does not open is recorded with its detail and, under code, its chapter. */
    @Test
    public void chapterThatDoesNotOpenIsRecordedWithItsDetail() throws Exception {
        ProgramA.services();
        com.prilaria.core.ChapterUnpacker.getInstance().unpackChapter("/data/book/1_1002/missing", "", "3");
        org.json.JSONObject event = new org.json.JSONArray(unnamed.StatPreference.getStats48()).getJSONObject(0);
        assertEquals("dir:/data/book/1_1002/missing,cryptkey:***,chapterId:3", event.getString("detail"));
        assertEquals("3", event.getString("code"));
    }

    /** A15: the screen kept on from the more-settings panel sleeps again once another timeout is picked. */
    @Test
    public void screenKeptOnSleepsAgainAfterAnotherTimeout() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        for (int choice : new int[] {4, 0}) {
            reader.showMenu(true);
            reader.getMenuPopup().getContentView().findViewById(R.id.setting_more).performClick();
            reader.getMenuPopup().moreSetting.findViewById(R.id.page_read_setting_screenoff).performClick();
            Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
            ScreenWalker.settle();
        }
        assertTrue(!ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A14: the font the menu's font page offers is fetched from the book service onto the card. */
    @Test
    public void offeredFontIsDownloaded() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        reader.showMenu(true);
        reader.getMenuPopup().changeFontView.performClick();
        BookReaderFontSettingView fonts = reader.getMenuPopup().fontSettingView;
        fonts.listView.getAdapter().getView(1, null, fonts.listView).findViewById(R.id.mRelativeLayout).performClick();
        ScreenWalker.settle();
        assertTrue(new File(fonts.fontList.get(1).fontPath).length() > 0);
    }

    /** A14: a font download cut off earlier, whose server sends the whole font again, ends with the font as sent. */
    @Test
    public void interruptedFontDownloadEndsWithTheWholeFont() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        reader.showMenu(true);
        reader.getMenuPopup().changeFontView.performClick();
        BookReaderFontSettingView fonts = reader.getMenuPopup().fontSettingView;
        String path = fonts.fontList.get(1).fontPath;
        byte[] font;
        try (InputStream in = new URL(fonts.fontList.get(1).fontKey).openStream()) {
            font = in.readAllBytes();
        }
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path + ".yc").toPath(), Arrays.copyOf(font, 1000));
        try (DataOutputStream cfg = new DataOutputStream(new FileOutputStream(path + ".yc.cfg"))) {
            cfg.writeInt(font.length);
        }
        fonts.listView.getAdapter().getView(1, null, fonts.listView).findViewById(R.id.mRelativeLayout).performClick();
        ScreenWalker.settle();
        assertArrayEquals(font, Files.readAllBytes(new File(path).toPath()));
    }

    /** The text of a view and of the views under it. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Draws the screen twice, as the display's frames do (the test host draws none): views run their scroll ends. */
    static void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        for (int i = 0; i < 2; i++) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Taps "read" on a store book's detail page and returns the reader that opens. */
    public static BookReaderActivity readFromDetail(int rpid, int bookid) throws Exception {
        // the device has room for chapters: the reader asks for 50 MB free on the card
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity detail = ProgramA.open(new Intent(RuntimeEnvironment.getApplication(), PageBookDetail.class)
                .putExtra("BOOKRID", rpid).putExtra("BOOKID", bookid));
        detail.findViewById(R.id.bookdetail_read).performClick();
        // the system runs the download service the page started; the reader opens once a chapter is here
        JobSteps.runDownloadService();
        return (BookReaderActivity) new ScreenWalker().follow(detail);
    }

    /** A swipe by dx that the workspace takes over from the page, to the side screens (chapters left, comments right). */
    static void swipe(BookReaderActivity reader, int dx) {
        int x = reader.viewGroup.getWidth() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 4 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            reader.viewGroup.onTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, action, x + dx * Math.min(i, 3) / 3, 100, 0));
        }
        ScreenWalker.settle();
    }

    /** Opens the menu's chapter panel and returns its list. */
    static ListView chapterPanel(BookReaderActivity reader) {
        reader.showMenu(true);
        View button = ReflectionHelpers.getField(reader.getMenuPopup(), "chapterButton");
        // the button is there to be hit
        button.measure(0, 0);
        assertTrue(button.getMeasuredWidth() > 0 && button.getMeasuredHeight() > 0);
        button.performClick();
        ScreenWalker.settle();
        return reader.viewGroup.chapterView.chapterList;
    }

    /** The texts of a list's rows. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    /** A13: the "read" button of a free store book's detail page shows its first chapter. */
    @Test
    @Config(shadows = ShadowXml.class)
    public void storeBookReadsFromItsDetailPage() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        BookReaderActivity reader = readFromDetail(1, 1001);
        assertTrue(page(reader), page(reader).contains("The ferry crossed the river twice a day.\n"));
        // off the shelf, the book is read online and Back asks to put it on the shelf
        assertTrue(reader.getBook().isSpecialType() && !ShelfBookDao.hasUserBook("1_1001"));
        // the first Back closes the reader's help tip
        for (int i = 0; i < 2; i++) {
            reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.online_tips_addshelf_button) != null);
        // another account reads it too, its chapters already here
        JobSteps.login("reader", "reader123");
        reader = readFromDetail(1, 1001);
        assertTrue(page(reader), page(reader).contains("The ferry crossed the river twice a day.\n"));
        // asked on Back, the account adds it: a shelf book, listed on the shelf tab
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.online_tips_addshelf_button).performClick();
        ScreenWalker.settle();
        assertTrue(reader.isFinishing() && ShelfBookDao.hasUserBook("1_1001"));
        assertTrue(rows((ListView) ProgramA.tab(main, 0).findViewById(R.id.shelf_listview)).contains("The River Lantern"));
    }

    /** A15: the menu's chapter list opens the chapter that is tapped. */
    @Test
    public void chapterListOpensTheTappedChapter() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        reader.showMenu(true);
        ((View) ReflectionHelpers.getField(reader.getMenuPopup(), "chapterButton")).performClick();
        ScreenWalker.settle();
        ListView list = reader.viewGroup.chapterView.chapterList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("第3章")) {
                row.performClick();
            }
        }
        ScreenWalker.settle();
        frames(reader);
        ScreenWalker.settle();
        assertTrue(page(reader), page(reader).startsWith("第3章 山路\n他走了很远的路，第3天到了山下。\n"));
    }

    /** A15: a bookmark added from the menu is listed in the panel's bookmark tab. */
    @Test
    public void bookmarkFromTheMenuIsListed() throws Exception {
        BookReaderActivity reader = openStory("GBK");
        // a local text takes bookmarks once its chapters are scanned, as opening the chapter list does
        reader.showMenu(true);
        ((View) ReflectionHelpers.getField(reader.getMenuPopup(), "chapterButton")).performClick();
        ScreenWalker.settle();
        reader.viewGroup.snapToScreen(1);
        reader.showMenu(true);
        reader.getMenuPopup().addBookmarkView.performClick();
        ScreenWalker.settle();
        reader.viewGroup.chapterView.findViewById(R.id.book_reader_chapter_list_tab_bookmark).performClick();
        ListView list = reader.viewGroup.chapterView.chapterList;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(rows.toString(), rows.toString().contains("第1章 山路"));
    }

    /** A16: the menu's read-aloud entry hands the page's text to the TTS plug-in's service. */
    @Test
    public void readAloudHandsThePageToTheTtsService() throws Exception {
        // the plug-in app is installed, and the system binds its service for the action
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.quararex.tts.service";
        plugin.versionCode = 3;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        Intent bind = new Intent("com.quararex.tts.service.TtsService").setPackage("com.quararex.tts.service");
        TtsService service = Robolectric.buildService(TtsService.class, bind).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), TtsService.class), service.onBind(bind));

        BookReaderActivity reader = openStory("GBK");
        String first = reader.pageView.getPageText();
        reader.showMenu(true);
        reader.getMenuPopup().getContentView().findViewById(R.id.bookread_tingting).performClick();
        TtsTask task = ReflectionHelpers.getField(service, "current");
        assertEquals(first, task.text);
        // once the page is spoken the reader turns on and hands over the next one
        ScreenWalker.settle();
        task = ReflectionHelpers.getField(service, "current");
        assertTrue(task != null && !task.text.equals(first) && task.text.equals(reader.pageView.getPageText()));
    }

    /** A16: read aloud page by page, the page after one that ends on a full stop is spoken from its start. */
    @Test
    public void pageAfterOneEndingOnAStopIsSpokenWhole() throws Exception {
        // the first page's last line runs on into the second page, which ends on a full stop
        StringBuilder text = new StringBuilder("第1章 山路\r\n");
        for (int i = 0; i < 90; i++) {
            text.append("他走了").append(i).append(i == 13 ? "里路\r\n" : "里路。\r\n");
        }
        BookReaderActivity reader = openText("walk.txt", text.toString(), "GBK");
        String spoken = reader.pageView.getPageText();
        for (int i = 0; i < 2; i++) {
            reader.pageProvider.isPageable();
            spoken = reader.pageView.getPageText();
        }
        assertTrue(spoken, spoken.startsWith(reader.pageProvider.lines.get(0).text));
    }

    /** A15: a comment written from the comment screen a swipe shows is listed there. */
    @Test
    @Config(shadows = ShadowXml.class)
    public void commentWrittenInTheReaderIsListed() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        // another book than the other tests read: the database outlives a test within the class
        BookReaderActivity reader = readFromDetail(1, 1003);
        swipe(reader, -reader.viewGroup.getWidth() / 2);
        assertEquals(2, reader.viewGroup.getCurrentScreen());
        PageReadCommemtView comments = reader.viewGroup.commentView;
        comments.findViewById(R.id.mSendCommentBtn).performClick();
        Activity write = new ScreenWalker().follow(reader);
        ((EditText) write.findViewById(R.id.comment_reply_content)).setText("Read it twice on the ferry.");
        write.findViewById(R.id.mSendCommentBtn).performClick();
        ScreenWalker.settle();
        assertTrue(rows(comments.commentList).contains("Read it twice on the ferry."));
    }

    /** A15: a paid chapter opened in the reader asks to buy; bought through the order pages, it shows. */
    @Test
    @Config(shadows = ShadowXml.class)
    public void paidChapterIsBoughtFromTheReader() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        // a book on the shelf: one read off it is bought as a package (the special type)
        JobSteps.addToShelf(1, 1002);
        JobSteps.runDownloadService();
        BookReaderActivity reader = readFromDetail(1, 1002);
        Activity pick = orderPage(reader, 0);
        assertEquals("订购本章需要10点券", text(pick, R.id.page_order_multi_chapter_order_current_chapter_layout_need_money_textview));
        pick.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button).performClick();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertTrue(pick.isFinishing());
        ListView chapters = chapterPanel(reader);
        chapters.getAdapter().getView(2, null, chapters).performClick();
        JobSteps.runDownloadService();
        frames(reader);
        ScreenWalker.settle();
        assertTrue(page(reader), page(reader).startsWith("The night boat\n"));
    }

    /**
     * The order page's menu, once the order is looked up (订购本章, 从本章起订购, 订购全部VIP章节,
     * 选择章节订购); the lookup runs on a background thread, so this waits up to six settles.
     */
    public static ListView orderMenu() {
        ListView menu = null;
        for (int i = 0; i < 6 && menu == null; i++) {
            ScreenWalker.settle();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                menu = d.isShowing() && d.findViewById(R.id.custom_drop_dialog_listview) != null
                        ? (ListView) d.findViewById(R.id.custom_drop_dialog_listview) : menu;
            }
        }
        return menu;
    }

    /** Taps the paid chapter (the panel's third row), accepts the reader's offer and picks the order menu's given row. */
    public static Activity orderPage(BookReaderActivity reader, int row) {
        // a swipe to the left screen lists the chapters, as the menu's chapter button does
        swipe(reader, reader.viewGroup.getWidth() / 2);
        ListView chapters = reader.viewGroup.chapterView.chapterList;
        chapters.getAdapter().getView(2, null, chapters).performClick();
        ScreenWalker.settle();
        frames(reader);
        ScreenWalker.settle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reader.getString(R.string.onlineread_ordertip), Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity order = new ScreenWalker().follow(reader);
        ListView menu = orderMenu();
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
        Activity pick = new ScreenWalker().follow(order);
        ScreenWalker.settle();
        ScreenWalker.settle();
        return pick;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
