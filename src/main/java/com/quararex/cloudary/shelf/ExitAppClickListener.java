/*
 * Shuts the app down when a dialog button is pressed. It ends page-view stats, cancels all
 * notifications, finishes the activity and asks app widgets to refresh. It then stops the player
 * and TTS services and finally kills its own process. The process kill comes last so that every
 * broadcast and service stop before it has been issued.
 */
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

final class ExitAppClickListener
  implements DialogInterface.OnClickListener
{
  final Activity activity;
  
  ExitAppClickListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Activity exitingActivity = this.activity;
    StatPreference.getInstance().endPageView();
    new NotificationUtil(exitingActivity).cancelAllNotifications();
    exitingActivity.finish();
    AppWidgetRequests.sendShelfRefresh(exitingActivity);
    AppWidgetRequests.sendReadingRefresh(exitingActivity);
    // Two broadcasts on the same action carry the codes 1010 and 1011; each is sent only while the
    // app widget is enabled.
    if (CloudaryAppWidgetProvider.isAppWidgetEnabled())
    {
      Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
      intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1010);
      exitingActivity.sendBroadcast(intent);
    }
    if (CloudaryAppWidgetProvider.isAppWidgetEnabled())
    {
      Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
      intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1011);
      exitingActivity.sendBroadcast(intent);
    }
    PlayerCommands.stopService(exitingActivity);
    Logger.getInstance();Logger.info("Cloudary", "doExitAppWork,stopCallOnStop");
    BookReaderActivity.stopTTService();
    BookListManager.getInstance(exitingActivity).isS1Mode();
    // Ending the process stops all threads at once, so anything placed after this call would never
    // run.
    Process.killProcess(Process.myPid());
  }
}
