/*
 * Process-wide static state for the login flow: a numeric state read and written by
 * MobileLoginTask, a start time used for total durations, a login stage that only moves forward,
 * and paused/running flags polled while configuration loads. Progress-dialog work is posted to a
 * handler on the main looper, so these calls may come from background threads. The query helpers
 * read stored phone, session and service data through SdkStorage and ExpLoginState.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

public final class LoginStatus
{
  public static int state = 0;
  public static String lastError = null;
  public static Handler mainHandler = new Handler(Looper.getMainLooper());
  public static Date pendingDate = null;
  public static Date startTime = new Date();
  private static boolean paused = false;
  private static boolean running = false;
  private static int loginStage = 0;
  static ProgressDialog progressDialog;

  public static void notifyStatusChanged()
  {
    mainHandler.post(new HideProgressTask());
  }

  public static void showProgress(Context context, String message)
  {
    mainHandler.post(new ShowProgressTask(context, message));
  }

  /**
   * Linear scan of SdkConfig.specialCodes: -10256310 returns true, and any code not in the array
   * returns false.
   */
  public static boolean isSpecialCode(int code)
  {
    boolean found = false;
    int[] codes = SdkConfig.specialCodes;

    for (int i = 0; i < codes.length; i++)
      if (code == codes[i])
      {
        found = true;
        break;
      }
    return found;
  }

  public static boolean hasPhoneNumber(Context context)
  {
    String phoneNumber = SdkStorage.getPhoneNumber(context);
    // A whitespace-only number counts as absent, so isPhoneEmpty is true for it as well.
    return (phoneNumber != null) && (!"".equals(phoneNumber.trim()));
  }

  public static void resetTime()
  {
    startTime = new Date();
    StatReporter2.reset();
  }

  /**
   * The stage moves forward only. From 0 it takes any value, from 10 it takes only 100, and any
   * other stage is final. For example, 0 then 10 then 100 reaches 100, but 0 then 100 then 10
   * stays at 100.
   */
  public static void setLoginStage(int stage)
  {
    switch (loginStage)
    {
    case 0:
      loginStage = stage;
      break;
    case 10:
      if (stage == 100)
        loginStage = stage;
      break;
    default:
      break;
    }
  }

  public static boolean isPhoneEmpty(Context context)
  {
    return !hasPhoneNumber(context);
  }

  public static boolean hasCachedSession(Context context)
  {
    return SdkStorage.getCachedSession(context) != null;
  }

  public static boolean isPaused()
  {
    return paused;
  }

  public static boolean hasCachedSessionId(Context context)
  {
    return ExpLoginState.getService(context) != null;
  }

  public static int getLogoutCode(Context context)
  {
    int code = -10801005;
    // Returns -10801025 when SdkStorage reports a cleared auto login, otherwise -10801005.
    if (SdkStorage.wasAutoLoginCleared(context)) code = -10801025;
    return code;
  }

  public static void pause()
  {
    paused = true;
    running = true;
  }

  public static boolean isRunning()
  {
    return running;
  }

  public static void resume()
  {
    running = false;
  }

  public static int getLoginStage()
  {
    return loginStage;
  }
}
