/*
 * Debug screen that writes device details into one text view: the serial from ApiRequest, heap and
 * /proc/meminfo figures, Build fields, screen size and density. Opening it also triggers a stats
 * upload, runs an UnPaidChapterInfoTask with fixed arguments and starts DebugInfoThread. Each tap
 * on the text starts another UrlPoller that reports through handler2 and is kept in tasks. All
 * pollers share the static UrlPoller.stopped flag, which onCreate clears and the back key sets.
 */
package com.quararex.cloudary;

import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.order.UnPaidChapterInfoTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.StatsUploader;

public class PageDebugInfo extends CommonBaseActivity implements View.OnClickListener {

    TextView contentView;
    private Handler handler2 = new DebugInfoHandler(this);

    ArrayList tasks = new ArrayList();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_debug_info);
        this.initTitleBar();
        this.setBackMode(true);

        setTitle(getString(R.string.setting_debug_info));
        contentView = (TextView) findViewById(R.id.page_debug_info_content);

        // setText starts the content; every later line is appended.
        contentView.setText("sn:" + ApiRequest.deviceSn + "\n");

        StatsUploader.uploadIfNeeded();

        showMemInfo();

        String model = Build.BOARD + "\n" + Build.BOOTLOADER + "\n" +
                Build.BRAND + "\n" + Build.CPU_ABI + "\n" + Build.CPU_ABI2 + "\n" +
                Build.DEVICE + "\n" + Build.DISPLAY + "\n" + Build.FINGERPRINT + "\n" +
                Build.HARDWARE + "\n" + Build.HOST + "\n" + Build.ID + "\n" +
                Build.MANUFACTURER + "\n" + Build.MODEL + "\n" + Build.PRODUCT + "\n" +
                Build.RADIO + "\n" + Build.TAGS + "\n" + Build.VERSION.SDK_INT + "\n";

        contentView.append("\nDevice build info:\n" + model + "\n");

        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        // Screen size in raw pixels, width first, e.g. "1080x1920".
        String ss = dm.widthPixels + "x" + dm.heightPixels;
        contentView.append("\nScreenSize:\n" + ss + "\n");

        float density = getResources().getDisplayMetrics().density;
        contentView.append("\nDensity:\n" + density + "\n");

        UnPaidChapterInfoTask unpaidchapterInfoTask = new UnPaidChapterInfoTask(
                "10", "2083259", null);
        unpaidchapterInfoTask.execute("");

        contentView.setOnClickListener(this);

        // Clears the shared stop flag that the back key set on an earlier visit, so pollers can
        // run again.
        UrlPoller.stopped = false;
        DebugInfoThread thread = new DebugInfoThread(this);
        thread.start();
    }

    private void showMemInfo() {
        contentView.append("\nMemInfo:\n");
        // maxMemory is in bytes, so two divisions by 1024 give megabytes, e.g. 268435456 bytes
        // shows as 256M. The native heap is shown in kilobytes.
        long maxHeap = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        contentView.append("Max heap size = " + maxHeap + "M\n");
        long nativeHeap = Debug.getNativeHeapAllocatedSize() / 1024;
        contentView.append("Allocate heap size = " + nativeHeap + "K\n");
        try {
            // reads selected /proc/meminfo fields through the hidden Process.readProcLines
            final Method readproclines = Class.forName("android.os.Process").getMethod("readProcLines",
                    String.class, String[].class, long[].class);
            if (null != readproclines) {
                final String[] keys = {"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
                final long[] values = new long[keys.length];
                values[0] = 30;
                values[1] = -30;
                readproclines.invoke(null, new Object[]{new String("/proc/meminfo"), keys, values});
                for (int i = 0; i < values.length; i++) {
                    contentView.append(keys[i] + " = " + values[i] / 1024 + "M\n");
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_debug_info_content:
                // Each tap adds a poller that stays in tasks for the life of the screen.
                UrlPoller poller = new UrlPoller(handler2);
                tasks.add(poller);
                UrlPoller.startPolling(poller);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Setting the static flag is the only stop signal here. The pollers in tasks are not
            // otherwise cancelled, and the key still gets the default handling.
            UrlPoller.stopped = true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
