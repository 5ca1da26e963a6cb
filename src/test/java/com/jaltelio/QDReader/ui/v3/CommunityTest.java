package com.jaltelio.QDReader.ui.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job B11, community: a signed-in reader posts from the editor of their own page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    private SendWeiboActivity post(String text) {
        SettingsStore.putString("SettingUserToken", "{\"UserId\":1,\"UserName\":\"reader\"}");
        // The edit bar of the reader's own page (EditClickListener) opens the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendWeiboActivity.class).putExtra("source", "FansHome");
        SendWeiboActivity editor = Robolectric.buildActivity(SendWeiboActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.send_weibo_edittext)).setText(text);
        editor.findViewById(R.id.send_btn).performClick();
        ScreenWalker.settle();
        return editor;
    }

    @Test
    public void aPostIsPublished() {
        SendWeiboActivity editor = post("Finished The River Gate tonight.");

        // The server refuses a post without content: its success means the text arrived.
        assertEquals(editor.getString(R.string.fabiao_chenggong), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void anEmptyPostIsNotSent() {
        SendWeiboActivity editor = post("   ");

        assertEquals(editor.getString(R.string.fabiaoneirong_kong), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
