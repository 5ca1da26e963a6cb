/*
 * Stand-in for the bundled login SDK's SMS sender (outside SDK): sends through the platform's
 * SmsManager; 100 once handed over, -10801006 when sending failed, -1 before.
 */
package unnamed;

import android.content.Context;
import android.telephony.SmsManager;

public final class SmsSendTask {
    private volatile int resultCode = -1;

    public SmsSendTask(Context context) {
    }

    public final void send(String number, String text) {
        try {
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
            resultCode = 100;
        } catch (Exception e) {
            resultCode = -10801006;
        }
    }

    public final int getResultCode() {
        return resultCode;
    }
}
