/*
 * Builds CategoryItem entries (category id, display name and a score rounded to one decimal) from
 * the "item" array of a response's content section. Returns null when either the content or the
 * array is absent.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryItem extends
        BaseResponse implements
            Serializable {

    public float score = 0;
    public String label;
    public int value = 0;

    public static ArrayList<CategoryItem> parseList(JSONObject json) {
        JSONObject content = getContent(json);

        if (content == null) {
            return null;
        }

        JSONArray categoryArray = content.optJSONArray("item");
        CategoryItem category;
        if (categoryArray != null) {
            int group_len = categoryArray.length();
            ArrayList<CategoryItem> resultList = new ArrayList<CategoryItem>(group_len);

            for (int i = 0; i < group_len; ++i) {
                // optJSONObject yields null for non-object elements, which are then skipped.
                JSONObject category_json = categoryArray.optJSONObject(i);
                category = category_json == null ? null : parse(category_json);

                if (category != null) {
                    resultList.add(category);
                }
            }

            return resultList;
        }
        return null;
    }

    private static CategoryItem parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            CategoryItem category = new CategoryItem();
            category.value = json.optInt("cateid");
            // Slashes are stripped, so "A/B" is shown as "AB".
            category.label = json.optString("name").replace("/", "");
            // Rounds to one decimal: a score of 7.86 becomes 78.6, rounds to 79 and is stored as
            // 7.9. A missing score gives NaN, which Math.round turns into 0.
            category.score = Math.round(json.optDouble("score") * 10.0D) / 10.0F;
            return category;
        }
    }

}
