/*
 * Stores each user's last sync time in the default preferences under the key sdid + "007". A null
 * or guest sdid reads 0, and writes for it are dropped.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;

public final class SyncTimePrefs
{
  public static void setSyncTime(String sdid, long syncTime)
  {
    if ((sdid != null) && (!"guest".equals(sdid))) {
      // commit writes synchronously, so the value is on disk before this method returns.
      CloudaryApplication.getDefaultPrefs().edit().putLong(sdid + "007", syncTime).commit();
    }
  }
  
  public static long getSyncTime(String sdid)
  {
    if ((sdid != null) && (!"guest".equals(sdid))) {
      return CloudaryApplication.getDefaultPrefs().getLong(sdid + "007", 0L);
    }
    return 0L;
  }
}
