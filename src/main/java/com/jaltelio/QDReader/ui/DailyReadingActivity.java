/*
 * Opens the daily reading screen for one book. It sets up the list with a footer, an optional ad
 * view and the back button. It then requests the daily reading data for the book id from the
 * intent and logs that request. The reply goes to DailyReadingResultListener, which is given this
 * activity, and loadingBar is passed along with the request.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.AppConfig;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.view.AdView;
import com.quararex.cloudary.R;

import java.util.List;

import org.json.JSONArray;

public class DailyReadingActivity extends BaseActivity {
    List tagList;
    boolean requested;
    public ShelfBookItem bookItem;
    Context context;
    ListView listView;
    LinearLayout loadingBar;
    TextView backButton;
    AdView adView;
    DailyReadingAdapter adapter;
    DailyReadingActivity activity;
    JSONArray data = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.dailyreading_activity);
        context = this;

        listView = (ListView) findViewById(R.id.dailyreading_listview);

        View footerView = LayoutInflater.from(context).inflate(
                R.layout.dailyreading_listview_footer, null);

        // The footer is added here, before the list has any adapter, which older Android versions
        // require.
        listView.addFooterView(footerView);

        loadingBar = (LinearLayout) findViewById(R.id.dailyreading_loading);
        adView = (AdView) findViewById(R.id.daily_ad);
        // The ad view is optional in the layout. When it is present, it is marked "daily" and
        // starts loading.
        if (adView != null) {
            adView.setPositionMark("daily");
            adView.loadAds();
        }
        backButton = (TextView) findViewById(R.id.btnBack);
        backButton.setText(getResources().getString(R.string.meiri_daodu));
        backButton.setOnClickListener(new DailyReadingBackListener(this));

        // A missing extra gives book id 0, which is still sent.
        int bookId = getIntent().getIntExtra("QDBookId", 0);
        // Falls back to "0" when the setting is unset. Both values fill the daily reading URL
        // template.
        String mGlobalID = AppConfig.getString("SettingUedasGlobalId", "0");

        NetworkRequest.requestAsync(String.format(UrlConstants.DAILY_READING_URL, bookId, mGlobalID),
                new DailyReadingResultListener(this), loadingBar, false);
        // Logs the request with the same book id, leaving the first three fields empty.
        sendLog("", "", "", "GetDailyReading", String.valueOf(bookId), AppSettings.statisticsFlag);

    }

}
