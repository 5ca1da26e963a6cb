package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import bookservice.BookService;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** The job tests' way in: program A started from its launcher, and the screens its tabs hold. */
public final class ProgramA {

    private ProgramA() {
    }

    /** Starts the book service and the manifest's providers, as the process start does. */
    public static void services() throws Exception {
        // Each test is a new process: the program's preference holder starts over with the new Application.
        org.robolectric.util.ReflectionHelpers.setStaticField(unnamed.AppPrefs.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quararex.cloudary.basetype.UserAccount.class, "current", null);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        BookService.ensureStarted();
        StartProgramA.installProviders();
    }

    /** Starts the services and the launcher; returns the main frame. */
    public static PageShelfTabHost start() throws Exception {
        services();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        CloudaryMobile splash = Robolectric.buildActivity(CloudaryMobile.class, launcher).setup().visible().get();
        return (PageShelfTabHost) new ScreenWalker().follow(splash);
    }

    /** Opens the screen of the main frame's tab at the given index, as the tab host would. */
    public static Activity tab(PageShelfTabHost main, int index) throws Exception {
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadows.shadowOf(host), "tabSpecs");
        Intent intent = Shadows.shadowOf(specs.get(index)).getContentAsIntent();
        return open(intent);
    }

    /** Opens the activity an intent names, the way the system would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().visible().get();
        ScreenWalker.settle();
        return a;
    }
}
