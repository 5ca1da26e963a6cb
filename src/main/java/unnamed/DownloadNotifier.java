/*
 * Shows and updates the download notifications for recommended apps through one singleton. The
 * instance is built when the class loads and takes its Context from RecommendManager at that
 * moment; if that Context is null, none of the methods does anything. Progress for active or
 * queued tasks shares one lazily created Notification posted under id 19809. Each public show or
 * update method creates that Notification on first use before editing it. Each finished download
 * gets its own install notification under its task id, and queue counts come from
 * RecommendManager's appInfoMap TaskList.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.quararex.recommend.ui.DownloadActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载通知的控制管理
 * 
 */
public final class DownloadNotifier {
    /**
     * Eager initialisation means the Context is read once, when the class loads; nothing in this
     * class reads it again.
     */
    private static DownloadNotifier instance = new DownloadNotifier();

    protected NotificationManager mNotificationManager = null;

    protected Map notifyIdMap = new HashMap();

    private DownloadNotifier() {
        context = RecommendManager.getInstance().context;
        if (context != null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static DownloadNotifier getInstance() {
        return instance;
    }

    /**
     * Built by createNotification and reused by updateTitleWithCount and showStartTicker, so
     * tapping the shared notification opens DownloadActivity.
     */
    protected PendingIntent pendingIntent = null;

    /**
     * Null until createNotification runs; updateProgressView and updateTitleWithCount dereference
     * it, so each public method creates it first.
     */
    protected Notification notification = null;

    protected Context context = null;;

    /**
     * 取消通知
     * 
     * @param notifyId
     *            对应任务的ID
     */
    public final void cancelNotification(int notifyId) {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(notifyId);
            // The id is autoboxed to an Integer key, so the removal matches entries keyed by the
            // same task id.
            notifyIdMap.remove(notifyId);
        }
    }

    /**
     * Cancels only the shared progress notification; per-task install notifications posted under
     * their task ids stay.
     */
    public final void cancelDownloadNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(19809);
        }
    }

    /**
     * Rebuilds the custom progress layout from the host package's layout resource and fills it
     * from task t; content, when not empty, becomes the ticker text.
     */
    private void updateProgressView(DownloadTask t, String content) {
        if (context != null && t != null) {
            // A fresh RemoteViews is inflated on every call, so the custom layout comes back even
            // after setLatestEventInfo in the other paths has replaced contentView with the
            // platform's standard view.
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    context.getResources().getIdentifier(
                            "sdw_recommend_notification", "layout",
                            context.getPackageName()));
            notification.contentView = remoteView;
            
            
            //更新进度条
            Notification nt = notification;
            if (context != null && t != null) {
                // The displayed title is versionName, falling back to appName when that is null or
                // empty.
                String title = t.versionName;
                if (TextUtils.isEmpty(title))
                    title = t.appName;
                // A zero total size gives 0 instead of dividing by zero; for example, 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                int percent = t.totalSize == 0 ? 0 : (int) (t.downloadedSize * 100 / t.totalSize);
                nt.contentView.setTextViewText(context.getResources()
                        .getIdentifier("rc_progress_text",
                                "id", context.getPackageName()),
                        percent + "%");
                nt.contentView.setTextViewText(
                        context.getResources().getIdentifier(
                                "rc_title", "id",
                                context.getPackageName()), title);
                // The maximum is 100, so percent maps directly onto the bar, and false keeps the
                // bar determinate.
                nt.contentView.setProgressBar(context.getResources()
                        .getIdentifier("rc_progress_bar", "id",
                                context.getPackageName()), 100, percent, false);
                nt.contentView.setTextViewText(context.getResources()
                        .getIdentifier("rc_progress_text",
                                "id", context.getPackageName()),
                        percent + "%");
            }

            Notification nt1 = notification;
            if (context != null && t != null) {
                // Status 2 shows download failed, 4 shows manually paused, 3 shows waiting for
                // WiFi, and 0 clears the hint; any other status leaves the text that the freshly
                // inflated layout defines.
                if (t.status == 2) {
                    nt1.contentView.setTextViewText(context.getResources()
                            .getIdentifier("rc_progress_hint_text", "id",
                                    context.getPackageName()), "下载失败");
                } else if (t.status == 4) {
                    nt1.contentView.setTextViewText(context.getResources()
                            .getIdentifier("rc_progress_hint_text", "id",
                                    context.getPackageName()), "已被手工暂停");
                } else if (t.status == 3) {
                    nt1.contentView.setTextViewText(context.getResources()
                            .getIdentifier("rc_progress_hint_text", "id",
                                    context.getPackageName()), "等待WIFI下载");
                } else if (t.status == 0) {
                    nt1.contentView.setTextViewText(context.getResources()
                            .getIdentifier("rc_progress_hint_text", "id",
                                    context.getPackageName()), "");
                }
            }

            // Update calls that pass "" keep the earlier ticker text.
            if (content != null && !content.equals("")) {
                notification.tickerText = content;
            }

        }
    }

    /**
     * Switches the shared notification to the platform's standard layout with a status-tagged
     * title and a second line saying numQueue other tasks are waiting; tapping it fires the shared
     * PendingIntent.
     */
    private void updateTitleWithCount(DownloadTask t, int numQueue) {
        if (context != null && t != null) {
            String title = t.versionName;
            if (TextUtils.isEmpty(title))
                title = t.appName;

            // Status 5 appends start download, 4 appends manually cancelled, 3 appends waiting for
            // WiFi and 2 appends download failed; other statuses show the bare title.
            if (t.status == 5) {
                title = title + " 开始下载";
            } else if (t.status == 4) {
                title = title + " 已被手工取消";
            } else if (t.status == 3) {
                title = title + " 等待WIFI下载";
            } else if (t.status == 2) {
                title = title + " 下载失败";
            }
            notification.setLatestEventInfo(context, title, "其他" + numQueue
                    + "个任务等待下载中，点击查看", pendingIntent);
        }
    }

    private void createNotification() {
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download_done;
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                context.getResources().getIdentifier(
                        "sdw_recommend_notification", "layout",
                        context.getPackageName()));
        notification.contentView = remoteView;
        Intent intent = new Intent(context, DownloadActivity.class);
        // NEW_TASK lets the activity start from a non-activity Context, and CLEAR_TOP brings an
        // existing DownloadActivity to the top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code and FLAG_UPDATE_CURRENT, repeated calls refresh the same
        // PendingIntent instead of creating new ones.
        pendingIntent = PendingIntent.getActivity(context,
                19809, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
    }

    public final void showStartNotification(DownloadTask t){
        if(context!=null){
            if(notification==null){
                createNotification();
            }
            // t must not be null here, unlike in the update methods. A task with status 3 posts
            // nothing; otherwise, with no queued tasks, t itself is shown in the progress layout,
            // else list.findIdle() is shown with countFinished() as the waiting count.
            if(t.status != 3){
                TaskList list = RecommendManager.getInstance().appInfoMap;
                int numQueue = list.countQueued();
                if (numQueue == 0) {
                    String title = t.versionName;
                    updateProgressView(t, "开始下载"+ (TextUtils.isEmpty(title)?t.appName:title));
                } else {
                    updateTitleWithCount(list.findIdle(),list.countFinished());
                }
                mNotificationManager.notify(19809, notification);
            }
        }
    }

    public final void showStartTicker(DownloadTask t){
        if(context!=null){
            if(notification==null){
                createNotification();
            }
            TaskList list = RecommendManager.getInstance().appInfoMap;
            int numQueue = list.countFinished();
            if(numQueue>0){
                // With countFinished() above 0, the ticker announces t and the standard layout
                // shows the other-task count; otherwise the progress layout carries the ticker.
                notification.tickerText = "开始下载" + (TextUtils.isEmpty(t.versionName) ? t.appName : t.versionName);
                notification.setLatestEventInfo(context,
                        (TextUtils.isEmpty(t.versionName)?t.appName:t.versionName) + "开始下载",
                        "其他" + numQueue + "个任务等待下载中，点击查看",pendingIntent);
            }else{
                String title = t.versionName;
                updateProgressView(t, "开始下载"+(TextUtils.isEmpty(title)?t.appName:title));
            }
            // Cancelling first makes the post a new notification under 19809 rather than an
            // in-place update of the existing one.
            mNotificationManager.cancel(19809);
            mNotificationManager.notify(19809, notification);
        }
    }

    public final void updateProgressNotification(DownloadTask t){
        // Tasks with status 7 are ignored.
        if(t!=null&&context!=null&&t.status!=7){
            if(notification==null)
            {
                createNotification();
            }
            TaskList list = RecommendManager.getInstance().appInfoMap;
            int numQueue = list.countFinished();
            // With other tasks counted, t's percent goes into the standard layout's title.
            // Otherwise the progress layout is rebuilt for list.findIdle(), not for t, and it is
            // left unchanged if that returns null.
            if(numQueue>0){
                int percent = t.totalSize == 0 ? 0 : (int) (t.downloadedSize * 100 / t.totalSize);
                notification.setLatestEventInfo(context,
                        (TextUtils.isEmpty(t.versionName)?t.appName:t.versionName)+"正在下载 " + percent + "%",
                        "其他" + numQueue + "个任务等待下载中，点击查看", pendingIntent);
            }else{
                updateProgressView(list.findIdle(), "");
            }
            mNotificationManager.notify(19809, notification);
        }
    }
    public final void updateQueueNotification(DownloadTask t){
        if(t!=null&&context!=null&&t.status!=7){
            if(notification==null)
            {
                createNotification();
            }
            TaskList list = RecommendManager.getInstance().appInfoMap;
            int numQueue = list.countFinished();
            if(numQueue==0){
                updateProgressView(t,"");
            }else{
                // A task with status 3 is taken off the count; for example, a count of 1 drops to
                // 0, so t's progress layout is posted and the method returns early instead of
                // showing "0 other tasks".
                if(t.status==3){
                    numQueue -=1;
                }
                if(numQueue==0){
                    updateProgressView(t,"");
                    mNotificationManager.notify(19809,notification);
                    return;
                }
                updateTitleWithCount(t,numQueue);
            }
            mNotificationManager.notify(19809,notification);
        }
    }

    public final void showInstallNotification(DownloadTask t) {
        if(t!=null&&context!=null&&t.status!=7){
            // This install notification is separate from the shared progress notification and also
            // plays the default sound.
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download_done;
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Uri fileUri = Uri.fromFile(new File(t.filePath));
            // Tapping the notification opens t.filePath with the APK MIME type, handing the file
            // to the package installer.
            Intent translateIntent = new Intent(Intent.ACTION_VIEW);
            translateIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    translateIntent, 0);
            String title = t.versionName;
            if(TextUtils.isEmpty(title)){
                title = t.appName;
            }
            // When both versionName and appName are empty, the content is never set and the
            // notification is posted without it.
            if(title!=null&&!title.equals("")){
                notification.setLatestEventInfo(context, TextUtils.isEmpty(t.versionName)?t.appName:t.versionName,"下载完成，点击安装", contentIntent);
            }
            // Posting under t.taskId gives each finished download its own entry, apart from the
            // shared 19809 one.
            mNotificationManager.notify(t.taskId, notification);
            TaskList list = RecommendManager.getInstance().appInfoMap;
            // The shared progress notification is cleared only when countFinished() and
            // countQueued() are both 0; otherwise it is kept and the decision is logged.
            if(list.countFinished()==0&&list.countQueued()==0){
                if(mNotificationManager!=null){
                    mNotificationManager.cancel(19809);
                }
            }else{
                Log.d("Rmd2.6h", "not to cancel notify");
            }
        }
    }
}
