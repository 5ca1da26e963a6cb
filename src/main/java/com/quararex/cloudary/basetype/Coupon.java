/*
 * Parses coupon lists from the "item" array in a reply's content and turns a coupon into display
 * text and a status icon. parseCoupons maps each element through parseCoupon. describe then
 * formats the stored yyyyMMdd dates and the use condition into the gift_coupon_detail string
 * resource.
 */
package com.quararex.cloudary.basetype;

import android.content.Context;

import com.quararex.cloudary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Coupon extends BaseResponse {
    /**
     * Parses the yyyyMMdd text held in startDate and endDate.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    public int amount;
    public int conditionType;
    public String endDate;
    public String portCodes;
    public String pt;
    public String sdid;
    public String startDate;
    public int status;
    public int useConditionAmount;
    public int useConditionType;

    public static ArrayList parseCoupons(JSONObject jsonObj) {
        JSONObject jObj = BaseResponse.getContent(jsonObj);
        if (jObj == null) {
            return null;
        }
        // getJSONObject throws on a non-object element. The catch then discards every coupon and
        // returns null rather than a partial list.
        try {
            JSONArray jsonCons = jObj.optJSONArray("item");
            if (jsonCons == null) {
                return null;
            }
            int length = jsonCons.length();
            ArrayList cons = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                Coupon con = parseCoupon(jsonCons.getJSONObject(i));
                if (con != null) {
                    cons.add(con);
                }
            }
            return cons;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Coupon parseCoupon(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Coupon item = new Coupon();
        item.amount = jsonObj.optInt("amount");
        item.startDate = jsonObj.optString("validstartdate");
        item.endDate = jsonObj.optString("validenddate");
        item.useConditionType = jsonObj.optInt("useconditiontype");
        item.useConditionAmount = jsonObj.optInt("useconditionamount");
        item.sdid = jsonObj.optString("sdid");
        // The text "null" is stored as a real null; pt below is handled the same way.
        if (item.sdid == null || "null".equals(item.sdid)) {
            item.sdid = null;
        }
        item.pt = jsonObj.optString("pt");
        if (item.pt == null || "null".equals(item.pt)) {
            item.pt = null;
        }
        item.portCodes = jsonObj.optString("portcodes");
        item.status = jsonObj.optInt("status");
        item.conditionType = jsonObj.optInt("conditiontype");
        return item;
    }

    /**
     * Fills the detail string with three arguments in order: the date range, the Android use-port
     * text and the condition text.
     */
    public final String describe(Context context) {
        String usePort;
        String useCondition;
        String detail = context.getString(R.string.gift_coupon_detail);
        String useTime = "";
        // Dates print as year.month.day without zero padding and are joined by "-". Date.getYear
        // counts from 1900 and getMonth counts from 0, hence the offsets. If either date fails to
        // parse, the range stays "" and the other two parts are still filled.
        try {
            Date startdate = dateFormat.parse(this.startDate);
            Date enddate = dateFormat.parse(this.endDate);
            useTime = String.valueOf(startdate.getYear() + 1900) + "." + (startdate.getMonth() + 1) + "." + startdate.getDate() + "-" + (enddate.getYear() + 1900) + "." + (enddate.getMonth() + 1) + "." + enddate.getDate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        usePort = context.getString(R.string.gift_coupon_use_port_android);
        switch (this.useConditionType) {
            case 1:
                useCondition = context.getString(R.string.gift_coupon_use_condition_1);
                break;
            case 2:
                // The amount is in hundredths, so 1500 is formatted as 15.0.
                useCondition = String.format(context.getString(R.string.gift_coupon_use_condition_2), new Object[]{Float.valueOf(((float) this.useConditionAmount) / 100.0f)});
                break;
            case 3:
                useCondition = context.getString(R.string.gift_coupon_use_condition_3);
                break;
            // Unknown condition types, including 0 from a missing key, leave the condition part
            // empty.
            default:
                useCondition = "";
                break;
        }
        return String.format(detail, new Object[]{useTime, usePort, useCondition});
    }

    /**
     * Status 1 shows the valid icon and 2 the used icon. Status 3 and every other value, including
     * 0 from a missing key, show the unusable icon.
     */
    public final int getStatusIcon() {
        if (1 == this.status) {
            return R.drawable.ic_coupon_valid;
        }
        if (2 == this.status) {
            return R.drawable.ic_coupon_used;
        }
        if (3 == this.status) {
            return R.drawable.ic_coupon_useless;
        }
        return R.drawable.ic_coupon_useless;
    }
}
