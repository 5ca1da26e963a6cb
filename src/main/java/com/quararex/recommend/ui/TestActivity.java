/*
 * Demo screen for the recommendation SDK. onCreate shows the current Wi-Fi SSID, initialises and
 * starts the RecommendAPI service, and wires three buttons to their listeners. It also shows the
 * updatable-app count, which onResume refreshes. showNotification builds a custom-layout
 * notification that opens HtmlAppListActivity, and CacheClearListener calls it after emptying the
 * cache directory.
 */
package com.quararex.recommend.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.recommend.api.RecommendAPI;

public class TestActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay);

        // The SSID label is optional: if this view is not found, the Wi-Fi lookup is skipped.
        TextView tv = (TextView) findViewById(R.array.book_search);
        if (tv != null) {
            WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            // Stays empty when no WifiManager or connection info is available, so the label then
            // shows only its prefix.
            String wifiName = "";
            if (mWifiManager != null) {
                WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                if (wifiInfo != null) 
                    wifiName = wifiInfo.getSSID();
            }
            tv.setText("当前WIFI网络：" + wifiName);
        }

        // init runs before the setters and before startService, and startService receives the
        // application context rather than the activity.
        RecommendAPI.init(this, "YOUR_APP_ID", "9999");
        RecommendAPI.setSdid("1000000");
        RecommendAPI.setPhoneNum("10000000000");
        RecommendAPI.startService(getApplicationContext(), "YOUR_APP_ID", "9999");
        
        Button mButton = (Button) findViewById(R.array.tingshu_auto_play_time);
        mButton.setOnClickListener(new AutoPlayClickListener(this));
        
        mButton = (Button) findViewById(R.id.btn_imp_apps_display);
        mButton.setOnClickListener(new NotifyClickListener(this));
        
        mButton = (Button) findViewById(R.array.tingshu_auto_play_chapter_count);
        mButton.setOnClickListener(new CacheClearListener(this));
        
        tv = (TextView) findViewById(R.array.barColor);
        // The same count is set again in onResume, so it is re-read each time the screen returns
        // to the foreground.
        if (tv != null)
            tv.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TextView _tv = (TextView) findViewById(R.array.barColor);
        if (_tv != null)
            _tv.setText("可更新数目：" + RecommendAPI.getUpdateCount(this));
    }

    // 通知bar
    void showNotification(String progressText) {
        // The content text comes from a string resource, while the caller's text fills the
        // separate progress field.
        String contentText = getString(R.string.wait_for_update_msg);
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.bg_blue_btn_mid_touch, null, when);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.barchart);
        contentView.setImageViewResource(R.id.iv_notify, R.drawable.action_up);
        contentView.setTextViewText(R.id.tv_notify, contentText);
        contentView.setTextViewText(R.id.tv_progress, progressText);
        notification.contentView = contentView;
        notification.icon = R.drawable.bg_blue_btn_mid_touch;
        Intent i = new Intent(this, HtmlAppListActivity.class);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for this activity and
        // updates it on each call.
        PendingIntent pi = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pi;
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the same id each time replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(R.id.imp_apps_display, notification);
    }
}
