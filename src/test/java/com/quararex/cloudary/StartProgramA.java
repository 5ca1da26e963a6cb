package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;

import bookservice.BookService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Program A's start command (README): runs it from its Application and launcher against the book
 * service stand-in, prints each screen it reaches and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramA {

    @Test
    public void start() throws Exception {
        BookService.ensureStarted();
        ScreenWalker walker = new ScreenWalker();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(CloudaryMobile.class, launcher).setup().visible().get();
        walker.show(splash, "a1-splash");
        Activity main = walker.follow(splash);
        if (main == null) {
            System.out.println("== the splash opened no screen");
            return;
        }
        walker.show(main, "a1-main-shelf");
    }
}
