package com.jaltelio.QDReader.ui.woa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job B13, account: the login screen that the user centre tab opens signs a user in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountAndPasswordSignIn() {
        LoginPopupwindowActivity screen = MainFrame.login("rich", "rich123");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertTrue(SettingsStore.getString("SettingUserToken", "").contains("\"UserName\":\"rich\""));
        assertTrue(BaseActivity.isLoggedIn());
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
