package com.jaltelio.QDReader.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.jaltelio.QDReader.comic.cache.ComicBitmapCache;
import com.jaltelio.QDReader.comic.loader.ComicPageLoader;
import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B7, comics: a comic's free chapter shows its pages from the server; a VIP chapter asks a signed-out reader to sign in. */
@RunWith(RobolectricTestRunner.class)
public class ComicTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The reader as the store's comic list opens it. */
    private static ComicReadActivity open(int chapterId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicReadActivity.class).putExtra("QDBookId", 9001)
                .putExtra("ChapterId", chapterId);
        ComicReadActivity reader = Robolectric.buildActivity(ComicReadActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();
        return reader;
    }

    @Test
    public void freeChapterPagesLoad() {
        ComicReadActivity reader = open(900101);

        assertNotNull(reader.readerView);
        assertEquals(3, reader.readerView.getPageItems().size());
        ComicItem first = (ComicItem) reader.readerView.getPageItems().get(0);
        assertNotNull(ComicBitmapCache.get(ComicPageLoader.getPageUrl(9001, first)));
    }

    @Test
    public void vipChapterAsksASignedOutReaderToSignIn() {
        ComicReadActivity reader = open(900103);

        assertNull(reader.readerView);
        assertEquals(reader.getString(R.string.denglu_shixiao_chongxin), ShadowToast.getTextOfLatestToast());
    }
}
