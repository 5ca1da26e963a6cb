/*
 * Turns server responses into AppUpdate records that describe an available app version, where to
 * download it and whether the update is forced. parse reads a single object straight from the
 * content section returned by getContent. parseList walks that section's "item" array, where each
 * element carries its details as a JSON string under "Content" that has to be parsed a second
 * time. Both return null when there is no content; parseList also returns null when the array is
 * absent or a JSONException is raised.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.CharMapper;

public final class AppUpdate extends
        BaseResponse {

    public String resId = null;
    /**
     * Read with optDouble in parseList, so a missing or non-numeric "size" leaves NaN rather than
     * 0; parse never sets it.
     */
    public double size;
    public String appId = null;
    public String version = null;
    public String downloadUrl = null;
    public String channel = null;
    public String backupUrl = null;
    public String marketPkg = null;
    public String desc = null;
    public String forceDesc = null;
    public String forceMax = null;
    public String forceMin = null;
    public boolean forceUpdate = false;

    /**
     * Reads camelCase keys ("downloadUrl", "forceDesc"), unlike the "downurl", "forceDes" and
     * "appid" keys read by parseList. Absent keys become empty strings, and resId, size, forceMax
     * and forceMin are not filled here.
     */
    public static AppUpdate parse(JSONObject contentJson) {
        JSONObject json = getContent(contentJson);
        AppUpdate update = null;
        if (json != null) {
            update = new AppUpdate();
            update.appId = json.optString("appId");
            update.version = json.optString("version");
            update.downloadUrl = json.optString("downloadUrl");
            update.channel = json.optString("channel");
            update.desc = json.optString("desc");
            update.forceDesc = json.optString("forceDesc");
            update.forceUpdate = json.optBoolean("forceUpdate");
            update.backupUrl = json.optString("backupUrl");
            update.marketPkg = json.optString("marketPkg");
        }
        return update;
    }

    public static ArrayList<AppUpdate> parseList(JSONObject json) {
        JSONArray itemsArray;
        json = AppUpdate.getContent(json);
        if(json == null){
            return null;
        }
        try {
            itemsArray = json.optJSONArray("item");
            if (itemsArray != null) {
                int len = itemsArray.length();
                ArrayList<AppUpdate> resultList =  new ArrayList<AppUpdate>(len);

                for (int i = 0; i < len; ++i) {
                    // getJSONObject throws for a non-object element, and the catch below then
                    // discards the whole list, not just that entry.
                    JSONObject item = itemsArray.getJSONObject(i);
                    AppUpdate update = null;

                    if (item != null) {
                        // 特别的content格式特别定制
                        String content = item.optString("Content");
                        // The Content value is itself JSON text, so it is tokenized into a fresh
                        // object; malformed text raises JSONException with the same all-or-nothing
                        // result.
                        JSONTokener jt = new JSONTokener(content);
                        JSONObject contentJson = (JSONObject) jt.nextValue();

                        update = contentJson != null ? new AppUpdate() : null;

                        if (contentJson != null) {
                            update.appId = contentJson.optString("appid");
                            update.version = contentJson.optString("version");
                            update.downloadUrl = contentJson.optString("downurl");
                            // character conversion in reading mode 2
                            if (CloudaryApplication.readingMode == 2) {
                                update.desc = CharMapper.mapChars(true, contentJson.optString("desc"));
                            } else {
                                update.desc = contentJson.optString("desc");
                            }

                            if (CloudaryApplication.readingMode == 2) {
                                update.forceDesc = CharMapper.mapChars(true, contentJson.optString("forceDes"));
                            } else {
                                update.forceDesc = contentJson.optString("forceDes");
                            }
                            update.resId = item.optString("ResId");
                            update.forceUpdate = contentJson.optBoolean("forceUpdate");
                            update.forceMax = contentJson.optString("forceMax");
                            update.forceMin = contentJson.optString("forceMin");
                            update.size = contentJson.optDouble("size");
                            update.backupUrl = item.optString("ResId");
                        }

                    }

                    // Entries that yield no object are skipped, so the list can be shorter than
                    // the array.
                    if (update != null) {
                        resultList.add(update);
                    }
                }
                return resultList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
