package com.jaltelio.QDReader.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B12, sharing: sharing a book to WeChat says that WeChat is not installed (stand-in) and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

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
