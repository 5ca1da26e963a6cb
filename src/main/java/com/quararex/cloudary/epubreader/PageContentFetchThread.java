package com.quararex.cloudary.epubreader;

/**
 * Prefetches the chapters on either side of the current one without blocking LoadBookTask.
 */
final class PageContentFetchThread extends Thread {
    final LoadBookTask task;

    PageContentFetchThread(final LoadBookTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        final String content;
        // No next chapter is fetched from the last chapter, and no previous one from chapter 0.
        if (task.manager.getCurrentChapterIndex() < task.manager.getChapterCount() - 1) {
            final int nextDataIndex = 
                task.manager.findNextFileStartIndex(task.manager.getCurrentChapterIndex());
            if (nextDataIndex != -1) {
                content = task.manager.getChapterContent(nextDataIndex);
                task.manager.getNextPageState().content = content;
            }
        }

        // contentLoaded is set even when nothing was fetched, so it marks the attempt, not content
        // present.
        task.manager.getNextPageState().contentLoaded = true;
        if (task.manager.getCurrentChapterIndex() > 0) {
            final int prevDataIndex = 
                task.manager.findPrevFileStartIndex(task.manager.getCurrentChapterIndex());
            if (prevDataIndex != -1) {
                task.manager.getPrevPageState().content = task.manager.getChapterContent(prevDataIndex);
            }
        }

        task.manager.getPrevPageState().contentLoaded = true;
    }
}
