/*
 * Parses an id-list reply: a total count, info and item text, and an "id" array turned into
 * "rpid_bookid" keys, so rpid 3 with bookid 42 gives "3_42". Null input or missing content yields
 * null.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IdListResult extends BaseResponse {
    public int totalCount;
    public String info;
    public String item;
    /**
     * Stays empty when the reply has no "id" array. Non-object elements are skipped.
     */
    public ArrayList ids = new ArrayList();

    public static IdListResult parseIdList(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        IdListResult item = new IdListResult();
        JSONObject jdata = BaseResponse.getContent(jsonObj);
        if (jdata == null) {
            return null;
        }
        item.totalCount = jdata.optInt("totalCount");
        item.info = jdata.optString("info");
        item.item = jdata.optString("item");
        JSONArray ids2 = jdata.optJSONArray("id");
        if (ids2 != null) {
            int count = ids2.length();
            ArrayList books = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                JSONObject obj = ids2.optJSONObject(i);
                if (ids2.optJSONObject(i) != null) {
                    books.add(String.valueOf(obj.optString("rpid")) + "_" + obj.optString("bookid"));
                }
            }
            item.ids = books;
        }
        return item;
    }
}
