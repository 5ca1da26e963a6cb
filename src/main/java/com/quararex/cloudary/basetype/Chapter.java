/*
 * Turns chapter-related server responses into Chapter objects: catalog entries, download links,
 * authorization records and payment results. It also builds download entries and two Book-valued
 * helpers for authorization and chapter tags. Each list parser unwraps the response with
 * getContent, walks its "item" array and hands each object to a private per-item reader, while the
 * single-object parsers read the response they are given directly. Chapters also travel through an
 * explicit Parcel layout, and the chapter key is cached once it has been built from bookKey and
 * chapterId.
 */
package com.quararex.cloudary.basetype;

import android.os.Parcel;
import android.os.Parcelable;

import com.quararex.cloudary.download.DownloadPaths;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chapter extends BaseResponse implements Parcelable {
    /**
     * Android rebuilds Chapters from a Parcel through this public static field, which must keep
     * the name CREATOR.
     */
    public static final Parcelable.Creator<Chapter> CREATOR = new ChapterCreator();

    public long endTime;

    public String filePath;

    public String bookKey;

    public String contentMD5;

    /**
     * Filled lazily by getChapterKey and never reset afterwards.
     */
    private String cachedKey;

    public int paymentStatus;

    public int orderStatus;

    public int sourceType;

    public int volumeCode;

    public int displayOrder;

    public String updateMD5;

    public int chapterStatus;

    public String createTime;

    public String hash;

    public String chapterIds;

    public String authName;

    public long startTime;

    public int chapterId;

    public String chapterName;

    public int wordCount;

    public int isVip;

    public int isFree;

    public int isOrdered;

    public int price;

    public int wordCountUnused;

    public String updateTime;

    public String url;

    public String localPath;

    public String authKey;

    public String volumeName;

    public Object tag;

    public int index;

    public long size;

    public String chapterCode;

    public long progress;

    public int duration;

    public int downloadStatus;

    /**
     * Set in fromJson to the "wordCount" value times 1024. For example, 3 gives 3072.
     */
    public long wordCountLong;

    /** Failed download count, kept in the chapter row's numfailed column. */
    public long sizeB;

    /** Row id of the chapter in t_chapter. */
    public int sourceF;

    /** Text offset the reader last reached in this chapter. */
    public long offset;

    /** Sync change of a catalog entry: -1 when the server reports it deleted (status -1), else 1. */
    public int changeType = 1;

    /**
     * Marks a chapter as not yet identified, with chapterId and index at -1, and free, with isFree
     * 1, until a parser overwrites the fields.
     */
    public Chapter() {
        chapterId = -1;
        chapterName = null;
        wordCount = 0;
        isVip = 0;
        isFree = 1;
        isOrdered = 0;
        price = 0;
        updateTime = null;
        url = null;
        localPath = null;
        authKey = null;
        volumeName = null;
        tag = null;
        index = -1;
        size = 0;
    }

    public final boolean isOrdered() {
        return isOrdered == 1;
    }

    public static ArrayList<Chapter> parseChapters(JSONObject response) {
        JSONObject content = getContent(response);
        if (content == null) {
            return null;
        }
        try {
            JSONObject jsonCatalog;
            // A missing "item" array falls through to return null, while an empty array returns an
            // empty list.
            JSONArray infos = content.optJSONArray("item");
            if (infos != null) {
                ArrayList<Chapter> catalogs = new ArrayList<Chapter>(infos.length());
                Chapter parsedCatalog = null;
                for (int i = 0, size = infos.length(); i < size; i++) {
                    // getJSONObject throws when an element is not an object. The catch below then
                    // discards the whole list and the method returns null.
                    jsonCatalog = infos.getJSONObject(i);
                    parsedCatalog = jsonCatalog == null ? null : fromJson(jsonCatalog);
                    if (parsedCatalog != null) {
                        catalogs.add(parsedCatalog);
                    }
                }
                return catalogs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the full catalog entry. isFree is overwritten with the JSON value, so a missing key
     * gives 0 rather than the constructor's 1.
     */
    private static Chapter fromJson(JSONObject jsonCatalog) {
        Chapter book = null;
        if (jsonCatalog != null) {
            book = new Chapter();
            book.chapterId = jsonCatalog.optInt("chapterid");
            book.wordCount = jsonCatalog.optInt("wordCount");
            book.isVip = jsonCatalog.optInt("isVip");
            book.isFree = jsonCatalog.optInt("isFree");
            book.price = jsonCatalog.optInt("price");
            book.updateTime = jsonCatalog.optString("updateTime");
            book.chapterStatus = jsonCatalog.optInt("status");
            book.changeType = book.chapterStatus == -1 ? -1 : 1;
            book.createTime = jsonCatalog.optString("rpcreateTime");
            book.volumeCode = jsonCatalog.optInt("volumeCode");
            book.displayOrder = jsonCatalog.optInt("displayOrder");
            book.updateMD5 = jsonCatalog.optString("updateMD5");
            book.volumeName = jsonCatalog.optString("volumeName");
            book.chapterName = jsonCatalog.optString("chapterName");
            book.isOrdered = jsonCatalog.optInt("isOrdered");
            book.duration = jsonCatalog.optInt("duration");
            book.wordCountLong = jsonCatalog.optLong("wordCount");
            book.wordCountLong = book.wordCountLong * 1024;
            // Defaults to an empty string when the key is absent, so callers can compare hashes
            // without a null check.
            book.contentMD5 = jsonCatalog.optString("contentMD5", "");
        }
        return book;
    }

    public static ArrayList<Chapter> parseChapterLinks(JSONObject response) {
        JSONObject content = getContent(response);
        if (content == null) {
            return null;
        }
        try {
            JSONObject jsonCatalog;
            JSONArray infos = content.optJSONArray("item");
            if (infos != null) {
                ArrayList<Chapter> catalogs = new ArrayList<Chapter>(infos.length());
                Chapter parsedCatalog = null;
                for (int i = 0, size = infos.length(); i < size; i++) {
                    jsonCatalog = infos.getJSONObject(i);
                    parsedCatalog = jsonCatalog == null ? null : linkFromJson(jsonCatalog);
                    if (parsedCatalog != null) {
                        catalogs.add(parsedCatalog);
                    }
                }
                return catalogs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills only the link fields. The url may carry several chapters, which are listed in the
     * "chapterids" text.
     */
    private static Chapter linkFromJson(JSONObject jsonCatalog) {
        Chapter book = null;
        if (jsonCatalog != null) {
            book = new Chapter();
            book.url = jsonCatalog.optString("url");
            book.hash = jsonCatalog.optString("hash");
            book.chapterIds = jsonCatalog.optString("chapterids");
        }
        return book;
    }

    /**
     * Reads the given object directly without getContent, so callers must pass the already
     * unwrapped entry.
     */
    public static Chapter parseChapter(JSONObject response) {
        JSONObject content = response;
        if (content == null) {
            return null;
        } else {
            Chapter chapter = new Chapter();
            chapter.chapterId = content.optInt("chapterid");
            chapter.isOrdered = content.optInt("isOrdered");
            chapter.price = content.optInt("price");
            chapter.chapterName = content.optString("chapterName");
            return chapter;
        }
    }

    /**
     * Uses optJSONObject, so elements that are not objects are skipped here instead of failing the
     * whole list as in parseChapters.
     */
    public static ArrayList<Chapter> parseAuthChapters(JSONObject response) {
        if (response == null) {
            return null;
        }
        JSONObject content = getContent(response);
        if (content == null)
            return null;
        ArrayList<Chapter> chapters = null;
        JSONArray infos = content.optJSONArray("item");
        if (infos != null) {
            Chapter parsedCl = null;
            int size = infos.length();
            chapters = new ArrayList<Chapter>();
            for (int i = 0; i < size; i++) {
                JSONObject info = infos.optJSONObject(i);
                parsedCl = info == null ? null : parseAuthChapter(info);
                if (parsedCl != null) {
                    chapters.add(parsedCl);
                }
            }
        }
        return chapters;
    }

    private static Chapter parseAuthChapter(JSONObject info) {
        Chapter parsed = null;
        if (info != null) {
            parsed = new Chapter();
            parsed.authName = info.optString("authName");
            parsed.authKey = info.optString("authKey");
            parsed.startTime = info.optLong("startTime");
            parsed.endTime = info.optLong("endTime");

            // authName has the form rpid_bookid_chapterid
            if (parsed.authName != null) {
                // Each item must carry an authName of at least three underscore-separated parts,
                // with a numeric third part. Otherwise the index or number-format exception
                // propagates out of parseAuthChapters. For example, "5_12_301" gives bookKey
                // "5_12" and chapterId 301.
                String[] splits = parsed.authName.split("_");
                parsed.bookKey = splits[0]+"_"+splits[1];
                parsed.chapterId = Integer.parseInt(splits[2]);
            }
            if (parsed.authKey != null) {
                parsed.isOrdered = 1;
            }
        }
        return parsed;
    }

    /**
     * Builds TingshuEntry download items instead of Chapters, with the same null rules as
     * parseAuthChapters.
     */
    public static ArrayList<TingshuEntry> parseDownloadItems(JSONObject response) {
        if (response == null) {
            return null;
        }
        JSONObject content = getContent(response);
        if (content == null)
            return null;
        ArrayList<TingshuEntry> chapters = null;
        JSONArray infos = content.optJSONArray("item");
        if (infos != null) {
            TingshuEntry parsedCl = null;
            int size = infos.length();
            chapters = new ArrayList<TingshuEntry>();
            for (int i = 0; i < size; i++) {
                JSONObject info = infos.optJSONObject(i);
                parsedCl = info == null ? null : parseAuthTingshuEntry(info);
                if (parsedCl != null) {
                    chapters.add(parsedCl);
                }
            }
        }
        return chapters;
    }

    private static TingshuEntry parseAuthTingshuEntry(JSONObject info) {
        TingshuEntry parsed = null;
        if (info != null) {
            parsed = new TingshuEntry();
            // The id holds the "chapterids" text as given, and the url is read from the same
            // entry.
            parsed.id = info.optString("chapterids");
            parsed.url = info.optString("url");
            if (parsed.url != null) {
                // Only spaces are percent-encoded, so "a b.mp3" becomes "a%20b.mp3". Other
                // characters are left as they are.
                parsed.url = parsed.url.replace(" ","%20");
            }
        }
        return parsed;
    }

    /**
     * Reads the payment result from the top-level object. The optional "item" object adds the
     * authorization, whose name then replaces the top-level chapterid.
     */
    public static Chapter parseChapterPayment(JSONObject response) {
        JSONObject content = response;
        if (content == null) {
            return null;
        } else {
            Chapter chapter = new Chapter();
            chapter.chapterId = content.optInt("chapterid");
            // The paid "amount" is stored in the price field.
            chapter.price = content.optInt("amount");
            chapter.paymentStatus = content.optInt("status");

            JSONObject info = content.optJSONObject("item");
            if (info != null) {
                chapter.authName = info.optString("authName");
                chapter.authKey = info.optString("authKey");
                chapter.startTime = info.optLong("startTime");
                chapter.endTime = info.optLong("endTime");

                if (chapter.authName != null) {
                    String[] splits = chapter.authName.split("_");
                    chapter.bookKey = splits[0]+"_"+splits[1];
                    chapter.chapterId = Integer.parseInt(splits[2]);
                }
                if (chapter.authKey != null) {
                    chapter.isOrdered = 1;
                }
            }
            return chapter;
        }
    }

    /**
     * Carries the authorization code and its count on a fresh Book. authLimit then drives
     * hasAuthCount and the limit check in Book.checkDownloadState.
     */
    public static Book parseAuthBook(JSONObject response) {
        Book book = null;
        if (response != null) {
            book = new Book();
            // getContent's result is used without a null check.
            JSONObject content = getContent(response);
            book.authCode = content.optString("authCode");
            book.authLimit = content.optInt("authCount");
        }
        return book;
    }

    /**
     * Returns a Book holding only the chapter tags, which callers can compare with the stored tags
     * to detect catalog changes.
     */
    public static Book parseChapterTags(JSONObject response) {
        if (response == null) {
            return null;
        } else {
            Book book = new Book();
            JSONObject content = getContent(response);
            if (content == null) {
                return null;
            }
            book.lastChapterInsertTag = content.optLong("chapterInsertTag");
            book.lastChapterUpdateTag = content.optLong("chapterUpdateTag");
            book.chapterTag=content.optString("chapterTag");
            return book;
        }
    }

    /**
     * Must read in the same order writeToParcel writes. Because the no-arg constructor's body does
     * not run, a restored chapter has index 0 and null bookKey, so getChapterKey returns null.
     */
    public Chapter(Parcel in) {
        this.chapterId = in.readInt();
        this.chapterIds = in.readString();
        this.chapterName = in.readString();
        this.progress = in.readLong();
        this.duration = in.readInt();
        this.url = in.readString();
        this.downloadStatus = in.readInt();
        this.isVip = in.readInt();
        this.isFree = in.readInt();
        this.isOrdered = in.readInt();
        this.wordCountLong = in.readLong();
        this.price = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout consumed by the Parcel constructor.
        dest.writeInt(this.chapterId);
        dest.writeString(this.chapterIds);
        dest.writeString(this.chapterName);
        dest.writeLong(this.progress);
        dest.writeInt(this.duration);
        dest.writeString(this.url);
        dest.writeInt(this.downloadStatus);
        dest.writeInt(this.isVip);
        dest.writeInt(this.isFree);
        dest.writeInt(this.isOrdered);
        dest.writeLong(this.wordCountLong);
        dest.writeInt(this.price);
    }

    public final String getChapterKey() {
        if (bookKey == null) {
            return null;
        }
        // The key is built on first use, for example "5_12" and chapter 3 give "5_12_3". Later
        // changes to bookKey or chapterId do not update the cached value.
        if (cachedKey == null) {
            cachedKey = bookKey + "_" + chapterId;
        }
        return cachedKey;
    }

    public static String buildDownloadPath(String bookKey, String chapterId) {
        // Joins the book's directory with the file name that DownloadPaths builds for this chapter
        // id with the first argument 0.
        return DownloadPaths.getBookDir(bookKey) + DownloadPaths.getFileName(0, chapterId);
    }
}
