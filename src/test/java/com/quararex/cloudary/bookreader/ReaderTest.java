package com.quararex.cloudary.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quararex.cloudary.ProgramA;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs A13 and A14, the text reader: a local text file on the page, and the reader menu's font size. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** Writes a three-chapter story in the given charset and opens it as the system's "view" intent does. */
    static BookReaderActivity openStory(String charset) throws Exception {
        ProgramA.services();
        File txt = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "story.txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 山路\r\n");
            for (int i = 0; i < 30; i++) {
                text.append("他走了很远的路，第").append(c).append("天到了山下。\r\n");
            }
        }
        Files.write(txt.toPath(), text.toString().getBytes(Charset.forName(charset)));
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
        // what a tap in the page's centre does
        reader.showMenu(true);
        reader.getMenuPopup().fontLargerView.performClick();
        ScreenWalker.settle();
        assertTrue(reader.pageProvider.lines.size() < before);
        assertTrue(page(reader).startsWith("第1章 山路\n"));
    }
}
