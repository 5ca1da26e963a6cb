package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.SplashActivity;
import com.quararex.cloudary.R;
import com.quararex.cloudary.ScreenWalker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Program B's start command (README): runs it from BaseApplication and its launcher against B's
 * server stand-in: the splash, the first-run guide it opens, then, on the next start once the
 * guide is done, the main frame. Prints each screen and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramB {

    private static Activity launch(ScreenWalker walker, String name) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().visible().get();
        walker.show(splash, name);
        Activity next = walker.follow(splash);
        if (next == null) {
            System.out.println("== the splash opened no screen");
        }
        return next;
    }

    @Test
    public void start() throws Exception {
        qdservice.QDService.ensureStarted();
        ScreenWalker walker = new ScreenWalker();
        Activity guide = launch(walker, "b1-splash");
        if (guide != null) {
            walker.show(guide, "b1-first-run");
        }
        // The guide is done (as its "skip" leaves it): the next start opens the main frame.
        SettingsStore.setSetting("isActiveAdd", "YES");
        Activity main = launch(walker, "b1-splash-again");
        if (main == null) {
            return;
        }
        walker.show(main, "b1-main");
        // The server's configuration offers activation codes: the main frame opens the code field once.
        Activity code = walker.follow(main);
        if (code != null) {
            walker.show(code, "b1-active-code");
        }
        // The bottom bar: the four tabs switch the frame's page; the game tab opens the game hall.
        int[] tabs = { R.id.main_btn1, R.id.main_btn2, R.id.main_btn3, R.id.main_btn4 };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ScreenWalker.settle();
            walker.show(main, "b1-main-tab" + (i + 1));
        }
        main.findViewById(R.id.main_btn5).performClick();
        Activity hall = walker.follow(main);
        if (hall != null) {
            walker.show(hall, "b1-games");
        }
    }
}
