package com.quararex.cloudary.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quararex.cloudary.ProgramA;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;
import com.quararex.cloudary.basetype.FileInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job A15, selecting text on the reader's page. The page's characters are placed by the text's
 * measured widths, which only the native graphics give; the class runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSelectionTest {

    /** A long press on the fourth character of the second line, in "他走了很远的路" after the indent. */
    private static BookReaderPageDecorator longPress(BookReaderActivity reader) {
        PointF at = reader.getPageProvider().getCurrentChapter().linePoints.get(1).get(3);
        BookReaderPageDecorator page = reader.viewGroup.getDecorator(reader.viewGroup.pageMode);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x - 5, at.y - 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, at.x - 5, at.y - 5, 0));
        return page;
    }

    /** A15: a long press on a word selects it; shared or copied, it is in the shared text and on the clipboard; the note written on it is listed in the panel's digest tab. */
    @Test
    public void noteOnALongPressedWordIsListedAsDigest() throws Exception {
        BookReaderActivity reader = ReaderTest.openStory("GBK");
        ReaderTest.frames(reader);
        View menu = longPress(reader).selectMenu.getContentView();
        menu.findViewById(R.id.select_operation_share).performClick();
        menu.findViewById(R.id.select_operation_copy).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reader.getSystemService("clipboard");
        assertTrue(String.valueOf(clipboard.getText()), clipboard.getText().length() > 0 && "他走了很远的路".contains(clipboard.getText()));
        Intent share = Shadows.shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(clipboard.getText() + "#"));
        BookReaderPageDecorator page = longPress(reader);
        page.selectMenu.getContentView().findViewById(R.id.select_operation_annotation).performClick();
        Activity note = new ScreenWalker().follow(reader);
        ((EditText) note.findViewById(R.id.digest_content)).setText("走路的人");
        note.findViewById(R.id.mSureBtn).performClick();
        ScreenWalker.settle();
        ListView list = ReaderTest.chapterPanel(reader);
        reader.viewGroup.chapterView.findViewById(R.id.book_reader_chapter_list_tab_bookdigest).performClick();
        String rows = ReaderTest.rows(list);
        assertTrue(rows, rows.startsWith("他走了很远的路\n") && rows.contains("走路的人"));
    }

    /**
     * A15: on a local text's wrapped line of only full-width spaces, a stored note that starts there
     * is drawn with the page, and a note selected from there into the next line starts at the line.
     */
    @Test
    public void noteFromALineOfSpacesIsDrawn() throws Exception {
        ProgramA.services();
        File txt = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "spaces.txt");
        Files.write(txt.toPath(), ("第1章 山路\r\n他走了很远的路。" + "\u3000".repeat(40) + "第二天到了山下。\r\n").getBytes("GBK"));
        BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt))).setup().visible().get();
        ScreenWalker.settle();
        BaseBookReader book = reader.getPageProvider();
        int k = 0;
        while (!book.getCurrentChapter().lines.get(k).text.matches("\u3000+")) {
            k++;
        }
        FileInfo note = new FileInfo();
        note.startTime = book.getCurrentChapter().lines.get(k).offset;
        note.endTime = book.getCurrentEnd();
        // as opening the book does with the notes stored for it
        book.getNoteList().add(note);
        book.markChapterLoaded();
        reader.viewGroup.drawPage(reader.viewGroup.pageMode);
        // a note selected from that line into the next one starts at the line
        FileInfo made = book.createNote("", null, book.getCurrentChapter().linePoints.get(k).get(0),
                book.getCurrentChapter().linePoints.get(k + 1).get(1));
        assertEquals(note.startTime, made.startTime);
    }
}
