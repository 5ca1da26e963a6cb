package com.quararex.cloudary;

import java.util.ArrayList;

/**
 * The chapters of the catalogue page's book, null until they were loaded. Runs one load at a time.
 */
final class ChapterDataHolder {
    final PageToptenChapter page;
    private ArrayList chapters;
    private ChapterListTask task;

    ChapterDataHolder(PageToptenChapter page) {
        this.page = page;
    }

    public final ArrayList getChapters() {
        return chapters;
    }

    final void setChapters(ArrayList chapters) {
        this.chapters = chapters;
    }

    /** A call made while a load is running is ignored. */
    final void startLoad() {
        if (task == null) {
            task = new ChapterListTask(page);
            task.execute();
        }
    }

    final void clearLoading() {
        task = null;
    }
}
