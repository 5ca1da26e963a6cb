/*
 * Turns horizontal flings on the menu popup into screen changes in the book view, but only when
 * the activity's simple class name is exactly "EpubBookReaderActivity". A rightward fling of at
 * least 50 dp opens the chapter screen, and a leftward fling of the same size opens screen 2. Both
 * close the menu and consume the event.
 */
package com.quararex.cloudary.epubreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.cloudary.CloudaryApplication;

final class PageFlingListener extends GestureDetector.SimpleOnGestureListener {
    final EpubReaderMenuPopup reader;

    PageFlingListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        if (reader.activity.getClass().getSimpleName()
                .equals("EpubBookReaderActivity")) {
            // The offset is positive when the finger moves left. At density 2 the threshold is 100
            // px, so moving from x 300 to x 450 gives -150 and opens the chapter tab.
            float offset = event1.getX() - event2.getX();
            if (offset <= -50.0F * CloudaryApplication.screenDensity) {
                reader.activity.bookView.chapterView.showChapterTab();
                if (reader.reader.getBookType() == 1) {
                    // An empty chapter list is loaded first. Otherwise the current chapter is
                    // highlighted in the list.
                    if (reader.activity.bookView.chapterView.chapters.size() <= 0) {
                        reader.activity.bookView.chapterView.loadChapters();
                    } else {
                        reader.activity.bookView.chapterView.highlightChapter(reader.reader.getChapter(reader.reader.getCurrentChapterIndex()).chapterId);
                    }
                } else {
                    if (reader.activity.bookView.chapterView.chapters.size() <= 0) {
                        reader.activity.bookView.chapterView.loadChapters();
                    } else{
                        reader.activity.bookView.chapterView.highlightChapter(reader.reader.getChapter(reader.reader.getCurrentChapterIndex()).chapterId);
                    }
                    
                }
                reader.activity.bookView.snapToScreen(0);
                reader.activity.showMenu(false);
                return true;
            } else if (offset >= 50.0F * CloudaryApplication.screenDensity) {
                reader.activity.bookView.snapToScreen(2);
                if (reader.reader.getBookType() == 1) {
                }
                reader.activity.showMenu(false);
                return true;
            }
        }
        // Shorter flings, and flings in any other activity class, are left unconsumed.
        return false;
    }
}
