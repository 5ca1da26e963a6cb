package com.quararex.cloudary.shelf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.quararex.cloudary.appwidget.AppWidgetRequests;
import com.quararex.cloudary.appwidget.CloudaryAppWidgetProvider;
import com.quararex.cloudary.bookreader.BookReaderActivity;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.NotificationUtil;

import unnamed.BookListManager;
import unnamed.StatPreference;

/**
 * Exit action: ends page stats, clears notifications, refreshes widgets, stops services, then
 * kills the process.
 */
final class ExitAppClickListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  
  ExitAppClickListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Activity localActivity = this.activity;
    StatPreference.getInstance().endPageView();
    new NotificationUtil(localActivity).cancelAllNotifications();
    localActivity.finish();
    AppWidgetRequests.sendShelfRefresh(localActivity);
    AppWidgetRequests.sendReadingRefresh(localActivity);
    if (CloudaryAppWidgetProvider.isAppWidgetEnabled())
    {
      // Two separate broadcasts with codes 1010 and 1011 are sent, each only while the widget is
      // enabled.
      Intent localIntent = new Intent("com.quararex.cloudary.update_appwidget_views");
      localIntent.putExtra("com.quararex.cloudary.update_appwidget_views", 1010);
      localActivity.sendBroadcast(localIntent);
    }
    if (CloudaryAppWidgetProvider.isAppWidgetEnabled())
    {
      Intent localIntent = new Intent("com.quararex.cloudary.update_appwidget_views");
      localIntent.putExtra("com.quararex.cloudary.update_appwidget_views", 1011);
      localActivity.sendBroadcast(localIntent);
    }
    PlayerCommands.stopService(localActivity);
    Logger.getInstance();Logger.info("Cloudary", "doExitAppWork,stopCallOnStop");
    BookReaderActivity.stopTTService();
    BookListManager.getInstance(localActivity).isS1Mode();
    // Kills this process, so every cleanup step must come before it; work still running on other
    // threads here ends too.
    Process.killProcess(Process.myPid());
  }
}
