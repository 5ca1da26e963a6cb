package com.jaltelio.QDReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job B1, program B's start: the launcher opens SplashActivity under BaseApplication; the splash
 * shows its picture without partner branding, then opens the first-run guide with the bookmark
 * data it fetched from B's server stand-in, or the main screen once the guide is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String GUIDE_DATA =
            "{\"Data\":{\"RootUrl\":\"\",\"Qidian\":{\"Tags\":[]},\"Qdmm\":{\"Tags\":[]}}}";

    @BeforeClass
    public static void startServer() throws Exception {
        qdservice.QDService.ensureStarted();
    }

    private SplashActivity launch() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** Runs the main looper while the splash's background task finishes; returns the screen it opened. */
    private static Intent next(SplashActivity splash) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void firstRunOpensTheGuideWithTheBookmarkData() throws Exception {
        SplashActivity splash = launch();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.mingyan).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.qh_splash).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo_qq).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_cepingtuan).getVisibility());

        Intent next = next(splash);
        assertNotNull(next);
        assertEquals(ActiveGuideActivity.class.getName(), next.getComponent().getClassName());
        // The guide gets the server's interest tags, and the splash keeps them for the next start.
        String guideData = next.getStringExtra("jsonDataStr");
        JSONObject tag = new JSONObject(guideData).getJSONObject("Data").getJSONObject("Qidian").getJSONArray("Tags")
                .getJSONObject(0);
        // tagged with the code of a tag the guide draws with its picture
        assertEquals("qd-rexue", tag.getString("TagName"));
        assertTrue(tag.getJSONArray("Books").length() > 0);
        assertEquals(guideData, SettingsStore.getSetting("markBooksStr", ""));
        assertEquals("YES", SettingsStore.getSetting("ActiveGuideActivity", "NO"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserGoesToTheMainScreen() throws Exception {
        SettingsStore.setSetting("isClean", "YES");
        SettingsStore.setSetting("markBooksStr", GUIDE_DATA);
        SettingsStore.setSetting("isActiveAdd", "YES");
        SplashActivity splash = launch();

        Intent next = next(splash);
        assertNotNull(next);
        assertEquals(MainGroupActivity.class.getName(), next.getComponent().getClassName());
    }
}
