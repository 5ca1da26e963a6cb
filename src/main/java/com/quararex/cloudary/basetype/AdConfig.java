/*
 * Builds the ad configuration from one server config entry: the entry's own ResId and Description,
 * plus a Content field that is itself a JSON string holding an isshow flag and an item array. Each
 * item becomes an AdEntry and is kept only when its text is non-empty. A parse failure is logged
 * and keeps whatever was filled before it, so a malformed entry ends up with the defaults from the
 * no-argument constructor.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {

    public String resId;

    public String description;

    public boolean show;

    public ArrayList<AdEntry> items;

    public AdConfig() {
        super();

        // The default id matches the ResId that ConfigBundle routes to this class.
        this.resId = "80000536_AdItem";
        this.description = "";
        this.show = false;

        this.items = new ArrayList<AdEntry>();
    }

    public AdConfig(final JSONObject obj) {
        this();

        // With a non-null object, missing keys become empty strings through optString and replace
        // the defaults.
        if (obj != null) {
            this.resId = obj.optString("ResId");
            this.description = obj.optString("Description");

            String contentStr = obj.optString("Content");

            // Content is a nested JSON document stored as a string, so it needs a second parse.
            if (!TextUtils.isEmpty(contentStr)) {
                try {
                    final JSONObject contentObj = new JSONObject(contentStr);

                    this.show = contentObj.optBoolean("isshow");

                    JSONArray itemArray = contentObj.optJSONArray("item");

                    if (itemArray != null) {
                        JSONObject iobj;
                        AdEntry item;
                        int max = itemArray.length();

                        for (int i = 0; i < max; ++i) {
                            // A failure on one item skips only that item, and the loop goes on to
                            // the next.
                            try {
                                iobj = (JSONObject)itemArray.get(i);

                                item = new AdEntry(iobj);

                                if (!TextUtils.isEmpty(item.text)) {
                                    this.items.add(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
