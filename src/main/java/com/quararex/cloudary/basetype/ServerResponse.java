/*
 * Reply status block holding code, message, start and length. Code is -1 by default, so
 * CloudConfig.isValid fails until a parsed code of 0 arrives.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONObject;

public final class ServerResponse {

    public int code;

    public String message;

    public int start;

    public int length;

    public ServerResponse() {
        super();

        this.code = -1;
        this.message = "";
        this.start = -1;
        this.length = 0;
    }

    public ServerResponse(final JSONObject obj) {
        this();

        if (obj != null) {
            // optInt yields 0 for a missing code, which isValid counts as success.
            this.code = obj.optInt("code");
            this.message = obj.optString("message");
            this.start = obj.optInt("start");
            this.length = obj.optInt("length");
        }
    }
}
