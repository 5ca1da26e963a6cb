/*
 * Parses a category list from a server response. parseCategories takes the content object through
 * BaseResponse's getContent, walks its item array, and turns each entry into a Category with up to
 * three subcategories. It returns null when the input, the content or the item array is missing. A
 * JSONException from a non-object element propagates to the caller.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharMapper;

public final class Category extends BaseResponse {

    public int bookCount = 0;

    public int categoryId = 0;

    public int level = 0;

    public int parentId = 0;

    /**
     * Three fixed slots, filled by parseCategory at the index of the source entry.
     */
    public Category[] subCategories = new Category[3];

    /**
     * Three slots that these parsers leave null.
     */
    public Book[] books = new Book[3];

    public String name = null;

    public static ArrayList parseCategories(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        JSONObject contentObject = getContent(object);

        if (contentObject == null) {
            return null;
        }

        JSONArray contentArray = contentObject.optJSONArray("item");

        if (contentArray == null) {
            return null;
        }

        ArrayList categoryList = new ArrayList();
        final int len = contentArray.length();
        for (int i = 0; i < len; i++) {
            Category category = parseCategory(contentArray.getJSONObject(i));
            if (category != null) {
                categoryList.add(category);
            }
        }

        return categoryList;

    }

    private static Category parseCategory(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            Logger.getInstance().error("Json", "getCategoryFromJsonNewApi jsonObj is null");
            return null;
        }

        Category category = createCategory(jsonObject);

        JSONArray subArray = jsonObject.optJSONArray("subCategory");

        if (subArray != null) {
            // Only the first three subcategories are read, matching the fixed slot count.
            int maxlen = Math.min(3, subArray.length());

            for (int j = 0; j < maxlen; j++) {
                JSONObject sub = subArray.getJSONObject(j);

                // A subcategory whose name equals either of two localized resource strings is
                // skipped, and its slot stays null. For example, if entry 1 is skipped, the slots
                // hold entry 0, null, entry 2.
                if(sub.optString("categoryName").equals(CloudaryApplication.getAppContext().getString(R.string.others_subcotegory_type1)) ||
                        sub.optString("categoryName").equals(CloudaryApplication.getAppContext().getString(R.string.others_subcotegory_type2)))
                    continue;
                category.subCategories[j] = createCategory(sub);
            }
        }

        return category;
    }

    private static Category createCategory(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Category category = new Category();

        category.bookCount = jsonObject.optInt("bookCount");
        category.categoryId = jsonObject.optInt("categoryid");
        category.level = jsonObject.optInt("level");
        category.parentId = jsonObject.optInt("parentid");
        // The name passes through CharMapper.mapIfEnabled before it is stored; the skip check
        // above compares the raw name.
        category.name = CharMapper.mapIfEnabled(jsonObject.optString("categoryName"));

        return category;
    }
}
