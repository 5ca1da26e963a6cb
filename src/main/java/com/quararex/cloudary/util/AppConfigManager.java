/*
 * Holds the app's current cloud configuration as a lazily created singleton. It starts from
 * locally initialised defaults and replaces them when loadConfig fetches a valid server copy. On
 * success, loadConfig stores the raw JSON in preferences and swaps the config in through the
 * synchronized setter. It then announces the change with a global and a local broadcast, and
 * starts downloading any launcher images that are not yet cached. Reads and writes of the config
 * field share the instance lock, so getConfig returns a whole object, never one half-replaced.
 */
package com.quararex.cloudary.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.CloudConfig;
import com.quararex.cloudary.basetype.LauncherImage;
import com.quararex.cloudary.basetype.LauncherImgConfig;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.AppPrefs;
import unnamed.BitmapDownloadUtil;
import android.support.v4.content.LocalBroadcastManager;

public final class AppConfigManager {

    /**
     * Created on the first getInstance call; that method is synchronized, so only one instance is
     * made.
     */
    private static AppConfigManager instance;

    private CloudConfig config;

    public AppConfigManager() {

        // Seeded with local defaults, so getConfig never returns null before the first successful
        // fetch; setConfig is only ever given a non-null value.
        config = new CloudConfig();
        config.initLocalConfig();

    }

    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public final synchronized CloudConfig getConfig() {
        return config;
    }

    private synchronized void setConfig(CloudConfig config) {
        this.config = config;
    }

    public final void loadConfig(Context context) {

        // Any failure from the fetch is logged and leaves config null, which skips the update
        // below and keeps the previous configuration.
        CloudConfig config = null;
        try {
            config = ApiClient.getInstance().fetchResourceConfig();

        } catch (Exception e) {

            Logger.getInstance().error("AppFunctionConfig", e.getMessage());
        }

        if (config != null && config instanceof CloudConfig
                && config.isValid()) {
            CloudConfig cloudConfig = config;
            CloudaryApplication application = CloudaryApplication.getInstance();
            CloudaryApplication.getAppContext();

            AppPrefs.getInstance().setFunctionConfigJson(cloudConfig.rawJson);
            // Saved to preferences first and set before the broadcasts, so receivers that call
            // getConfig see the new values.
            setConfig(cloudConfig);

            Intent module_intent = new Intent();
            Bundle data = new Bundle();
            data.putInt("action_notify_type", 1006);
            module_intent.putExtras(data);
            module_intent.setAction("cloudary");
            context.sendBroadcast(module_intent);

            LocalBroadcastManager.getInstance(CloudaryApplication.getAppContext())
                    .sendBroadcast(new Intent("com.quararex.cloudary.action.get_appconfig_finish"));
            // The download step uses the application context and reads its launcher settings from
            // the config that was just set.
            fetchSplashImages(application);
        }
    }

    /**
     * 欢迎图片下载
     */
    private void fetchSplashImages(Context context) {
        Logger.getInstance().info("AppFunctionConfigManager",
                "getSplashImageFromServer");
        // Nothing is downloaded when DensityUtil.isDownloadAllowed returns false for this context.
        if (!DensityUtil.isDownloadAllowed(context)) {
            return;
        }
        CloudConfig coInfo = getConfig();
        LauncherImgConfig dbLauncherConfig = coInfo.content.launcherConfig;

        if (dbLauncherConfig != null && dbLauncherConfig.images != null) {
            ArrayList<LauncherImage> dbImages = dbLauncherConfig.images;
            LauncherImage dbImage = null;
            for (int launcherIndex = 0; launcherIndex < dbImages.size(); launcherIndex++) {
                dbImage = dbImages.get(launcherIndex);
                // Entries with empty URLs and images already cached are skipped, so repeated loads
                // download only images not fetched before.
                if (!TextUtils.isEmpty(dbImage.imgUrl)
                        && !BitmapDownloadUtil.isCached(dbImage.imgUrl)) {
                    BitmapDownloadUtil.downloadFile(dbImage.imgUrl);
                }
            }
        }
    }

}
