package com.quararex.cloudary;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.appwidget.CloudaryAppWidgetProvider;
import com.quararex.cloudary.appwidget.CloudaryAppWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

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
    }
}
