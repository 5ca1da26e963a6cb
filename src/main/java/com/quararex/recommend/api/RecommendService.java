package com.quararex.recommend.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quararex.recommend.services.AlarmScheduler;
import com.quararex.recommend.services.OnAlarmReceiver;

import unnamed.ApkInstaller;
import unnamed.RecommendManager;
import unnamed.RecommendScheduler;
import unnamed.RefreshPoster;

/**
 * For Notification
 */
public final class RecommendService
{
    /**
     * Static, so one set of periodic tasks is shared by the whole process.
     */
    public static PeriodicTask taskDaily = null;
    public static PeriodicTask taskA = null;
    public static PeriodicTask taskB = null;
    public static PeriodicTask taskSixHour = null;
    public static AlarmScheduler alarmService = null;
    
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class.
     * All periodic work is handled there.
     */
    static Handler handler = new TimerHandler();
    /**
     * Computed in int: 1000*60*60*24 = 86,400,000 ms, well within int range.
     */
    private static final long DAY_INTERVAL_A = 1000 * 60 * 60 * 24;
    private static final long DAY_INTERVAL_B = 1000 * 60 * 60 * 24;
    private static final long DAY_INTERVAL_C = 1000 * 60 * 60 * 24;
    /**
     * 1000*60*60*6 = 21,600,000 ms.
     */
    private static final long SIX_HOUR_INTERVAL = 1000 * 60 * 60 * 6;
    
    /**
     * for notification method
     * @param context
     * @return
     */
    public static boolean startRecommendService(Context context, String appId, String channelId)
    {
        boolean result = true;
        
        Log.d("Rmd2.6h", "recommend-----startService-----");

        // Blank or null ids only log and return false, with no toast, because there may be no UI.
        if(appId == null || appId.trim().equalsIgnoreCase(""))
        {
            Log.d("Rmd2.6h", "AppId must be seted");
            return false;
        }
        RecommendManager.getInstance().appKey = appId;
        if(channelId == null || channelId.trim().equalsIgnoreCase(""))
        {
            Log.d("Rmd2.6h", "ChannelId must be seted");
            return false;
        }
        else RecommendManager.getInstance().userId = channelId;
        
        {
            RefreshPoster.getInstance().postRefresh();
            RecommendScheduler.getInstance().startService(context);
        }
        
        // Task types 0 to 3 select the TimerHandler case: action log, app info upload, notify info
        // query and app list query.
        taskA = new PeriodicTask(context, 0, DAY_INTERVAL_B);
        taskB = new PeriodicTask(context, 1, DAY_INTERVAL_C);
        taskSixHour = new PeriodicTask(context, 2, SIX_HOUR_INTERVAL);
        taskDaily = new PeriodicTask(context, 3, DAY_INTERVAL_A);
        // Each task first runs one full interval after start, not immediately.
        handler.postDelayed(taskA, DAY_INTERVAL_B);
        handler.postDelayed(taskB, DAY_INTERVAL_C);
        handler.postDelayed(taskSixHour, SIX_HOUR_INTERVAL);
        handler.postDelayed(taskDaily, DAY_INTERVAL_A);
        
        ApkInstaller.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
        // The alarm scheduler is created once and reused, so later starts only call start() again.
        if(alarmService == null)
        {
            alarmService = new AlarmScheduler(context, OnAlarmReceiver.class);
        }
        alarmService.start();

        return result;
    }
    
    
    /**
     * Stop recommend service for notification
     */
    public static void stopRecommendService()
    {
        Log.d("Rmd2.6h", "recommend-----stopService-----");

        // Removing the posted runnables stops further repeats. Messages already sent to the
        // handler still get handled.
        handler.removeCallbacks(taskDaily);
        handler.removeCallbacks(taskA);
        handler.removeCallbacks(taskB);
        handler.removeCallbacks(taskSixHour);
        
        if (alarmService != null)
        {
            alarmService.stop();
        }
    }
}
