package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;

/**
 * Per-user sync time under key sdid + "007"; null and "guest" are never stored and read as 0.
 */
public final class SyncTimePrefs
{
  public static void setSyncTime(String paramString, long paramLong)
  {
    if ((paramString != null) && (!"guest".equals(paramString))) {
      CloudaryApplication.getDefaultPrefs().edit().putLong(paramString + "007", paramLong).commit();
    }
  }
  
  public static long getSyncTime(String paramString)
  {
    if ((paramString != null) && (!"guest".equals(paramString))) {
      return CloudaryApplication.getDefaultPrefs().getLong(paramString + "007", 0L);
    }
    return 0L;
  }
}
