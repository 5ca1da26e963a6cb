/*
 * Gives JavaScript in a WebView methods, marked @JavascriptInterface, that act on the BaseActivity
 * passed to the constructor. They open activities, start charging, copy text to the clipboard,
 * build a login URL, check for an installed package, share content and answer version and header
 * queries. Two constructors only store the context, and optionally a ticket, and create a loading
 * dialog. The two sharing constructors instead call shareToYouni at once, which creates the dialog
 * itself. Sharing types 0 and 1 send a SEND intent to an external publishing activity and then
 * finish the host activity; any other type is passed to a ShareRunnable on a new thread.
 */
package com.jaltelio.QDReader.webview;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.network.http.HttpUtils;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.BrowserActivity;
import com.jaltelio.QDReader.ui.ChargeMainActivity;
import com.jaltelio.QDReader.ui.MainGroupActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.v3.ShowBookActivity;
import com.quararex.cloudary.R;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class QidianPlugin
{
  private static final int HANDLER_DOWNLOADCOVER_COMPLETE = 1;
  BaseActivity ctx;
  LoadingDialog loadingDilog;
  Handler mHandler = new HandlerCallback(this);
  private String ticket;
  boolean isBookShare;

  public QidianPlugin(BaseActivity ctx)
  {
    this.ctx = ctx;
    this.loadingDilog = new LoadingDialog(this.ctx, R.style.loadingDialog);
  }

  public QidianPlugin(BaseActivity ctx, String ticket)
  {
    this.ctx = ctx;
    this.ticket = ticket;
    this.loadingDilog = new LoadingDialog(this.ctx, R.style.loadingDialog);
  }

  /**
   * This constructor and the next one start a share immediately; loadingDilog is then set by
   * shareToYouni, not here.
   */
  public QidianPlugin(BaseActivity ctx, String content, int shareType)
  {
    this.ctx = ctx;
    shareToYouni(content, shareType);
  }

  public QidianPlugin(BaseActivity ctx, String content, int shareType, boolean isBookShare)
  {
    this.ctx = ctx;
    this.isBookShare = isBookShare;
    shareToYouni(content, shareType);
  }

  @JavascriptInterface
  public void exit()
  {
    // Hands RESULT_OK to whichever activity started ctx, then closes ctx.
    this.ctx.setResult(BaseActivity.RESULT_OK);
    this.ctx.finish();
  }

  @JavascriptInterface
  public void OpenBook(int bookId)
  {
    Intent intent = new Intent(this.ctx, MainGroupActivity.class);
    // The book id goes to MainGroupActivity as an int extra.
    intent.putExtra("OpenQDBookId", bookId);
    this.ctx.startActivity(intent);
  }

  @JavascriptInterface
  public void goToCharge()
  {
    Intent intent = new Intent(this.ctx, ChargeMainActivity.class);
    intent.putExtra("Source", "QidianPlugin");
    this.ctx.startActivity(intent);
  }

  @JavascriptInterface
  public void ShowBook(int bookId)
  {
    Intent intent = new Intent();
    intent.putExtra("", bookId);
    intent.setClass(this.ctx, ShowBookActivity.class);
    this.ctx.startActivity(intent);
  }

  @JavascriptInterface
  public void GoTo(String className, String extrasJson)
  {
    // The target class is resolved by name within ctx's package context.
    Intent intent = new Intent();
    intent.setClassName(this.ctx, className);
    try
    {
      // Each JSON key becomes an extra: Integer, Long and Double values keep their type, and
      // anything else is stored via toString. For example {"id":5,"ok":true} gives an int extra
      // id=5 and a String extra ok="true".
      JSONObject json = new JSONObject(extrasJson);
      Iterator<String> iterator = json.keys();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        Object value = json.get(key);
        if ((value instanceof Integer))
          intent.putExtra(key, (Integer)value);
        else if ((value instanceof Long))
          intent.putExtra(key, (Long)value);
        else if ((value instanceof Double))
          intent.putExtra(key, (Double)value);
        else
          intent.putExtra(key, value.toString());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The activity starts even when parsing fails, then with no extras.
    this.ctx.startActivity(intent);
  }

  @JavascriptInterface
  public void OpenUrl(String url)
  {
    this.ctx.openUrl(url);
  }

  /**
   * Writes the code to the system clipboard service as plain text, then confirms it with a long
   * toast.
   */
  @JavascriptInterface
  public void CopyActivationCode(String code)
  {
    ((ClipboardManager)this.ctx.getSystemService("clipboard")).setText(code);
    Toast.makeText(this.ctx, this.ctx.getString(R.string.jihuoma_fuzhidao_jiantieban), Toast.LENGTH_LONG).show();
  }

  @JavascriptInterface
  public void SelfLogin(String ticket)
  {
    // Overwrites any ticket given to the constructor.
    this.ticket = ticket;
    // The source value depends only on whether this is a third-party build.
    String source = this.ctx.AppSettings.isThirdPartyBuild() ? "42" : "30";
    // The arguments fill LOGIN_URL_FORMAT in this order: 10, source, ticket, loginType, channel
    // and an empty string, so the format's placeholders must match that order.
    String url = String.format(UrlConstants.LOGIN_URL_FORMAT, Integer.valueOf(10), source, this.ticket, Integer.valueOf(this.ctx.AppSettings.loginType), this.ctx.AppSettings.channel, "");
    // The cast below requires ctx to be a BrowserActivity, which then loads the built URL.
    Logger.d("App.loginfrom===" + this.ctx.AppSettings.loginType);
    ((BrowserActivity)this.ctx).fetchUrl(url);
  }

  @JavascriptInterface
  public boolean isInstalledYouni()
  {
    // Walks every package the package manager reports, comparing names case-insensitively, and
    // returns true at the first match.
    Iterator iterator = this.ctx.getPackageManager().getInstalledPackages(0).iterator();
    while (iterator.hasNext())
      if (((PackageInfo)iterator.next()).packageName.equalsIgnoreCase("com.quararex.youni"))
        return true;
    return false;
  }

  @JavascriptInterface
  public void shareToYouni(String content, int shareType)
  {
    // Each call replaces any earlier dialog; its text is set here, but it is not shown.
    this.loadingDilog = new LoadingDialog(this.ctx, R.style.loadingDialog);
    this.loadingDilog.setLoadingText("");
    Log.e("", "" + shareType);
    Log.e("text", "" + content);
    if (shareType == 0)
    {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setClassName("com.quararex.youni", "com.quararex.youni.wine.modules.publish.PublishActivity");
      intent.setType("text/*");
      intent.putExtra("android.intent.extra.TEXT", content);
      this.ctx.startActivity(intent);
      this.ctx.finish();
    }
    else if (shareType == 1)
    {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setClassName("com.quararex.youni", "com.quararex.youni.wine.modules.publish.PublishActivity");
      File file = new File(content);
      Log.e("fileName", file + "0");
      if (file.exists())
      {
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        intent.setType("image/*");
      }
      this.ctx.startActivity(intent);
      this.ctx.finish();
    }
    else
    {
      // Any other value, such as 2, goes with content to ShareRunnable; this method returns
      // without waiting for it.
      new Thread(new ShareRunnable(this, shareType, content)).start();
    }
  }

  @JavascriptInterface
  public void Finish()
  {
    // Guards against a null ctx before finishing it.
    if (this.ctx != null)
      this.ctx.finish();
  }

  @JavascriptInterface
  public void synchroBookShelf()
  {
    // MainGroupActivity gets a "synchroBook" extra, and ctx finishes after starting it.
    Intent intent = new Intent(this.ctx, MainGroupActivity.class);
    intent.putExtra("synchroBook", "synchroBook");
    this.ctx.startActivity(intent);
    this.ctx.finish();
  }

  @JavascriptInterface
  public int GetVersionCode()
  {
    // Read from the application singleton, not from ctx.
    return BaseApplication.getInstance().versionCode;
  }

  @JavascriptInterface
  public String GetQDHeader()
  {
    // The header string is built by HttpUtils for ctx and returned to the page as is.
    return HttpUtils.getQDHeader(this.ctx);
  }
}
