package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.database.ReaderSettings;

/**
 * Opens the chapter list from the small menu.
 */
final class ChapterButtonClickListener implements View.OnClickListener {
    
    final BookReaderMenuView menu;
    
    ChapterButtonClickListener(BookReaderMenuView menu) {
        this.menu = menu;
    }
    
    /**
     * Book type 1 with chaptersLoaded not set: the provider is notified with -3, a chapter
     * load starts, the provider's own load task is cancelled and the plain directory is shown.
     * Otherwise the directory opens at the current chapter, or plainly when the chapter list is
     * empty.
     */
    @Override
    public final void onClick(View view) {
        menu.activity.viewGroup.chapterView.showChapterTab();
        
        if (menu.activity.getBook().typeCode == 1) {
            if (menu.activity.getPageProvider().chaptersLoaded) {
                if (menu.activity.viewGroup.chapterView.chapters.size() <= 0) {
                    menu.activity.viewGroup.chapterView.loadChapters();
                } else {
                    menu.activity.viewGroup.chapterView.selectChapter(
                            ((OneChapter) menu.activity.getPageProvider()
                                    .chapters.get(menu.activity.getPageProvider().getSafeIndex())).chapterId);
                }
            } else {
                menu.activity.getPageProvider().onPageChanged(-3);
                
                // The null check keeps a second ChapterLoadTask3 from starting while one is held.
                // cancelLoad clears the field.
                if (menu.loadTask == null) {
                    menu.loadTask = new ChapterLoadTask3(menu.activity);
                    menu.loadTask.execute(new Long[] { ReaderSettings.getInstance().getBookCacheSize(
                            menu.activity.getBook().bookKey) });
                }
                
                menu.activity.getPageProvider().cancelLoadTask();
                
                menu.activity.viewGroup.chapterView.loadChapters();
            }
        } else {
            if (menu.activity.viewGroup.chapterView.chapters.size() <= 0) {
                menu.activity.viewGroup.chapterView.loadChapters();
            } else {
                menu.activity.viewGroup.chapterView.selectChapter(
                        ((OneChapter) menu.activity.getPageProvider()
                                .chapters.get(menu.activity.getPageProvider().getSafeIndex())).chapterId);
            }
        }
        
        // Display mode 0 is set and the menu hidden in every branch.
        menu.activity.viewGroup.snapToScreen(0);
        
        menu.activity.showMenu(false);
    }
}
