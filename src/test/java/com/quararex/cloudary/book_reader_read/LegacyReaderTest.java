package com.quararex.cloudary.book_reader_read;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quararex.cloudary.JobSteps;
import com.quararex.cloudary.PageOneChapter;
import com.quararex.cloudary.ProgramA;
import com.quararex.cloudary.ScreenWalker;
import com.quararex.cloudary.ShadowXml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Job A18, the legacy chapter reader. */
@RunWith(RobolectricTestRunner.class)
public class LegacyReaderTest {

    /** A18: a downloaded free chapter tapped in the reader's chapter list opens with its text on the page. */
    @Test
    @Config(shadows = ShadowXml.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterFromTheListShowsItsText() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        JobSteps.addToShelf(1, 1001);
        JobSteps.runDownloadService();
        // the intent the reader's chapter menu builds (openChapterPage)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageOneChapter.class)
                .putExtra("authorname", "Ada Marsh").putExtra("bookname", "The River Lantern")
                .putExtra("rpid_bookid", "1_1001").putExtra("bookPosition", 0).putExtra("start_mode", 1);
        PageOneChapter chapters = (PageOneChapter) ProgramA.open(intent);
        ListView list = chapters.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        BookReaderReadActivity reader = (BookReaderReadActivity) new ScreenWalker().follow(chapters);
        String text = ReflectionHelpers.getField(BookReaderReadActivity.getPageView(reader).pageManager, "text");
        assertTrue(text, text.contains("The ferry crossed the river twice a day.\nMara kept its lamp"));
    }
}
