/*
 * Mutable holder for one page's display data, such as its file name, anchor, load and bookmark
 * flags, and footer texts, together with a reference to its decorator.
 */
package com.quararex.cloudary.epubreader;

final class PageInfo {
    final EpubPageDecorator decorator;

    PageInfo(final EpubPageDecorator decorator) {
        this.decorator = decorator;
    }

    public String fileName;
    public String title;
    public String anchor;
    public String url;
    public boolean loaded;
    public int index;
    public boolean hasBookmark;
    public String chapterTitle;
    public String progressText;
    public String pagesLeftText;
    public int batteryLevel;
    public String timeText;
}
