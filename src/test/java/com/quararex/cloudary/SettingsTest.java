package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.quararex.cloudary.push.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
}
