/*
 * Switch and date window for a static run feature, read from the value, starttime, endtime and
 * desc keys. The default "0" dates mean no window under CloudConfig's date helpers.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class StaticRunConfig {

    public String startTime;

    public String endTime;

    public boolean enabled;

    public String desc;

    public StaticRunConfig() {
        this.startTime = "0";
        this.endTime = "0";
        this.enabled = false;
        this.desc = "";
    }

    public StaticRunConfig(final JSONObject obj) {
        this();

        if (obj != null) {
            this.enabled = obj.optBoolean("value");

            this.startTime = obj.optString("starttime");
            this.endTime = obj.optString("endtime");
            this.desc = obj.optString("desc");
        }
    }

    /**
     * Equality covers only the two dates, not the switch or the description.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof StaticRunConfig) {
            StaticRunConfig src = (StaticRunConfig) obj;

            result = this.startTime.equals(src.startTime)
                    && this.endTime.equals(src.endTime);
        }

        return result;
    }
}
