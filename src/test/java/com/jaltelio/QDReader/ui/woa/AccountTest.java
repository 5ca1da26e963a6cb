package com.jaltelio.QDReader.ui.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job B13, account: the login screen signs a user in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private LoginPopupwindowActivity login(String account, String password) {
        LoginPopupwindowActivity screen = Robolectric.buildActivity(LoginPopupwindowActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nickname_edittext)).setText(account);
        ((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
        screen.findViewById(R.id.login_register_btn).performClick();
        ScreenWalker.settle();
        return screen;
    }

    @Test
    public void accountAndPasswordSignIn() {
        LoginPopupwindowActivity screen = login("rich", "rich123");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(SettingsStore.getString("SettingUserToken", "").contains("\"UserName\":\"rich\""));
        assertTrue(BaseActivity.isLoggedIn());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeSigningIn() {
        LoginPopupwindowActivity screen = login("rich", "");

        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.qing_shuru_zhanghao_mima),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", SettingsStore.getString("SettingUserToken", ""));
        assertFalse(BaseActivity.isLoggedIn());
    }
}
