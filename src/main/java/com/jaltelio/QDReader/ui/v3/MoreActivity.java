/*
 * Builds a settings screen: onCreate inflates the layout, looks up its rows and checkboxes,
 * decides which rows are visible from app configuration and stored strings, and fixes the initial
 * state of the guard checkbox. onResume then copies stored setting items and the
 * SettingReadTextNoImage string into the checkboxes, and only afterwards attaches most change and
 * click listeners, each built with this activity, so they are set on the restored state.
 * refreshUpdateState sets the feedback red point and the update row from a stored flag and
 * UpdateChecker. A receiver for one download action is registered in onResume and unregistered in
 * onPause, keeping the two calls paired.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.json.UpdateChecker;
import com.jaltelio.QDReader.model.SettingItem;
import com.jaltelio.QDReader.model.UserInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Most view fields are filled in onCreate and are read by onResume and refreshUpdateState, so
 * those methods depend on onCreate having run first.
 */
public class MoreActivity extends BaseActivity {

	private RelativeLayout autoBuyLayout;
	private RelativeLayout updateNotifyLayout;
	private RelativeLayout hdLayout;
	private RelativeLayout resetLayout;
	private RelativeLayout introLayout;
	private RelativeLayout updateVersionLayout;
	private RelativeLayout autoDownloadNextChapterLayout;
	
	private RelativeLayout noImageLayout;
	private RelativeLayout readStyleLayout;
	private RelativeLayout screenShowLayout;
	private RelativeLayout ttsLayout;//--语音播読设定
	private RelativeLayout big5Layout;
	private RelativeLayout volumeKeyPageLayout;
	private RelativeLayout comicCoverLayout;
	private RelativeLayout comicTipLayout;
	private RelativeLayout newShelfLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout qihoo360GuardLayout;
	private CheckBox autoDownloadNextChapterCheck;
	private CheckBox hdCheck;
	private CheckBox praiseCheck;
	private CheckBox noImageCheck;
	private CheckBox comicTipCheck;
	private CheckBox noImageCheck2;
	private CheckBox big5Check;
	private CheckBox volumeKeyPageCheck;
	private CheckBox autoBookmarkCheck;
	private CheckBox newShelfCheck;
	TextView updateVersionText;
	ImageView updateRedPoint, feedbackRedPoint;
	ImageView goodAssessRedPoint;
	private TextView updateVersionContent;
	private View backButton;
	private CheckBox readTextNoImageCheck;//小说阅读器不显示图片设定
	private RelativeLayout imageClearLayout;//清除缓存的图片
	
	private RelativeLayout goodAssessLayout ;
	ImageView dividerLine;
	CheckBox qihoo360GuardCheck;
	/**
	 * The handler and receiver are created with the field initializers, before onCreate, and keep
	 * a reference to this activity.
	 */
	private Handler handler = new MoreHandler(this);
	BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	private int readTextNoImageSetting;
	BaseApplication app;
	/**
	 * Read once when the activity object is built, so a change to IsAddPackageInfo made while this
	 * screen lives is not seen by the red point check in onCreate.
	 */
	String isAddPackageInfo = SettingsStore.getString("IsAddPackageInfo", "0");
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
        					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.more_layout);
        
        // app is used below for configChannel, isConfigValid and versionCode, and in onResume for
        // the token lookup, so it must be set before any of those reads.
        app = (BaseApplication)getApplication();
        praiseCheck = (CheckBox)findViewById(R.id.read_praise);
        autoBuyLayout = (RelativeLayout)findViewById(R.id.normal_autobuy);
        updateNotifyLayout = (RelativeLayout)findViewById(R.id.normal_updatenotify);
        hdLayout = (RelativeLayout)findViewById(R.id.normal_hd_layout);
        autoDownloadNextChapterLayout = (RelativeLayout)findViewById(R.id.read_autoDownloadNextChapter_layout);
        noImageLayout = (RelativeLayout)findViewById(R.id.download_noimage_layout);
        comicCoverLayout = (RelativeLayout) findViewById(R.id.showcomiccover);
        comicTipLayout = (RelativeLayout) findViewById(R.id.showcomictip);
        dividerLine = (ImageView) findViewById(R.id.divider_line);
        
        readStyleLayout = (RelativeLayout)findViewById(R.id.read_style);
        screenShowLayout = (RelativeLayout)findViewById(R.id.screen_show); 
        ttsLayout = (RelativeLayout)findViewById(R.id.read_tts);
        big5Layout = (RelativeLayout)findViewById(R.id.read_big5_layout);
        volumeKeyPageLayout = (RelativeLayout)findViewById(R.id.read_screenVolumeKeyPage_layout);
        
        resetLayout = (RelativeLayout)findViewById(R.id.other_reset);
        introLayout = (RelativeLayout)findViewById(R.id.other_intro);
        updateVersionLayout = (RelativeLayout)findViewById(R.id.other_updateversion);
        updateVersionContent = (TextView) findViewById(R.id.other_updateversion_txt_content);
        feedbackRedPoint = (ImageView) findViewById(R.id.icon_red_point);
        updateVersionText = (TextView) findViewById(R.id.other_updateversion_txt);
        updateRedPoint = (ImageView) findViewById(R.id.icon_red_point_update);
        newShelfCheck = (CheckBox) findViewById(R.id.normal_shelf_check);
        newShelfLayout = (RelativeLayout)findViewById(R.id.normal_shelf);
        qihoo360GuardLayout = (RelativeLayout)findViewById(R.id.qihoo_360guard_layout); 
        
        // The two comic rows follow the global featureEnabled flag; both are hidden or both are
        // shown.
        if( !UrlConstants.featureEnabled)
        {
        	comicCoverLayout.setVisibility(View.GONE);
        	comicTipLayout.setVisibility(View.GONE);
        }
        else
        {
        	comicCoverLayout.setVisibility(View.VISIBLE);
        	comicTipLayout.setVisibility(View.VISIBLE);
        }
        // Called only after feedbackRedPoint, updateVersionText, updateVersionContent,
        // updateRedPoint and updateVersionLayout are looked up above; moving it earlier would
        // dereference null fields.
        refreshUpdateState();
        
        // A prefix test on the channel string: "C01" or "3600" shows the guard row, while "AB"
        // hides it.
        if(app.configChannel.startsWith("C") || app.configChannel.startsWith("36"))
        {
        	qihoo360GuardLayout.setVisibility(View.VISIBLE);
        }else{
        	qihoo360GuardLayout.setVisibility(View.GONE);
        }
        
        // The update row is shown only when the app reports a valid config; refreshUpdateState has
        // already set its text either way.
        if(app.isConfigValid()){
            updateVersionLayout.setVisibility(View.VISIBLE);
        }else{
        	updateVersionLayout.setVisibility(View.GONE);
        }
        goodAssessLayout = (RelativeLayout)findViewById(R.id.other_give_goodassess);
        goodAssessRedPoint = (ImageView) findViewById(R.id.icon_red_point_goodassess);
        //showPoint：是否显示红点，0：显示
        String showPoint=SettingsStore.getString("showPoint", "0");
        // With showPoint "0", which is also the default, the point shows regardless of version.
        // Otherwise it shows when the stored IsAddPackageInfo differs from the version code as
        // text, e.g. versionCode 57 gives "57", and the default "0" does not match it, so the
        // point shows.
        if(showPoint.equals("0")){
        	goodAssessRedPoint.setVisibility(View.VISIBLE);
        }
        else{
        	//处理逻辑是判断当前的versionCode与本地缓存的是否相等，如果相等，则不显示红点；否则显示
        	if(!isAddPackageInfo.equalsIgnoreCase(app.versionCode+""))
        		goodAssessRedPoint.setVisibility(View.VISIBLE);
        	else
        		goodAssessRedPoint.setVisibility(View.GONE);
        }
        feedbackLayout = (RelativeLayout)findViewById(R.id.other_feedback);
        aboutLayout = (RelativeLayout)findViewById(R.id.other_about); 
        
        noImageCheck = (CheckBox)findViewById(R.id.download_noimage);
        comicTipCheck = (CheckBox)findViewById(R.id.download_noimage_1);
        noImageCheck2 = (CheckBox)findViewById(R.id.download_noimage_2);
        
        hdCheck = (CheckBox)findViewById(R.id.normal_hd);
        volumeKeyPageCheck = (CheckBox)findViewById(R.id.read_screenVolumeKeyPage);
        autoDownloadNextChapterCheck = (CheckBox)findViewById(R.id.read_autoDownloadNextChapter);
        big5Check = (CheckBox)findViewById(R.id.read_big5);
        autoBookmarkCheck = (CheckBox)findViewById(R.id.download_autobookmark);
        backButton = findViewById(R.id.btnBack);
        qihoo360GuardCheck = (CheckBox)findViewById(R.id.qihoo_360guard_checkbox);
        
        String isHas360 = SettingsStore.getString("SettingIsHas360Guard", "0");
        String is360GuardOpen = SettingsStore.getString("Setting360Guard", "-1");
        // Normalizes the stored guard state. When SettingIsHas360Guard is "1", a stored "0"
        // unchecks, and "1" or the default "-1" checks and writes back "1". When it is "0", the
        // box is unchecked and "0" is stored. Any other value in either key leaves both the box
        // and the store untouched.
        if( "1".equals(isHas360) )
        {
        	if("0".equals(is360GuardOpen)){
	        	qihoo360GuardCheck.setChecked(false);
	        	SettingsStore.putString("Setting360Guard", "0");
	        }
	        else if("1".equals(is360GuardOpen) ||  "-1".equals(is360GuardOpen))
	        {
	        	qihoo360GuardCheck.setChecked(true);
	        	SettingsStore.putString("Setting360Guard", "1");
	        }
        }
        else if( "0".equals(isHas360))
        {
        	qihoo360GuardCheck.setChecked(false);
        	SettingsStore.putString("Setting360Guard", "0");
        }
        
        // The listener is attached after the setChecked calls above, so the initial state set from
        // storage reaches no listener.
        qihoo360GuardCheck.setOnCheckedChangeListener(new Qihoo360CheckListener(this, isHas360));
 
        findViewById(R.id.login).setOnClickListener(new LoginClickListener(this));
        findViewById(R.id.other_helpcenter).setOnClickListener(new HelpClickListener(this));
        
        readTextNoImageCheck = (CheckBox)findViewById(R.id.cbxReadTextNoImage);
        readTextNoImageCheck.setOnCheckedChangeListener(new ReadTextNoImageListener(this));
        
        imageClearLayout = (RelativeLayout)findViewById(R.id.layoutReadImageClear);
        imageClearLayout.setOnClickListener(new ImageClearClickListener(this));
        
        // These three defaults hold only until onResume, which runs after onCreate and overwrites
        // them whenever a matching setting item exists. No listener is attached yet, so these
        // calls reach none.
        volumeKeyPageCheck.setChecked(true);
        comicTipCheck.setChecked(true);
        noImageCheck2.setChecked(true);
    }
    
    
    @Override
    protected void onResume() {
        // Keys and values are compared case-insensitively, and each item's key and value must be
        // non-null because equalsIgnoreCase is called on them. A key that matches no branch is
        // skipped.
        ArrayList<SettingItem> items = BookStore.getSettingItems();
        Iterator<SettingItem> i = items.iterator();
        while(i.hasNext())
        {
        	SettingItem item = i.next();        	
        	if( item.key.equalsIgnoreCase("SettingBig5"))
        	{
        		// Big5 and HD test against "0", so any other value, such as "2", checks the box;
        		// the branches below check only on "1".
        		if( item.value.equalsIgnoreCase("0"))
        		{
        			big5Check.setChecked(false);
        		}
        		else
        		{
        			big5Check.setChecked(true);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingHD"))
        	{
        		if( item.value.equalsIgnoreCase("0"))
        		{
        			hdCheck.setChecked(false);
        		}
        		else
        		{
        			hdCheck.setChecked(true);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingAutoDownloadNextChapter"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			autoDownloadNextChapterCheck.setChecked(true);
        		}
        		else
        		{
        			autoDownloadNextChapterCheck.setChecked(false);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingIsPraise"))
	       	{
	       		if( item.value.equalsIgnoreCase("1"))
	       		{
	       			praiseCheck.setChecked(true);
	       		}
	       		else
	       		{
	       			praiseCheck.setChecked(false);
	       		}
	       	}
        	else if( item.key.equalsIgnoreCase("SettingNewShelf"))
	       	{
	       		if( item.value.equalsIgnoreCase("1"))
	       		{
	       			newShelfCheck.setChecked(true);
	       		}
	       		else
	       		{
	       			newShelfCheck.setChecked(false);
	       		}
	       	}
        	else if( item.key.equalsIgnoreCase("SettingBookStoreNoImage"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			noImageCheck.setChecked(true);
        		}
        		else
        		{
        			noImageCheck.setChecked(false);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingComicReadingTip"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			comicTipCheck.setChecked(true);
        		}
        		else
        		{
        			comicTipCheck.setChecked(false);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingComicCoverNoImage"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			noImageCheck2.setChecked(true);
        		}
        		else
        		{
        			noImageCheck2.setChecked(false);
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingUserToken"))
        	{
        		UserInfo user = UserInfo.parse(item.value);
        		String token = user.getToken(app);
        		if( token != null )
        		{
        			int tokenlen = token.length();
        		}
        	}
        	else if( item.key.equalsIgnoreCase("SettingAutoDownloadBookMark"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			autoBookmarkCheck.setChecked(true);
        		}
        		else
        		{
        			autoBookmarkCheck.setChecked(false);
        		}
        	}
        	// A plain if rather than else if, but a key equal to SettingVolumeKeyPage matches none
        	// of the branches above, so at most one branch runs per item.
        	if( item.key.equalsIgnoreCase("SettingVolumeKeyPage"))
        	{
        		if( item.value.equalsIgnoreCase("1"))
        		{
        			volumeKeyPageCheck.setChecked(true);
        		}
        		else
        		{
        			volumeKeyPageCheck.setChecked(false);
        		}
        	}
        }
        
      //读取免流量阅读 是否选中
        readTextNoImageSetting = Integer.valueOf(SettingsStore.getString("SettingReadTextNoImage", "1"));
		// The default "1" checks the box when the key is absent. A stored string that is not an
		// integer makes Integer.valueOf throw NumberFormatException before this test.
		if(readTextNoImageSetting == 1)
		{
			readTextNoImageCheck.setChecked(true);
		}
		else
		{
			readTextNoImageCheck.setChecked(false);
		}

      // One listener object is shared by all the layout rows and the back button below.
      ItemClickListener listener = new ItemClickListener(this);
	        
      // hdCheck and newShelfCheck each get both a click listener and a checked-change listener;
      // the other boxes get only a checked-change listener.
      hdCheck.setOnClickListener(new HdClickListener(this));
      // Listeners are attached after the loop, so on the first resume the loop's setChecked calls
      // reach none. On later resumes the previous listener objects are still set while the loop
      // runs, and each is replaced here.
      hdCheck.setOnCheckedChangeListener(new HdCheckListener(this));
	  
	  newShelfCheck.setOnClickListener(new NewShelfClickListener(this));
	  newShelfCheck.setOnCheckedChangeListener(new NewShelfCheckListener(this));
	  praiseCheck.setOnCheckedChangeListener(new PraiseCheckListener(this));
	  autoDownloadNextChapterCheck.setOnCheckedChangeListener(new AutoDownloadCheckListener(this));
	  noImageCheck.setOnCheckedChangeListener(new NoImageCheckListener(this));
	  comicTipCheck.setOnCheckedChangeListener(new NoImage1CheckListener(this));
      noImageCheck2.setOnCheckedChangeListener(new NoImage2CheckListener(this));
      big5Check.setOnCheckedChangeListener(new Big5CheckListener(this));
      volumeKeyPageCheck.setOnCheckedChangeListener(new VolumeKeyCheckListener(this));
      autoBookmarkCheck.setOnCheckedChangeListener(new AutoBookmarkCheckListener(this));
      
      autoBuyLayout.setOnClickListener(listener);
      updateNotifyLayout.setOnClickListener(listener);
      resetLayout.setOnClickListener(listener);
      introLayout.setOnClickListener(listener);
      updateVersionLayout.setOnClickListener(listener);
      goodAssessLayout.setOnClickListener(listener);
      feedbackLayout.setOnClickListener(listener);
      aboutLayout.setOnClickListener(listener);
      readStyleLayout.setOnClickListener(listener);
	  screenShowLayout.setOnClickListener(listener);
	  ttsLayout.setOnClickListener(listener);//--语音播读设定点击
      backButton.setOnClickListener(listener);
      newShelfLayout.setOnClickListener(listener);
      
      // Registered on every resume; onPause unregisters the same receiver object, so each
      // registration is matched before the next one.
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.jaltelio.QDReader.NetworkAccess.apk.DOWNLOAD_SUC");
      registerReceiver(downloadReceiver, filter);
      // super.onResume is called last, after all views and listeners are set up.
      super.onResume();
    }


	//刷新反馈红点和版本更新项的显示
	private void refreshUpdateState() {

		// The default "-1" is contained in neither "1" nor "0", so with no stored value the point
		// keeps its layout visibility.
		String isFeedBackNew = SettingsStore.getString("SettingFeedBackNew", "-1");
		
		if("1".contains(isFeedBackNew))
		{
			//显示反馈红点
			feedbackRedPoint.setVisibility(View.VISIBLE);
		}
		else if( "0".contains(isFeedBackNew))
		{
			//不显示小红点
			feedbackRedPoint.setVisibility(View.GONE);
		}
				
		// The tag records which state is shown, 0 when an update exists and 1 otherwise. Both
		// branches clear the compound drawables on all four sides of the title.
		if (UpdateChecker.hasUpdate()) {
			updateVersionLayout.setTag(0);
			updateVersionText.setText(getStringById(R.string.ling_liuliang_gengxin));
			updateVersionContent.setText(getStringById(R.string.dianji_cichu_gengxin));
			updateVersionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			//显示有新版本的可点击红点
			updateRedPoint.setVisibility(View.VISIBLE);

		} else {
			updateVersionLayout.setTag(1);
			updateVersionText.setText(getStringById(R.string.jiancha_gengxin));
			updateVersionContent.setText(getStringById(R.string.huoqu_zuixin_banben));
			updateVersionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			//不显示小红点
			updateRedPoint.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void onPause() {
        // Unregistering pairs with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two must stay
        // balanced.
        super.onPause();
        unregisterReceiver(downloadReceiver);
    }
	
	@Override
	protected void onDestroy() {
		// Only forwards to the base class; the receiver is already unregistered by onPause, which
		// runs before destruction.
		super.onDestroy();
 	}
	
	/**
	 * Resolves a string resource id through the activity's resources; used by refreshUpdateState
	 * for the update row texts.
	 */
	private String getStringById(int id) {
        return getResources().getString(id); 
    }


	
}
