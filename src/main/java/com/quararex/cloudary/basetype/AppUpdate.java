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

    public String j = null;
    public double k;
    public String a = null;
    public String b = null;
    public String c = null;
    public String l = null;
    public String d = null;
    public String m = null;
    public String e = null;
    public String i = null;
    public String f = null;
    public String g = null;
    public boolean h = false;

    /**
     * Returns null only when there is no content. Fields with no key read here keep their null,
     * false or 0 defaults.
     */
    public static AppUpdate parse(JSONObject contentJson) {
        JSONObject json = getContent(contentJson);
        AppUpdate update = null;
        if (json != null) {
            update = new AppUpdate();
            update.a = json.optString("appId");
            update.b = json.optString("version");
            update.c = json.optString("downloadUrl");
            update.l = json.optString("channel");
            update.e = json.optString("desc");
            update.i = json.optString("forceDesc");
            update.h = json.optBoolean("forceUpdate");
            update.d = json.optString("backupUrl");
            update.m = json.optString("marketPkg");
        }
        return update;
    }

    /**
     * Each entry carries its data as a JSON string under "Content", which is parsed separately.
     * Its keys differ from parse(): "appid", "downurl", "forceDes".
     */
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
                    // A non-object entry throws JSONException. The catch below then drops the
                    // entries already parsed and returns null.
                    JSONObject item = itemsArray.getJSONObject(i);
                    AppUpdate update = null;

                    if (item != null) {
                        // 特别的content格式特别定制
                        String content = item.optString("Content");
                        JSONTokener jt = new JSONTokener(content);
                        // An empty or malformed Content string throws JSONException, with the same
                        // whole-list result. If Content parses to something other than an object,
                        // the cast throws ClassCastException, which is not caught here.
                        JSONObject contentJson = (JSONObject) jt.nextValue();

                        update = contentJson != null ? new AppUpdate() : null;

                        if (contentJson != null) {
                            update.a = contentJson.optString("appid");
                            update.b = contentJson.optString("version");
                            update.c = contentJson.optString("downurl");
                            // character conversion in reading mode 2
                            if (CloudaryApplication.readingMode == 2) {
                                update.e = CharMapper.mapChars(true, contentJson.optString("desc"));
                            } else {
                                update.e = contentJson.optString("desc");
                            }

                            if (CloudaryApplication.readingMode == 2) {
                                update.i = CharMapper.mapChars(true, contentJson.optString("forceDes"));
                            } else {
                                update.i = contentJson.optString("forceDes");
                            }
                            // ResId comes from the outer item, not from Content, and feeds both j
                            // and d.
                            update.j = item.optString("ResId");
                            update.h = contentJson.optBoolean("forceUpdate");
                            update.f = contentJson.optString("forceMax");
                            update.g = contentJson.optString("forceMin");
                            // A missing size becomes NaN.
                            update.k = contentJson.optDouble("size");
                            update.d = item.optString("ResId");
                        }

                    }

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
