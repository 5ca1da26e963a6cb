package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import bookservice.BookService;

import com.quararex.cloudary.push.PushService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job A23: with push on, a message the book service pushes becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushedMessageBecomesANotification() throws Exception {
        PageShelfTabHost main = ProgramA.start();
        PageSetting setting = (PageSetting) ProgramA.tab(main, 3);
        // Push (off and) on: the settings page starts the push socket with the device's token.
        if (setting.canPush) {
            setting.findViewById(R.id.page_setting_item_can_push).performClick();
        }
        setting.findViewById(R.id.page_setting_item_can_push).performClick();
        Intent start = null;
        for (int i = 0; i < 20 && start == null; i++) {
            ScreenWalker.settle();
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if ("com.quararex.cloudary.push.websocket_start".equals(next.getAction())) {
                    start = next;
                }
            }
        }
        assertNotNull(start);
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        ScreenWalker.settle();

        BookService.push(null, "{\"type\":3,\"title\":\"Free today\",\"content\":\"A book is free today.\",\"extend\":\"\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 10 && shown.isEmpty(); i++) {
            ScreenWalker.settle();
            shown = Shadows.shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("Free today", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("A book is free today.", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
