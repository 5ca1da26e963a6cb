package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.alipaysmart.SmartAlipayActivity;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.ui.v3.MessageChargeActivity;
import com.jaltelio.QDReader.ui.v3.MobileMsgChargeActivity;
import com.jaltelio.QDReader.ui.v3.ShenZhouPayActivity;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.UnicomCdmaMessageChargeActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Jobs B8 and B9, from the main frame: a VIP chapter is bought with the signed-in user's coins and then reads; too few
 * coins buy nothing; the book page's buy opens the whole-book buy screen; the SMS top-up lists the operator's goods; an
 * operator's phone card opens the card pay screen; a top-up (billing stand-in: unpaid) adds no coins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        qdservice.QDService.ensureStarted();
    }

    /** Signs in on the login screen of the user centre tab. */
    private static void signIn(String account, String password) {
        assertTrue(MainFrame.login(account, password).isFinishing());
    }

    /** The detail page of the book that the search tab finds by the word. */
    private static ShowBookActivity book(String word) {
        MainGroupActivity main = MainFrame.open(2);
        ((EditText) main.findViewById(R.id.third_search_edit)).setText(word);
        BookStoreSearchActivity search = MainFrame.tap(main, main.findViewById(R.id.third_search_btn), BookStoreSearchActivity.class);
        ListView results = (ListView) search.bookStoreSearchView.getChildAt(search.bookStoreSearchView.getChildCount() - 1);
        return MainFrame.tapRow(search, results, 0, ShowBookActivity.class);
    }

    /** The reader as the book detail's "read" button opens it. */
    private static TextReadActivity read(String word) {
        ShowBookActivity book = book(word);
        return MainFrame.tap(book, book.findViewById(R.id.intro_read), TextReadActivity.class);
    }

    /** The signed-in user's coins as the server keeps them. */
    private static int balance() {
        return HttpClientHolder.execute(String.format(UrlConstants.API_URL_FORMAT, "Balance"), null).getJson().optInt("Balance");
    }

    /** A screen as the extras that the program gives it open it. */
    private static <T extends Activity> T screen(Class<T> type, Intent extras) {
        T screen = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().visible().get();
        ScreenWalker.settle();
        return screen;
    }

    /** Opens the reader at the VIP chapter and taps its buy view's button; returns the buy screen it opens. */
    private static BuyActivity buyFromReader(TextReadActivity reader, int chapterIndex) {
        reader.onChapterSelected(chapterIndex);
        ScreenWalker.settle();
        return MainFrame.tap(reader, ReaderTest.buyPanel(reader).getChildAt(1), BuyActivity.class);
    }

    @Test
    public void buyingAVipChapterTakesTheCoinsAndOpensIt() {
        signIn("rich", "rich123");
        int before = balance();
        TextReadActivity reader = read("river");
        BuyActivity buy = buyFromReader(reader, 2);

        // with later chapters bought on their own
        ((CheckBox) buy.findViewById(R.id.buy_auto)).setChecked(true);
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

        // The next VIP chapter is bought as it is read; auto-buy turned off on its screen, the server buys no more.
        reader.onChapterSelected(3);
        ScreenWalker.settle();
        assertEquals(before - 24, balance());
        assertTrue(reader.readContentView.getPageText(), reader.readContentView.getPageText().startsWith("Every lamp"));
        AutoBuyActivity autoBuy = screen(AutoBuyActivity.class, new Intent());
        assertEquals(1, autoBuy.buyItemsJson.length());
        ListView books = (ListView) autoBuy.findViewById(R.id.autobuy_list);
        books.performItemClick(books.getChildAt(0), 0, 0);
        autoBuy.findViewById(R.id.autobuy_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenWalker.settle();
        assertEquals(0, screen(AutoBuyActivity.class, new Intent()).buyItemsJson.length());
    }

    @Test
    public void theBookPageBuyButtonOpensTheWholeBookBuyScreen() {
        signIn("rich", "rich123");
        ShowBookActivity book = book("seal");
        BuyActivity buy = MainFrame.tap(book, book.findViewById(R.id.intro_buy), BuyActivity.class);

        assertEquals(103, buy.bookId);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_unit_buy).getVisibility());
        // The whole-book page shows the server's offer for the book, which the rich user's coins can buy.
        ScreenWalker.settle();
        ArrayList<View> offers = new ArrayList<View>();
        ((View) buy.views.get(0)).findViewsWithText(offers, "The Ninth Seal, whole book", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, offers.size());
        assertTrue(offers.get(0).isEnabled());
        // Buying it takes its price, and the buy screen reports the purchase.
        offers.get(0).performClick();
        ScreenWalker.settle();
        assertEquals(480, balance());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(buy).getResultCode());
    }

    @Test
    public void tooFewCoinsBuyNothing() {
        signIn("reader", "reader123");
        TextReadActivity reader = read("seal");
        BuyActivity buy = buyFromReader(reader, 1);

        assertFalse(buy.findViewById(R.id.buy_button).isEnabled());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_short).getVisibility());
        buy.findViewById(R.id.buy_button).performClick();
        ScreenWalker.settle();
        assertEquals(0, balance());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void smsTopUpListsTheOperatorsGoodsAndStaysUnpaid() {
        signIn("reader", "reader123");
        MainGroupActivity main = MainFrame.open(3);
        ChargeMainActivity charge = MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class);
        MobileMsgChargeActivity sms = MainFrame.tap(charge, charge.findViewById(R.id.phone2), MobileMsgChargeActivity.class);

        sms.findViewById(R.id.chinaYiDongLayout).performClick();
        GridView goods = (GridView) sms.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, goods.getVisibility());
        assertEquals(2, goods.getAdapter().getCount());

        ((EditText) sms.findViewById(R.id.mobileEditText)).setText("13800000000");
        ((CheckBox) sms.findViewById(R.id.checker)).setChecked(true);
        sms.findViewById(R.id.startChargeBtn).performClick();
        ScreenWalker.settle();
        assertEquals(0, balance());
    }

    @Test
    public void anOperatorsPhoneCardOpensTheCardPayScreenOnThatOperator() {
        signIn("reader", "reader123");
        MainGroupActivity main = MainFrame.open(3);
        // The charge screen keeps the server's list of pay modes and shows it from its next opening on.
        MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class).finish();
        ChargeMainActivity charge = MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class);
        ArrayList<View> names = new ArrayList<View>();
        charge.getWindow().getDecorView().findViewsWithText(names, "Unicom phone card", View.FIND_VIEWS_WITH_TEXT);
        ShenZhouPayActivity card = MainFrame.tap(charge, (View) names.get(0).getParent(), ShenZhouPayActivity.class);

        assertEquals(card.getString(R.string.china_liantong), ((TextView) card.findViewById(R.id.yunYinSpinner)).getText().toString());
    }

    @Test
    public void topUpListShowsItsGroupsOneBelowTheOtherWithoutViewNames() {
        signIn("reader", "reader123");
        MainGroupActivity main = MainFrame.open(3);
        MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class).finish();
        ChargeMainActivity charge = MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class);
        View screen = charge.getWindow().getDecorView();
        ArrayList<View> online = new ArrayList<View>(), cards = new ArrayList<View>(), names = new ArrayList<View>();
        screen.findViewsWithText(online, "Online", View.FIND_VIEWS_WITH_TEXT);
        screen.findViewsWithText(cards, "Cards", View.FIND_VIEWS_WITH_TEXT);
        int[] first = new int[2], second = new int[2];
        online.get(0).getLocationOnScreen(first);
        cards.get(0).getLocationOnScreen(second);
        assertTrue(cards.get(0).getHeight() > 0);
        assertTrue(second[1] > first[1]);
        for (String id : new String[] { "charge_type", "charge_action", "chargeOtherInfo", "item_split", "charge_name" }) {
            screen.findViewsWithText(names, id, View.FIND_VIEWS_WITH_TEXT);
        }
        assertTrue(names.isEmpty());
    }

    @Test
    public void topUpThroughThePayAppStaysUnpaid() {
        signIn("reader", "reader123");
        SmartAlipayActivity pay = openPayApp();

        ((CheckBox) pay.findViewById(R.id.checker)).setChecked(true);
        pay.findViewById(R.id.startChargeBtn).performClick();
        ScreenWalker.settle();
        assertEquals(pay.getString(R.string.smart_pay_failed_qdgame), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertEquals(0, balance());
    }

    @Test
    public void thePayAppScreenNamesItsPayType() {
        signIn("reader", "reader123");
        SmartAlipayActivity pay = openPayApp();

        // The server's pay-app mode has the key g_4_alipay_shortcut.
        assertEquals("支付宝", ((TextView) pay.findViewById(R.id.payImg)).getText().toString());
    }

    /** The user centre's top-up; its pay-app row (the one with a logo) opens the pay app's screen. */
    private static SmartAlipayActivity openPayApp() {
        MainGroupActivity main = MainFrame.open(3);
        ChargeMainActivity charge = MainFrame.tap(main, main.findViewById(R.id.user_center_pay), ChargeMainActivity.class);
        View payApp = (View) charge.findViewById(R.id.charge_logo).getParent();
        return MainFrame.tap(charge, payApp, SmartAlipayActivity.class);
    }

    @Test
    public void theBagScreensOfferTheServersBags() {
        signIn("reader", "reader123");
        assertEquals(2, ((GridView) screen(BuyBagActivity.class, new Intent()).findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(2, ((GridView) screen(ExtendBagActivity.class, new Intent()).findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void theMessageTopUpsListTheGoods() {
        signIn("reader", "reader123");
        MessageChargeActivity message = screen(MessageChargeActivity.class, new Intent());
        assertEquals(2, ((Spinner) message.findViewById(R.id.goods_spinner)).getAdapter().getCount());
        UnicomCdmaMessageChargeActivity unicom = screen(UnicomCdmaMessageChargeActivity.class, new Intent().putExtra("channel", "WCDMA"));
        assertEquals(2, ((Spinner) unicom.findViewById(R.id.goods_spinner)).getAdapter().getCount());
    }
}
