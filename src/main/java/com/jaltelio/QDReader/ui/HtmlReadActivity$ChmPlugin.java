/*
 * Relays JavaScript calls from the CHM reader's WebView back to its HtmlReadActivity. Each exposed
 * method wraps its work in a Runnable and posts it with runOnUiThread, because WebView bridge
 * calls arrive off the UI thread.
 */
package com.jaltelio.QDReader.ui;

import android.webkit.JavascriptInterface;

import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.webview.BaseWebPlugin;

class HtmlReadActivity$ChmPlugin extends BaseWebPlugin
{
  final HtmlReadActivity activity;

  HtmlReadActivity$ChmPlugin(HtmlReadActivity activity)
  {
    super();
    this.activity = activity;
  }

  @JavascriptInterface
  public void AddBookMark(int x, final int y)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        activity.saveBookmark(y);
      }
    });
  }

  @JavascriptInterface
  public void SavePosition(final int x, final int y)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        activity.savePosition(x, y);
      }
    });
  }

  @JavascriptInterface
  public void showHTML(final String html)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // When the activity is already closing, the dialog is skipped rather than attached to a
        // window that is going away.
        if (!activity.isFinishing())
          new AlertDialogBuilder(activity).setTitle("HTML").setMessage(html).setPositiveButton(17039370, null).create().show();
      }
    });
  }
}
