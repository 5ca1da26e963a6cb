package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.ui.v3.MoreActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B18, feedback and crash report: the feedback form and the crash screen send their text to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The user centre tab's settings: their feedback row opens the feedback list, whose button opens the form. */
    private SubmitFeedBackActivity form() {
        MainGroupActivity main = MainFrame.open(3);
        MoreActivity settings = MainFrame.tap(main, main.findViewById(R.id.user_center_settings), MoreActivity.class);
        NewFeedBackActivity list = MainFrame.tap(settings, settings.findViewById(R.id.other_feedback), NewFeedBackActivity.class);
        return MainFrame.tap(list, list.findViewById(R.id.submit_btn), SubmitFeedBackActivity.class);
    }

    @Test
    public void feedbackIsSentToTheServerAndEmptyFeedbackIsNot() {
        SubmitFeedBackActivity form = form();
        // The form starts empty: sent untouched, it asks for the text.
        form.findViewById(R.id.btnSubmitFeedBack).performClick();
        assertEquals(form.getString(R.string.qingshuru_nideyijianhejianyi), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.etFeedBack)).setText("The night mode is too dark on chapter pages.");
        ((EditText) form.findViewById(R.id.etContact)).setText("reader@example.org");
        form.findViewById(R.id.btnSubmitFeedBack).performClick();
        ScreenWalker.settle();
        // The server refuses feedback without content: its thanks mean the text arrived.
        assertEquals(form.getString(R.string.fankui_chenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void crashReportIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class)
                .putExtra("content", "java.lang.NullPointerException at ReadActivity").putExtra("imei", "000000000000000")
                .putExtra("phonemodel", "robolectric").putExtra("sdk", "35").putExtra("version", "1.0");
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenWalker.settle();

        assertEquals("发送错误报告成功", ShadowToast.getTextOfLatestToast());
        assertTrue(crash.isFinishing());
    }
}
