/*
 * Runs the launch screen. onCreate shows the channel's branding and may ask for network consent.
 * loadInitialData then starts background setup and loads the mark-books data, either from settings
 * or from the network. Helper objects built with this activity (SplashTask, MarkBooksCallback,
 * DelayedStartTask and the dialog listeners) carry the flow onward. startDelayed schedules the
 * next step one second later on the handler, and openNextActivity starts either the guide or the
 * main screen and finishes the splash. onDestroy drops pending handler work and releases the
 * dialog and the bitmap.
 */
package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.components.StringUtil;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.storage.LocalFileHelper;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.QDScaleImageView;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity
{
  LinearLayout anzhiSplashLayout;
  RelativeLayout bigSplashLayout;
  /**
   * loadInitialData sets this to true only when the cached mark-books string in settings parses;
   * the network path does not set it here.
   */
  boolean dataLoaded = false;
  LinearLayout leidianSplashLayout;
  LinearLayout lenovoNewSplashLayout;
  LinearLayout lenovoSplashLayout;
  private QDScaleImageView mingyanImage;
  boolean noticeChecked;
  View qqLogo;
  LinearLayout qhSplashLayout;
  LinearLayout sougouSplashLayout;
  Bitmap splashBitmap;
  ConfigStore splashLoader;
  ImageView splitLine;
  /**
   * Parsed mark-books data, filled from the cached settings string in loadInitialData.
   */
  JSONObject markBooksJson;
  private LoadingDialog loadingDialog;
  private TextView tipsText;
  private CheckBox checkBox;

  /**
   * Created while the activity is constructed, so it posts to the main thread; onDestroy clears
   * everything queued on it.
   */
  Handler handler = new Handler();

  /**
   * Static pass-through to StringUtil.transform with the same two arguments.
   */
  public static String s(String json, String baseUrl)
  {
    return StringUtil.transform(json, baseUrl);
  }

  // Opens the active guide once when guide data is available, otherwise the main screen
  void openNextActivity(JSONObject object)
  {
    try
    {
      // The guide opens only when all three conditions hold: isActiveAdd is NO, isTiaoGuo is NO
      // and guide data was passed. For example, a null object sends the user to the main screen
      // whatever the settings say.
      String activeAdd = SettingsStore.getSetting("isActiveAdd", "NO");
      String skipped = SettingsStore.getSetting("isTiaoGuo", "NO");
      if (activeAdd.equals("NO") && object != null && skipped.equals("NO"))
      {
        Intent intent = new Intent(this, ActiveGuideActivity.class);
        // Writes the ActiveGuideActivity setting before the guide starts.
        SettingsStore.setSetting("ActiveGuideActivity", "YES");
        intent.putExtra("jsonDataStr", object.toString());
        startActivity(intent);
        // finish after startActivity so that going back from the next screen does not return to
        // the splash.
        finish();
      }
      else
      {
        Intent intent = new Intent();
        intent.setClass(this, MainGroupActivity.class);
        startActivity(intent);
        finish();
      }
    } catch (Exception e) {
      // If reading settings or starting the guide throws, this falls back to the main screen.
      Intent intent = new Intent();
      intent.setClass(this, MainGroupActivity.class);
      startActivity(intent);
      finish();
    }
  }

  /**
   * Initializes LocalFileHelper and its defaults, then scans two directories for local files. Each
   * scan has its own try, so a failure in the first still lets the second run.
   */
  void prepareLocalFiles()
  {
    LocalFileHelper.init(getApplicationContext());
    LocalFileHelper.initDefaults(getApplicationContext());
    try
    {
      LocalFileHelper.scanDirectory(this,
          Environment.getExternalStorageDirectory().getAbsolutePath() + "/MagicPlusDefault/other");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try
    {
      LocalFileHelper.scanDirectory(this,
          BaseApplication.getInstance().getPathConfig().getRootPath() + "qdb");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showStartNotice()
  {
    View noticeView = LayoutInflater.from(this).inflate(R.layout.v5_alert_startnotice, null);
    this.tipsText = ((TextView)noticeView.findViewById(R.id.tips));

    tipsText.setText(Html.fromHtml(getStringRes(R.string.start_notice)));
    checkBox = ((CheckBox)noticeView.findViewById(R.id.checkbox));
    // The box is checked before the listener is attached, so this first change does not reach
    // NoticeCheckListener and SettingIsChecked is written as 1 right away. Later toggles go
    // through the listener.
    checkBox.setChecked(true);
    noticeChecked = checkBox.isChecked();
    checkBox.setOnCheckedChangeListener(new NoticeCheckListener(this));
    if (noticeChecked)
    {
      SettingsStore.setSetting("SettingIsChecked", "1");
    }
    else
    {
      SettingsStore.setSetting("SettingIsChecked", "0");
    }
    AlertDialogBuilder builder = new AlertDialogBuilder(this);

    builder.setTitle(getStringRes(R.string.wenxin_tishi));
    ConfirmClickListener confirmListener = new ConfirmClickListener(this);
    ExitClickListener exitListener = new ExitClickListener(this);

    builder.setView(noticeView);
    builder.setPositiveButton(getStringRes(R.string.queren), confirmListener);
    builder.setNegativeButton(getStringRes(R.string.exit_txt), exitListener);
    builder.show();
  }

  private String getStringRes(int resId) {
    return getResources().getString(resId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_new_layout);

    mingyanImage = (QDScaleImageView)findViewById(R.id.mingyan);
    mingyanImage.startScale();
    splashLoader = new ConfigStore(this);
    loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
    qhSplashLayout = ((LinearLayout)findViewById(R.id.qh_splash));
    leidianSplashLayout = ((LinearLayout)findViewById(R.id.splash_360leidian));
    splitLine = ((ImageView)findViewById(R.id.split_line));
    bigSplashLayout = ((RelativeLayout)findViewById(R.id.big_splash_img));
    sougouSplashLayout = ((LinearLayout)findViewById(R.id.sougou_splash));
    anzhiSplashLayout = ((LinearLayout)findViewById(R.id.anzhi_splash));
    lenovoSplashLayout = ((LinearLayout)findViewById(R.id.lenovo_splash));
    lenovoNewSplashLayout = ((LinearLayout)findViewById(R.id.lenovo_new_splash));
    qqLogo = findViewById(R.id.splash_logo_qq);
    TextView cepingtuanText = (TextView)findViewById(R.id.splash_cepingtuan);
    // The check uses configChannel, not channel; this text is only ever made visible here, never
    // hidden.
    if (app.configChannel.equalsIgnoreCase("cepingtuan")) {
      cepingtuanText.setVisibility(View.VISIBLE);
    }

    // Show the branding of the distribution channel
    if ((app.channel.equalsIgnoreCase("360")) || (app.channel.equalsIgnoreCase("36")))
    {
      // Each branch sets every layout, so none keeps its XML
      // visibility.
      qhSplashLayout.setVisibility(View.VISIBLE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("C"))
    {
      // Prefix tests are case-sensitive, unlike the exact 360 and 36 test above, and run in order,
      // so the first match wins. For example, 360leidian does not equal 360 and does not start
      // with C, so it reaches the next branch.
      qhSplashLayout.setVisibility(View.VISIBLE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      TextView splashText = (TextView)findViewById(R.id.qh_splash_textview);
      // This branch reuses the first branding layout but replaces its text with
      // tegong_shoujizhushou.
      splashText.setText(getResources().getString(R.string.tegong_shoujizhushou));
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("360leidian"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.VISIBLE);
      splitLine.setVisibility(View.VISIBLE);
      sougouSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("sougou_"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.VISIBLE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("lenovomm_"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.VISIBLE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("lenovozhushou"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.VISIBLE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.startsWith("anzhi_"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.VISIBLE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    else if (app.channel.equals("qq"))
    {
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      // qq is matched exactly, not as a prefix.
      qqLogo.setVisibility(View.VISIBLE);
    }
    else
    {
      // Any channel not matched above hides every branding view.
      qhSplashLayout.setVisibility(View.GONE);
      leidianSplashLayout.setVisibility(View.GONE);
      splitLine.setVisibility(View.GONE);
      sougouSplashLayout.setVisibility(View.GONE);
      anzhiSplashLayout.setVisibility(View.GONE);
      lenovoSplashLayout.setVisibility(View.GONE);
      lenovoNewSplashLayout.setVisibility(View.GONE);
      qqLogo.setVisibility(View.GONE);
    }
    // This channel asks for consent before using the network
    if (app.channel.equals("gxb"))
    {
      // The notice is shown unless both SettingIsChecked and SettingUseNetworkNotice differ from
      // 0; only then does loading start directly. For example, IsChecked 1 with UseNetworkNotice 0
      // still shows the notice.
      String useNetworkNotice = SettingsStore.getSetting("SettingUseNetworkNotice", "0");
      String isChecked = SettingsStore.getSetting("SettingIsChecked", "0");
      if ("0".equals(isChecked))
      {
        showStartNotice();
      }
      else
      {
        if ("0".equals(useNetworkNotice))
          showStartNotice();
        else
          loadInitialData();
      }
    }
    else
    {
      // Channels without the consent step load at once.
      loadInitialData();
    }
  }

  void loadInitialData()
  {
    // Background setup starts on its own thread before the mark-books lookup and runs whichever
    // path below is taken.
    new Thread(new SplashTask(this)).start();
    // One-time reset: the first run with isClean unset clears any stored markBooksStr, then sets
    // isClean to YES so later runs keep the cache.
    if (SettingsStore.getSetting("isClean", "NO").equals("NO"))
    {
      SettingsStore.setSetting("markBooksStr", "");
      SettingsStore.setSetting("isClean", "YES");
    }

    String markBooksStr = SettingsStore.getSetting("markBooksStr", "");
    // A cached value that parses is used and the network request is skipped; an unparsable value
    // falls through to the request.
    if (!markBooksStr.equals("")) {
      try
      {
        markBooksJson = new JSONObject(markBooksStr);
        dataLoaded = true;
        return;
      } catch (Exception e) {
        // ignore
      }

    }
    // The third argument is null; the response goes to MarkBooksCallback, which gets this
    // activity.
    NetworkRequest.request(UrlConstants.markBooksUrl, new MarkBooksCallback(
        this), null);
  }

  public final void startDelayed() {
    // Runs DelayedStartTask 1000 ms later on the main thread; onDestroy removes it if it has not
    // run yet.
    handler.postDelayed(new DelayedStartTask(this), 1000L);
  }

  @Override
  protected void onDestroy()
  {
    // A dialog still showing is dismissed so its window does not outlive the activity.
    if ((loadingDialog != null) && (loadingDialog.isShowing()))
      loadingDialog.dismiss();
    // recycle frees the bitmap's pixel memory, so the bitmap must not be drawn afterwards.
    if (splashBitmap != null)
      splashBitmap.recycle();
    // A null token removes every pending callback and message, so the delayed start cannot fire on
    // a destroyed activity.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
