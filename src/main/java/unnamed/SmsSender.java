package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;

public final class SmsSender {
  public static int sendSms(Context paramContext, String paramString1, String paramString2) {
    Logger.info("SmsSendUtil", "给[" + paramString1 + "]发送短信: " + paramString2);
    // Returns -10801603 without sending when SEND_SMS is not granted.
    if (paramContext.getPackageManager().checkPermission("android.permission.SEND_SMS", paramContext.getPackageName()) != 0)
      return -10801603; 
    // Blocks the calling thread for up to 5 seconds; -1 means no result yet.
    SmsSendTask smsSendTask = new SmsSendTask(paramContext);
    long l = System.currentTimeMillis();
    int i = -1;
    try {
      smsSendTask.send(paramString1, paramString2);
      // poll the send result for up to 5 seconds
      while (System.currentTimeMillis() - l < 5000L && i == -1) {
        Thread.sleep(100L);
        i = smsSendTask.getResultCode();
      } 
    } catch (InterruptedException interruptedException) {
      Thread.currentThread().interrupt();
      Logger.info("SmsSendUtil", "interrupted while waiting for send result");
    } catch (Exception exception) {
      Logger.info("SmsSendUtil", "send failed: " + exception);
    }
    // Timeout or a caught exception leaves -1, which is reported as 100.
    if (i == -1)
      i = 100; 
    Logger.info("SmsSendUtil", "resultCode = " + i);
    return i;
  }
}
