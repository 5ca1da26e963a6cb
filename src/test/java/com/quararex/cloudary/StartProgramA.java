package com.quararex.cloudary;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.widget.TabHost;

import bookservice.BookService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Program A's start command (README): runs it from its Application and launcher against the book
 * service stand-in, prints each screen it reaches and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramA {

    /**
     * What the system does when the process starts and Robolectric leaves out: creates the
     * manifest's content providers (the program's database lives in them).
     */
    static void installProviders() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(name, PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
    }

    @Test
    public void start() throws Exception {
        BookService.ensureStarted();
        installProviders();
        ScreenWalker walker = new ScreenWalker();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(CloudaryMobile.class, launcher).setup().visible().get();
        walker.show(splash, "a1-splash");
        Activity main = walker.follow(splash);
        if (main == null) {
            System.out.println("== the splash opened no screen");
            return;
        }
        walker.show(main, "a1-main");
        // Robolectric's TabHost keeps the tabs' intents without starting them: the shelf tab's
        // screen is opened from its intent here.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        Intent shelfIntent = Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        Class<? extends Activity> type = Class.forName(shelfIntent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shelf = Robolectric.buildActivity(type, shelfIntent).setup().visible().get();
        ScreenWalker.settle();
        walker.show(shelf, "a1-main-shelf-tab");
    }
}
