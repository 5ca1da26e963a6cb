/*
 * Runs CloudaryMobile's startup steps on a background thread, but only when
 * CloudaryApplication.utilReady is true; otherwise it does nothing and returns null. The steps run
 * in order: store the AppConfigManager instance in dataManager, then checkTimeZone, loadLibrary,
 * loadConfig with the application context, and finally StatsUploader.uploadIfNeeded.
 */
package com.quararex.cloudary;

import com.quararex.cloudary.util.AppConfigManager;

import unnamed.ParallelTask;
import unnamed.StatsUploader;

final class MobileInitTask extends ParallelTask {
    final CloudaryMobile mobile;

    @Override
    protected final void onPostExecute(final Object result) {
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        if (CloudaryApplication.utilReady) {
            mobile.dataManager = AppConfigManager.getInstance();
            mobile.checkTimeZone();
            CloudaryMobile.loadLibrary();
            mobile.dataManager.loadConfig(mobile.getApplicationContext());
            StatsUploader.uploadIfNeeded();
        }
        return null;
    }

    MobileInitTask(final CloudaryMobile mobile) {
        this.mobile = mobile;
    }

    MobileInitTask(final CloudaryMobile mobile, final byte b) {
        this(mobile);
    }
}
