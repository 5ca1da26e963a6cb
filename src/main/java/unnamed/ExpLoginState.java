package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;

public final class ExpLoginState {
  private static String loginName;
  
  private static String loginToken;
  
  private static boolean doingStrong = false;
  
  /**
   * -1 means no strong login is in progress; it is set back to -1 whenever strong login is turned
   * off.
   */
  private static long strongLoginTime = -1L;
  
  private static boolean debugMode = false;

  private static boolean started;

  private static boolean ready;
  
  public static SdkService getService(Context paramContext) {
    return AccountStore.getSdkService(paramContext);
  }

  public static void markStarted() {
    started = true;
  }
  
  public static void setDebugMode(boolean paramBoolean) {
    debugMode = paramBoolean;
  }
  
  /**
   * Turning strong login off only clears the time; loginName and loginToken keep their last
   * values.
   */
  public static void startStrongLogin(boolean paramBoolean, String paramString1, String paramString2) {
    doingStrong = paramBoolean;
    if (doingStrong) {
      loginName = paramString1;
      loginToken = paramString2;
      strongLoginTime = System.currentTimeMillis();
      Logger.info("ExpLoginService", "doingStrong");
    } else {
      strongLoginTime = -1L;
    } 
  }
  
  public static boolean isDebugMode() {
    return debugMode;
  }
  
  public static boolean isDoingStrong() {
    return doingStrong;
  }

  public static void markReady() {
    ready = true;
  }
}
