/*
 * Recomputes the download fragment's select-all flag whenever the chapter selection changes, then
 * refreshes the button label.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class ChapterSelectionListener implements ChapterSelectionCallback
{
	
	final ChapterDownloadFragment fragment;
	
	ChapterSelectionListener(ChapterDownloadFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public final void onSelectionChanged()
    {
        // allAvailableSelected stays true when every available chapter is selected, and also when there are no
        // chapters or none are available.
        boolean allAvailableSelected = true;
        if(fragment.chapters != null){
			// Chapters that isChapterAvailable rejects are skipped, so their offline flag never
			// affects the result.
			for (int i=0, len=fragment.chapters.size() ; i<len ; ++i) {
	        	OneChapter chapter = (OneChapter)fragment.chapters.get(i);
				if(PlayerCommands.isChapterAvailable(chapter))
					if(!chapter.offline){
						allAvailableSelected = false;
						break;
					}
	        }
		}
        
        // Both later branches set false, so the flag ends true only when allAvailableSelected
        // holds; e.g. 3 available chapters with 2 selected give false, and all 3 selected give
        // true.
        if(allAvailableSelected)	// 全部选中为true
            fragment.allSelected = true;
        else if (!fragment.hasSelection()) // 全部不选中为true
            fragment.allSelected = false;
        else if (fragment.hasSelection()) // 部分选中为true
            fragment.allSelected = false;
        fragment.updateSelectAllText();
        
    }
}
