package com.quararex.cloudary.epubreader;

import android.view.View;

final class ChapterNavClickListener
    implements View.OnClickListener
{

    ChapterNavClickListener(EpubReaderMenuPopup epubreadermenupopup)
    {
        owner = epubreadermenupopup;
    }

    /**
     * Opens the chapter at chapterSource's current index, or only loads the chapter list when it
     * has no items yet. Either way the navigator returns to page 0 and the menu closes.
     */
    public final void onClick(View view)
    {
        owner.reader.getPageHolder().pageViewer.reset();
        if(owner.chapterSource.getOrientation() == 1)
        {
            if(owner.reader.navigator.chapterList.items.size() <= 0)
            {
                owner.reader.navigator.chapterList.loadItems();
            } else
            {
                owner.reader.navigator.chapterList.openChapter(owner.chapterSource.getChapter(owner.chapterSource.getCurrentIndex()).path);
            }
        } else
        if(owner.reader.navigator.chapterList.items.size() <= 0)
        {
            owner.reader.navigator.chapterList.loadItems();
        } else
        {
            owner.reader.navigator.chapterList.openChapter(owner.chapterSource.getChapter(owner.chapterSource.getCurrentIndex()).path);
        }
        owner.reader.navigator.setCurrentPage(0);
        owner.reader.setMenuVisible(false);
    }

    final EpubReaderMenuPopup owner;
}
