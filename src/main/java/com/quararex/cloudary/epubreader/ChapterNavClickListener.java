/*
 * Click handler for the reader menu's chapter button. It switches the chapter view to its chapter
 * tab, then either loads the chapter list or highlights the current chapter. Finally it moves the
 * book view to screen 0 and hides the menu.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class ChapterNavClickListener
    implements View.OnClickListener
{

    ChapterNavClickListener(EpubReaderMenuPopup popup)
    {
        owner = popup;
    }

    public final void onClick(View view)
    {
        owner.activity.bookView.chapterView.showChapterTab();
        if(owner.reader.getBookType() == 1)
        {
            // An empty list is filled by loadChapters instead of highlighting. Otherwise the
            // reader's current chapter index is looked up, and its chapterId picks the row to
            // highlight.
            if(owner.activity.bookView.chapterView.chapters.size() <= 0)
            {
                owner.activity.bookView.chapterView.loadChapters();
            } else
            {
                owner.activity.bookView.chapterView.highlightChapter(owner.reader.getChapter(owner.reader.getCurrentChapterIndex()).chapterId);
            }
        } else
        if(owner.activity.bookView.chapterView.chapters.size() <= 0)
        {
            owner.activity.bookView.chapterView.loadChapters();
        } else
        {
            owner.activity.bookView.chapterView.highlightChapter(owner.reader.getChapter(owner.reader.getCurrentChapterIndex()).chapterId);
        }
        // Screen 0 is where the chapter view is shown; the menu is closed only after the view has
        // moved there.
        owner.activity.bookView.snapToScreen(0);
        owner.activity.showMenu(false);
    }

    final EpubReaderMenuPopup owner;
}
