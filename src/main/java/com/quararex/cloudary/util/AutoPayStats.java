package com.quararex.cloudary.util;

import java.util.HashMap;

/**
 * Event statistics: each call counts one event of its kind (order entry, auto-pay switched,
 * list loads, book clicks ...). The counts go to the debug log.
 */
public final class AutoPayStats {

    private static final AutoPayStats instance = new AutoPayStats();

    private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    public static AutoPayStats getInstance() {
        return instance;
    }

    private static synchronized void count(String event) {
        Integer n = counts.get(event);
        n = n == null ? 1 : n + 1;
        counts.put(event, n);
        Logger.debug("AutoPayStats", event + " " + n);
    }

    public static synchronized int getCount(String event) {
        Integer n = counts.get(event);
        return n == null ? 0 : n;
    }

    public static void recordEntry() { count("order_entry"); }

    public static void recordAutoPayEnabled() { count("autopay_on"); }

    public static void recordAutoPayDisabled() { count("autopay_off"); }

    public static void recordOption2Click() { count("order_option2"); }

    public static void recordOption3Click() { count("order_option3"); }

    public static void recordListLoad() { count("list_load"); }

    public static void recordBookClick() { count("book_click"); }

    public static void logSearchResult() { count("search_result"); }

    public static void logSearchItemClick() { count("search_item_click"); }

    public static void logBookOpen() { count("book_open"); }

    public static void logEvent() { count("widget_event"); }

    public static void onBookDetailOpened() { count("book_detail"); }

    public static void onShelfChanged() { count("shelf_changed"); }

    public static void prepare() { count("recommend_click"); }

    public static void commit() { count("recommend_open"); }

    public static void flush() { count("recommend_load"); }

    public static void report() { count("book_click_report"); }

    public static void startTracking() { count("book_item_click"); }

    public static void stopTracking() { count("book_item_open"); }
}
