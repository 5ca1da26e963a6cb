/*
 * Cloud configuration response. parseJson keeps the raw text, reads a "stat" object into
 * ServerStat and a "content" array into ConfigBundle, and isValid then checks that the server
 * reply code is 0. initLocalConfig feeds the JSON stored in AppPrefs through the same path. Static
 * date helpers turn "yyyy-MM-dd" strings into millisecond bounds, which the click, coupon and
 * launcher image configs use to decide whether a feature applies now.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;

public class CloudConfig extends BaseResponse {

    public static final String TAG = CloudConfig.class.getSimpleName();
    
    /**
     * One shared formatter serves parseDate and isSameDay; parsed dates resolve to midnight in the
     * default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public ServerStat stat = new ServerStat();

    public ConfigBundle content = new ConfigBundle();

    public String rawJson;

    /**
     * The default ServerResponse has code -1, so a config that never parsed a stat block is
     * invalid.
     */
    public final boolean isValid() {
        boolean valid = false;

        if (this.stat != null && this.content != null) {
            if (this.stat.response != null && this.stat.response.code == 0) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * An empty string changes nothing, not even rawJson. A parse error is logged and keeps
     * whatever parts were assigned before it.
     */
    public final void parseJson(final String json) {
        if (!TextUtils.isEmpty(json)) {
            this.rawJson = json;

            long start = System.currentTimeMillis();

            try {
                JSONObject root = new JSONObject(json);

                JSONObject statObj = root.optJSONObject("stat");

                if (statObj != null) {
                    this.stat = new ServerStat(statObj);
                }

                JSONArray contentArray = root.optJSONArray("content");

                if (contentArray != null) {
                    this.content = new ConfigBundle(contentArray);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            long end = System.currentTimeMillis();

            Logger.getInstance().info(TAG, "parser time: " + (end - start) + " ms");
        }
    }

    public final void initLocalConfig() {

        Logger.getInstance().info(TAG, "initLocalStoredAppFunctionConfig");

        CloudaryApplication.getAppContext();

        AppPrefs prefs = AppPrefs.getInstance();

        final String json = prefs.getFunctionConfigJson();

        parseJson(json);
    }

    public static long getRetryInterval() {

        return AppConfig.debug ? 2000 : 1000;
    }

    /**
     * Empty or unparseable text gives 0, the epoch instant.
     */
    private static long parseDate(final String ds) {
        long time = 0;

        if (!TextUtils.isEmpty(ds)) {

            try {
                time = DATE_FORMAT.parse(ds).getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * st is the current time and lt the last action time. A negative gap, where the clock reads
     * earlier than the last action, returns true without checking dates. A gap shorter than
     * interval returns false. Otherwise both dates "0" mean off, and the two dates form the
     * window. Because the end date parses to its own midnight, a time later on that same day lies
     * past t2 and is rejected.
     */
    public static boolean isWithinWindow(final String sd, final String ed,
            final long st, final long lt, final long interval) {
        boolean valid = true;


        long deltaTime = st - lt;

        if (deltaTime < 0) {
            valid = true;
        } else if (deltaTime < interval) {
            valid = false;
        } else {

            try {
                if (sd.equals("0") && ed.equals("0")) {
                    valid = false;
                } else {

                    long t1 = parseDate(sd);
                    long t2 = parseDate(ed);

                    if (st < t1 || st > t2) {
                        valid = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

                valid = false;
            }
        }


        return valid;
    }
    
    /**
     * Compares calendar days in the default time zone by formatting both instants.
     */
    public static boolean isSameDay(long t1, long t2)
    {
        Date d1 = new Date(t1);
        Date d2 = new Date(t2);
        
        String ds1 = DATE_FORMAT.format(d1);
        String ds2 = DATE_FORMAT.format(d2);
        
        return ds1.equalsIgnoreCase(ds2);
    }

    /**
     * Inclusive range check with the same rule that "0" for both dates means off; an end date
     * covers only its midnight instant. A null date string throws inside the try and yields false.
     */
    public static boolean isInRange(final String sd, final String ed, final long t) {
        boolean valid = false;

        try {
            if (sd.equals("0") && ed.equals("0")) {
                valid = false;
            } else {
                long rangeStart = parseDate(sd);
                long rangeEnd = parseDate(ed);

                if (t >= rangeStart && t <= rangeEnd) {
                    valid = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            valid = false;
        }

        return valid;
    }

    /**
     * Two configs are equal when the launcher, ad, click function and first login coupon parts are
     * each equal by their own equals. The stat block and the raw JSON are ignored.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof CloudConfig) {
            final CloudConfig cc = (CloudConfig) obj;

            result = (cc == null ? false : this.content.launcherConfig.equals(cc.content.launcherConfig))
                    && (cc == null ? false : this.content.adConfig.equals(cc.content.adConfig))
                    && (cc == null ? false : this.content.commonConfig.clickFunc.equals(cc.content.commonConfig.clickFunc))
                    && (cc == null ? false : this.content.commonConfig.firstLoginCoupon.equals(cc.content.commonConfig.firstLoginCoupon));
        } else {
            result = super.equals(obj);
        }

        return result;
    }
}
