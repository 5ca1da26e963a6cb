/*
 * Sends one text message and blocks the calling thread until a result code arrives or five seconds
 * pass.
 */
package unnamed;


import com.quararex.cloudary.util.Logger;
import android.content.Context;
import android.content.pm.PackageManager;

public final class SmsSender {
  public static int sendSms(Context context, String number, String text) {
    Logger.info("SmsSendUtil", "给[" + number + "]发送短信: " + text);
    // Without the send permission, nothing is sent and this fixed code is returned at once.
    if (context.getPackageManager().checkPermission("android.permission.SEND_SMS", context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
      return -10801603; 
    SmsSendTask smsSendTask = new SmsSendTask(context);
    long startTime = System.currentTimeMillis();
    // A value of -1 means no result yet; the loop checks every 100 ms, so about 50 checks at most.
    int resultCode = -1;
    try {
      smsSendTask.send(number, text);
      // poll the send result for up to 5 seconds
      while (System.currentTimeMillis() - startTime < 5000L && resultCode == -1) {
        Thread.sleep(100L);
        resultCode = smsSendTask.getResultCode();
      } 
    } catch (InterruptedException interruptedException) {
      // Restores the interrupt flag so that callers can still see the interruption.
      Thread.currentThread().interrupt();
      Logger.info("SmsSendUtil", "interrupted while waiting for send result");
    } catch (Exception exception) {
      Logger.info("SmsSendUtil", "send failed: " + exception);
    }
    // A timeout, an interruption or a send exception leaves the value at -1, which is reported as
    // 100 instead.
    if (resultCode == -1)
      resultCode = 100; 
    Logger.info("SmsSendUtil", "resultCode = " + resultCode);
    return resultCode;
  }
}
