/*
 * Parses a list of message rows from a response. If the content's "item" array holds an entry with
 * the fixed ResId checked below, that entry's "Content" string is parsed and replaces the content.
 * The rows are then gathered from every group in the content's "data" array. Null is returned when
 * the input, its content or the "data" array is absent.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageItem extends BaseResponse {
    public String webLink;
    public String errTitle;
    public String errMessage;
    public String title = null;
    public String detail = null;
    public int actionId = 0;
    public String subMessage = null;
    public boolean isEnable = true;

    public MessageItem() {
    }

    public static ArrayList<MessageItem> parseList(JSONObject json)
            throws JSONException {
        if (json == null) {
            return null;
        }

        JSONObject content = getContent(json);
        if (content == null) {
            return null;
        }
        JSONArray itemsArray = content.optJSONArray("item");
        if (itemsArray != null) {
            int len = itemsArray.length();

            // Only the first matching entry is used; with no match, the original content is kept
            // and its own "data" array is read.
            for (int i = 0; i < len; ++i) {
                JSONObject item = itemsArray.optJSONObject(i);
                String resId = item.optString("ResId");
                if (!"800000536_ChargeItemLite".equals(resId)) {
                    continue;
                }
                String contentStr = item.optString("Content");
                // A malformed Content string makes the JSONObject constructor throw, and the
                // exception propagates to the caller.
                content = new JSONObject(contentStr);
                break;
            }

        }

        JSONArray categoryArray = content.optJSONArray("data");
        if (categoryArray != null) {
            ArrayList<MessageItem> resultList = null;
            int group_len = categoryArray.length();
            // A "data" array whose groups have no "rows" still yields an empty list, not null.
            resultList = new ArrayList<MessageItem>();

            for (int i = 0; i < group_len; ++i) {
                JSONObject group = categoryArray.optJSONObject(i);
                if (group == null)
                    continue;

                JSONArray rows = group.optJSONArray("rows");
                if (rows == null)
                    continue;

                int row_len = rows.length();
                for (int j = 0; j < row_len; ++j) {
                    JSONObject row = rows.optJSONObject(j);
                    MessageItem item = row == null ? null : parse(row);

                    if (item != null) {
                        resultList.add(item);
                    }
                }
            }

            return resultList;
        }

        return null;
    }

    private static MessageItem parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            MessageItem item = new MessageItem();
            item.title = json.optString("title");
            item.detail = json.optString("detail");
            item.actionId = json.optInt("actionId");
            item.subMessage = json.optString("subMessage");
            // isEnable defaults to true when absent, while missing text fields become empty
            // strings and actionId becomes 0.
            item.isEnable = json.optBoolean("isEnable", true);
            item.webLink = json.optString("webLink");
            item.errTitle = json.optString("errTitle");
            item.errMessage = json.optString("errMessage");
            return item;
        }
    }
}
