package com.jaltelio.QDReader.ui.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaltelio.QDLoginSDK.api.LoginSdk;
import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.webview.QidianPlugin;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job B13, account: the login screen that the user centre tab opens signs a user in with account and password, or after registering. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    @Test
    public void accountAndPasswordSignIn() {
        LoginPopupwindowActivity screen = MainFrame.login("rich", "rich123");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(SettingsStore.getString("SettingUserToken", "").contains("\"UserName\":\"rich\""));
        assertTrue(BaseActivity.isLoggedIn());
    }

    /** The register page that the login screen's link opens, filled in by the action; the login screen gets what it hands back. */
    private static LoginPopupwindowActivity register(java.util.function.Consumer<RegisterActivity> action) {
        MainGroupActivity main = MainFrame.open(3);
        LoginPopupwindowActivity login = MainFrame.tap(main, main.findViewById(R.id.user_center_login), LoginPopupwindowActivity.class);
        RegisterActivity register = MainFrame.tap(login, login.findViewById(R.id.register_txt), RegisterActivity.class);
        action.accept(register);
        ScreenWalker.settle();
        ShadowActivity done = Shadows.shadowOf(register);
        Shadows.shadowOf(login).receiveResult(register.getIntent(), done.getResultCode(), done.getResultIntent());
        ScreenWalker.settle();
        return login;
    }

    @Test
    public void aRegisteredAccountIsSignedInAsTheAppsUser() {
        LoginPopupwindowActivity login = register(page -> {
            ((EditText) page.findViewById(R.id.nickname_edittext)).setText("newcomer");
            ((EditText) page.findViewById(R.id.password_edittext)).setText("new123");
            page.findViewById(R.id.login_register_btn).performClick();
        });

        assertTrue(login.isFinishing());
        assertEquals("newcomer", BaseApplication.getInstance().user.userName);
    }

    @Test
    public void weiboSignInOpensItsPageWhoseAccountIsSignedIn() throws Exception {
        MainGroupActivity main = MainFrame.open(3);
        LoginPopupwindowActivity login = MainFrame.tap(main, main.findViewById(R.id.user_center_login), LoginPopupwindowActivity.class);
        BrowserActivity page = MainFrame.tap(login, login.findViewById(R.id.sina_login_layout), BrowserActivity.class);
        // the page (its browser view's web view) hands the ticket of the account typed there to the program's page bridge
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        String html = new String(new java.net.URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("QidianPlugin.SelfLogin('ticket-' + encodeURIComponent(this.account.value))"));
        ((QidianPlugin) Shadows.shadowOf(web).getJavascriptInterface("QidianPlugin")).SelfLogin("ticket-rich");
        ScreenWalker.settle();
        ShadowActivity done = Shadows.shadowOf(page);
        Shadows.shadowOf(login).receiveResult(page.getIntent(), done.getResultCode(), done.getResultIntent());
        ScreenWalker.settle();

        assertTrue(login.isFinishing());
        assertEquals("rich", BaseApplication.getInstance().user.userName);
    }

    @Test
    public void fastLoginWithoutASessionSignsNobodyIn() {
        LoginSdk.clearSession(null); // nobody signed in on this device before
        LoginPopupwindowActivity login = register(page -> page.findViewById(R.id.login_register_welcome_layout).performClick());

        assertFalse(login.isFinishing());
        assertEquals("", SettingsStore.getString("SettingUserToken", ""));
        assertFalse(BaseActivity.isLoggedIn());
    }

    @Test
    public void startLoginSignsInASignedOutUserWithTheDevicesSession() {
        LoginSdk.accountLogin(null, "rich", "rich123", new LoginSdkListener() { // signed in on this device before
            public void onSuccess(String ticket, String userInfo) {
            }

            public void onError(int code, String message) {
            }
        });
        MainGroupActivity main = MainFrame.open(3);
        assertFalse(BaseActivity.isLoggedIn());
        final boolean[] signedIn = new boolean[1];
        main.startLogin(success -> signedIn[0] = success);

        assertTrue(signedIn[0]);
        assertEquals("rich", BaseApplication.getInstance().user.userName);
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeSigningIn() {
        LoginPopupwindowActivity screen = MainFrame.login("rich", "");

        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.qing_shuru_zhanghao_mima),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", SettingsStore.getString("SettingUserToken", ""));
        assertFalse(BaseActivity.isLoggedIn());
    }
}
