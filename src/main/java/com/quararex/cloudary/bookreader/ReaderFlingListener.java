/*
 * Turns horizontal flings on the reader menu into navigation, but only when the activity's class
 * is named BookReaderActivity. A rightward fling of at least 50 dp opens the chapter tab on screen
 * 0, loading or selecting chapters first. A leftward fling of the same size snaps to screen 2 and
 * reloads bookmarks. Either fling hides the menu and consumes the event; shorter flings return
 * false.
 */
package com.quararex.cloudary.bookreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.database.ReaderSettings;

final class ReaderFlingListener extends GestureDetector.SimpleOnGestureListener
{

    private ReaderFlingListener(BookReaderMenuView menuView)
    {
        this.menuView = menuView;
    }

    /**
     * The byte argument is ignored; it only lets package code reach the private constructor.
     */
    ReaderFlingListener(BookReaderMenuView menuView, byte unused)
    {
        this(menuView);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if(menuView.activity.getClass().getSimpleName().equals("BookReaderActivity"))
        {
            // f2 is start x minus end x, so it is negative for a rightward swipe. At density 2.0
            // the threshold is 100 px, so moving from 300 to 420 gives -120 and opens chapters.
            float f2 = e1.getX() - e2.getX();
            if(f2 <= -50F * CloudaryApplication.screenDensity)
            {
                menuView.activity.viewGroup.chapterView.showChapterTab();
                if(menuView.activity.getBook().typeCode == 1)
                {
                    // When the provider already has its chapters, an empty chapter view is loaded;
                    // otherwise the current chapter is selected through getSafeIndex.
                    if(menuView.activity.getPageProvider().chaptersLoaded)
                    {
                        if(menuView.activity.viewGroup.chapterView.chapters.size() <= 0)
                            menuView.activity.viewGroup.chapterView.loadChapters();
                        else
                            menuView.activity.viewGroup.chapterView.selectChapter(((OneChapter)menuView.activity.getPageProvider().chapters.get(menuView.activity.getPageProvider().getSafeIndex())).chapterId);
                    } else
                    {
                        // Without loaded chapters it calls onPageChanged(-3), starts a
                        // ChapterLoadTask3 with the book's cache size, cancels the provider's own
                        // load task and reloads the chapter view.
                        menuView.activity.getPageProvider().onPageChanged(-3);
                        // A task already held in loadTask is kept, so repeated flings start at
                        // most one ChapterLoadTask3 per menu view.
                        if(menuView.loadTask == null)
                        {
                            menuView.loadTask = new ChapterLoadTask3(menuView.activity);
                            ChapterLoadTask3 chapterloadtask3 = menuView.loadTask;
                            Long[] sizes = new Long[1];
                            ReaderSettings.getInstance();
                            sizes[0] = ReaderSettings.getBookCacheSize(menuView.activity.getBook().bookKey);
                            chapterloadtask3.execute(sizes);
                        }
                        menuView.activity.getPageProvider().cancelLoadTask();
                        menuView.activity.viewGroup.chapterView.loadChapters();
                    }
                } else
                if(menuView.activity.viewGroup.chapterView.chapters.size() <= 0)
                    menuView.activity.viewGroup.chapterView.loadChapters();
                else
                    menuView.activity.viewGroup.chapterView.selectChapter(((OneChapter)menuView.activity.getPageProvider().chapters.get(menuView.activity.getPageProvider().getSafeIndex())).chapterId);
                menuView.activity.viewGroup.snapToScreen(0);
                menuView.activity.showMenu(false);
                return true;
            }
            if(f2 >= 50F * CloudaryApplication.screenDensity)
            {
                menuView.activity.viewGroup.snapToScreen(2);
                // Bookmarks are reloaded for every book type except 1.
                if(menuView.activity.getBook().typeCode != 1)
                    menuView.activity.viewGroup.chapterView.reloadBookmarks();
                menuView.activity.showMenu(false);
                return true;
            }
        }
        return false;
    }

    final BookReaderMenuView menuView;
}
