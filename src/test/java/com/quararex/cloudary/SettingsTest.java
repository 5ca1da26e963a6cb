package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import bookservice.BookService;

import com.quararex.cloudary.push.PushService;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job A21, the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void pushToggleOffStoresTheChoiceAndStopsThePushService() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageSetting setting = (PageSetting) ProgramA.tab(main, 3);
        setting.findViewById(R.id.page_setting_item_can_push).performClick();
        assertFalse(CloudaryApplication.getDefaultPrefs().getBoolean("canpush", true));
        assertEquals(R.drawable.icon_toggle_btn_off,
                Shadows.shadowOf(((android.widget.ImageView) setting.findViewById(R.id.page_setting_is_can_push)).getDrawable())
                        .getCreatedFromResId());
        Intent stopped = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(PushService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Debug rows stay hidden; feedback is sent and thanked; a newer version on the server is offered. */
    @Test
    public void feedbackIsSentAndANewerVersionIsOffered() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageSetting setting = (PageSetting) ProgramA.tab(main, 3);
        assertFalse(setting.findViewById(R.id.page_setting_debug_info).isShown());
        setting.findViewById(R.id.page_setting_item_feedback).performClick();
        PageFeedback feedback = (PageFeedback) new ScreenWalker().follow(setting);
        ((EditText) feedback.findViewById(R.id.page_feedback_edit_content)).setText("More books, please");
        feedback.findViewById(R.id.page_feedback_btn_commit).performClick();
        ScreenWalker.settle();
        assertEquals(feedback.getString(R.string.thanksforsuggest), ShadowToast.getTextOfLatestToast());

        JSONObject app = ((JSONObject) ReflectionHelpers.getField(BookService.ensureStarted(), "data")).getJSONObject("app");
        app.put("version", "1.1");
        try {
            setting.findViewById(R.id.page_setting_item_version_check).performClick();
            ScreenWalker.settle();
            assertEquals(String.format(setting.getString(R.string.tip_new_version_title), "1.1"),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        } finally {
            app.put("version", "1.0");
        }
    }

    /** Confirming the offered version downloads it even when the update folder holds an older package. */
    @Test
    public void confirmedUpdateIsDownloadedOverAnOlderPackage() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageSetting setting = (PageSetting) ProgramA.tab(main, 3);
        java.io.File old = new java.io.File(unnamed.UpdateChecker.getApkDir(), "older.apk");
        old.getParentFile().mkdirs();
        old.createNewFile();
        JSONObject app = ((JSONObject) ReflectionHelpers.getField(BookService.ensureStarted(), "data")).getJSONObject("app");
        app.put("version", "1.1");
        try {
            setting.findViewById(R.id.page_setting_item_version_check).performClick();
            ScreenWalker.settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ScreenWalker.settle();
            assertEquals(setting.getString(R.string.file_equal_start_install), ShadowToast.getTextOfLatestToast());
        } finally {
            app.put("version", "1.0");
        }
    }
}
