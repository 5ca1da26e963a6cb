package com.jaltelio.QDReader.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.MainFrame;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job B14, activation codes: the code field that the main frame offers refuses an unknown code and exchanges a good one. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    private static void exchange(CustomActiveCodeMgrDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.active_code_input_edit)).setText(code);
        dialog.findViewById(R.id.ok_btn).performClick();
        ScreenWalker.settle();
    }

    @Test
    public void theMainFramesOfferTakesACodeForItsAward() {
        SettingsStore.putString("SettingUserToken", "{\"UserId\":7302,\"UserName\":\"code-reader\"}");
        // The server's configuration offers codes (MActiveCode20131223 type 2): the main frame opens the code field once.
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
        CustomActiveCodeMgrDialog dialog = MainFrame.next(main, CustomActiveCodeMgrDialog.class);
        assertEquals(1, dialog.dialogStatus);

        exchange(dialog, "NO-SUCH-CODE");
        assertEquals(1, dialog.dialogStatus);
        TextView notice = dialog.findViewById(R.id.exception_notice_txt);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("no such code", notice.getText().toString());

        exchange(dialog, "WELCOME2014");
        assertEquals(2, dialog.dialogStatus);
        assertEquals("+100 coins", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }
}
