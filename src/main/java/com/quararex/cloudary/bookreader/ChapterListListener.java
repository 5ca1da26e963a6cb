/*
 * Callback contract for adding, removing or clearing ChapterHolder entries in a chapter list.
 */
package com.quararex.cloudary.bookreader;

interface ChapterListListener
{

    public abstract void addChapter(ChapterHolder chapterholder);

    public abstract void clear();

    public abstract void removeChapter(ChapterHolder chapterholder);
}
