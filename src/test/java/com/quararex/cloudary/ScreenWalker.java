package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The start commands' walk through a program's screens under Robolectric: opens each screen the
 * previous one starts, prints what it shows and writes a PNG of it to target/screens/.
 */
public final class ScreenWalker {

    /** Lets the main looper and background work settle, then opens the activity the given one started. */
    public Activity follow(Activity from) {
        settle();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, next).setup().visible().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for ten seconds of the program's time, letting background threads work too.
     * Tasks run one at a time and the clock moves a millisecond after each, as time passes on a device:
     * a task that posts itself again at once (a gallery's fling, until its scroller's time is up)
     * would otherwise run for good at one instant of Robolectric's paused clock.
     */
    public static void settle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20; i++) {
            long end = SystemClock.uptimeMillis() + 500;
            long next;
            while ((next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next < end) {
                looper.runOneTask();
                ShadowSystemClock.advanceBy(1, TimeUnit.MILLISECONDS);
            }
            ShadowSystemClock.advanceBy(Math.max(0, end - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Prints the screen's texts and writes its picture; returns the texts. */
    public List<String> show(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + name + " (" + a.getClass().getName() + "): " + texts);
        int w = Math.max(1, root.getWidth());
        int h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
