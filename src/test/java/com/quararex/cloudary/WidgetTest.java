package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.aidl.ReadingStatusParcelable;
import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.aidl.WidgetAidlService;
import com.quararex.cloudary.appwidget.CloudaryAppWidgetProvider;
import com.quararex.cloudary.appwidget.CloudaryAppWidgetService;
import com.quararex.cloudary.appwidget.DefaultWidgetDataSource;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.database.DatabaseUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** Job A24: the home-screen widget shows the books its service loaded. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetShowsTheBooksItsServiceLoaded() throws Exception {
        ProgramA.start();
        // The launcher places the widget: the system enables the provider, then asks it to update.
        new CloudaryAppWidgetProvider().onEnabled(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(CloudaryAppWidgetProvider.class, R.layout.cloudary_app_widget_second_layout_version2);
        // What the system does for the widget's started service: creates it and hands it each start.
        ServiceController<CloudaryAppWidgetService> service = null;
        Intent start;
        while ((start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (start.getComponent() != null && start.getComponent().getClassName().equals(CloudaryAppWidgetService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(CloudaryAppWidgetService.class, start).create();
                }
                service.withIntent(start).startCommand(0, 1);
            }
        }
        ScreenWalker.settle();
        // The system's next update of the widget draws what the service loaded: nothing read yet, so the
        // service's widget picks.
        new CloudaryAppWidgetProvider().onUpdate(RuntimeEnvironment.getApplication(),
                AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()), new int[] {id});
        View widget = widgets.getViewFor(id);
        assertEquals("The River Lantern",
                ((TextView) widget.findViewById(R.id.app_widget_second_layout_item1_layout_left_top_textview)).getText().toString());
        // A client bound to the widget's service reads its book list (call 6) and subject list (call 7).
        IBinder binder = Robolectric.buildService(WidgetAidlService.class).create().get().onBind(new Intent());
        // No book on the shelf yet; the subjects are those the service loaded.
        assertNull(call(binder, 6).createTypedArrayList(BookParcelable.CREATOR));
        assertFalse(call(binder, 7).createTypedArrayList(SubjectParcelable.CREATOR).isEmpty());
    }

    /** The widget's last-read status carries the progress the reader saved when it closed. */
    @Test
    public void readingStatusCarriesTheProgressTheReaderSaved() throws Exception {
        ProgramA.services();
        File txt = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.txt");
        Files.write(txt.toPath(), "Chapter 1\r\nA line.\r\n".getBytes("UTF-8"));
        Robolectric.buildActivity(BookReaderActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(txt))).setup().pause().stop().destroy();
        ScreenWalker.settle();
        ReadingStatusParcelable status = new DefaultWidgetDataSource().getReadingStatus();
        assertTrue(status.hasBook());
        assertEquals(Float.parseFloat(CloudaryApplication.getLastReadingPercent()),
                (float) ReflectionHelpers.getField(status, "readingProgress"), 0f);
        DatabaseUtil.execSql("delete from t_user_vs_book"); // the other case starts with nothing read
    }

    private static Parcel call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("com.quararex.cloudary.aidl.IWidgetService");
        binder.transact(code, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }
}
