package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jaltelio.QDReader.alipaysmart.SmartAlipayActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.woa.LoginPopupwindowActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs B8 and B9: a VIP chapter is bought with the signed-in user's coins and then reads; too few
 * coins buy nothing; a top-up through the pay app (billing stand-in: unpaid) adds no coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        qdservice.QDService.ensureStarted();
    }

    /** Signs in on the program's login screen. */
    private static void signIn(String account, String password) {
        LoginPopupwindowActivity login = Robolectric.buildActivity(LoginPopupwindowActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.nickname_edittext)).setText(account);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        login.findViewById(R.id.login_register_btn).performClick();
        ScreenWalker.settle();
        assertTrue(login.isFinishing());
    }

    /** The signed-in user's coins as the server keeps them. */
    private static int balance() {
        return HttpClientHolder.execute(String.format(UrlConstants.API_URL_FORMAT, "Balance"), null).getJson().optInt("Balance");
    }

    /** Opens the reader at the VIP chapter and taps its buy view's button; returns the buy screen it opens. */
    private static BuyActivity buyFromReader(TextReadActivity reader, int chapterIndex) {
        reader.onChapterSelected(chapterIndex);
        ScreenWalker.settle();
        ReaderTest.buyPanel(reader).getChildAt(1).performClick();
        Intent buy = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        BuyActivity screen = Robolectric.buildActivity(BuyActivity.class, buy).setup().visible().get();
        ScreenWalker.settle();
        return screen;
    }

    @Test
    public void buyingAVipChapterTakesTheCoinsAndOpensIt() {
        signIn("rich", "rich123");
        int before = balance();
        TextReadActivity reader = ReaderTest.open(101);
        BuyActivity buy = buyFromReader(reader, 2);

        buy.findViewById(R.id.buy_button).performClick();
        ScreenWalker.settle();
        assertEquals(before - 12, balance());
        assertTrue(buy.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(buy).getResultCode());

        // The reader hears the buy screen's answer and shows the chapter.
        Shadows.shadowOf(reader).receiveResult(buy.getIntent(), Activity.RESULT_OK, null);
        ScreenWalker.settle();
        assertEquals(View.GONE, ReaderTest.buyPanel(reader).getVisibility());
        assertTrue(reader.readContentView.getPageText(), reader.readContentView.getPageText().startsWith("The gate opened"));
    }

    @Test
    public void tooFewCoinsBuyNothing() {
        signIn("reader", "reader123");
        TextReadActivity reader = ReaderTest.open(103);
        BuyActivity buy = buyFromReader(reader, 1);

        assertFalse(buy.findViewById(R.id.buy_button).isEnabled());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_short).getVisibility());
        buy.findViewById(R.id.buy_button).performClick();
        ScreenWalker.settle();
        assertEquals(0, balance());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void topUpThroughThePayAppStaysUnpaid() {
        signIn("reader", "reader123");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SmartAlipayActivity.class)
                .putExtra("key", "g_4_alipay_shortcut");
        SmartAlipayActivity pay = Robolectric.buildActivity(SmartAlipayActivity.class, intent).setup().visible().get();
        ScreenWalker.settle();

        ((CheckBox) pay.findViewById(R.id.checker)).setChecked(true);
        pay.findViewById(R.id.startChargeBtn).performClick();
        ScreenWalker.settle();
        assertEquals(pay.getString(R.string.smart_pay_failed_qdgame), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, balance());
    }
}
