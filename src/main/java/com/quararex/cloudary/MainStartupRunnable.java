/*
 * Does the launch activity's startup work: it initialises the image loader, runs the activity's
 * startup preparation, then hands over to the shelf screen.
 */
package com.quararex.cloudary;

import android.content.Intent;

import com.quararex.cloudary.baseactivity.BaseActivity;

import unnamed.ClientConfig;
import unnamed.ImageLoader;

final class MainStartupRunnable implements Runnable {
    final CloudaryMobile mobile;

    MainStartupRunnable(CloudaryMobile cloudaryMobile) {
        this.mobile = cloudaryMobile;
    }

    public final void run() {
        new ImageLoader(this.mobile).init(ClientConfig.get(this.mobile, "test"));
        this.mobile.prepareStartup();
        // When the shelf is already active the launcher just closes. Otherwise the shelf starts
        // before the launcher finishes.
        if (BaseActivity.isShelfActive(this.mobile)) {
            this.mobile.finish();
            return;
        }
        Intent intent = new Intent(this.mobile, PageShelfTabHost.class);
        this.mobile.startActivity(intent);
        this.mobile.finish();
    }
}
