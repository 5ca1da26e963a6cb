package com.jaltelio.QDReader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Job B12, sharing: a store book's page shares its name; sharing a book to WeChat says that WeChat is not installed (stand-in) and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aBookIsSharedByTheNameItsPageShows() throws Exception {
        qdservice.QDService.ensureStarted();
        MainGroupActivity main = MainFrame.open(1);
        ShowBookActivity book = MainFrame.tapRow(main, (ListView) main.fragment1.childViews[0], 1, ShowBookActivity.class);

        book.findViewById(R.id.share).performClick();

        Intent send = Shadows.shadowOf(book).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(book.getString(R.string.v3_share_book, "Night Market", 102), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharingToWeChatReportsNoApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("flag", 1).putExtra("bookId", 101).putExtra("bookName", "The River Gate")
                .putExtra("url", "http://m.reader.example/share?bookids=101");
        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();

        assertEquals(share.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        ScreenWalker.settle();
        assertTrue(share.isFinishing());
    }
}
