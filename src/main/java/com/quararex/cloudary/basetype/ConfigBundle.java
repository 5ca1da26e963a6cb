/*
 * Routes the server's content array to the three config parsers. Only the first element is read.
 * Its "item" array lists entries, and each entry's ResId, compared case-insensitively, picks
 * AdConfig, LauncherImgConfig or CommonConfig. Entries with other or missing ResIds are ignored,
 * and a later entry with the same ResId replaces an earlier one.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigBundle {

    public AdConfig adConfig;

    public LauncherImgConfig launcherConfig;

    public CommonConfig commonConfig;

    /**
     * These defaults keep every part non-null even when the array is empty or malformed.
     */
    public ConfigBundle() {
        adConfig = new AdConfig();

        launcherConfig = new LauncherImgConfig();

        commonConfig = new CommonConfig();
    }

    public ConfigBundle(final JSONArray array) {
        this();

        if (array == null || array.length() == 0) {
            return;
        }
        
        if(array.length() > 0)
        {
            try {
                Object first = array.get(0);
                // A first element that is not an object leaves all defaults in place.
                JSONObject m = first instanceof JSONObject ? (JSONObject) first : null;
                
                if(m !=null )
                {
                    JSONArray itemArray = m.optJSONArray("item");


                    if (itemArray != null) {

                        int max = itemArray.length();

                        for (int i = 0; i < max; ++i) {
                            try {
                                // A JSON error on one entry skips only that entry.
                                JSONObject fobj = (JSONObject) itemArray.get(i);

                                String resId = fobj.optString("ResId");

                                if(!TextUtils.isEmpty(resId) && "80000536_AdItem".equalsIgnoreCase(resId))
                                {
                                    adConfig = new AdConfig(fobj);
                                }
                                else if(!TextUtils.isEmpty(resId) && "80000536_LauncherIMG".equalsIgnoreCase(resId))
                                {
                                    launcherConfig = new LauncherImgConfig(fobj);
                                }
                                else if(!TextUtils.isEmpty(resId) && "80000536_CommonConfig".equalsIgnoreCase(resId))
                                {
                                    commonConfig = new CommonConfig(fobj);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return;
            }
        }
        
    }
}
