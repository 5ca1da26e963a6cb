/*
 * Holds process-wide recommendation state in one lazily created instance: context, identifiers,
 * the recommended app list and the download task list, both backed by a LocalStore. init builds
 * the device profile, then loadFromContext opens the store and fills the task list.
 * loadRecommendList fills the app list from the same store, so it needs the store open first. The
 * static lookups create the instance if absent but load nothing.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;

public final class RecommendManager {
   private static RecommendManager instance = null;
   public DeviceProfile deviceProfile = null;
   public Context context;
   public String appKey = "";
   public String channelId = "";
   public String userId = "";
   public String sessionId = "";
   public boolean initialized = false;
   public String deviceId = "";
   public long lastUploadTime;
   public AppInfoList recommendList = new AppInfoList();
   public TaskList appInfoMap = new TaskList();
   public LocalStore dbHelper = null;

   private RecommendManager() {
   }

   public static RecommendManager getInstance() {
      if(instance == null) {
         instance = new RecommendManager();
      }

      return instance;
   }

   public final Context getContext() {
      return this.context;
   }

   public final LocalStore getDbHelper() {
      return this.dbHelper;
   }

   public final void init(Context context) {
      if(context != null) {
         this.deviceProfile = DeviceProfile.getInstance(context);
         this.loadFromContext(context);
      }

   }

   public final void loadFromContext(Context context) {
      // The store is created only once and reused on later calls.
      if(this.dbHelper == null) {
         this.dbHelper = new LocalStore(context);
      }

      this.context = context;
      // Tasks are read from the store only when the in-memory list is missing or empty, so a
      // reload never replaces tasks already held.
      if((this.appInfoMap == null || this.appInfoMap.size() == 0) && this.dbHelper != null && this.dbHelper.isOpen()) {
         this.appInfoMap = this.dbHelper.loadTaskList();
      }

      // A zero timestamp marks the first run: the timestamp is saved and the current time in
      // milliseconds is written to tj.rc.
      if(RecommendPrefs.getTimestamp(this.context, "l_time_uploadactionlog") == 0L) {
         RecommendPrefs.saveTimestamp(this.context, "l_time_uploadactionlog");
         String timestamp = String.valueOf(System.currentTimeMillis());
         RecommendUtils.writeFile(timestamp, "tj.rc");
      }

   }

   public final void closeDb() {
      if(this.dbHelper != null && this.dbHelper.isOpen()) {
         this.dbHelper.close();
      }

   }

   public final String getAppKey() {
      boolean isEmpty;
      // Null and empty keys both yield an empty string, so callers never receive null.
      if(this.appKey != null && !this.appKey.equals("")) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      return isEmpty? "":this.appKey;
   }

   public static RecommendItem getAppItem(String appId) {
      if(instance == null) {
         instance = new RecommendManager();
      }

      return instance.recommendList.getItem(appId);
   }

   public final AppInfoList getSortedRecommendList() {
      if(this.recommendList == null) {
         return null;
      } else {
         // Sorts in place by natural order, so RecommendItem must be comparable.
         Collections.sort(this.recommendList.getItems());
         return this.recommendList;
      }
   }

   public final void setRecommendList(AppInfoList list) {
      this.recommendList = list;
   }

   public final void addItem(RecommendItem item) {
      this.recommendList.add(item);
   }

   public final void loadRecommendList() {
      if((this.recommendList == null || this.recommendList.size() == 0) && this.dbHelper != null && this.dbHelper.isOpen()) {
         this.recommendList = this.dbHelper.loadAppInfoList();
      }

   }

   /**
    * Searches only the in-memory task list; nothing is read from the store here.
    */
   public static DownloadTask getCachedAppInfo(String appId) {
      if(instance == null) {
         instance = new RecommendManager();
      }

      return instance.appInfoMap.findById(appId);
   }
}
