/*
 * Server stat block holding the system time string and the reply status. Only the first element of
 * the "response" array is read; a missing or empty array keeps the default status with code -1.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerStat {

    public String systemTime;

    public ServerResponse response;

    public ServerStat() {
        super();

        this.systemTime = "0";
        this.response = new ServerResponse();
    }

    public ServerStat(final JSONObject obj) {
        this();

        if (obj != null) {
            this.systemTime = obj.optString("systime");

            JSONArray itemArray = obj.optJSONArray("response");

            if (itemArray != null && itemArray.length() > 0) {
                try {
                    // A JSON error keeps the default status.
                    this.response = new ServerResponse((JSONObject)itemArray.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
