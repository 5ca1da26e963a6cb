// Stand-in for the outside pay app that the top-up page hands its signed order to. The real app
// can't be had here; this billing stand-in is always "installed" and always answers unpaid: the
// user leaves the payment without paying (status 6001, empty result).
package com.alipay.android.app;

import android.content.Context;

public final class PayApp {

    private PayApp() {
    }

    public static boolean isInstalled(Context context) {
        return true;
    }

    /**
     * Takes the order string and answers in the pay app's result format.
     */
    public static String pay(String orderInfo) {
        return "resultStatus={6001};memo={};result={}";
    }
}
