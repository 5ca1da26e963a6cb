package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.fragment.PageYunChengViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs A20 and A22: password sign-in on the account tab, level, balance and logout; the daily coupon. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Starts the program and signs in on the account tab's login form, the privacy terms accepted. */
    private static PageAccountInfo signIn(String name, String password) throws Exception {
        PageAccountInfo account = (PageAccountInfo) ProgramA.tab(ProgramA.start(), 2);
        ((EditText) account.findViewById(R.id.login_account)).setText(name);
        ((EditText) account.findViewById(R.id.login_password)).setText(password);
        account.findViewById(R.id.page_login_select_clause).performClick();
        account.findViewById(R.id.login_custom).performClick();
        ScreenWalker.settle();
        return account;
    }

    private static String text(PageAccountInfo page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsLevelAndBalanceAndLogoutReturnsToGuest() throws Exception {
        PageAccountInfo account = signIn("reader", "reader123");
        assertEquals("900001", UserAccount.getSdid());
        assertEquals(View.GONE, account.findViewById(R.id.page_login_id).getVisibility());
        assertEquals("Level 2", text(account, R.id.user_detail_user_level));
        assertEquals("50" + account.getString(R.string.user_balance_count), text(account, R.id.user_detail_user_balance));
        // The coupon list shows the account's one coupon; the interest chart opens.
        account.findViewById(R.id.user_detail_user_coupon_item).performClick();
        PageCouponListActivity coupons = (PageCouponListActivity) new ScreenWalker().follow(account);
        assertEquals(1, coupons.adapter.getCount());
        assertEquals(String.format(coupons.getString(R.string.gift_coupon_have_count), 1), coupons.countSummary.getText().toString());
        account.findViewById(R.id.user_interestchart_item).performClick();
        android.app.Activity chart = new ScreenWalker().follow(account);
        assertEquals(chart.getString(R.string.set_interestchart_titlebar),
                ((TextView) chart.findViewById(R.id.common_titlebar_name)).getText().toString());

        account.findViewById(R.id.user_detail_logout_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenWalker.settle();
        assertEquals("guest", UserAccount.getSdid());
        assertEquals(View.VISIBLE, account.findViewById(R.id.page_login_id).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        PageAccountInfo account = signIn("reader", "rich123");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("guest", UserAccount.getSdid());
        assertEquals(View.VISIBLE, account.findViewById(R.id.page_login_id).getVisibility());
    }

    /** A20: one-tap login finds no SIM account, so the code page opens; the code texted to the number signs its account in. */
    @Test
    public void phoneCodeSignsInTheAccountOfTheNumber() throws Exception {
        PageAccountInfo account = (PageAccountInfo) ProgramA.tab(ProgramA.start(), 2);
        // The device is on Wi-Fi (Robolectric's own network has no type name).
        org.robolectric.util.ReflectionHelpers.setField(((android.net.ConnectivityManager) account
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), "mTypeName", "WIFI");
        account.findViewById(R.id.page_login_select_clause).performClick();
        account.findViewById(R.id.login_mobile).performClick();
        PageValidateCode codePage = (PageValidateCode) new ScreenWalker().follow(account);
        ((EditText) codePage.findViewById(R.id.page_validatecode_phone_et)).setText("13800000001");
        codePage.findViewById(R.id.page_validatecode_getcode_btn).performClick();
        ScreenWalker.settle();
        ((EditText) codePage.findViewById(R.id.page_validatecode_code_et)).setText(unnamed.SdkStorage.getValue(codePage, "smscode"));
        codePage.findViewById(R.id.page_validatecode_commit_btn).performClick();
        ScreenWalker.settle();
        ShadowActivity shown = Shadows.shadowOf(codePage);
        Shadows.shadowOf(account).receiveResult(new android.content.Intent(account, PageValidateCode.class),
                shown.getResultCode(), shown.getResultIntent());
        ScreenWalker.settle();
        assertEquals("900001", UserAccount.getSdid());
    }

    /** A22: the store title bar's coupon button grants the sign-in coupon, and only once a day. */
    @Test
    public void dailyCouponIsGrantedOncePerDay() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        JobSteps.login("rich", "rich123");
        PageYunChengViewPagerActivity store = (PageYunChengViewPagerActivity) ProgramA.tab(main, 1);
        View coupon = store.findViewById(R.id.title_bar_right_button2);
        coupon.performClick();
        ScreenWalker.settle();
        Dialog granted = ShadowDialog.getLatestDialog();
        String detail = ((TextView) granted.findViewById(R.id.receive_gift_coupon_tips2)).getText().toString();
        // The data file's coupon event: 100 hundredths, valid 30 days from today.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        assertEquals(String.format(store.getString(R.string.send_coupon_receive_detail), 1.0,
                day.format(new java.util.Date(now)), day.format(new java.util.Date(now + 30 * 24L * 3600 * 1000))), detail);

        coupon.performClick();
        ScreenWalker.settle();
        assertEquals(store.getString(R.string.send_coupon_you_already_join_in), ShadowToast.getTextOfLatestToast());
    }
}
