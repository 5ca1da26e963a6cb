/*
 * Start-up screen that shows a launcher image, prepares the app and hands off to the main screen
 * after a short delay. onCreate picks a random configured launcher image, initialises the native
 * layer and page statistics, posts MainStartupRunnable and starts MobileInitTask in the
 * background. applyLanguage, startTtsService and updateDailyWorks are grouped in prepareStartup.
 * applyLanguage writes the resolved language both to preferences and to the shared
 * CloudaryApplication.readingMode. The back key is swallowed, and onDestroy frees the image
 * bitmap.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.prilaria.core.NSAPI;
import com.quararex.cloudary.basetype.LauncherImage;
import com.quararex.cloudary.basetype.LauncherImgConfig;
import com.quararex.cloudary.push.DailyWorksService;
import com.quararex.cloudary.util.AppConfigManager;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.BookListManager;
import unnamed.ImageCache;
import unnamed.SettingKeys;
import unnamed.StatPreference;
import unnamed.UserSettings;

public class CloudaryMobile extends Activity {
    private ImageView logoView = null;
    private Bitmap logoBitmap;
    AppConfigManager dataManager;

    /**
     * Reads the per-user daily-works setting and forwards it to DailyWorksService. Any exception
     * while reading keeps the default of true, so the service is enabled whenever the setting is
     * unreadable.
     */
    static void updateDailyWorks() {
        boolean enabled = true;
        try {
            enabled = UserSettings.getInstance().isEnabled(SettingKeys.forUser(DensityUtil.getUserId()));
        } catch (Exception e) {
            // keep daily works enabled when the setting cannot be read
        }
        Logger.getInstance();
        Logger.debug("CloudaryMobile", "dailyworks enable " + enabled);
        DailyWorksService.setEnabled(CloudaryApplication.getAppContext(), enabled);
    }

    /**
     * Maps the stored language mode to a locale: 1 is simplified Chinese, 2 traditional Chinese,
     * and 0 follows the system. Mode 0 with country TW falls through into case 2 and becomes 2;
     * any other country becomes 1, so after the commit the stored value is no longer 0. Values
     * outside 0..2 leave the locale unchanged and are saved back as they are.
     */
    void applyLanguage() {
        CloudaryApplication.readingMode = CloudaryApplication.getCloudaryPrefs().getInt("language", 1);
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        switch (CloudaryApplication.readingMode) {
            case 0:
                // follow the system: Taiwan falls through to traditional Chinese
                if (!getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("TW")) {
                    CloudaryApplication.readingMode = 1;
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                }
            case 2:
                CloudaryApplication.readingMode = 2;
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 1:
                CloudaryApplication.readingMode = 1;
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                break;
        }
        getResources().updateConfiguration(configuration, displayMetrics);
        CloudaryApplication.getCloudaryPrefs().edit().putInt("language", CloudaryApplication.readingMode).commit();
    }

    /**
     * Runs on the main thread just before the main frame opens: the chosen language, the speech
     * service and the daily works setting.
     */
    final void prepareStartup() {
        applyLanguage();
        startTtsService();
        updateDailyWorks();
    }

    /**
     * Logs the device time zone at start-up.
     */
    final void checkTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        Logger.getInstance();
        Logger.debug("CloudaryMobile", "time zone " + zone.getID() + " offset " + zone.getRawOffset());
    }

    /**
     * Makes sure the folders the chapter library keeps its keys and configuration in exist before
     * it is first used.
     */
    static void loadLibrary() {
        // Absolute paths under the app's own data directory. A folder that already exists is left
        // alone, and a failed mkdirs is only logged, so start-up carries on without that folder.
        String[] dirs = {"/data/data/com.quararex.cloudary/config/", "/data/data/com.quararex.cloudary/mconfig/"};
        for (String dir : dirs) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                Logger.getInstance();
                Logger.debug("CloudaryMobile", "cannot create " + dir);
            }
        }
    }

    /**
     * An explicit intent naming both the package and the class reaches the speech service in its
     * own package. The result of startService is not checked.
     */
    void startTtsService() {
        Intent intent = new Intent();
        intent.setClassName("com.quararex.tts.service", "com.quararex.tts.service.TtsService");
        startService(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_cloudary_mobile);

        logoView = (ImageView) findViewById(R.id.mobile_logo);
        dataManager = AppConfigManager.getInstance();
        LauncherImgConfig imgConfig = dataManager.getConfig().content.launcherConfig;
        // pick a random launcher image, if any is configured
        Bitmap bitmap = null;
        if (imgConfig != null) {
            ArrayList images = imgConfig.images;
            int size = images.size();
            if (size > 0) {
                // The helper's result minus one is used as the list index, so randomUpTo(size)
                // must return 1..size for get to stay in range; with three images that gives
                // indices 0 to 2.
                LauncherImage image = (LauncherImage) images.get(DensityUtil.randomUpTo(size) - 1);
                if (!TextUtils.isEmpty(image.imgUrl)) {
                    // An empty URL leaves bitmap null, and a null bitmap keeps the layout's own
                    // logo image.
                    bitmap = ImageCache.getBitmap(image.imgUrl);
                }
            }
        }
        this.logoBitmap = bitmap;
        if (this.logoBitmap != null) {
            logoView.setImageBitmap(this.logoBitmap);
        }

        NSAPI.NSAPI_Init();
        StatPreference.getInstance().startPageView();
        Handler handler = new Handler();
        // Hands off after 100 ms when CloudaryApplication.utilReady is already set, otherwise
        // after 500 ms.
        handler.postDelayed(new MainStartupRunnable(this),
                CloudaryApplication.utilReady ? 100 : 500);
        BookListManager.getInstance((Context) null);
        new MobileInitTask(this).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            // Returning true consumes the back key, so pressing it never closes this screen; every
            // other key gets the default handling.
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onResume() {
        Logger.getInstance();
        Logger.debug("test", "CloudaryMoblie OnResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.getInstance();
        Logger.debug("test", "CloudaryMoblie OnDestroy");
        // Recycles the launcher bitmap. It also detaches the background drawable's callback, so
        // the drawable no longer refers to the view once the view is released.
        if (logoBitmap != null) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        if (logoView.getBackground() != null) {
            logoView.getBackground().setCallback(null);
        }
        logoView = null;
    }
}
