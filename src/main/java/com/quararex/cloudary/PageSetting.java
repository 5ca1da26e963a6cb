/*
 * Builds the settings screen. It reads the push flag from AppPrefs to draw the toggle, looks up
 * each settings row, gives most rows a touch-highlight listener and every row a click listener
 * bound to this activity, and labels the user button with either the login prompt or the user
 * name. onResume repeats the user button and push toggle steps, so changes made on other screens
 * show when the user returns. turnOffPush writes the canpush flag to the default prefs and stops
 * the push service. Debug rows appear only in DEV_MODE, and Back leaves through openTab.
 */
package com.quararex.cloudary;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.push.DelayedLoadTask;
import com.quararex.cloudary.push.PushService;

import unnamed.AppPrefs;

public class PageSetting extends CommonBaseActivity {
    private RelativeLayout canPushItem, syncMethodItem, aboutItem, feedbackItem, moreItem;
    private RelativeLayout versionCheckItem, jianfanItem;
    private RelativeLayout versionCheckModeItem;
    private RelativeLayout clearInternalCacheItem, clearExternalCacheItem;
    private RelativeLayout singleBookItem;
    private RelativeLayout debugInfoItem;
    private LinearLayout debugsLayout;
    /**
     * Mirrors the stored push flag: read in onCreate and onResume, and cleared by turnOffPush.
     */
    boolean canPush;
    private TextView titleText;
    private Button userButton;
    private LinearLayout recommendSpliter;
    private RelativeLayout userGuideItem;
    private RelativeLayout scoreItem;


    ImageView canPushToggle;
    /**
     * Assigned from the app prefs as the last step of onCreate, apart from pushPrefs, which comes
     * from the default prefs.
     */
    public SharedPreferences settingsPrefs;


    SharedPreferences pushPrefs;
    DelayedLoadTask pushHelper;

    // Switches push off: updates the toggle, stores the choice and stops the push service.
    void turnOffPush() {
        canPushToggle.setImageResource(R.drawable.icon_toggle_btn_off);
        canPush = false;
        // commit writes synchronously, so the flag is stored before the push service is stopped.
        pushPrefs.edit().putBoolean("canpush", false).commit();
        PushService.stopPushService(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setting);

        // turnOffPush writes through pushPrefs, so it must be set before any listener can call
        // that method.
        pushPrefs = CloudaryApplication.getDefaultPrefs();
        canPushToggle = (ImageView) findViewById(R.id.page_setting_is_can_push);
        CloudaryApplication.getAppContext();
        canPush = AppPrefs.getInstance().canPush();
        if (canPush) {
            canPushToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        } else {
            canPushToggle.setImageResource(R.drawable.icon_toggle_btn_off);
        }


        canPushItem = (RelativeLayout) findViewById(R.id.page_setting_item_can_push);
        syncMethodItem = (RelativeLayout) findViewById(R.id.page_setting_item_sync_method);

        aboutItem = (RelativeLayout) findViewById(R.id.page_setting_item_about);
        feedbackItem = (RelativeLayout) findViewById(R.id.page_setting_item_feedback);

        scoreItem = (RelativeLayout) findViewById(R.id.page_setting_item_score);
        moreItem = (RelativeLayout) findViewById(R.id.page_setting_item_more);
        versionCheckItem = (RelativeLayout) findViewById(R.id.page_setting_item_version_check);
        jianfanItem = (RelativeLayout) findViewById(R.id.page_setting_jianfan);
        versionCheckModeItem = (RelativeLayout) findViewById(R.id.page_setting_item_set_version_check_mode);
        userGuideItem = (RelativeLayout) findViewById(R.id.page_setting_user_guide);
        debugsLayout = (LinearLayout) findViewById(R.id.page_setting_debugs);


        clearInternalCacheItem = (RelativeLayout) findViewById(R.id.page_setting_del_internal_cache);
        clearExternalCacheItem = (RelativeLayout) findViewById(R.id.page_setting_del_external_cache);


        singleBookItem = (RelativeLayout) findViewById(R.id.page_setting_singlebook_generate);
        debugInfoItem = (RelativeLayout) findViewById(R.id.page_setting_debug_info);

        // The whole debug group, including the debug info and single-book rows, is hidden unless
        // DEV_MODE is set.
        if (AppConfig.DEV_MODE) {
            debugsLayout.setVisibility(View.VISIBLE);
        } else {
            debugsLayout.setVisibility(View.GONE);
        }
        versionCheckItem.setVisibility(View.VISIBLE);
        recommendSpliter = (LinearLayout) findViewById(R.id.page_setting_spliter_setting_recommend);
        recommendSpliter.setVisibility(View.VISIBLE);
        moreItem.setVisibility(View.VISIBLE);
        
        // scoreItem and jianfanItem are not in this array, so they get only their click listeners
        // and no touch highlight; each row listed must exist in the layout, or the loop fails on a
        // null view.
        RelativeLayout[] layouts = {canPushItem, syncMethodItem, aboutItem, feedbackItem, moreItem, 
        		versionCheckItem, versionCheckModeItem, userGuideItem, 
                clearInternalCacheItem,clearExternalCacheItem, singleBookItem, debugInfoItem};
        for(RelativeLayout r : layouts){
        	r.setOnTouchListener(new SettingTouchHighlightListener(this, r));
        }

        canPushItem.setOnClickListener(new PushToggleClickListener(this));

        syncMethodItem.setOnClickListener(new SyncMethodClickListener(this));

        aboutItem.setOnClickListener(new AboutClickListener(this));
        
        scoreItem.setOnClickListener(new UploadListener(this));
        
        feedbackItem.setOnClickListener(new FeedbackClickListener(this));

        moreItem.setOnClickListener(new SettingOpenListener(this));
        versionCheckItem.setOnClickListener(new SettingNotifyListener(this));
        versionCheckModeItem.setOnClickListener(new CheckVersionDialogListener(this));
        jianfanItem.setOnClickListener(new LanguageDialogListener(this));

        userGuideItem.setOnClickListener(new SettingNavigateClickListener(this));

        titleText = (TextView) findViewById(R.id.common_titlebar_name);
        titleText.setText(getString(R.string.setting_title));
        userButton = (Button) findViewById(R.id.page_setting_user_btn);

        // Logged-out users see the login label; otherwise the button shows the user name from
        // getUserName.
        if (UserAccount.isLoggedIn() == false) {
            userButton.setText(getString(R.string.login_login));
        } else {
            userButton.setText(getUserName());
        }
        userButton.setOnClickListener(new SettingRefreshClickListener(this));


        clearInternalCacheItem.setOnClickListener(new ClearInternalCacheClickListener(this));

        clearExternalCacheItem.setOnClickListener(new ClearExternalCacheClickListener(this));

        // The row is hidden but still gets its click listener, so showing it again is enough to
        // make it work.
        singleBookItem.setVisibility(View.GONE);
        singleBookItem.setOnClickListener(new SingleBookGenerateClickListener(this));

        debugInfoItem.setOnClickListener(new DebugInfoClickListener(this));


        initPopupMenu();
        settingsPrefs = CloudaryApplication.getAppPrefs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate labelling so a login or logout made elsewhere shows on return.
        if (UserAccount.isLoggedIn() == false) {
            userButton.setText(getString(R.string.login_login));
        } else {
            userButton.setText(getUserName());
        }

        CloudaryApplication.getAppContext();
        canPush = AppPrefs.getInstance()
                .canPush();
        if (canPush) {
            canPushToggle.setImageResource(R.drawable.icon_toggle_btn_on);
        } else {
            canPushToggle.setImageResource(R.drawable.icon_toggle_btn_off);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is always consumed here and leaves through openTab with 0 and 106, not the
                // default finish.
                openTab(this, 0,
                        106);
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
