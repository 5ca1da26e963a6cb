/*
 * Shows a screenshot passed in the intent while the app theme changes. It also prepares a loading
 * dialog whose message is chosen from the current night setting. onCreate decodes the "screenshot"
 * bytes into the image view. onStart registers ThemeChangeReceiver for the theme change broadcast,
 * and onDestroy releases the bitmap and unregisters it. The static helpers let code outside the
 * class fade out and hide the screenshot and reach the loading dialog.
 */
package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

public class ThemeChangeActivity extends Activity {
    private ImageView screenShotView;
    private Bitmap screenShotBitmap;
    private LoadingDialog loadingDialog;
    private Animation fadeOutAnimation;

    private BroadcastReceiver themeChangeReceiver = new ThemeChangeReceiver(this);
    /**
     * Keeps onStart, which runs on every return to the foreground, from registering the receiver
     * twice; it is never set back to false.
     */
    private boolean receiverRegistered;

    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are requested before setContentView, which is the order
        // Android needs for requestWindowFeature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent().getBooleanExtra("fullscreen", false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The setting is stored as a string. "1" selects qiehuan_yejian and any other integer
        // selects qiehuan_rijian; a non-numeric value makes parseInt throw NumberFormatException.
        int currentTheme = Integer.parseInt(SettingsStore.getString("SettingIsNight", "0"));
        String dialogTitle = currentTheme == 1 ? getString(R.string.qiehuan_yejian) : getString(R.string.qiehuan_rijian);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_change_activity_layout);

        screenShotView = (ImageView)findViewById(R.id.imgScreenShot);
        screenShotView.setVisibility(View.VISIBLE);

        // The dialog is created and given its message here but not shown; getLoadingDialog hands
        // it to other code.
        loadingDialog = new LoadingDialog(this, (byte) 0);
        loadingDialog.setMessage(dialogTitle);

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

        // A missing extra only logs "no bmp". An empty array leaves screenShotBitmap null and the
        // view without a picture, yet still logs "bmp", as does a failed decode.
        byte[] bmp = getIntent().getByteArrayExtra("screenshot");
        if (bmp != null) {
            if (bmp.length != 0)
                screenShotBitmap = BitmapDecoder.decode(bmp, bmp.length);
            else
                screenShotBitmap = null;
            if (screenShotBitmap != null) {
                screenShotView.setImageBitmap(screenShotBitmap);
            }
            Logger.info("bmp");
        } else
            Logger.info("no bmp");
    }

    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("com.jaltelio.ui.ThemeChangeActivity.ThemeChange");
        if (!receiverRegistered) {
            registerReceiver(themeChangeReceiver, filter);
            receiverRegistered = true;
        }
    }

    protected void onDestroy() {
        // The view drops its reference first, so it is not left drawing a recycled bitmap.
        if (screenShotBitmap != null) {
            screenShotView.setImageBitmap(null);
            screenShotBitmap.recycle();
            screenShotBitmap = null;
        }
        // unregisterReceiver throws if the receiver was never registered, for example when onStart
        // did not run; the exception is printed and super.onDestroy still runs.
        try {
            unregisterReceiver(themeChangeReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    static void hideScreenShot(ThemeChangeActivity activity) {
        // The fade-out animation carries FadeOutListener, set in onCreate. Visibility is switched
        // to INVISIBLE right after the animation starts.
        activity.screenShotView.startAnimation(activity.fadeOutAnimation);
        activity.screenShotView.setVisibility(View.INVISIBLE);
    }

    static LoadingDialog getLoadingDialog(ThemeChangeActivity activity) {
        return activity.loadingDialog;
    }
}
