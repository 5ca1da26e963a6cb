/*
 * Hosts the main screen of the reader: a bottom bar of tab buttons that swaps four fragments (book
 * shelf, store, a third tab and user centre) inside one container, plus an edit bar used while the
 * shelf is in edit mode. onCreate records a launch statistic, optionally sends a signed
 * registration request, binds the views, and then hands further start-up work to
 * PostCreateRunnable on the main handler and StartupTask on a worker thread. Static accessor
 * methods let those helpers, the handler and the network callbacks reach private members.
 * selectMainScreen is the single path for changing tabs, and loadServerConfig applies a downloaded
 * configuration to services, settings, dialogs and the shelf. Incoming intents can open a book,
 * start a download or jump to a tab, both at launch and through onNewIntent.
 */
package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.AppConfig.HttpRequest;
import com.jaltelio.QDReader.AppConfig2.ImageLoader;
import com.jaltelio.QDReader.AppConfig.QDSimpleTTSEngineFactory;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.AppConfig.image.BitmapUtil;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.listener.OnChildScreenListener;
import com.jaltelio.QDReader.message.MsgBroadcast;
import com.jaltelio.QDReader.message.MsgService;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.model.CategoryItem;
import com.jaltelio.QDReader.model.CooperateMiItem;
import com.jaltelio.QDReader.service.download.DownloadService;
import com.jaltelio.QDReader.sync.SyncHelper;
import com.jaltelio.QDReader.ui.dialog.LeidianDialog;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.fragment.BookShelfFragment;
import com.jaltelio.QDReader.ui.fragment.StoreFragment;
import com.jaltelio.QDReader.ui.fragment.ThirdTabFragment;
import com.jaltelio.QDReader.ui.fragment.UserCenterFragment;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.CooperateMiDialog;
import com.jaltelio.QDReader.ui.view.CategoryView;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.CustomActiveCodeMgrDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.util.PartnerInfo;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.util.TimeUtil;
import com.jaltelio.QDReader.common.UrlConstants;
import com.quararex.cloudary.R;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MainGroupActivity extends BaseActivity implements OnChildScreenListener
{
  TextView mainBtn2;
  TextView mainBtn3;
  TextView mainBtn4;
  ImageView btn4Notice;
  ImageView btn4NoticeMsg;
  RelativeLayout layout5;
  TextView mainBtn5;
  ImageView btn5Notice;
  /**
   * Child screen index for the store tab; set from an incoming intent and applied by
   * refreshChildScreen or onNewIntent once the store fragment is added. 0 means none.
   */
  public int childScreen = 0;
  public StoreFragment fragment1;
  public ThirdTabFragment fragment2;
  public UserCenterFragment fragment3;
  public BookShelfFragment bookShelfFragment;
  LinearLayout bottomNav;
  LinearLayout bottomEditBar;
  Button editSelectAllButton;
  Button editDownloadButton;
  Button editUpdateNotifyButton;
  Button editMoveButton;
  Button editDeleteButton;
  private LoadingDialog loadingDialog;
  /**
   * Copied from the ChangeSiteType entry of the server's NoticeSiteType notice in
   * loadServerConfig.
   */
  int changeSiteType;
  FrameLayout container;
  TextView mainBtn1;
  QDPopupWindow popupWindow;
  SyncHelper syncHelper;
  public int lastScreen = 0;
  /**
   * Index of the current tab (0 shelf, 1 store, 2 third tab, 3 user centre), written only by
   * selectMainScreen; the back key treats 0 as the home tab.
   */
  public int mainScreen;
  private android.support.v4.app.FragmentManager fragmentManager;

  /**
   * These static methods give the handler, runnables and callbacks access to this activity's
   * private fields and methods.
   */
  static Handler getHandler(MainGroupActivity activity)
  {
    return activity.mainHandler;
  }

  /**
   * Runs BackgroundTask on its own thread so its work stays off the UI thread.
   */
  static void startBackgroundTask(MainGroupActivity activity)
  {
    new Thread(new BackgroundTask(activity)).start();
  }

  static void accessHandleQuickLunchIntent(MainGroupActivity activity, Intent intent)
  {
    activity.handleQuickLunchIntent(intent);
  }

  static LoadingDialog getLoadingDialog(MainGroupActivity activity)
  {
    return activity.loadingDialog;
  }

  /**
   * Fetches CONFIG_URL asynchronously; ConfigRequestCallback receives the reply together with a
   * ConfigStore bound to this activity.
   */
  static void requestConfig(MainGroupActivity activity)
  {
    ConfigStore configStore = new ConfigStore(activity);
    HttpRequest.fetchAsync(String.format(UrlConstants.CONFIG_URL), new ConfigRequestCallback(activity, configStore), false);
  }

  static void accessStartDownloadFromIntent(MainGroupActivity activity, Intent intent)
  {
    activity.startDownloadFromIntent(intent);
  }

  static String getResString(MainGroupActivity activity, int resId)
  {
    return activity.resString(resId);
  }

  // Uploads the user settings at most once every 30 days after the first run
  static void checkUserSettingsUpload(MainGroupActivity activity)
  {
    // The first call only records the install time, so an upload can happen only on a later call.
    if (SettingsStore.getSetting("SettingInstallTime", null) == null)
    {
      SettingsStore.setSetting("SettingInstallTime", String.valueOf(System.currentTimeMillis()));
    }
    else
    {
      String lastUploadTime = SettingsStore.getSetting("SettingLastUploadUserSettingTimeNew", null);
      if (lastUploadTime == null)
        activity.fetchNotice();
      else if (System.currentTimeMillis() - Long.valueOf(lastUploadTime) >= 2592000000L)
        activity.fetchNotice();
    }
  }

  static void accessHandleBookIntent(MainGroupActivity activity, Intent intent)
  {
    activity.handleBookIntent(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.app = (BaseApplication)getApplication();
    this.fragmentManager = getSupportFragmentManager();
    // Window features must be requested before setContentView adds content, so this line has to
    // stay ahead of it.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    setContentView(R.layout.main);
    this.loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
    com.dcsdk.core.session.SdkSession.init(this, BaseApplication.getInstance().sourceChannel);
    // Online, the launch is reported at once; offline, a row with the type and formatted time is
    // written to the local database instead.
    if (NetworkUtil.isNetworkAvailable(this))
    {
      sendStatistics("OpenApp", "", "", "OpenApp", "", this.app.imei);
    }
    else
    {
      ContentValues values = new ContentValues();
      values.put("type", "OpenApp_offline");
      values.put("time", TimeUtil.formatTime(System.currentTimeMillis()));
      DatabaseAccess.getInstance().insert("tatistics", values);
    }
    String softLogStatus = SettingsStore.getSetting(UrlConstants.SOFT_LOG_STATUS_KEY, "-1");
    // The registration request goes out only for one specific channel and only while the stored
    // status is "-1" (never set) or "0".
    if (this.app.sourceChannel.equalsIgnoreCase("wangpai2345") && (softLogStatus.equals("-1") || softLogStatus.equals("0")))
    {
      // Seconds since the epoch as an int; the same value goes into both the signed string and the
      // time parameter, so they must stay the same variable.
      int time = (int)(System.currentTimeMillis() / 1000L);
      Logger.debug("time=" + time);
      String[] partnerIds = PartnerInfo.read(this);
      if (partnerIds != null)
      {
        String cid = partnerIds[1];
        Logger.debug("cid=" + cid);
        String appId = partnerIds[0];
        Logger.debug("appid=" + appId);
        // Null ids become empty strings so the signed string below does not contain the word
        // "null".
        if (this.app.iccid == null)
          this.app.iccid = "";
        if (this.app.imsi == null)
          this.app.imsi = "";
        // The signature covers this exact string, so the field order and values here must match
        // the parameters sent below.
        String data = "appid=" + appId + "&cid=" + cid + "&iccid=" + this.app.iccid + "&imei=" + this.app.imei + "&imsi="
            + this.app.imsi + "&mac=" + this.app.mac + "&model=" + this.app.model + "&time=" + time;
        Logger.debug("data=" + data);
        String sign;
        // Sign the request data with HMAC-SHA1
        try
        {
          String key = UrlConstants.SIGN_KEY;
          String digest;
          if (data != null && key != null)
          {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac hmac = Mac.getInstance("HmacSHA1");
            hmac.init(keySpec);
            // Base64 flag 0 is DEFAULT, which ends the output with a newline; trim() removes it
            // before the value is sent.
            digest = Base64.encodeToString(hmac.doFinal(data.getBytes()), 0);
          }
          else
          {
            digest = null;
          }
          sign = digest.trim();
        }
        catch (InvalidKeyException e)
        {
          e.printStackTrace();
          sign = null;
        }
        catch (NoSuchAlgorithmException e)
        {
          e.printStackTrace();
          sign = null;
        }
        Logger.debug("sign=" + sign);
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("appid", appId));
        params.add(new BasicNameValuePair("cid", cid));
        params.add(new BasicNameValuePair("iccid", this.app.iccid));
        params.add(new BasicNameValuePair("imei", this.app.imei));
        params.add(new BasicNameValuePair("imsi", this.app.imsi));
        params.add(new BasicNameValuePair("mac", this.app.mac));
        params.add(new BasicNameValuePair("model", this.app.model));
        params.add(new BasicNameValuePair("time", String.valueOf(time)));
        params.add(new BasicNameValuePair("sign", sign));
        HttpRequest.requestAsync(String.format(UrlConstants.API_URL_FORMAT, "soft_log_input"), new SoftLogCallback(this), params);
      }
    }
    // Screen size is stored on the application object so other screens can read it.
    this.app.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    this.app.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    this.bottomNav = (LinearLayout)findViewById(R.id.main_bottom_nav);
    this.mainBtn1 = (TextView)findViewById(R.id.main_btn1);
    this.mainBtn2 = (TextView)findViewById(R.id.main_btn2);
    this.mainBtn3 = (TextView)findViewById(R.id.main_btn3);
    this.mainBtn4 = (TextView)findViewById(R.id.main_btn4);
    this.mainBtn5 = (TextView)findViewById(R.id.main_btn5);
    this.container = (FrameLayout)findViewById(R.id.main_container);
    this.btn4Notice = (ImageView)findViewById(R.id.main_btn4_notice);
    this.btn4NoticeMsg = (ImageView)findViewById(R.id.main_btn4_notice_msg);
    this.layout5 = (RelativeLayout)findViewById(R.id.main_layout5);
    this.btn5Notice = (ImageView)findViewById(R.id.main_btn5_notice);
    // The fifth tab is hidden unless the stored ShowGame value is "1" or the channel equals one
    // named test channel; loadServerConfig can show it later.
    this.layout5.setVisibility(View.GONE);
    String showGame = new ConfigStore(this).getValue("ShowGame");
    if (showGame != null && showGame.equalsIgnoreCase("1"))
      this.layout5.setVisibility(View.VISIBLE);
    if (this.app.channel.equalsIgnoreCase("testqidian"))
      this.layout5.setVisibility(View.VISIBLE);
    // All five tab buttons and all five edit buttons share one TabClickListener, which has to tell
    // them apart by the clicked view.
    this.mainBtn1.setOnClickListener(this.tabClickListener);
    this.mainBtn2.setOnClickListener(this.tabClickListener);
    this.mainBtn3.setOnClickListener(this.tabClickListener);
    this.mainBtn4.setOnClickListener(this.tabClickListener);
    this.mainBtn5.setOnClickListener(this.tabClickListener);
    this.bottomEditBar = (LinearLayout)findViewById(R.id.main_bottom_edit);
    this.editSelectAllButton = (Button)findViewById(R.id.main_edit_selectall);
    this.editDownloadButton = (Button)findViewById(R.id.main_edit_download);
    this.editUpdateNotifyButton = (Button)findViewById(R.id.main_edit_updatenotify);
    this.editMoveButton = (Button)findViewById(R.id.main_edit_move);
    this.editDeleteButton = (Button)findViewById(R.id.main_edit_delete);
    this.editSelectAllButton.setOnClickListener(this.tabClickListener);
    this.editDownloadButton.setOnClickListener(this.tabClickListener);
    this.editUpdateNotifyButton.setOnClickListener(this.tabClickListener);
    this.editMoveButton.setOnClickListener(this.tabClickListener);
    this.editDeleteButton.setOnClickListener(this.tabClickListener);
    // The edit bar starts hidden; updateEditBar shows it when the shelf enters edit mode.
    this.bottomEditBar.setVisibility(View.GONE);
    // Posting to the main handler makes PostCreateRunnable run after onCreate returns and the
    // first layout work is queued.
    this.mainHandler.post(new PostCreateRunnable(this));
    try
    {
      // Increments the launch counter; if the stored value cannot be parsed the exception is
      // swallowed and the counter is left as it was.
      SettingsStore.setSetting("SettingOpenAppTimes", String.valueOf(Integer.parseInt(SettingsStore.getSetting("SettingOpenAppTimes", "0")) + 1));
    }
    catch (Exception e)
    {
    }
    String operationCheck = SettingsStore.getSetting("SettingOperationCheck", "");
    // Appends "open" only once: the second check stops it from being added again on later
    // launches.
    if (operationCheck.contains("new") && !operationCheck.contains("open"))
      SettingsStore.setSetting("SettingOperationCheck", operationCheck + "open");
    openBookFromIntent(getIntent());
    new Thread(new StartupTask(this)).start();
    // The launcher shortcut is created only for channels outside three prefixes, only when
    // Conf.json exists in the config directory, and only once, because the flag is set to "1"
    // afterwards.
    if (!this.app.channel.startsWith("xiaomi") && !this.app.channel.startsWith("36") && !this.app.channel.startsWith("fanyuedd"))
    {
      String quickSearchIconCreated = SettingsStore.getSetting("SettingCreateQuickSearchIcon", "0");
      File confFile = new File(this.app.getDirectories().getConfigDir() + "Conf.json");
      if (quickSearchIconCreated.equals("0") && confFile.exists())
      {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", resString(R.string.soushu));
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", BitmapUtil.decodeResource(getResources(), R.drawable.quicklunch_icon));
        // Asks the launcher not to add a second copy if the shortcut is already there.
        shortcutIntent.putExtra("duplicate", false);
        Intent launchIntent = new Intent(this, QuickLunch.class);
        launchIntent.setAction("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        sendBroadcast(shortcutIntent);
        SettingsStore.setSetting("SettingCreateQuickSearchIcon", "1");
      }
    }
  }

  /**
   * Only KEYCODE_BACK is handled. Every other key returns false without calling super.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // On the shelf tab, back unwinds in order: leave edit mode, close the category menu, leave
      // category -100, and only then ask about exiting. On any other tab it returns to the shelf.
      if (this.mainScreen == 0)
      {
        // With no shelf or shelf view yet, the key is reported as unhandled.
        if (this.bookShelfFragment == null || this.bookShelfFragment.shelfView == null)
          return handled;

        if (this.bookShelfFragment.shelfView.isEditMode())
        {
          this.bookShelfFragment.exitEditMode();
          this.bookShelfFragment.refreshList();
          return true;
        }
        if (this.bookShelfFragment.categoryMenu.isShowing())
        {
          this.bookShelfFragment.categoryMenu.dismiss();
          return true;
        }
        // Category -100 is left for the first user category when signed in, otherwise for the
        // first local category; if that list is empty or null, control falls through to the exit
        // dialog.
        if ((this.bookShelfFragment.shelfView.currentCategory != null) && (this.bookShelfFragment.shelfView.currentCategory.id == -100))
        {
          if (this.app.isLoggedIn())
          {
            if ((this.bookShelfFragment.userCategories != null) && (this.bookShelfFragment.userCategories.size() > 0))
            {
              this.bookShelfFragment.selectCategory((CategoryItem)this.bookShelfFragment.userCategories.get(0));
              return true;
            }
          }
          else if ((this.bookShelfFragment.localCategories != null) && (this.bookShelfFragment.localCategories.size() > 0))
          {
            this.bookShelfFragment.selectCategory((CategoryItem)this.bookShelfFragment.localCategories.get(0));
            return true;
          }
        }
        String title = resString(R.string.tuichu_tishi);
        String message = resString(R.string.queding_tuichu_qidian);
        ExitConfirmListener exitListener = new ExitConfirmListener(this);
        // The dialog is skipped while the activity is finishing, so no window is attached to a
        // closing activity.
        if (!isFinishing())
          new AlertDialogBuilder(this).setTitle(title).setMessage(message).setPositiveButtonText(resString(R.string.queren), exitListener).setNegativeButtonText(resString(R.string.quxiao), null).show();
      }
      else
      {
        selectMainScreen(0);
      }
      handled = true;
    }
    return handled;
  }

  @Override
  protected void onDestroy()
  {
    // A dialog still showing when the activity is destroyed would leak its window, so it is
    // dismissed first.
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
      this.loadingDialog.dismiss();
    try
    {
      BaseApplication application = this.app;
      // Only files directly inside the temp directory are deleted; deleting a subdirectory that
      // still holds files fails.
      File[] files = new File(application.getDirectories().getTempDir()).listFiles();
      if (files != null)
      {
        for (int i = 0; i < files.length; i++)
        {
          if (files[i] != null)
            files[i].delete();
        }
      }
      AssetReader.clearCache(this.app);
      AssetReader.release(this.app);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Each cleanup step has its own try block, so a failure in one does not skip the ones after
    // it.
    try
    {
      this.app.releaseResources();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    QDSimpleTTSEngineFactory.release();
    // Clearing these flags makes the next launch load the configuration again and treat the main
    // screen as inactive.
    this.app.configLoaded = false;
    this.app.mainScreenActive = false;
    super.onDestroy();
    try
    {
      // Image loading and the database are shut down after super.onDestroy.
      ImageLoader.shutdown(this.app);
      DatabaseAccess.getInstance().close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Field initialisers run before onCreate, so the handler exists when onCreate posts
   * PostCreateRunnable to it.
   */
  private Handler mainHandler = new MainHandler(this);

  /**
   * Turns on the shared SyncHelper with SyncCallback as its listener, then requests the server
   * configuration with ServerConfigCallback handling the reply.
   */
  public final void initNavigation()
  {
    this.syncHelper = SyncHelper.getInstance(this, true);
    this.syncHelper.enabled = true;
    this.syncHelper.setCallback(new SyncCallback(this));
    fetchServerConfig(new ServerConfigCallback(this));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    try
    {
      if ((this.fragment3 != null) && (this.fragment3.isVisible()) && (this.fragment3.resultHandler != null))
        this.fragment3.resultHandler.onActivityResult(requestCode, resultCode, intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The three checks are independent, so one intent carrying several of these can open more than
   * one book.
   */
  private void handleBookIntent(Intent intent)
  {
    int chapterId = 0;
    if (intent.getData() != null)
    {
      String path = intent.getData().getPath();
      // Extensions are compared in lower case, so a path such as "/sdcard/A.TXT" also matches.
      if ((path.toLowerCase().endsWith(".umd")) || (path.toLowerCase().endsWith(".txt")) || (path.toLowerCase().endsWith(".epub")) || (path.toLowerCase().endsWith(".chm")))
      {
        BookItem book = BookShelfQuery.getLocalBook(path, 0);
        if (book != null)
          BookShelfQuery.openBook(this, book, 0);
      }
    }
    if (intent.hasExtra("ShortCutBookId"))
    {
      int bookId = intent.getIntExtra("ShortCutBookId", -1);
      if (bookId > 0)
        BookShelfQuery.openBook(this, BookStore.getBookById(bookId), 0);
    }
    if (intent.hasExtra("OpenQDBookId"))
    {
      int bookId = intent.getIntExtra("OpenQDBookId", -1);
      if (bookId > 0)
      {
        BookItem book = BookStore.getQDBook(bookId, this.app.getQDUserId());
        if (book != null)
          BookShelfQuery.openBook(this, book, intent.hasExtra("OpenQDBookChapterId") ? intent.getIntExtra("OpenQDBookChapterId", 0) : chapterId);
      }
    }
  }

  /**
   * The incoming intent itself is redirected to TextReadActivity, so all of its extras reach the
   * reader. Nothing happens unless the id is positive and the book is in the local store.
   */
  private void openBookFromIntent(Intent intent)
  {
    if ((intent != null) && (intent.hasExtra("BookId")))
    {
      int bookId = intent.getIntExtra("BookId", -1);
      if ((bookId > 0) && (BookStore.getBookById(bookId) != null))
      {
        intent.setClass(this, TextReadActivity.class);
        startActivity(intent);
      }
    }
  }

  /**
   * Most steps share one try block, so a missing key such as FeedBackLastPostId skips the rest of
   * it and leaves configLoaded false. The shelf update, game tab and guide blocks after it still
   * run, even when no configuration is stored.
   */
  public final void loadServerConfig()
  {
    int chapterId = 0;
    ConfigStore configStore = new ConfigStore(this);
    JSONObject config = configStore.getConfig();
    if (config != null)
    {
      try
      {
        String enableSocket = configStore.getValue("EnableSocket");
        // Socket mode is chosen unless EnableSocket is present and differs from "1"; a missing key
        // also selects socket mode.
        if ((enableSocket != null) && (!"1".equals(enableSocket)))
        {
          Intent intent = new Intent(this, MsgService.class);
          intent.setAction("com.jaltelio.QDReader.message.ACTION_CHANGE_MODE_LOOP");
          startService(intent);
        }
        else
        {
          Intent intent = new Intent(this, MsgService.class);
          intent.setAction("com.jaltelio.QDReader.message.ACTION_CHANGE_MODE_SOCKET");
          startService(intent);
        }
        String lastPostId = config.getString("FeedBackLastPostId");
        String savedPostId = SettingsStore.getSetting("FeedBackLastPostId", "0");
        // For example, server "12" against saved "10" marks feedback as new and saves 12; an equal
        // or lower id changes nothing.
        if (Integer.parseInt(lastPostId) > Integer.parseInt(savedPostId))
        {
          SettingsStore.setSetting("SettingFeedBackNew", "1");
          SettingsStore.setSetting("FeedBackLastPostId", lastPostId);
        }
        if (config.has("Balance"))
          this.app.balance = config.getInt("Balance");
        if (config.has("CooperateMi_Position"))
        {
          JSONObject position = config.optJSONObject("CooperateMi_Position");
          Logger.debug("小米合作的信息:" + position);
          String message = null;
          int bookId;
          if (position != null)
          {
            bookId = position.optInt("BookId");
            chapterId = position.optInt("ChapterId");
            message = position.optString("Msg");
          }
          else
          {
            bookId = 0;
          }
          // The dialog shows for a book only when it has no saved row or its row has status 0; the
          // row inserted with status 1 keeps it from showing again.
          CooperateMiItem savedItem = BookStore.getCooperateMiItem(bookId);
          if ((savedItem == null) || ((savedItem != null) && (savedItem.status == 0)))
          {
            CooperateMiDialog.show(this, bookId, chapterId, message);
            CooperateMiItem newItem = new CooperateMiItem();
            newItem.qdBookId = bookId;
            newItem.status = 1;
            ContentValues values = new ContentValues();
            values.put("Id", Integer.valueOf(newItem.id));
            values.put("Status", Integer.valueOf(newItem.status));
            values.put("QDBookId", Integer.valueOf(newItem.qdBookId));
            // Id is removed before the insert, so the row goes in with only Status and QDBookId.
            values.remove("Id");
            DatabaseAccess.getInstance().insert("cooperate_mi", values);
          }
        }
        if (config.has("X360Leidian"))
        {
          JSONObject leidian = config.optJSONObject("X360Leidian");
          // The dialog is shown only while SettingShow360LeidianDialog is still "0".
          if ((leidian != null) && ("0".equals(SettingsStore.getSetting("SettingShow360LeidianDialog", "0"))))
            new LeidianDialog(this, leidian).show();
        }
        // Checked only while SettingHasActiveCode is "-1". Type 1 opens the dialog with status 0
        // and Type 2 with status 1, and both set the setting to "0" so it is not offered again;
        // any other type leaves it at "-1".
        if ((SettingsStore.getSetting("SettingHasActiveCode", "-1").equals("-1")) && (config.has("MActiveCode20131223")))
        {
          JSONObject activeCode = config.optJSONObject("MActiveCode20131223");
          if (activeCode != null)
          {
            int type = activeCode.optInt("Type");
            Logger.debug("type-->>" + type);
            if (type == 1)
            {
              SettingsStore.setSetting("SettingHasActiveCode", "0");
              Intent intent = new Intent(this, CustomActiveCodeMgrDialog.class);
              intent.putExtra("DIALOG_STATUS", 0);
              startActivity(intent);
            }
            else if (type == 2)
            {
              SettingsStore.setSetting("SettingHasActiveCode", "0");
              Intent intent = new Intent(this, CustomActiveCodeMgrDialog.class);
              intent.putExtra("DIALOG_STATUS", 1);
              startActivity(intent);
            }
          }
        }
        String autoSwitch = SettingsStore.getSetting("SettingAutoSwitchToMyIsGirl", "-1");
        // Applies only while auto-switching has not happened ("0" or "-1"); ChangeSiteType 1 sets
        // the site type to 1 and marks the switch as done with "1".
        if (((autoSwitch.equals("0")) || (autoSwitch.equals("-1"))) && (config.has("NoticeSiteType")))
        {
          JSONObject siteNotice = config.optJSONObject("NoticeSiteType");
          int showPopWindow = siteNotice.optInt("ChangeSiteTypePopWindowInBookShelf");
          this.changeSiteType = siteNotice.optInt("ChangeSiteType");
          if (this.changeSiteType == 1)
          {
            this.app.siteTypeId = 1;
            SettingsStore.setSetting("SettingSiteTypeId", "1");
            SettingsStore.setSetting("SettingAutoSwitchToMyIsGirl", "1");
          }
          if (showPopWindow == 1)
          {
            String title = siteNotice.optString("Title", "-----");
            String message = siteNotice.optString("Msg", "");
            // The dialog offers to open the setting or to dismiss; SiteTypeSettingListener and
            // SiteTypeDismissListener handle the two buttons.
            new AlertDialogBuilder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.like_shezhi, new SiteTypeSettingListener(this)).setNegativeButton(R.string.wozhidaole, new SiteTypeDismissListener(this)).show();
            SettingsStore.setSetting("SettingSiteTypeId", "1");
            SettingsStore.setSetting("SettingShowMyIsGirlDialog", "1");
          }
        }
        String pendingData = configStore.readPending();
        if (pendingData != null)
          configStore.applyPending(pendingData);
        // Set only after every step above has succeeded; the shelf then refreshes and applies the
        // configuration.
        this.app.configLoaded = true;
        if (this.bookShelfFragment != null)
        {
          this.bookShelfFragment.refresh();
          this.bookShelfFragment.applyServerConfig();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    try
    {
      if (this.bookShelfFragment != null)
        this.bookShelfFragment.updateView();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      String showGame = configStore.getValue("ShowGame");
      if ((showGame != null) && (showGame.equalsIgnoreCase("1")))
        this.layout5.setVisibility(View.VISIBLE);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if ((!this.app.channel.equals("taobaozhushou")) && (!this.app.channel.equals("wostore")))
      {
        String showGameNew = configStore.getValue("ShowGameNew");
        if (showGameNew != null)
          showGameNew.equalsIgnoreCase(SettingsStore.getSetting("SettingShowGameNew", "0"));
        // The guide popup is shown once: the "booksviewtask" marker is appended so the check fails
        // on later calls, and the popup is anchored to the fourth tab button after 1000 ms.
        String guideStatus = SettingsStore.getSetting("SettingDailyTaskGuidePopStatus", "");
        if (!guideStatus.contains("booksviewtask"))
        {
          TextView anchorView = this.mainBtn4;
          String guideText = resString(R.string.pop_task_qiandao);
          this.mainHandler.postDelayed(new TaskGuideRunnable(this, guideText, anchorView), 1000L);
          SettingsStore.setSetting("SettingDailyTaskGuidePopStatus", guideStatus + "booksviewtask");
        }
      }
      else
      {
        // For two named channels the fifth tab button is hidden instead.
        this.mainBtn5.setVisibility(View.GONE);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The IsDownloadAll extra only has to be present, since its value is never read. A positive
   * QDBookId starts a full download (DownloadType 1, empty book name) and switches to the shelf.
   */
  private void startDownloadFromIntent(Intent intent)
  {
    if ((intent != null) && (intent.hasExtra("IsDownloadAll")))
    {
      int bookId = intent.getIntExtra("QDBookId", -1);
      if (bookId > 0)
      {
        Intent downloadIntent = new Intent("com.jaltelio.QDReader.ACTION_DOWNLOAD_BOOK");
        downloadIntent.setClass(this, DownloadService.class);
        downloadIntent.putExtra("QDBookId", bookId);
        downloadIntent.putExtra("BookName", "");
        downloadIntent.putExtra("DownloadType", 1);
        startService(downloadIntent);
        selectMainScreen(0);
      }
    }
  }

  /** The older tab screens select a tab by this name. */
  public final void setCurrentTab(int screen)
  {
    selectMainScreen(screen);
  }

  /** The back key of the older shelf screen: asks whether to leave the program. */
  public final void showMainMenu()
  {
    if (!isFinishing())
      new AlertDialogBuilder(this).setTitle(resString(R.string.tuichu_tishi)).setMessage(resString(R.string.queding_tuichu_qidian)).setPositiveButtonText(resString(R.string.queren), new ExitConfirmListener(this)).setNegativeButtonText(resString(R.string.quxiao), null).show();
  }

  /** Fetches the server configuration; the listener gets its answer. */
  public final void fetchServerConfig(ResponseListener listener)
  {
    NetworkRequest.request(UrlConstants.confUrl, listener);
  }

  /** The user centre reloads when the signed-in user may have changed since it was built. */
  private boolean needsUserRefresh()
  {
    return this.app.needsReload;
  }

  /**
   * Relabels the select-all button; setSelectAllButtonToSelectAll restores its label.
   */
  public final void setEditButtonToCancel()
  {
    this.editSelectAllButton.setText(resString(R.string.quxiao));
  }

  public final void setSelectAllButtonToSelectAll()
  {
    this.editSelectAllButton.setText(resString(R.string.quanxuan));
  }

  private String resString(int resId)
  {
    return getResources().getString(resId);
  }

  /**
   * Treats a null fragment as inactive, so callers need no separate null check.
   */
  private static boolean isFragmentActive(Fragment fragment)
  {
    boolean active = false;
    if (fragment != null)
      active = fragment.isVisible();
    return active;
  }

  /**
   * Sends a request with no parameters to UPLOAD_SETTINGS_URL; UploadSettingsCallback handles the
   * reply.
   */
  private void fetchNotice()
  {
    HttpRequest.requestAsync(String.format(UrlConstants.UPLOAD_SETTINGS_URL), new UploadSettingsCallback(this), null);
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // Each step below runs in turn and later tab changes override earlier ones. For example,
    // MainScreen 3 together with synchroBook ends on tab 0, and QuickLunchCT, handled last, wins
    // over both.
    super.onNewIntent(intent);
    openBookFromIntent(intent);
    handleBookIntent(intent);
    startDownloadFromIntent(intent);
    Logger.debug("onNewIntent:IsDownloadAll:" + intent.hasExtra("IsDownloadAll"));
    if ((intent != null) && (intent.hasExtra("MainScreen")))
      selectMainScreen(intent.getIntExtra("MainScreen", 0));
    if ((intent != null) && (intent.hasExtra("ChildScreen")))
    {
      // The value is stored even when the store fragment is not ready, so refreshChildScreen can
      // apply it later.
      this.childScreen = intent.getIntExtra("ChildScreen", 0);
      if ((this.fragment1 != null) && (this.fragment1.isAdded()) && (this.childScreen != 0))
        this.fragment1.showChildScreen(this.childScreen);
    }
    if ((intent != null) && (intent.hasExtra("ReadHistory")))
      removeItems(intent.getIntExtra("ReadHistory", 0));
    if ((intent != null) && (intent.hasExtra("synchroBook")))
      selectMainScreen(0);
    if (intent.hasExtra("GoToCategory"))
    {
      // Switches to the store tab first, then looks up the category view at child index 1 of the
      // store fragment.
      selectMainScreen(1);
      CategoryView categoryView = (CategoryView)this.fragment1.childViews[1];
      if (categoryView != null)
        categoryView.showCategory(intent.getStringExtra("GoToCategory"), intent.getStringExtra("ChannelId"));
    }
    handleQuickLunchIntent(intent);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    IntentFilter filter = new IntentFilter();
    filter.addAction(MsgBroadcast.ACTION);
    // Registered on every resume and unregistered in onPause, so the two calls stay paired.
    registerReceiver(this.refreshReceiver, filter);
    // ResumeTask runs asynchronously with the argument 0.
    new ResumeTask(this).execute(new Integer[] { Integer.valueOf(0) });
    if (isFragmentActive(this.bookShelfFragment))
      this.bookShelfFragment.refresh();
  }

  private void handleQuickLunchIntent(Intent intent)
  {
    Logger.info("CheckQuickCT");
    if ((intent != null) && (intent.hasExtra("QuickLunchCT")))
    {
      // 3 is used only when the extra is missing or not an int; a present int value picks the tab.
      int screen = intent.getIntExtra("QuickLunchCT", 3);
      Logger.info("QuickLunchCT:" + screen);
      selectMainScreen(screen);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    try
    {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
      // any exception here is swallowed.
      unregisterReceiver(this.refreshReceiver);
    }
    catch (Exception e)
    {
    }
  }

  View.OnClickListener tabClickListener = new TabClickListener(this);
  private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

  /**
   * Despite its name, it removes nothing: it selects category -100 on the shelf. The user list is
   * searched when signed in and present, otherwise the local list, and every entry with that id is
   * selected.
   */
  private void removeItems(int categoryId)
  {
    if ((this.bookShelfFragment != null) && (this.bookShelfFragment.isAdded()) && (categoryId == -100))
    {
      if ((this.app.isLoggedIn()) && (this.bookShelfFragment.userCategories != null))
      {
        for (CategoryItem category : (ArrayList<CategoryItem>)this.bookShelfFragment.userCategories)
        {
          if ((category != null) && (category.id == categoryId))
            this.bookShelfFragment.selectCategory(category);
        }
      }
      else if (this.bookShelfFragment.localCategories != null)
      {
        for (CategoryItem category : (ArrayList<CategoryItem>)this.bookShelfFragment.localCategories)
        {
          if ((category != null) && (category.id == categoryId))
            this.bookShelfFragment.selectCategory(category);
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    // An open category menu is closed when the configuration changes, such as on rotation.
    if ((this.bookShelfFragment != null) && (this.bookShelfFragment.categoryMenu != null) && (this.bookShelfFragment.categoryMenu.isShowing()))
      this.bookShelfFragment.categoryMenu.dismiss();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // On return to the activity, a visible user centre is rebuilt when the application's
    // needsReload flag is set.
    if ((isFragmentActive(this.fragment3)) && (needsUserRefresh()))
    {
      this.fragment3.needsRefresh = true;
      this.fragment3.refresh();
    }
  }

  /**
   * Shows tab 0-3, creating its fragment if needed. For screen 2, all created fragments are
   * hidden, the third tab is shown or created, "2" is saved, and button 3 is disabled. Any other
   * value hides every fragment, still saves the value, and leaves the four buttons enabled.
   */
  public final void selectMainScreen(int screen)
  {
    this.mainScreen = screen;
    this.mainBtn1.setEnabled(true);
    this.mainBtn2.setEnabled(true);
    this.mainBtn3.setEnabled(true);
    this.mainBtn4.setEnabled(true);
    android.support.v4.app.FragmentTransaction transaction = this.fragmentManager.beginTransaction();
    // Hide every tab that has been created, then show or recreate the selected one
    if (this.bookShelfFragment != null)
      transaction.hide(this.bookShelfFragment);
    if (this.fragment1 != null)
      transaction.hide(this.fragment1);
    if (this.fragment2 != null)
      transaction.hide(this.fragment2);
    if (this.fragment3 != null)
      transaction.hide(this.fragment3);
    switch (screen)
    {
    case 0:
      // A newly created shelf is only added and the case ends; refresh below runs only for an
      // existing one.
      if (this.bookShelfFragment == null)
      {
        this.bookShelfFragment = new BookShelfFragment();
        transaction.add(R.id.main_container, this.bookShelfFragment);
        break;
      }
      // A fragment object that exists but is no longer added is removed and replaced with a new
      // instance.
      if (this.bookShelfFragment.isAdded())
      {
        transaction.show(this.bookShelfFragment);
      }
      else
      {
        transaction.remove(this.bookShelfFragment);
        this.bookShelfFragment = new BookShelfFragment();
        transaction.add(R.id.main_container, this.bookShelfFragment);
      }
      this.bookShelfFragment.refresh();
      break;
    case 1:
      if (this.fragment1 == null)
      {
        this.fragment1 = new StoreFragment();
        transaction.add(R.id.main_container, this.fragment1);
      }
      else if (this.fragment1.isAdded())
      {
        transaction.show(this.fragment1);
      }
      else
      {
        transaction.remove(this.fragment1);
        this.fragment1 = new StoreFragment();
        transaction.add(R.id.main_container, this.fragment1);
      }
      break;
    case 2:
      if (this.fragment2 == null)
      {
        this.fragment2 = new ThirdTabFragment();
        transaction.add(R.id.main_container, this.fragment2);
      }
      else if (this.fragment2.isAdded())
      {
        transaction.show(this.fragment2);
      }
      else
      {
        transaction.remove(this.fragment2);
        this.fragment2 = new ThirdTabFragment();
        transaction.add(R.id.main_container, this.fragment2);
      }
      break;
    case 3:
      if (this.fragment3 == null)
      {
        this.fragment3 = new UserCenterFragment();
        transaction.add(R.id.main_container, this.fragment3);
      }
      else if (this.fragment3.isAdded())
      {
        transaction.show(this.fragment3);
      }
      else
      {
        transaction.remove(this.fragment3);
        this.fragment3 = new UserCenterFragment();
        transaction.add(R.id.main_container, this.fragment3);
      }
      // commit() is asynchronous, so a fragment created in this call is not yet added and is not
      // refreshed here; only an existing, added user centre reloads.
      if ((this.fragment3.isAdded()) && (needsUserRefresh()))
      {
        this.fragment3.needsRefresh = true;
        this.fragment3.refresh();
      }
      break;
    default:
      break;
    }
    transaction.commit();
    // The chosen tab is saved as a string under SettingMainScreen.
    SettingsStore.setSetting("SettingMainScreen", String.valueOf(screen));
    // The current tab's button is disabled to mark it; the fifth button is never changed here.
    switch (screen)
    {
    case 0:
      this.mainBtn1.setEnabled(false);
      this.mainBtn2.setEnabled(true);
      this.mainBtn3.setEnabled(true);
      this.mainBtn4.setEnabled(true);
      break;
    case 1:
      this.mainBtn1.setEnabled(true);
      this.mainBtn2.setEnabled(false);
      this.mainBtn3.setEnabled(true);
      this.mainBtn4.setEnabled(true);
      break;
    case 2:
      this.mainBtn1.setEnabled(true);
      this.mainBtn2.setEnabled(true);
      this.mainBtn3.setEnabled(false);
      this.mainBtn4.setEnabled(true);
      break;
    case 3:
      this.mainBtn1.setEnabled(true);
      this.mainBtn2.setEnabled(true);
      this.mainBtn3.setEnabled(true);
      this.mainBtn4.setEnabled(false);
      break;
    default:
      break;
    }
  }

  /**
   * Called through OnChildScreenListener; shows the pending child screen once the store fragment
   * is added.
   */
  @Override
  public final void refreshChildScreen()
  {
    if ((this.fragment1 != null) && (this.fragment1.isAdded()) && (this.childScreen != 0))
      this.fragment1.showChildScreen(this.childScreen);
  }

  /**
   * hide true hides the tab bar and shows the edit bar when navigation is 0, or hides it when
   * navigation is 1; other values leave it as it was. category must not be null. For example,
   * hasUpdates true with category -2 shows only Download, with Update Notify and Move hidden.
   */
  public final void updateEditBar(boolean hide, boolean hasUpdates, CategoryItem category, int navigation) {
        this.editSelectAllButton.setText(resString(R.string.quanxuan));

        if (hasUpdates) {
            this.editDownloadButton.setVisibility(View.VISIBLE);
            this.editUpdateNotifyButton.setVisibility(View.VISIBLE);
            this.editMoveButton.setVisibility(View.GONE);
        } else {
            this.editDownloadButton.setVisibility(View.GONE);
            this.editUpdateNotifyButton.setVisibility(View.GONE);
            this.editMoveButton.setVisibility(View.VISIBLE);
        }

        if (hide) {
            this.bottomNav.setVisibility(View.GONE);
            if (navigation == 0) {
                this.bottomEditBar.setVisibility(View.VISIBLE);
            } else if (navigation == 1) {
                this.bottomEditBar.setVisibility(View.GONE);
            }
        } else {
            this.bottomNav.setVisibility(View.VISIBLE);
            this.bottomEditBar.setVisibility(View.GONE);
        }

        // Category -100 offers neither download nor update notification
        if (category.id == -100) {
            this.editDownloadButton.setVisibility(View.GONE);
            this.editUpdateNotifyButton.setVisibility(View.GONE);
        }

        // Category -2 offers no update notification
        if (category.id == -2) {
            this.editUpdateNotifyButton.setVisibility(View.GONE);
        }
	}
}
