package com.jaltelio.QDReader.ui.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.GroupActivity.FindActivity;
import com.jaltelio.QDReader.ui.widget.QDCircleImageView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job B11, community: a signed-in reader posts from the editor of their own page, and follows
 * another reader from theirs (the pages are opened with the extras they read; nothing opens them).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** A user's page; the signed-in reader's own with the id the server gave at sign-in. */
    private static FansHomeActivity page(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansHomeActivity.class).putExtra("weiboUserId", userId);
        FansHomeActivity page = Robolectric.buildActivity(FansHomeActivity.class, intent).setup().get();
        ScreenWalker.settle();
        return page;
    }

    private static String ownId() {
        return String.valueOf(BaseApplication.getInstance().getQDUserId());
    }

    private SendWeiboActivity post(String account, String text) {
        MainFrame.login(account, "secret1");
        FansHomeActivity own = page(ownId());
        assertEquals(View.VISIBLE, own.weiboEditLayout.getVisibility());
        SendWeiboActivity editor = MainFrame.tap(own, own.weiboEditLayout, SendWeiboActivity.class);
        ((EditText) editor.findViewById(R.id.send_weibo_edittext)).setText(text);
        editor.findViewById(R.id.send_btn).performClick();
        ScreenWalker.settle();
        return editor;
    }

    @Test
    public void aPostIsPublishedListedAndShown() {
        SendWeiboActivity editor = post("poster", "Finished The River Gate tonight.");

        // The server refuses a post without content: its success means the text arrived.
        assertEquals(editor.getString(R.string.fabiao_chenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The author's first post is listed on their page, and its detail shows it.
        FansHomeActivity own = page(ownId());
        assertEquals(1, own.loadedWeibos.length());
        Intent detail = new Intent(own, WeiboDetailsActivity.class).putExtra("weiboId", own.loadedWeibos.optJSONObject(0).optInt("Id"));
        WeiboDetailsActivity shown = Robolectric.buildActivity(WeiboDetailsActivity.class, detail).setup().get();
        ScreenWalker.settle();
        assertEquals("Finished The River Gate tonight.", shown.contentView.getText().toString());
    }

    @Test
    public void aPostNamingNoBookIsShown() {
        post("diarist", "A quiet evening by the water.");

        FansHomeActivity own = page(ownId());
        Intent detail = new Intent(own, WeiboDetailsActivity.class).putExtra("weiboId", own.loadedWeibos.optJSONObject(0).optInt("Id"));
        WeiboDetailsActivity shown = Robolectric.buildActivity(WeiboDetailsActivity.class, detail).setup().get();
        ScreenWalker.settle();
        assertEquals("A quiet evening by the water.", shown.contentView.getText().toString());
        assertEquals(View.GONE, shown.loadingLayout.getVisibility());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        SendWeiboActivity editor = post("reader", "   ");

        assertEquals(editor.getString(R.string.fabiaoneirong_kong), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aFollowIsListedAmongTheFansAndUndone() {
        MainFrame.login("follower", "secret1");
        String rich = String.valueOf("rich".hashCode() & 0x7fffffff); // the id the server gives the account
        FansHomeActivity page = page(rich);
        page.addActionView.performClick();
        ScreenWalker.settle();
        assertEquals(page.getString(R.string.yi_guanzhu), page.addActionView.getText().toString());

        MaybeInterestedInActivity fans = MainFrame.tap(page, page.fansCountView, MaybeInterestedInActivity.class);
        assertEquals(1, fans.parseRecommendList.size());
        assertEquals("follower", ((RecommendItem) fans.parseRecommendList.get(0)).nickName);

        page.addActionView.performClick();
        ScreenWalker.settle();
        assertTrue(page(rich).fansCountView.getText().toString().endsWith("(0)"));
    }

    /** Two round avatars in a list that show the same default picture each keep the image they drew. */
    @Test
    public void twoAvatarsOfOnePictureKeepTheirRoundImages() {
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        final List<Bitmap> drawn = new ArrayList<Bitmap>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        };
        for (int i = 0; i < 2; i++) {
            QDCircleImageView view = new QDCircleImageView(RuntimeEnvironment.getApplication());
            view.setImageBitmap(avatar);
            view.layout(0, 0, 40, 40);
            view.draw(canvas);
        }
        assertEquals(2, drawn.size());
        assertFalse(drawn.get(0).isRecycled());
        assertFalse(drawn.get(1).isRecycled());
    }

    /** The find screen of a signed-in reader, a child of the main frame, leaves no login receiver behind when it closes. */
    @Test
    public void aClosedFindScreenLeavesNoLoginReceiverBehind() {
        MainFrame.login("finder", "secret1");
        ActivityController<FindActivity> find = Robolectric.buildActivity(FindActivity.class);
        Shadows.shadowOf(find.get()).setParent(MainFrame.open(0));
        find.setup().visible().pause().stop().destroy();
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE")).isEmpty());
    }

    /** A page of the spending records that failed to load comes at the footer's next tap. */
    @Test
    public void aFailedPageOfSpendingComesAtTheNextTap() {
        MainFrame.login("rich", "rich123");
        String tip = String.format(UrlConstants.INTERACTION_URL, "dashang", 101);
        for (int i = 0; i < 21; i++) { // a page of records and one more
            HttpClientHolder.post(null, tip, Collections.singletonList(new BasicNameValuePair("amount", "1")));
        }
        BookStore_UserCenter_ConsumeLogActivity log = Robolectric.buildActivity(BookStore_UserCenter_ConsumeLogActivity.class).setup().get();
        ScreenWalker.settle();
        assertEquals(20, log.records.length());
        String token = SettingsStore.getString("SettingUserToken", "");
        SettingsStore.putString("SettingUserToken", ""); // the next page fails: the server asks for a sign-in
        log.footer.performClick();
        ScreenWalker.settle();
        SettingsStore.putString("SettingUserToken", token);
        log.footer.performClick();
        ScreenWalker.settle();
        assertEquals(21, log.records.length());
    }

    /** A link in the program's browser to another site opens in the device's browser; one to the program's own site stays. */
    @Test
    public void aLinkToAnotherSiteOpensInTheDevicesBrowser() {
        String help = UrlConstants.mobileUrl + "help.aspx";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("Url", help);
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        ShadowWebView shown = Shadows.shadowOf(web);
        shown.getWebViewClient().shouldOverrideUrlLoading(web, UrlConstants.mobileUrl + "navigation.aspx");
        assertEquals(UrlConstants.mobileUrl + "navigation.aspx", shown.getLastLoadedUrl());

        shown.getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/story");
        assertEquals(UrlConstants.mobileUrl + "navigation.aspx", shown.getLastLoadedUrl());
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.example/story", opened.getDataString());
    }
}
