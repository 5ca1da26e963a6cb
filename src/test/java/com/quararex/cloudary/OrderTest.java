package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookservice.BookService;
import com.quararex.cloudary.bookreader.ReaderTest;
import com.quararex.cloudary.order.OrderStartEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs A10 and A11: buying a book, and the top-up it leads to when the balance is short. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** Taps the whole-priced book's buy button and its order dialog's buy button; returns the order screen. */
    private static Activity buyWholeBook() {
        PageBookDetail detail = JobSteps.detail(2, 2001);
        detail.findViewById(R.id.bookdetail_buy).performClick();
        Activity order = new ScreenWalker().follow(detail);
        for (int i = 0; i < 3 && orderDialog() == null; i++) {
            ScreenWalker.settle();
        }
        Dialog dialog = orderDialog();
        dialog.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button).performClick();
        ScreenWalker.settle();
        return order;
    }

    static Dialog orderDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.order_total_book_showprice) != null) {
                return d;
            }
        }
        return null;
    }

    /** A10/A11: with too small a balance the order offers the top-up, whose page lists the ways to pay. */
    @Test
    public void shortBalanceLeadsToTopUp() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        Activity order = buyWholeBook();
        assertTrue(order instanceof OrderStartEntryActivity);
        Dialog dialog = orderDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.order_total_book_money_not_enough).getVisibility());
        dialog.findViewById(R.id.money_not_enough_recharge_btn).performClick();
        Activity topUp = new ScreenWalker().follow(order);
        assertTrue(topUp instanceof PageRechargeChoose);
        List<String> ways = JobSteps.texts(topUp.findViewById(R.id.recharge_method_box), new ArrayList<>());
        assertTrue(ways.toString(), ways.contains("Prepaid card") && ways.contains("Online payment"));
        // online payment: the top-up page's preset amounts, amount input and pay button
        ViewGroup box = (ViewGroup) topUp.findViewById(R.id.recharge_method_box);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (JobSteps.texts(box.getChildAt(i), new ArrayList<>()).contains("Online payment")) {
                box.getChildAt(i).performClick();
            }
        }
        Activity alipay = new ScreenWalker().follow(topUp);
        List<String> words = JobSteps.texts(alipay.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(words.toString(), words.contains("充值10元（1000点）") && words.contains("充值2元（200点）")
                && words.contains(alipay.getString(R.string.alipay_recharge)));
        assertEquals("输入充值金额（元）", ((EditText) alipay.findViewById(R.id.recharge_input_edittext)).getHint().toString());
    }

    /** A10: with enough balance the order takes the coins and the book shows as bought. */
    @Test
    public void enoughBalanceBuysTheBook() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        buyWholeBook();
        Dialog dialog = orderDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.order_total_book_ordersuccess).getVisibility());
        PageBookDetail again = JobSteps.detail(2, 2001);
        assertEquals(again.getString(R.string.bookdetail_btn_buy_already),
                ((TextView) again.findViewById(R.id.bookdetail_buy)).getText().toString());
    }

    /** A10: "从本章起订购" counts the unpaid chapters from the paid one tapped and orders the number asked for. */
    @Test
    @Config(shadows = ShadowXml.class)
    public void chaptersFromTheTappedOneAreCountedAndOrdered() throws Exception {
        ProgramA.start();
        JobSteps.login("reader", "reader123");
        JobSteps.addToShelf(1, 1002);
        JobSteps.runDownloadService();
        Activity pick = ReaderTest.orderPage(ReaderTest.readFromDetail(1, 1002), 1);
        assertEquals("本书还有3章可订购", ReaderTest.text(pick, R.id.page_order_multi_chapter_order_from_current_chapter_layout_remain_count_textview));
        ((EditText) pick.findViewById(R.id.page_order_multi_chapter_order_from_current_chapter_layout_number_input_edittext)).setText("5");
        pick.findViewById(R.id.page_order_multi_chapter_two_button_layout_ok_button).performClick();
        assertEquals("您将订购3章，需要30点券", ReaderTest.text(pick, R.id.page_order_multi_chapter_confirm_layout_tips_textview));
        pick.findViewById(R.id.page_order_multi_chapter_confirm_layout_confirm_ok_button).performClick();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertTrue(pick.isFinishing());
        assertTrue(ShadowToast.showedToast(pick.getString(R.string.order_success_start_download_vip_chapter)));
    }

    /** A10: "订购全部VIP章节" shows the count and price with the confirm buttons, and confirming orders them. */
    @Test
    @Config(shadows = ShadowXml.class)
    public void allVipChaptersAreCountedWithTheConfirmButtonsAndOrdered() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        JobSteps.addToShelf(1, 1002);
        JobSteps.runDownloadService();
        Activity pick = ReaderTest.orderPage(ReaderTest.readFromDetail(1, 1002), 2);
        JSONObject rich = (JSONObject) ReflectionHelpers.callInstanceMethod(BookService.ensureStarted(), "user",
                ReflectionHelpers.ClassParameter.from(String.class, "900002"));
        int balance = rich.getInt("balance");
        TextView tips = (TextView) pick.findViewById(R.id.page_order_multi_chapter_order_all_available_vip_chapters_layout_still_have_chapters_textview);
        assertEquals("共有3章VIP章节可订购，需要30点券", tips.getText().toString());
        assertTrue(tips.isShown() && pick.findViewById(R.id.page_order_multi_chapter_confirm_layout_confirm_ok_button).isShown());
        pick.findViewById(R.id.page_order_multi_chapter_confirm_layout_confirm_ok_button).performClick();
        for (int i = 0; i < 3; i++) {
            ScreenWalker.settle();
        }
        assertTrue(ShadowToast.showedToast(pick.getString(R.string.order_success_start_download_vip_chapter)));
        assertEquals(balance - 30, rich.getInt("balance"));
    }

    /** A10: "选择章节订购" shows the list of the chapters still unpaid to choose from. */
    @Test
    public void chosenChaptersPageListsTheUnpaidOnes() throws Exception {
        ProgramA.start();
        JobSteps.login("rich", "rich123");
        PageBookDetail detail = JobSteps.detail(1, 1002);
        detail.findViewById(R.id.bookdetail_buy).performClick();
        Activity order = new ScreenWalker().follow(detail);
        ListView menu = ReaderTest.orderMenu();
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 0);
        Activity pick = new ScreenWalker().follow(order);
        ScreenWalker.settle();
        ListView list = (ListView) pick.findViewById(R.id.page_order_multi_chapter_order_special_chapters_layout_chapter_listview);
        assertTrue(list.isShown());
        assertEquals(List.of("The night boat", "10点", "The captain", "10点", "The bindery", "10点"), JobSteps.rows(list));
    }
}
