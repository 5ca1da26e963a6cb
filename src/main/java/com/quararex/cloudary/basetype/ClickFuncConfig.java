/*
 * Switch plus date window for a click feature, read from a JSON object with value, starttime,
 * endtime and desc keys. isActive combines the switch with CloudConfig.isWithinWindow, using the
 * last recorded coupon click time.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;

import org.json.JSONObject;

import unnamed.AppPrefs;

public final class ClickFuncConfig {

    public String startTime;

    public String endTime;

    public boolean enabled;

    public String desc;

    public ClickFuncConfig() {
        // "0" for both dates means no window, which isWithinWindow treats as inactive.
        this.startTime = "0";
        this.endTime = "0";
        this.enabled = false;
        this.desc = "";
    }

    public ClickFuncConfig(final JSONObject obj) {
        this();

        if (obj != null) {
            this.enabled = obj.optBoolean("value");

            this.startTime = obj.optString("starttime");
            this.endTime = obj.optString("endtime");
            this.desc = obj.optString("desc");
        }
    }

    public boolean isActive() {
        boolean active = false;

        CloudaryApplication.getAppContext();

        final AppPrefs prefs = AppPrefs.getInstance();

        long lastClickTime = prefs.getLastCouponClickTime();

        long now = System.currentTimeMillis();

        // Example with a 1000 ms interval: a click 500 ms ago gives false; for a click 5000 ms
        // ago, the result depends on the date window.
        active = this.enabled && CloudConfig.isWithinWindow(this.startTime, this.endTime, now, lastClickTime, CloudConfig.getRetryInterval());

        return active;
    }

    /**
     * Equality covers only the two dates, not the switch or desc.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof ClickFuncConfig) {
            ClickFuncConfig cfc = (ClickFuncConfig) obj;

            result = this.startTime.equals(cfc.startTime)
                    && this.endTime.equals(cfc.endTime);
        }

        return result;
    }
}
