/*
 * Reads the "state" string from a reply's content. Without content the result keeps "-1". A
 * missing "state" key makes getString throw JSONException.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class StateResult extends BaseResponse implements Serializable {
    public String state = "-1";

    public static BaseResponse parseState(JSONObject jsonObj) throws JSONException {
        JSONObject jObj = BaseResponse.getContent(jsonObj);
        StateResult item = new StateResult();
        if (jObj != null) {
            item.state = jObj.getString("state");
        }
        return item;
    }
}
