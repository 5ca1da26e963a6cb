package com.jaltelio.QDReader.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job B14, activation codes: a code is exchanged for its award once; used again it is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivationCodeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    /** The main frame opens the code field (state 1) when the server's configuration offers codes. */
    private CustomActiveCodeMgrDialog exchange(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomActiveCodeMgrDialog.class)
                .putExtra("DIALOG_STATUS", 1);
        CustomActiveCodeMgrDialog dialog = Robolectric.buildActivity(CustomActiveCodeMgrDialog.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.active_code_input_edit)).setText(code);
        dialog.findViewById(R.id.ok_btn).performClick();
        ScreenWalker.settle();
        return dialog;
    }

    @Test
    public void aCodeIsExchangedOnce() {
        SettingsStore.putString("SettingUserToken", "{\"UserId\":7302,\"UserName\":\"code-reader\"}");

        CustomActiveCodeMgrDialog first = exchange("WELCOME2014");
        assertEquals(2, first.dialogStatus);
        assertEquals("+100 coins", ((TextView) first.findViewById(R.id.content)).getText().toString());

        CustomActiveCodeMgrDialog again = exchange("WELCOME2014");
        assertEquals(1, again.dialogStatus);
        TextView notice = again.findViewById(R.id.exception_notice_txt);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("this code has been used", notice.getText().toString());
    }
}
