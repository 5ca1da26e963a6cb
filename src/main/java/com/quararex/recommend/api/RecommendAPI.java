package com.quararex.recommend.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quararex.recommend.ui.AppListActivity;
import com.quararex.recommend.ui.HtmlAppListActivity;

import unnamed.AppInfoList;
import unnamed.ApkInstaller;
import unnamed.PhoneIdentity;
import unnamed.DownloadTask;
import unnamed.LocalStore;
import unnamed.PrefsUtils;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendScheduler;
import unnamed.RecommendStats;
import unnamed.RefreshPoster;
import unnamed.TaskList;

/**
 * Static entry points for the recommend module. Most of them need init() to have succeeded first.
 */
public class RecommendAPI
{
    public static final int MAIN_TOP = 0;
    public static final int MAIN_BUTTOM = 1;
    public static final int SETTING = 2;

    public static boolean bInit = false;
    
    public static boolean bCurrentHTML5 = false;
    public static boolean bLastIsHTML5 = false;
    public static boolean bNeedUpdate = false;

    /**
     * @return number of updateable applications
     */
    public static int getUpdateCount(Context context)
    {
        // Stays 0 when the store cannot be opened or holds no list.
        int updateCount = 0;
        LocalStore store = null;

        try
        {
            store = new LocalStore(context);
        }
        catch (SQLiteException e)
        {
            // A store that cannot be opened counts as no updates rather than an error.
            return updateCount;
        }

        AppInfoList appList = store.loadAppInfoList();
        if (appList != null)
        {
            int size = appList.size();
            for (int i = 0; i < size; i++)
            {
                RecommendItem item = appList.get(i);
                // Null items and items without a package name are skipped.
                if (item != null && item.packageName != null)
                {
                    int status = RecommendScheduler.getInstallState(context, item.packageName, item.versionCode);
                    // Install states 0, 1 and 2 count whether or not hasUpdate is set. Any other
                    // state counts only when hasUpdate is true.
                    if (status == 2 || status == 1 || status == 0)
                    {
                        updateCount++;
                    }
                    else if (item.hasUpdate)
                    {
                        updateCount++;
                    }
                }
            }
        }
        store.close();
        return updateCount;
    }

    public static void onCrash()
    {
        RecommendStats.recordStat("crash");
    }

    /**
     * Check context
     * 
     * @param context
     * @return whether the enviroment is ok to go on
     */
    public static boolean check(Activity context)
    {
        // A null context fails without a toast, since there is nothing to show one on.
        if (context == null)
        {
            return false;
        }

        // Check activity
        if (!ApkInstaller.hasActivity(context, "com.quararex.recommend.ui.AppListActivity"))
        {
            Toast.makeText(context, "com.quararex.recommend.ui.AppListActivity not exist, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ApkInstaller.hasActivity(context, "com.quararex.recommend.ui.AppDetailActivity"))
        {
            Toast.makeText(context, "com.quararex.recommend.ui.AppDetailActivity not exist, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!ApkInstaller.hasActivity(context, "com.quararex.recommend.ui.DownloadActivity"))
        {
            Toast.makeText(context, "com.quararex.recommend.ui.DownloadActivity not exist, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // check permission
        if (!ApkInstaller.hasPermission(context, "android.permission.INTERNET"))
        {
            Toast.makeText(context, "android.permission.INTERNET permission not allow, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ApkInstaller.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
        {
            Toast.makeText(context, "android.permission.WRITE_EXTERNAL_STORAGE permission not allow, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ApkInstaller.hasPermission(context, "android.permission.READ_PHONE_STATE"))
        {
            Toast.makeText(context, "android.permission.READ_PHONE_STATE permission not allow, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ApkInstaller.hasPermission(context, "android.permission.ACCESS_WIFI_STATE"))
        {
            Toast.makeText(context, "android.permission.ACCESS_WIFI_STATE permission not allow, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!ApkInstaller.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE"))
        {
            Toast.makeText(context, "android.permission.ACCESS_NETWORK_STATE permission not allow, please add first",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Init Recommend module
     * 
     * @param context
     * @param appId
     * @return false if failed
     */
    public static boolean init(Context context, String appId, String channelId)
    {
        // Once initialized, later calls return true without reading the new ids or restarting the
        // schedulers.
        if (bInit)
        {
            return true;
        }

        // TextUtils.isEmpty rejects only null or "". A whitespace-only appId passes here, while
        // the channel check below also rejects blanks.
        if (TextUtils.isEmpty(appId))
        {
            Toast.makeText(context, "AppId must be seted", Toast.LENGTH_SHORT).show();
            return false;
        }
        // appKey is stored before the channel check. A bad channelId therefore leaves appKey set,
        // the schedulers not started and bInit false.
        RecommendManager.getInstance().appKey = appId;
        if (channelId == null || channelId.trim().equalsIgnoreCase(""))
        {
            Toast.makeText(context, "ChannelId must be seted", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            RecommendManager.getInstance().userId = channelId;
        }

        // Both schedulers are started before bInit is set, so a second call cannot start them
        // again.
        RefreshPoster.getInstance().postRefresh();
        RecommendScheduler.getInstance().start(context);
        bInit = true;

        Integer vers = Integer.valueOf(0);

        String strvers = PhoneIdentity.getInstance().sdkVersion;
        // A non-numeric sdkVersion is treated as 0.
        try
        {
            vers = Integer.parseInt(strvers);
        }
        catch (NumberFormatException e)
        {
            vers = Integer.valueOf(0);
        }
        if (vers.intValue()<=7)
            return true;
        else
            return true;
    }

    /**
     * Set your sdid
     */
    public static void setSdid(String sdid)
    {
        // Null is stored as an empty string so readers never see null.
        if (sdid == null)
            sdid = "";

        RecommendManager.getInstance().sessionId = sdid;
    }

    /**
     * Set user's phone number
     */
    public static void setPhoneNum(String phonenum)
    {
        if (phonenum == null)
            phonenum = "";

        RecommendManager.getInstance().channelId = phonenum;
    }

    /**
     * Set list called from which position
     */
    public static void setFromPos(Context context, int pos)
    {
        // Saved in the "recommend_stat_prefs" preferences under "from_pos".
        PrefsUtils.put(context, "recommend_stat_prefs", "from_pos", Integer.valueOf(pos));
    }

    /**
     * close database<br>
     * stop notification
     */
    public static void close()
    {
        // The database is closed first. Notifications are then cancelled only if the manager still
        // holds both the task map and a context.
        RecommendManager.getInstance().closeDb();
        // Cancel notification

        TaskList appInfoMap = RecommendManager.getInstance().appInfoMap;
        if (appInfoMap != null)
        {
            Context context = RecommendManager.getInstance().getContext();
            if (context != null)
            {
                NotificationManager mgr = (NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE));
                if (mgr != null)
                {
                    for (int i = 0; i < appInfoMap.size(); i++)
                    {
                        DownloadTask task = appInfoMap.get(i);
                        if (task != null)
                        {
                            // Each download task's notification is cancelled by the id stored on
                            // that task. Null tasks are skipped.
                            mgr.cancel(task.taskId);
                        }
                    }
                }
            }

        }
    }

    /**
     * Open Recommend center from a non-activity context
     */
    public static boolean openRecommendActivityFromService(Context context)
    {
        // Without a successful init() nothing is launched and false is returned.
        if (!bInit)
        {
            Toast.makeText(context, "init failed", Toast.LENGTH_SHORT).show();
            return false;
        }
        
        Integer vers = Integer.parseInt(PhoneIdentity.getInstance().sdkVersion);
 
        if (vers==null)
        {
            vers=Integer.valueOf(0);
        }

        // low SDK versions use the plain list, higher ones the html list
        if (vers.intValue() <= 7)
        {
            Log.d("Rmd2.6h", "android SDK is too lower, non-html to show");
            // The stat is recorded and sent before the activity starts.
            RecommendStats.recordStat("into_orginal_listActivity");
            RecommendStats.sendStatus("into_orginal_listActivity");

            Intent intent = new Intent();
            intent.setClass(context, AppListActivity.class); 
            // Required because this context may not be an activity, and Android needs a new task
            // for that.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

            return true;

        }
        else
        {
            RecommendStats.recordStat("into_html_listActivity");
            RecommendStats.sendStatus("into_html_listActivity");

            
            Log.d("Rmd2.6h","Current view is html5");
            Intent intent = new Intent();

            intent.setClass(context, HtmlAppListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            return true;
        }


    }

    /**
     * Open Recommend center
     */
    public static boolean openRecommendActivity(Activity activity)
    {
        if (!bInit)
        {
            Toast.makeText(activity, "init failed", Toast.LENGTH_SHORT).show();
            return false;
        }

        String strvers = PhoneIdentity.getInstance().sdkVersion;
        Integer vers = Integer.parseInt(strvers);

        if (vers==null)
        {
            vers=Integer.valueOf(0);
        }

        // low SDK versions use the plain list, higher ones the html list
        if (vers.intValue() <= 7)
        {
            Log.d("Rmd2.6h", "android SDK is too lower, non-html to show");
            // initialized is set false for the plain list and true for the HTML list before either
            // one starts.
            RecommendManager.getInstance().initialized = false;
            RecommendStats.recordStat("into_orginal_listActivity");
            RecommendStats.sendStatus("into_orginal_listActivity");

            Intent intent = new Intent();
            intent.setClass(activity, AppListActivity.class); 
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
            return true;

        }
        else
        {
            RecommendManager.getInstance().initialized = true;
            RecommendStats.recordStat("into_html_listActivity");
            RecommendStats.sendStatus("into_html_listActivity");

            // Started from an activity, so unlike the service variant no new-task flag is set
            // here.
            activity.startActivity(new Intent(activity, HtmlAppListActivity.class));
            return true;
        }

    }
    
    /**
     * Start recommend service for notification
     * @param context
     */
    public static void startService(Context context, String appId, String channelId)
    {
        RecommendService.startRecommendService(context, appId, channelId);
    }
    
    /**
     * Stop recommend service for notification
     */
    public static void stopService(Context context)
    {
        RecommendService.stopRecommendService();
    }
}
