/*
 * Holds process-wide static login state: the debug, started and ready flags, plus the name, token
 * and start time of a strong login.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;

public final class ExpLoginState {
  private static String loginName;
  
  private static String loginToken;
  
  private static boolean doingStrong = false;
  
  /**
   * Stays -1 while no strong login is running, and is set to the current epoch milliseconds when
   * one starts.
   */
  private static long strongLoginTime = -1L;
  
  private static boolean debugMode = false;

  private static boolean started;

  private static boolean ready;
  
  public static SdkService getService(Context context) {
    return AccountStore.getSdkService(context);
  }

  public static void markStarted() {
    started = true;
  }
  
  public static void setDebugMode(boolean enabled) {
    debugMode = enabled;
  }
  
  /**
   * Only a strong start records the name, token and time; a non-strong call resets the time to -1
   * but keeps the earlier name and token.
   */
  public static void startStrongLogin(boolean strong, String name, String token) {
    doingStrong = strong;
    if (doingStrong) {
      loginName = name;
      loginToken = token;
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
