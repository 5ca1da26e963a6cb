/*
 * Runs a long-lived Android service that keeps a messaging connection alive and forwards every
 * message query to a MessageBridge, first the SocketDelegate built in onCreate. Connection work is
 * not done inline: openConnection and closeConnection only put 1 or 0 on commandQueue, and
 * onCreate starts a HeartbeatLoop thread and a ConnectionLoop thread beside the service.
 * AlarmManager intents addressed back to this service drive a 120-second watchdog and a delayed
 * reopen with growing backoff, both handled in onStart. Helper classes of the package reach
 * private state through the static accessors, which return what onCreate has filled in.
 */
package com.jaltelio.QDReader.message;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.AppConfig2.Logger;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class MsgService extends Service implements MessageBridge {
   private AlarmManager alarmManager;
   private BaseApplication app;
   private MessageBridge bridge;
   private WatchdogTimer watchdog;
   private Handler handler;
   private NetworkState networkState;
   private Random random;
   private ConnectivityManager connectivityManager;
   /**
    * Backoff in milliseconds for the next reopen alarm; 0 means the next reconnect call draws a
    * fresh random delay instead of growing the old one.
    */
   private long reopenDelay = (long)0;
   private SocketDelegate socketDelegate;
   /**
    * Set in onCreate and cleared in onDestroy; reconnect schedules a reopen alarm only while it is
    * true.
    */
   private boolean live = false;
   private boolean reconnect = true;
   /**
    * Holds Integer commands: 1 from openConnection and 0 from closeConnection. It is unbounded, so
    * adding never blocks the caller.
    */
   private LinkedBlockingQueue commandQueue;
   // true in socket mode, false in loop mode
   private boolean queue = true;
   private final BroadcastReceiver mReceiver;

   public MsgService() {
      this.handler = new ServiceHandler(this);
      this.commandQueue = new LinkedBlockingQueue<>();
      this.mReceiver = new ScreenReceiver(this);
   }

   // Accessors used by the helper classes of this package
   static long clearReopenDelay(MsgService service) {
      service.reopenDelay = 0L;
      return 0L;
   }

   static Handler handlerOf(MsgService service) {
      return service.handler;
   }

   static void invokeCloseConnection(MsgService service) {
      service.closeConnection();
   }

   static WatchdogTimer watchdogOf(MsgService service) {
      return service.watchdog;
   }

   static boolean isQueueMode(MsgService service) {
      return service.queue;
   }

   /**
    * Replaces any pending reopen alarm with the watchdog alarm, which first fires 120000 ms from
    * now and then repeats every 120000 ms.
    */
   static void restartWatchdogAlarm(MsgService service) {
      service.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION");
      service.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_WATCHING_DOG");
      service.initAlarmCommon("com.jaltelio.QDReader.message.ACTION_WATCHING_DOG",
              System.currentTimeMillis() + 120000L, 120000L);
   }

   static ConnectivityManager connectivityManagerOf(MsgService service) {
      return service.connectivityManager;
   }

   static SocketDelegate socketDelegateOf(MsgService service) {
      return service.socketDelegate;
   }

   static void invokeStartLoop(MsgService service) {
      service.startLoop();
   }

   static NetworkState networkStateOf(MsgService service) {
      return service.networkState;
   }

   static ConnectivityManager setConnectivityManager(MsgService service, ConnectivityManager manager) {
      service.connectivityManager = manager;
      return manager;
   }

   static WatchdogTimer setWatchdog(MsgService service, WatchdogTimer timer) {
      service.watchdog = timer;
      return timer;
   }

   static MessageBridge setBridge(MsgService service, MessageBridge messageBridge) {
      service.bridge = messageBridge;
      return messageBridge;
   }

   static LinkedBlockingQueue commandQueueOf(MsgService service) {
      return service.commandQueue;
   }

   static BaseApplication appOf(MsgService service) {
      return service.app;
   }

   private void closeConnection() {
      Logger.log("MsgService:closeConnection");
      // Returns at once; the close is only a request left in commandQueue.
      this.commandQueue.add(Integer.valueOf(0));
   }

   private void initAlarmCommon(String action, long triggerAt, long interval) {
      if(this != null) {
         Logger.log("initAlarmCommon:action:" + action + "  delay:"
                 + (System.currentTimeMillis() - triggerAt) + "   repeat:" + interval);
         Intent intent = new Intent(this, MsgService.class);
         intent.setAction(action);
         // Request code 0 and an Intent that differs only in its action give one PendingIntent per
         // action, which lets cancelAlarmCommon rebuild the same one and cancel that alarm.
         PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
         // The alarm goes off at the wall-clock time but does not wake the device.
         this.alarmManager.setRepeating(AlarmManager.RTC, triggerAt, interval, pendingIntent);
      }
   }

   public final void cancelAlarmCommon(String action) {
      if(this != null) {
         Logger.log("cancelAlarmCommon:action:" + action);
         Intent intent = new Intent(this, MsgService.class);
         intent.setAction(action);
         PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
         this.alarmManager.cancel(pendingIntent);
      }
   }

   /**
    * The first call after a reset waits 10000 ms plus up to 10000 ms of random jitter; each later
    * call adds 120000 ms, capped at 600000 ms. For example 15000, 135000, 255000, 375000, 495000,
    * then 615000 clamped to 600000. With no network the delay is only reset and no alarm is
    * touched.
    */
   public final void reconnect() {
      Logger.log("reopenConnection");
      if(this.networkState.isConnected()) {
         if(this.reopenDelay == (long)0) {
            this.reopenDelay = 10000L + (long)(this.random.nextDouble() * 10000.0);
         } else {
            this.reopenDelay = this.reopenDelay + (long)120000;
            if(this.reopenDelay > (long)600000) {
               this.reopenDelay = (long)600000;
            }
         }

         // Both pending alarms are dropped first, so if any guard below fails nothing stays
         // scheduled, not even the watchdog.
         this.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION");
         this.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_WATCHING_DOG");
         if(this.reconnect) {
            if(this.live) {
               if(this.networkState.isConnected()) {
                  // This alarm comes back to onStart as ACTION_REOPEN_CONNECTION, which calls
                  // openConnection.
                  this.initAlarmCommon("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION", System.currentTimeMillis() + this.reopenDelay, (long)0);
               }
            }
         }
      } else {
         this.reopenDelay = (long)0;
      }
   }

   /**
    * In queue mode a connect request is enqueued; otherwise the socket delegate is started and
    * becomes the bridge for all forwarded calls.
    */
   private void startAlarm() {
      if(this.queue) {
         this.openConnection();
      } else {
         this.socketDelegate.start();
         this.bridge = this.socketDelegate;
      }
   }

   /**
    * Tears down whichever mode is running, before a mode switch or on destroy: enqueues a close,
    * drops both alarms and stops the socket delegate if it exists.
    */
   private void stopAll() {
      this.closeConnection();
      this.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_WATCHING_DOG");
      this.cancelAlarmCommon("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION");
      if(this.socketDelegate != null) {
         this.socketDelegate.stop();
      }
   }

   private void startLoop() {
      (new Thread(new HeartbeatLoop(this))).start();
   }

   /**
    * Each MessageBridge method below forwards to bridge, which stays null until onCreate assigns
    * it.
    */
   @Override
   public final void bindActivity(BaseActivity activity, Handler activityHandler, int type, ChatMessage message) {
      this.bridge.bindActivity(activity, activityHandler, type, message);
   }

   @Override
   public final ArrayList getMessages(long first, long second, long third, int count) {
      return this.bridge.getMessages(first, second, third, count);
   }

   @Override
   public final ArrayList getMessagesByTime(Long first, long second, long third) {
      return this.bridge.getMessagesByTime(first, second, third);
   }

   @Override
   public final ArrayList getMessagesSince(long since) {
      return this.bridge.getMessagesSince(since);
   }

   @Override
   public final long getUnreadCount(ChatMessage message) {
      return this.bridge.getUnreadCount(message);
   }

   @Override
   public final void markRange(long from, long to) {
      this.bridge.markRange(from, to);
   }

   @Override
   public final void markRead(long id) {
      this.bridge.markRead(id);
   }

   @Override
   public void onCreate() {
      super.onCreate();
      Logger.log("msg service onCreate");
      // Order matters: alarmManager and socketDelegate must be set before startAlarm, and
      // connectivityManager before networkState is built from its active network.
      this.app = (BaseApplication)this.getApplicationContext();
      this.live = true;
      this.alarmManager = (AlarmManager)this.getSystemService("alarm");
      this.connectivityManager = (ConnectivityManager)this.getSystemService("connectivity");
      this.networkState = new NetworkState(this.connectivityManager.getActiveNetworkInfo());
      this.random = new Random();
      this.socketDelegate = new SocketDelegate(this);
      this.bridge = this.socketDelegate;
      this.startAlarm();
      // The worker threads start after the first connect request is queued, and the receiver is
      // registered last, once every field is set.
      this.startLoop();
      new Thread(new ConnectionLoop(this)).start();
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.SCREEN_ON");
      filter.addAction("android.intent.action.SCREEN_OFF");
      filter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
      filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.registerReceiver(this.mReceiver, filter);
   }

   @Override
   public void onDestroy() {
      // live is cleared before stopAll, so reconnect no longer schedules reopen alarms; the last
      // step starts the service again with an Intent that carries no action.
      this.unregisterReceiver(this.mReceiver);
      super.onDestroy();
      Logger.log("msg service onDestroy");
      this.live = false;
      this.stopAll();
      this.startService(new Intent(this, MsgService.class));
   }

   @Override
   public IBinder onBind(Intent intent) {
      return new ServiceBinder(this);
   }

   @Override
   public void onStart(Intent intent, int startId) {
      super.onStart(intent, startId);
      if(intent != null) {
         String action = intent.getAction();
         Logger.log("onStart:" + action);
         // A mode switch acts only when the mode really changes: the current mode is torn down,
         // the flag flipped, then the new mode started. A repeated request for the current mode
         // does nothing.
         if("com.jaltelio.QDReader.message.ACTION_CHANGE_MODE_SOCKET".equals(action)) {
            if(!this.queue) {
               this.stopAll();
               this.queue = true;
               this.startAlarm();
               return;
            }
         } else if("com.jaltelio.QDReader.message.ACTION_CHANGE_MODE_LOOP".equals(action)) {
            if(this.queue) {
               this.stopAll();
               this.queue = false;
               this.startAlarm();
               return;
            }
         } else {
            // On a watchdog tick the backoff is reset, so a reconnect uses a fresh random delay.
            // If the last feed was 1260000 ms or more ago the connection is reopened, otherwise
            // the watchdog is reset. With no watchdog set it always reconnects.
            if("com.jaltelio.QDReader.message.ACTION_WATCHING_DOG".equals(action)) {
               this.reopenDelay = (long)0;
               if(this.watchdog != null) {
                  long currentTime = System.currentTimeMillis();
                  long period = currentTime - this.watchdog.lastFeedTime;
                  Logger.log("ACTION_WATCHING_DOG:currentTime:" + currentTime + "  period:" + period);
                  if(period >= 1260000L) {
                     this.reconnect();
                     return;
                  }

                  this.watchdog.reset();
                  return;
               }

               this.reconnect();
               return;
            }

            if("com.jaltelio.QDReader.message.ACTION_REOPEN_CONNECTION".equals(action)) {
               this.openConnection();
               return;
            }
         }

      }
   }

   public final void openConnection() {
      Logger.log("MsgService:openConnection");
      this.commandQueue.add(Integer.valueOf(1));
   }

   @Override
   public final void registerSender(MsgSender sender) {
      this.bridge.registerSender(sender);
   }

   @Override
   public final void removeListener(ChatMessage message) {
      this.bridge.removeListener(message);
   }

   @Override
   public final void updateState(int first, int second) {
      this.bridge.updateState(first, second);
   }
}
