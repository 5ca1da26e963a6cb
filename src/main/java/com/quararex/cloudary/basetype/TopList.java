/*
 * Parses top-list replies. parseTopLists keeps only entries whose groupName equals one of two
 * fixed names, chosen by isOriginal. For each kept entry it builds a TopList with its books and a
 * cover URL taken from the first book. parseItems reads the books of one list from a reply's
 * content.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharMapper;
import unnamed.CoverUrls;

public final class TopList extends BaseResponse {
    public ArrayList books = new ArrayList(3);
    public int id = 0;
    public String name = null;
    public String remark = null;
    public String url;

    public static ArrayList parseTopLists(JSONObject jsonObj, boolean isOriginal) throws JSONException {
        int i = 0;
        if (jsonObj == null) {
            return null;
        }
        JSONObject content = BaseResponse.getContent(jsonObj);
        JSONArray jLists = content == null ? null : content.optJSONArray("list");
        if (jLists == null) {
            return null;
        }
        int len = jLists.length();
        // len / 2 is only an initial capacity; the list grows as entries are added.
        ArrayList topLists = new ArrayList(len / 2);
        while (i < len) {
            TopList obj;
            JSONObject jObj = jLists.optJSONObject(i);
            if (jObj == null) {
                obj = null;
            } else {
                // An entry without groupName compares as "" and is dropped, as is any entry from
                // the other group.
                if (isOriginal && !jObj.optString("groupName", "").equals("\u539f\u521b\u6587\u5b66")) {
                    obj = null;
                } else if (!isOriginal && !jObj.optString("groupName", "").equals("\u4f20\u7edf\u6587\u5b66")) {
                    obj = null;
                } else {
                    obj = new TopList();
                    obj.id = jObj.optInt("toplistid");
                    if (CloudaryApplication.readingMode == 2) {
                        obj.name = CharMapper.mapChars(true, jObj.optString("toplistName"));
                    } else {
                        obj.name = jObj.optString("toplistName");
                    }
                    // Books come from the "info" array of the nested "list" object. parseBooks
                    // never returns null, so url stays null only when that array is absent or
                    // empty.
                    obj.books = parseBooks(jObj.optJSONObject("list"));
                    if (!(obj.books == null || obj.books.size() <= 0)) {
                        // The cover URL is built by CoverUrls.buildCoverUrl from the first book's
                        // rpId and bookId, passed as strings.
                        obj.url = CoverUrls.buildCoverUrl(new StringBuilder(String.valueOf(((Book) obj.books.get(0)).rpId)).toString(), new StringBuilder(String.valueOf(((Book) obj.books.get(0)).bookId)).toString());
                    }
                }
            }
            if (obj != null) {
                topLists.add(obj);
            }
            i++;
        }
        return topLists;
    }

    /** The books of one list: the "info" array of the reply's content. */
    public static ArrayList parseItems(JSONObject json) throws JSONException {
        return parseBooks(getContent(json));
    }

    /**
     * Returns an empty list for a null object or a missing "info" array. A non-object element
     * makes getJSONObject throw JSONException to the caller.
     */
    private static ArrayList parseBooks(JSONObject jsonBooks) throws JSONException {
        ArrayList books = new ArrayList(3);
        if (jsonBooks == null) {
            return books;
        }
        JSONArray tItems = jsonBooks.optJSONArray("info");
        if (tItems == null) {
            return books;
        }
        for (int j = 0; j < tItems.length(); j++) {
            Book item = new Book();
            JSONObject tmpBook = tItems.getJSONObject(j);
            item.rpId = tmpBook.optInt("rpid");
            item.bookId = tmpBook.optInt("bookid");
            item.bookName = CharMapper.mapIfEnabled(tmpBook.optString("bookName"));
            books.add(item);
        }
        return books;
    }
}
