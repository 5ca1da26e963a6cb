/*
 * Parses a period-state reply into state, dates, amount and message, or returns null when there is
 * no content.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class PeriodState extends BaseResponse {
    public int amount;
    public String endDate;
    public String msg;
    /**
     * parsePeriodState overwrites this, storing 0 when "state" is missing, so -1 remains only on
     * instances built elsewhere.
     */
    public int state = -1;
    public String startDate;

    public static PeriodState parsePeriodState(JSONObject jsonObj) {
        PeriodState item = null;
        JSONObject jObj = BaseResponse.getContent(jsonObj);
        if (jObj != null) {
            item = new PeriodState();
            item.state = jObj.optInt("state");
            item.startDate = jObj.optString("startDate");
            item.endDate = jObj.optString("endDate");
            item.amount = jObj.optInt("amount");
            item.msg = jObj.optString("msg");
        }
        return item;
    }
}
