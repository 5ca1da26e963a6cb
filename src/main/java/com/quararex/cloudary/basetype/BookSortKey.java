/*
 * Sort key for a book list: it copies a Book's key, name, author and parcelSeq, and orders keys by
 * one of three modes held in a static field. The mode is loaded from shared preferences when the
 * class is first used. Each sortBy method changes both the static field and the stored preference,
 * so every key compares by the same mode. matchesKeyword offers a substring filter over name and
 * author.
 */
package com.quararex.cloudary.basetype;

import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;

import java.text.Collator;
import java.util.Locale;

public final class BookSortKey implements Comparable {
    public String index = "";

    public String name;

    public String author;

    public long time;

    private static int sortType = 0;

    static {
        // Runs once per process, so the stored mode becomes the starting order.
        sortType = CloudaryApplication.getCloudaryPrefs().getInt("key_book_sort_type", 0);
    }

    public BookSortKey(final Book book) {
        super();

        if (book != null) {
            this.index = book.bookKey;
            this.name = book.bookName;
            this.author = book.authorName;
            // parcelSeq serves as the time value for the default ordering.
            this.time = book.parcelSeq;
        }
    }

    /**
     * Case-sensitive substring match. A null keyword never matches, and an empty keyword matches
     * any key with a non-null name or author.
     */
    public final boolean matchesKeyword(final String keyword) {
        boolean matched = false;

        if (keyword != null) {

            if ((this.name != null && this.name.contains(keyword))
                    || (this.author != null && this.author.contains(keyword))) {
                matched = true;
            }
        }

        return matched;
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("index:" + index + ", name:" + name + ", author:" + author);

        return sb.toString();
    }

    /**
     * Mode 0 puts the larger time first: for times 5 and 3 this returns -1, so the key with time 5
     * sorts ahead, and ties fall back to name order. Mode 1 orders by name and mode 2 by author,
     * both with a Chinese-locale Collator. A null on either side or an unknown mode gives 0, which
     * leaves those keys equal.
     */
    @Override
    public final int compareTo(final Object obj) {
        int result = 0;

        final BookSortKey info = (BookSortKey) obj;

        // A new Collator is obtained on each comparison.
        final Collator collator = Collator.getInstance(Locale.CHINA);

        if (info != null) {
            switch (sortType) {
                case 0: {
                    if (this.time == info.time) {
                        result = 0;
                    } else if (this.time > info.time) {
                        result = -1;
                    } else {
                        result = 1;
                    }

                    if (result == 0) {
                        if (this.name != null && info.name != null) {
                            result = collator.compare(this.name, info.name);
                        }
                    }
                    break;
                }
                case 1: {
                    if (this.name != null && info.name != null) {
                        result = collator.compare(this.name, info.name);
                    }
                    break;
                }
                case 2: {
                    if (this.author != null && info.author != null) {
                        result = collator.compare(this.author, info.author);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        return result;
    }

    public static void sortByAuthor() {
        sortType = 2;

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();

        // commit writes synchronously, so the preference is stored before the call returns.
        prefs.edit().putInt("key_book_sort_type", 2).commit();
    }

    public static void sortByName() {
        sortType = 1;

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();

        prefs.edit().putInt("key_book_sort_type", 1).commit();
    }

    public static void sortByTime() {
        sortType = 0;

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();

        prefs.edit().putInt("key_book_sort_type", 0).commit();
    }

    /**
     * Reads the stored preference rather than the static field; the two agree after any sortBy
     * call, since each of those sets both.
     */
    public static int getSortType() {

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();

        return prefs.getInt("key_book_sort_type", 0);
    }

    public static boolean isSortByTime() {

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();

        int type = prefs.getInt("key_book_sort_type", 0);

        return type == 0;
    }

}
