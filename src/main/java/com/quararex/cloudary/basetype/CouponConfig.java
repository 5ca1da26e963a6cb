/*
 * First login coupon setting: an amount, a claim window and a switch read from a JSON object.
 * isValid requires the switch and a current time inside the inclusive window, checked through
 * CloudConfig.isInRange.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class CouponConfig {

    public int couponAmount;// 优惠券金额

    String startTime; // 可领取优惠券的开始时间（包含）

    String endTime; // 可领取优惠券的截止时间（包含）

    boolean enabled; // 开关：false：关闭功能；true：开启功能

    public CouponConfig() {
        // With a JSON object lacking couponAmount, optInt sets 0, so the amount of 100 holds only
        // for the no-argument form.
        this.couponAmount = 100;
        this.startTime = "0";
        this.endTime = "0";
        this.enabled = false;
    }

    public CouponConfig(final JSONObject obj) {
        this();

        if (obj != null) {
            this.startTime = obj.optString("starttime");
            this.endTime = obj.optString("endtime");
            this.enabled = obj.optBoolean("value");

            this.couponAmount = obj.optInt("couponAmount");

        }
    }

    /**
     * 红包发放必须同时满足下面的条件：
     *
     * 1.红包功能开启：enabled == true
     *
     * 2.当前系统时间处于活动可见时间窗内：startTime <= 当前时间 <= endTime
     *
     * @return true: 活动开启并有效； false：活动未开启或无效
     */
    public boolean isValid() {
        boolean valid = false;

        long now = System.currentTimeMillis();

        // With both dates "0", isInRange returns false, so the coupon is invalid whatever the
        // switch says.
        valid = this.enabled && CloudConfig.isInRange(startTime, endTime, now);

        return valid;
    }

    /**
     * Equality covers only the window dates.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof CouponConfig) {
            CouponConfig ac = (CouponConfig) obj;

            result = this.startTime.equals(ac.startTime)
                    && this.endTime.equals(ac.endTime);
        }

        return result;
    }
}
