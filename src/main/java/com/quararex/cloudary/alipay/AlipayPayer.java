package com.quararex.cloudary.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.PayApp;

/**
 * Hands a signed order to the pay app on a worker thread and posts its result string to the
 * handler as message 1.
 */
final class AlipayPayer {

    final boolean pay(final String info, final Handler handler, Activity activity) {
        if (info == null || handler == null || activity == null) {
            return false;
        }
        new Thread(new Runnable() {
            public void run() {
                String result = PayApp.pay(info);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
        return true;
    }
}
