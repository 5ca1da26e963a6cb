package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.message.MsgListActivity;
import com.jaltelio.QDReader.message.MsgSender;
import com.jaltelio.QDReader.message.MsgService;
import com.jaltelio.QDReader.message.TextViewForMessage;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Job B15, background work: the start receiver starts the services; the daily work keeps the server's
 * configuration; the message service links to the message server it names and takes its message, which
 * the message list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    @Test
    public void bootStartsTheServicesAndTheDailyWorkKeepsTheConfiguration() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        new StartReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowApplication shadow = Shadows.shadowOf(app);
        assertEquals(DailyWorksService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(MsgService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // The daily alarm that the service sets for itself.
        Intent day = new Intent(app, DailyWorksService.class)
                .setAction("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_DAY");
        Robolectric.buildService(DailyWorksService.class, day).create().startCommand(0, 1);
        for (int i = 0; i < 5 && SettingsStore.getString("SettingCofUpdateTime", null) == null; i++) {
            ScreenWalker.settle();
        }

        File conf = new File(app.getFileCache().getPath() + "Conf.json");
        assertTrue(conf.exists());
        assertTrue(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8).contains("\"ShowGame\""));
        assertTrue(SettingsStore.getString("SettingCofUpdateTime", null) != null);

        MsgService service = Robolectric.buildService(MsgService.class).create().get();
        for (int i = 0; i < 10 && service.getMessagesSince(0).isEmpty(); i++) {
            ScreenWalker.settle();
        }
        Intent bind = new Intent(app, MsgService.class);
        shadow.setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, MsgService.class), service.onBind(bind));
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        ScreenWalker.settle();
        ListView view = (ListView) list.findViewById(R.id.listview);
        MsgSender sender = (MsgSender) view.getItemAtPosition(view.getHeaderViewsCount());
        assertEquals("Reader news", sender.name);
        assertEquals("Welcome! New chapters of The River Gate every day.", sender.lastMessage.content);
        assertEquals(1, sender.unReadCount);
    }

    @Test
    public void aMessagesLinkAndDecimalStayWhole() {
        String text = "Read on at http://m.reader.example/book.aspx?id=7 for 3.5 coins";
        TextViewForMessage view = new TextViewForMessage(RuntimeEnvironment.getApplication());
        view.setMessageText(text, true);
        Spanned shown = (Spanned) view.getText();
        assertEquals(text, shown.toString());

        // A tap on the link opens its whole address.
        int at = text.indexOf("http");
        shown.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://m.reader.example/book.aspx?id=7", opened.getDataString());
    }
}
