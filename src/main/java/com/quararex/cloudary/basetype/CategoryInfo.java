/*
 * Turns book-list and tip replies into CategoryInfo records. parseTips reads the content's
 * "tipsInfo" array through parseCategory. parseBookList and parseBookListItems read "info", or
 * "tipsInfo" as a fallback, through parseBookListItem, which also fills prices, promotion fields
 * and a derived type. Both item parsers check CloudaryApplication.readingMode at call time: when
 * it is 2, shortDesc and some names are passed through CharMapper.mapChars, and otherwise the raw
 * text is kept. Fields read straight from optString are "" rather than null when a key is missing,
 * and fields read with optInt are 0.
 */
package com.quararex.cloudary.basetype;

import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharMapper;

/**
 * One tip, category or book-list entry. Which fields are filled depends on the parser that built
 * it.
 */
public final class CategoryInfo extends BaseResponse {
    public String authorName;
    public int authorId;
    public int bookFormat;
    /**
     * Filled only by parseCategory. It is null when the reply had no "entry" array and empty when
     * that array was empty; parseBookListItem leaves it null.
     */
    public ArrayList books = null;
    public String beginTime = null;
    public String bookListId = "0";
    public String description = null;
    public String endTime = null;
    public int flag = 0;
    public String id = null;
    public String imageUrl = null;
    public String link = null;
    public String name = null;
    public String shortDesc = null;
    /**
     * Set only by parseBookListItem as 0, 1, 2 or 4; parseCategory leaves it at 0.
     */
    public int type;
    public String title = null;
    public String longDescription = null;
    public int promotionType = 0;
    public String promotionStart = "";
    public String promotionEnd = "";
    public String currentPrice = null;
    public String originalPrice = null;
    /**
     * The -1 defaults here survive only on items not built by parseBookListItem, because that
     * parser stores optInt, which gives 0 for a missing key.
     */
    public int recomBook = -1;
    public int recomType = -1;
    public int rpid = 0;
    public int bookId = 0;
    public String billingType = null;
    public String smallImageUrl;

    /**
     * Builds one tip entry. A null object is logged and yields null, which parseTips skips.
     */
    private static CategoryInfo parseCategory(JSONObject jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance();
            Logger.error("Json", "getCategoryFromJson jsonObj is null");
            return null;
        }
        CategoryInfo item = new CategoryInfo();
        item.beginTime = jsonObj.optString("begintime");
        item.bookListId = jsonObj.optString("booklistid");
        item.description = CharMapper.mapIfEnabled(jsonObj.optString("longDescription"));
        item.endTime = jsonObj.optString("endtime");
        item.id = jsonObj.optString("id");
        item.imageUrl = jsonObj.optString("imageurl");
        // smallImageUrl falls back to the full imageurl when it is absent or empty, so it ends up
        // empty only if both are.
        if (TextUtils.isEmpty(jsonObj.optString("smallImageUrl"))) {
            item.smallImageUrl = jsonObj.optString("imageurl");
        } else {
            item.smallImageUrl = jsonObj.optString("smallImageUrl");
        }
        item.link = jsonObj.optString("link");
        // In reading mode 2, both the server's short description and the fallback cut from the
        // long description are mapped. description itself has already gone through mapIfEnabled.
        if (CloudaryApplication.readingMode == 2) {
            item.shortDesc = CharMapper.mapChars(true, jsonObj.optString("shortdesc"));
            if (TextUtils.isEmpty(item.shortDesc)) {
                item.shortDesc = CharMapper.mapChars(true, DensityUtil.truncate(item.description));
            }
        } else {
            item.shortDesc = jsonObj.optString("shortdesc");
            if (TextUtils.isEmpty(item.shortDesc)) {
                item.shortDesc = DensityUtil.truncate(item.description);
            }
        }
        if (CloudaryApplication.readingMode == 2) {
            item.name = CharMapper.mapChars(true, jsonObj.optString("name"));
        } else {
            item.name = jsonObj.optString("name");
        }
        // The entry list is left null, not empty, when "entry" is absent.
        JSONArray items = jsonObj.optJSONArray("entry");
        ArrayList books2 = new ArrayList();
        if (items != null) {
            int nCount = items.length();
            for (int i = 0; i < nCount; i++) {
                Book book = new Book();
                book.authorName = items.optJSONObject(i).optString("authorname");
                book.bookId = items.optJSONObject(i).optInt("bookid");
                book.bookName = items.optJSONObject(i).optString("bookname");
                // The cover URL of each book is kept in hashKey.
                book.hashKey = items.optJSONObject(i).optString("coverimageurl");
                book.description = items.optJSONObject(i).optString("desc");
                book.rpId = items.optJSONObject(i).optInt("rpid");
                books2.add(book);
            }
        } else {
            books2 = null;
        }
        item.books = books2;
        return item;
    }

    /**
     * Elements are read with getJSONObject, so a non-object element throws JSONException out of
     * this method instead of being skipped. Null means there was no content or no "tipsInfo"
     * array.
     */
    public static ArrayList parseTips(JSONObject jsonObj) throws JSONException {
        JSONObject jObj = BaseResponse.getContent(jsonObj);
        if (jObj == null) {
            return null;
        }
        JSONArray items = jObj.optJSONArray("tipsInfo");
        if (items == null) {
            return null;
        }
        int nCount = items.length();
        ArrayList books = new ArrayList();
        for (int i = 0; i < nCount; i++) {
            CategoryInfo book = parseCategory(items.getJSONObject(i));
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    public static ArrayList parseBookList(JSONObject jsonObj) {
        return parseBookListItems(BaseResponse.getContent(jsonObj));
    }

    /**
     * Takes an already unwrapped content object. A non-object element gives null from
     * optJSONObject; parseBookListItem logs it and the loop drops it, so the result can be shorter
     * than the array.
     */
    public static ArrayList parseBookListItems(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        if (jsonObj == null) {
            return null;
        }
        // "info" takes precedence; "tipsInfo" is read only when "info" is absent.
        JSONArray items = jsonObj.optJSONArray("info");
        if (items == null) {
            items = jsonObj.optJSONArray("tipsInfo");
        }
        if (items == null) {
            return null;
        }
        int nCount = items.length();
        ArrayList books = new ArrayList(nCount);
        for (int i = 0; i < nCount; i++) {
            CategoryInfo book = parseBookListItem(items.optJSONObject(i));
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    private static CategoryInfo parseBookListItem(JSONObject jsonObj) {
        if (jsonObj == null) {
            Logger.getInstance();
            Logger.error("Json", "getCategoryFromJson jsonObj is null");
            return null;
        }
        CategoryInfo item = new CategoryInfo();
        // The key spellings here (bookListid, imageUrl) differ from those parseCategory reads, so
        // each parser expects its own reply shape.
        item.bookListId = jsonObj.optString("bookListid");
        item.description = CharMapper.mapIfEnabled(jsonObj.optString("desription"));
        item.id = jsonObj.optString("id");
        item.imageUrl = jsonObj.optString("imageUrl");
        if (TextUtils.isEmpty(jsonObj.optString("smallImageUrl"))) {
            item.smallImageUrl = jsonObj.optString("imageUrl");
        } else {
            item.smallImageUrl = jsonObj.optString("smallImageUrl");
        }
        if (CloudaryApplication.readingMode == 2) {
            item.shortDesc = CharMapper.mapChars(true, jsonObj.optString("shortdesc"));
            if (TextUtils.isEmpty(item.shortDesc)) {
                item.shortDesc = CharMapper.mapChars(true, DensityUtil.truncate(item.description));
            }
        } else {
            item.shortDesc = jsonObj.optString("shortdesc");
            if (TextUtils.isEmpty(item.shortDesc)) {
                item.shortDesc = DensityUtil.truncate(item.description);
            }
        }
        item.title = CharMapper.mapIfEnabled(jsonObj.optString("title"));
        item.longDescription = CharMapper.mapIfEnabled(jsonObj.optString("longDescription"));
        item.promotionType = jsonObj.optInt("promotiontype");
        item.promotionStart = jsonObj.optString("promotionStart");
        item.promotionEnd = jsonObj.optString("promotionEnd");
        item.currentPrice = jsonObj.optString("currentPrice");
        item.originalPrice = jsonObj.optString("originalPrice");
        item.recomBook = jsonObj.optInt("recomBook");
        item.recomType = jsonObj.optInt("recomType");
        item.rpid = jsonObj.optInt("rpid");
        item.bookId = jsonObj.optInt("bookid");
        item.billingType = jsonObj.optString("billingtype");
        item.authorName = CharMapper.mapIfEnabled(jsonObj.optString("authorName"));
        item.authorId = jsonObj.optInt("authorid");
        item.link = jsonObj.optString("link");
        item.bookFormat = jsonObj.optInt("bookFormat");
        
        // 1: book list, 4: "##a_b" style link, 2: web link, 0: none
        int type;
        // bookListid gives type 1 when it parses as a positive integer. A missing or non-numeric
        // key counts as 0, and the link decides the type.
        if (parseIntOrZero(item.bookListId) > 0) {
            type = 1;
        } 
        else if (item.link.startsWith("##")) {
            // Splitting "##a_b" gives ["", "a_b"], and splitting "a_b" on "_" gives two parts, so
            // the result is type 4. A bare "##" splits into fewer than two pieces, and "##ab" or
            // "##a_" leave fewer than two "_" parts because trailing empty strings are dropped, so
            // all three give 0.
            String[] linkBeans = item.link.split("##");
            if (linkBeans.length < 2) {
                type = 0;
            } else {
                String links = linkBeans[1];
                if (TextUtils.isEmpty(links)) {
                    type = 0;
                } else if (links.split("_").length < 2) {
                    type = 0;
                } else {
                    type = 4;
                }
            }
        } 
        else {
            type = (!(item.link.startsWith("http://") || item.link.startsWith("https://")) || item.link.length() <= 10) ? 0 : 2;
        }
        
        item.type = type;
        return item;
    }

    /**
     * Any value Integer.parseInt rejects, including "", null and "1.5", gives 0. Negative numbers
     * pass through and then fail the > 0 test.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
