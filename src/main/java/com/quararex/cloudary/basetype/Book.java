/*
 * Turns server JSON responses into Book objects and answers questions about a book's kind, status,
 * billing and download state. Three parsers share the same shape: getContent unwraps the response,
 * one array is chosen (in the shelf and array parsers, from "info", then "tipsInfo", then "item"),
 * and each element goes through one of three per-item readers, fromJson, init or parseBook, which
 * fill different subsets of fields. A book is identified by its key "rpid_bookid", which the
 * parsers build and parseKey and setKey split back into the two ids. equals, hashCode and
 * getBookKey all rest on that key. Books cross process boundaries through an explicit Parcel
 * layout, and checkDownloadState combines the parsed tag and count fields with a chapter-table
 * query.
 */
package com.quararex.cloudary.basetype;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CoverUrls;
import unnamed.CharMapper;

public class Book extends BaseResponse implements Parcelable {
    /**
     * Android's Parcelable contract reads this static field by name to rebuild Books from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Book> CREATOR = new BookCreator();

    /**
     * The display and styled fields are transient, so Java serialization leaves them out. The
     * Parcel layout below does not carry them either.
     */
    public transient String displayName;

    public transient String displayAuthor;

    public transient SpannableStringBuilder styledName;

    public transient SpannableStringBuilder styledAuthor;

    public int bookType;

    /**
     * Holds the same "bookStatus" value as bookStatus in fromJson. parseBook fills only this copy
     * and leaves bookStatus at 0.
     */
    public int statusCopy;

    public String lastInsertTime;

    public int vipFlag;

    public int originalPrice;

    public int newChapterCount;

    public long lastChapterInsertTag;

    public long lastChapterUpdateTag;

    /**
     * init sets this equal to lastChapterUpdateTag. checkDownloadState then reports an update only
     * once the two tags drift apart, with this one greater.
     */
    public long lastUpdateTagCopy;

    /**
     * Read from the "authcount" key in init and compared with authLimit in checkDownloadState. A
     * value above authLimit yields state 2.
     */
    public int usedCount;

    public int authLimit;

    public boolean isMarked;

    public int authType;

    public int listenCount;

    public String authCode;

    public String extraText;

    public int recommendLevel;

    public int lastUpdateChapterId;

    public String lastUpdateChapterName;

    public String lastUpdateChapterTime;

    public int lastUpdateVipChapterId;

    public String lastUpdateVipChapterName;

    public String lastUpdateVipChapterTime;

    public String editorWords;

    public int recommendCount;

    public int collectCount;

    public String chapterTag;

    public String categoryName, categoryPath;

    public int rate, rateNum;

    public int paidChapterCount;

    public boolean isPaid;

    public boolean isOnShelf;

    public int categoryId;

    public int priority;

    public int weight;

    public long timestamp;

    /**
     * Starts at -1 as a no-selection marker, unlike position, which the no-arg constructor sets to
     * -1 explicitly.
     */
    public int selectedIndex = -1;

    public long sessionTime = 0L;

    public int rpId;

    public int bookId;

    public String bookName;

    public String authorName;

    public String hashKey;

    public int typeCode;

    public int bookFormat;

    public String billingType;

    public int bookStatus;

    public int auditStatus;

    public long updateTsForCmp;

    public String updateTime;

    public String description;

    public String cacheKey;

    public int clickCount;

    public int sizeHint;

    public int wordsCount;

    public double price;

    public Object extraTag;

    public boolean isHidden;

    public String tag;

    public String subtitle;

    public volatile int loadState;

    public long cacheTime;

    public volatile boolean loading;

    public long lastSyncTime;

    public int purchasedCount;

    public boolean selected;

    public boolean checked;

    public boolean updated;

    public int position;

    public double discount;

    public String source;

    public int paidState;

    public int downloadState;

    public int unitPrice;

    public int localVersion;

    public int remoteVersion;

    public boolean isFree;

    public boolean highlighted;

    public long updateTimeLong;

    public int imageVersion;

    public int promotionType;

    public String promotionStart, promotionEnd;

    public String recommendReason;

    public String performer;

    public String bookKey;

    public long duration;

    public int localType;

    public int chapterCount;

    public int kindCode;

    public int sortOrder;

    /**
     * auditStatus starts at 1 and position at -1, not 0. The promotion, reason, performer and key
     * strings start empty rather than null.
     */
    // Shelf and database state (t_category and t_user_vs_book columns, reader state)
    public int id;
    public String coverUrl;
    public String clCategoryName;
    public int categoryUdid;
    public String category;
    public int downloadStatus;
    public int allChapterCount;
    public int allUpdateCount;
    public int allLocalChapterCount;
    public int allUnreadChapterCount;
    public int bookAuditStatus;
    public int userBehavior;
    public long shelfUpdateTime;
    public int bookIsOrder;
    public int bookUpdateReminder;
    public int bookIsUserVip;
    public long userLastReadTime;
    public int syncStatus;
    public String bookSpeaker;
    public long insertTag;
    public long newUpdateTag;
    public long updateTag;
    public int orderChapterCount;
    public int newAuthCount;
    public int isRead;
    public String updates;
    public int bookUnreadChapterNum;
    public int unreadChapterCount;
    public int localUnreadCount;
    public int localChapterCount;
    public int updateChapterCount;
    public int chapterCountChange;
    public int chapterTotalCount;
    public int authCount;
    public int pendingState;
    public int bookState;
    public int buyState;
    public int cloudStatus;
    public int extraStatus;
    public int syncFlag;
    public int syncMode;
    public int serialStatus;
    public int updateStatus;
    public int chapterListState;
    public int readingFlag;
    public int readPosition;
    public int readProgress;
    public long lastReadTime;
    public long lastDownloadTime;
    public int pendingOffset;
    public int parcelAz;
    public int countA;
    public long parcelSeq;
    public int sizeHintE;
    public int contentId;
    public int parentId;
    public String recordKey;
    public String filePath;
    public String sourceUrl;
    public String sourceBookId;
    public int sourceType;
    public int priceType;
    public int dataSource;
    public int downloadedCount;
    public int typeHint;
    public boolean needReload;

    /**
     * Gives every Book built by the JSON parsers these defaults before any field is read. Fields
     * the parser never touches keep them, for example auditStatus 1 and position -1.
     */
    public Book() {
        rpId = 0;
        bookId = 0;
        bookName = null;
        authorName = null;
        hashKey = null;
        typeCode = 0;
        bookFormat = 0;
        billingType = null;
        bookStatus = 0;
        auditStatus = 1;
        updateTsForCmp = 0;
        updateTime = null;
        description = null;
        cacheKey = null;
        clickCount = 0;
        sizeHint = 0;
        wordsCount = 0;
        price = 0;
        extraTag = null;
        isHidden = false;
        tag = null;
        subtitle = null;
        cacheKey = null;
        loadState = 0;
        cacheTime = 0;
        loading = false;
        lastSyncTime = 0;
        purchasedCount = 0;

        selected = false;
        checked = false;
        updated = false;
        position = -1;
        discount = 0;

        source = null;

        paidState = 0;

        downloadState = 0;

        unitPrice=0;
        localVersion=0;
        remoteVersion=0;

        isFree = false;
        highlighted = false;
        updateTimeLong = 0;
        imageVersion = 0;
        promotionType = 0;
        promotionStart = "";
        promotionEnd= "";
        recommendReason = "";
        performer = "";
        bookKey = "";
        duration = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one method must
     * be mirrored in the other. This constructor does not run the no-arg constructor's body, so a
     * restored Book has position 0 and null promotion strings unless they were written.
     */
    protected Book(Parcel in) {
        // readValue pairs with writeValue in writeToParcel, which keeps a null key or name null
        // after the round trip.
        this.bookKey = (String) in.readValue(null);
        this.bookName = (String) in.readValue(null);
        this.authorName = (String) in.readValue(null);
        this.typeCode = in.readInt();
        this.bookFormat = in.readInt();
        this.localType = in.readInt();
        this.purchasedCount = in.readInt();
        this.bookStatus = in.readInt();
        this.chapterCount = in.readInt();
        this.paidState = in.readInt();
        this.description = in.readString();
        this.bookId = in.readInt();
        this.rpId = in.readInt();
        this.auditStatus = in.readInt();
        this.kindCode = in.readInt();
        this.performer = in.readString();
        this.lastSyncTime = in.readLong();
        this.sortOrder = in.readInt();
    }

    public final String getBookKey() {
        // A stored bookKey is returned only when at least one id is 0 and the key is non-empty.
        // For example, rpId 5, bookId 0 and bookKey "local-a" give "local-a", while rpId 5 and
        // bookId 12 always give "5_12", whatever bookKey holds.
        if (!(rpId != 0 && bookId != 0) && !TextUtils.isEmpty(bookKey)) {
            return bookKey;
        } else {
            return rpId + "_" + bookId;
        }
    }

    // Book detail response: either {"book": ..., "state": ...} or the book itself
    public static Book parseBookDetail(JSONObject response) {
        // Handles both response shapes. When "book" is present, the optional "state" object adds
        // purchase and shelf flags on top of the parsed book.
        JSONObject content = getContent(response);
        if (content == null)
            return null;
        Book book;
        if (content.optJSONObject("book") != null) {
            JSONObject state = content.optJSONObject("state");
            book = fromJson(content.optJSONObject("book"));
            if (state != null) {
                book.paidChapterCount = state.optInt("paiedChapterCount");
                book.isPaid = state.optBoolean("paied");
                book.isOnShelf = state.optBoolean("isOnBooksShelf");
                // paidState becomes 1 only when the book is paid. Otherwise it keeps the default 0
                // from the constructor.
                if (book.isPaid) {
                    book.paidState = 1;
                }
            }
        } else {
            book = fromJson(content);
        }
        return book;
    }

    /**
     * Reads the full detail field set. A null object is logged and yields null, which the list
     * parsers skip. The key and hashKey are both derived from rpid and bookid, so a response
     * without those ids gives key "0_0".
     */
    private static Book fromJson(JSONObject obj) {
        Book book = null;
        JSONObject jsonObj = obj;
        if (jsonObj == null) {
            Logger.getInstance();
            Logger.log("Json", "getPhotoFromJSon jsonObj is null");
        } else {
            book = new Book();
            book.rpId = jsonObj.optInt("rpid");
            book.bookId = jsonObj.optInt("bookid");
            book.bookKey = book.rpId + "_" + book.bookId;
            book.bookName = jsonObj.optString("bookName");
            book.authorName = jsonObj.optString("authorName");
            book.description = jsonObj.optString("description");

            // The string resource is used as a regular expression, and every match is removed from
            // the description.
            book.description = book.description.replaceAll(CloudaryApplication.getInstance().getString(com.quararex.cloudary.R.string.book_format_expression), "");

            book.bookStatus = jsonObj.optInt("bookStatus");
            book.statusCopy = jsonObj.optInt("bookStatus");
            book.auditStatus = jsonObj.optInt("auditStatus");
            book.billingType = jsonObj.optString("billingtype");
            // Tries the lowercase "billingtype" key first and falls back to "billingType" only
            // when the first is absent or empty.
            if (TextUtils.isEmpty(book.billingType)) {
                book.billingType = jsonObj.optString("billingType");
            }

            book.hashKey = CoverUrls.buildCoverUrl(book.rpId + "", book.bookId + "");
            book.updateTime = jsonObj.optString("updateTime");
            book.updateTsForCmp = jsonObj.optLong("updatetsForCmp");
            book.vipFlag = jsonObj.optInt("isVip");

            // The price is read as an int and widened into the double field, so fractional prices
            // in the JSON are truncated.
            book.price = jsonObj.optInt("price");
            book.originalPrice = jsonObj.optInt("originalPrice");
            book.unitPrice = jsonObj.optInt("unitPrice");

            book.lastInsertTime = jsonObj.optString("lastChapterInsertTimeStr");
            // Falls back to the book's updateTime when the chapter insert time is null or the
            // literal text "null".
            if(book.lastInsertTime  == null || book.lastInsertTime.equals("null")) {
                book.lastInsertTime  = jsonObj.optString("updateTime");
            }

            book.promotionType = jsonObj.optInt("promotiontype");

            book.promotionStart = jsonObj.optString("promotionStart");

            book.promotionEnd = jsonObj.optString("promotionEnd");

            book.bookType = jsonObj.optInt("bookType");

            book.bookFormat = jsonObj.optInt("bookFormat");
            book.lastUpdateChapterId = jsonObj.optInt("lastUpdateChapterid");
            book.lastUpdateChapterName = jsonObj.optString("lastUpdateChapterName");
            book.lastUpdateChapterTime = jsonObj.optString("lastUpdateChapterTime");
            book.lastUpdateVipChapterId = jsonObj.optInt("lastUpdateVipChapterid");
            book.lastUpdateVipChapterName = jsonObj.optString("lastUpdateVipChapterName");
            book.lastUpdateVipChapterTime = jsonObj.optString("lastUpdateVipChapterTime");
            book.editorWords = jsonObj.optString("editorWords");

            book.recommendCount = jsonObj.optInt("recommentCount");
            book.clickCount = jsonObj.optInt("clickCount");
            book.collectCount = jsonObj.optInt("collentCount");
            book.wordsCount = jsonObj.optInt("wordsCount");


            book.chapterCount = jsonObj.optInt("chapterCount");

            book.lastChapterInsertTag = jsonObj.optLong("lastChapterInsertTag");
            book.lastChapterUpdateTag = jsonObj.optLong("lastChapterUpdateTag");
            book.chapterTag=jsonObj.optString("chapterTag");

            // These reads run after the earlier promotion reads and overwrite them. The final
            // promotionType comes from "promotionType", and the promotion strings are null when
            // their keys are absent, because of the null default.
            book.promotionType = jsonObj.optInt("promotionType");
            book.promotionStart = jsonObj.optString("promotionStart", null);
            book.promotionEnd = jsonObj.optString("promotionEnd", null);
            book.categoryName = jsonObj.optString("categoryName");
            book.categoryPath = jsonObj.optString("categoryPath");
            book.rate = jsonObj.optInt("rate");
            book.rateNum = jsonObj.optInt("rateNum");
            book.recommendReason = CharMapper.mapIfEnabled(jsonObj.optString("recommendReason"));

            book.performer=jsonObj.optString("performer");
            book.duration=jsonObj.optLong("duration");
        }
        return book;
    }

    /**
     * Returns null when either the response or its content is null, or when the content has no
     * "item" array. An empty array gives an empty list. Elements that are not objects are skipped.
     */
    public static ArrayList<Book> parseBookList(JSONObject response) {
        if (response == null) {
            return null;
        }
        JSONObject content = getContent(response);
        if (content == null)
            return null;
        ArrayList<Book> books = null;
        JSONArray infos = content.optJSONArray("item");
        if (infos != null) {
            books = new ArrayList<Book>();
            Book parsedBook = null;
            int size = infos.length();
            for (int i = 0; i < size; i++) {
                JSONObject info = infos.optJSONObject(i);
                parsedBook = info == null ? null : init(info);
                if (parsedBook != null) {
                    books.add(parsedBook);
                }
            }
        }
        return books;
    }

    /**
     * Reads only the ids and chapter tags used by update checks. It does not set bookKey, so
     * callers that need the key must derive it from rpId and bookId.
     */
    private static Book init(JSONObject info) {
        Book parsed = new Book();
        parsed.rpId = info.optInt("rpid");
        parsed.bookId = info.optInt("bookid");
        parsed.lastChapterInsertTag = info.optLong("chapterInsertTag");
        parsed.lastChapterUpdateTag = info.optLong("chapterUpdateTag");
        // Making the copy equal means checkDownloadState sees no tag change until one of the two
        // values is altered later.
        parsed.lastUpdateTagCopy = parsed.lastChapterUpdateTag;
        parsed.newChapterCount = info.optInt("newChapterCount");
        parsed.auditStatus = info.optInt("auditStatus");
        parsed.chapterTag = info.optString("chapterTag");
        parsed.usedCount = info.optInt("authcount");
        return parsed;
    }

    /**
     * Shelf parsing: uses the per-item reader parseBook and records the response's "updateTag" as
     * the shelf's last sync time.
     */
    public static ArrayList<Book> parseShelfBooks(JSONObject response) {
        JSONObject content = getContent(response);
        if (content == null)
            return null;
        JSONArray infos = content.optJSONArray("info");
        // The sync time is stored before any array check, so it is updated even when this method
        // then returns null.
        ShelfManagerImpl.lastSyncTime = content.optLong("updateTag");
        // An empty array falls through to the next key just as a missing one does. The last
        // choice, "item", is used even when it is empty, giving an empty list rather than null.
        if (infos == null || infos.length() <= 0) {
            infos = content.optJSONArray("tipsInfo");
        }
        if (infos == null || infos.length() <= 0) {
            infos = content.optJSONArray("item");
        }
        if (infos == null) {
            return null;
        }

        ArrayList<Book> books = null;
        Book parsedBook = null;

        books = new ArrayList<Book>(infos.length());

        int size = infos.length();
        for (int i = 0; i < size; i++) {
            JSONObject info = infos.optJSONObject(i);
            parsedBook = parseBook(info);
            if (parsedBook != null) {
                books.add(parsedBook);
            }
        }

        return books;
    }

    /**
     * A lighter reader for shelf entries. It sets statusCopy but not bookStatus, and reads audit
     * status from the lowercase "auditstatus" key, unlike fromJson.
     */
    public static Book parseBook(JSONObject info) {
        Book book = null;
        if (info == null) {
            Logger.getInstance();
            Logger.log("Json", "getPhotoFromJSon jsonObj is null");
        } else {
            book = new Book();
            book.rpId = info.optInt("rpid");
            book.bookId = info.optInt("bookid");
            book.bookKey = book.rpId + "_" + book.bookId;
            book.bookName = info.optString("bookName");
            book.authorName = info.optString("authorName");
            book.statusCopy = info.optInt("bookStatus");
            book.updateTsForCmp = info.optLong("updatetsForCmp");
            book.auditStatus = info.optInt("auditstatus");
            book.performer = info.optString("performer");
            book.bookFormat = info.optInt("bookFormat");
            book.billingType = info.optString("billingtype");
        }
        return book;
    }

    /**
     * When endWithContent is false, the caller passes the already unwrapped content object. The
     * array fallback is the same as in parseShelfBooks, but each item is read with the full
     * fromJson.
     */
    public static ArrayList<Book> parseBookArray(JSONObject content, boolean endWithContent) {
        if (endWithContent) {
            content = getContent(content);
        }
        if (content == null)
            return null;
        ArrayList<Book> books = null;
        JSONArray infos = content.optJSONArray("info");
        if (infos == null || infos.length() <= 0) {
            infos = content.optJSONArray("tipsInfo");
        }
        if (infos == null || infos.length() <= 0) {
            infos = content.optJSONArray("item");
        }
        if (infos == null) {
            return null;
        }
        books = new ArrayList<Book>(infos.length());
        Book parsedBook = null;
        int size = infos.length();
        for (int i = 0; i < size; i++) {
            JSONObject info = infos.optJSONObject(i);
            parsedBook = fromJson(info);
            if (parsedBook != null) {
                books.add(parsedBook);
            }
        }
        return books;
    }

    public static String getBookHash(Book book) {
        // If either id is missing, both are re-derived from bookKey first. A key that is not two
        // numeric parts makes parseKey throw.
        if (book.rpId == 0 || book.bookId == 0) {
            parseKey(book);
        }
        return CoverUrls.buildCoverUrl(book.rpId + "", book.bookId + "");
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj != null && obj instanceof Book) {
            // Two books are equal only when both keys are non-null and match, so books with a null
            // key never equal each other.
            ret = true && this.bookKey != null;
            ret = ret && ((Book) obj).bookKey != null;
            ret = ret && this.bookKey.equals(((Book) obj).bookKey);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Books with the same non-null key get the same hash, which keeps hashCode consistent with
        // equals for hash-based collections.
        int fixedH = 629;
        return bookKey != null ? fixedH + bookKey.hashCode() : super.hashCode();
    }

    public final boolean isOpenFormat() {
        return bookFormat == 0
                || bookFormat == 8;
    }

    public final String getStatusText() {
        String text = null;
        // Only status 1 maps to the ongoing text. 0 and every other value map to the complete
        // text, and a null resource string becomes "".
        switch (bookStatus) {
            case 0:
                text = CloudaryApplication.getAppContext().getString(com.quararex.cloudary.R.string.book_complete);
                break;
            case 1:
                text = CloudaryApplication.getAppContext().getString(com.quararex.cloudary.R.string.book_ongoing);
                break;
            default:
                text = CloudaryApplication.getAppContext().getString(com.quararex.cloudary.R.string.book_complete);
        }
        if (text == null) {
            text = "";
        }
        return text;
    }

    public final boolean hasAuthCount() {
        return authLimit > 0;
    }

    public final boolean isOngoing() {
        return 1 == bookStatus;
    }

    public final boolean isFreeBilling() {
        return billingType != null && billingType.equals("0000");
    }

    public final boolean isSerialFormat() {
        return bookFormat == 0
                || 8 == bookFormat;
    }

    public final boolean isFormat8() {
        return 8 == bookFormat;
    }

    public final boolean isFormat0() {
        return bookFormat == 0;
    }

    public static boolean isFormat8Code(int code) {
        return 8 == code;
    }

    public static boolean isZeroCode(int code) {
        return (code == 0);
    }

    public static void parseKey(Book book) {
        if (book.bookKey != null) {
            // Updates the ids only when the key splits into exactly two parts. Integer.valueOf
            // throws NumberFormatException for a part that is not a number, and this method does
            // not catch it.
            String keys[] = book.bookKey.split("_");
            if (keys.length == 2) {
                book.rpId = Integer.valueOf(keys[0]);
                book.bookId = Integer.valueOf(keys[1]);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout read by the Parcel constructor. The two
        // methods must change together.
        dest.writeValue(bookKey);
        dest.writeValue(bookName);
        dest.writeValue(authorName);
        dest.writeInt(typeCode);
        dest.writeInt(bookFormat);
        dest.writeInt(localType);
        dest.writeInt(purchasedCount);
        dest.writeInt(bookStatus);
        dest.writeInt(chapterCount);
        dest.writeInt(paidState);
        dest.writeString(description);
        dest.writeInt(bookId);
        dest.writeInt(rpId);
        dest.writeInt(auditStatus);
        dest.writeInt(kindCode);
        dest.writeString(performer);
        dest.writeLong(lastSyncTime);
        dest.writeInt(sortOrder);
    }

    // Returns 2 when the book has updates or exceeds its auth limit,
    // 1 when a purchased book has no readable chapters stored locally, else 0
    public static int checkDownloadState(Book book) {
        int state = 0;
        // All three conditions must hold to take the local check: no new chapters, the copied tag
        // not ahead of the update tag, and usedCount within authLimit. For example, usedCount 3
        // with authLimit 2 gives 2 at once.
        if ((book.newChapterCount == 0) && (book.lastUpdateTagCopy <= book.lastChapterUpdateTag) && (book.usedCount <= book.authLimit)) {
            // Books with purchasedCount 0 skip the query and return 0.
            if (book.purchasedCount != 0) {
                // Single quotes are doubled before the key is spliced into the query, so "a'b"
                // becomes "a''b" inside the literal.
                String key = escapeSql(book.bookKey);
                StringBuilder sb = new StringBuilder();
                sb.append("select count (*) from (");
                // The UNION counts distinct chapter ids that are either free or ordered by the
                // current account, both excluding rows with status 200. The account id comes from
                // UserAccount.orGuest.
                sb.append("SELECT chapter_id FROM t_chapter WHERE is_free = 1 AND status <> 200 AND rpid_bookid = '" + key + "' ");
                sb.append("UNION ");
                sb.append("SELECT chapter_id FROM t_chapter WHERE status <> 200 AND rpid_bookid = '" + key + "' AND chapter_id IN ( ");
                sb.append("SELECT chapter_id FROM t_user_vs_chapter WHERE is_ordered = 1 AND sdid = '" + escapeSql(UserAccount.orGuest(UserAccount.getSdid())) + "' AND rpid_bookid = '" + key + "'))");
                Cursor cursor = DatabaseUtil.rawQuery2(sb.toString());
                int count = 0;
                if (cursor != null) {
                    cursor.moveToFirst();
                    // A missing cursor or an empty result counts as 0, which gives state 1.
                    count = cursor.getCount() > 0 ? cursor.getInt(0) : 0;
                }
                if (cursor != null)
                    cursor.close();
                if (count <= 0) {
                    state = 1;
                }
            }
        } else {
            state = 2;
        }
        return state;
    }

    // Doubles single quotes so a value can sit inside a SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null, so the query would carry the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    public final boolean isKindCodeThree() {
        return kindCode == 3;
    }

    public final boolean isPurchased() {
        return purchasedCount > 0;
    }

    @Override
    public String toString() {
        return "rpidBookid:" + bookKey + ", name:" + bookName + ", Author:" + authorName;
    }

    public static String buildCoverUrl(String rpId, String bookId) {
        // Left-pads the id to seven digits and splits it after the fourth. For example, "123"
        // becomes "0000123" and gives the path parts "0000" and "123". An id of seven or more
        // digits is kept whole, so "12345678" gives "1234" and "5678".
        StringBuilder paddedBookId = new StringBuilder(7);
        // A null book id returns null before any padding is done.
        if (bookId == null) {
            return null;
        }
        if (bookId.length() >= 7) {
            paddedBookId.append(bookId);
        } else {
            for (int i = 0; i < 7 - bookId.length(); i++) {
                paddedBookId.append("0");
            }
            paddedBookId.append(bookId);
        }
        return "http://img1.covers.example/" + rpId + "/" + paddedBookId.substring(0, 4) + "/"
                + paddedBookId.substring(4, paddedBookId.length()) + "/cover_120.jpg";
    }

    public final void setKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            // An empty key, or one that does not split into exactly two parts, leaves both ids
            // unchanged.
            String keys[] = key.split("_");
            if (keys.length == 2) {
                try {
                    if (keys.length == 2) {
                        // rpId is assigned before bookId is parsed. With "7_x", rpId becomes 7,
                        // bookId keeps its old value, and the exception is printed rather than
                        // thrown.
                        rpId = Integer.valueOf(keys[0]);
                        bookId = Integer.valueOf(keys[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns the composite key from getBookKey, not the numeric bookId field.
     */
    public final String getBookId() {
        return getBookKey();
    }

    public final String getCategoryName() {
        return categoryName;
    }

    /** The key "rpid_bookid" with its two ids. */
    public final void parseBookKey(String key) {
        // Stores the key even when parseKey cannot split it, and lets parseKey's
        // NumberFormatException propagate.
        bookKey = key;
        parseKey(this);
    }

    /**
     * Delegates to checkDownloadState, so it runs the same database query for purchased books.
     */
    public static int getDownloadState(Book book) {
        return checkDownloadState(book);
    }

    /** A book imported from the device (book_type 1). */
    public final boolean isLocalBook() {
        return bookType == 1 || typeCode == 1
                || (bookKey != null && bookKey.startsWith("local-"));
    }

    public final boolean isOnlineBook() {
        return !isLocalBook();
    }

    /** An online book read without being on the shelf (book_type 3). */
    public final boolean isSpecialType() {
        return bookType == 3 || typeCode == 3;
    }

    public final boolean isSerial() {
        return isSerialFormat();
    }

    /** Audiobooks have format 8. */
    public final boolean isAudioBook() {
        return isFormat8();
    }

    public final boolean isAudioBook(int format) {
        return isFormat8Code(format);
    }

    public final boolean isTextBook() {
        return !isAudioBook();
    }

    /** Not removed from the service (state -1). */
    public final boolean isAvailable() {
        return bookState != -1;
    }

    public final boolean isFree() {
        // True when either the flag is set or the billing type is "0000".
        return isFree || isFreeBilling();
    }

    public final boolean hasAuth() {
        // Authorization exists through either a positive authLimit or a positive purchasedCount.
        return hasAuthCount() || isPurchased();
    }

    /** Sold as a whole (billing type 1) rather than by chapter. */
    public final boolean isWholeBook() {
        return "1".equals(billingType);
    }

    public final boolean isChapterListed() {
        return chapterListState == 1;
    }

    /** Audiobook pages have no text to select. */
    public final boolean isSelectionDisabled() {
        return isAudioBook();
    }
}
