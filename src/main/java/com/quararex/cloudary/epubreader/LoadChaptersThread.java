/*
 * Worker thread that copies the reader's chapter list into the chapter page and its adapter, then
 * sends message 0 to the page's handler to show the list.
 */
package com.quararex.cloudary.epubreader;

final class LoadChaptersThread extends Thread {
    final EpubPageBookReadChapter page;

    LoadChaptersThread(final EpubPageBookReadChapter page) {
        this.page = page;
    }

    @Override
    public final void run() {
        final long start = System.currentTimeMillis();
        page.chapters = page.readerState.getChapters();
        page.chapterAdapter.setChapters(page.chapters);
        final long diff = System.currentTimeMillis() - start;
        // When loading took 300 ms or less, the thread sleeps another 400 ms before signalling.
        if (diff <= 300) {
            try {
                sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        page.handler.sendEmptyMessage(0);
    }
}
