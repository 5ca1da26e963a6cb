/*
 * Posted with a delay by the progress seek listener, it hides the popup's floating labels through
 * hideFloatingLabels when it runs.
 */
package com.quararex.cloudary.epubreader;

final class ReaderRunnable implements Runnable {
    final EpubReaderMenuPopup reader;

    ReaderRunnable(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void run() {
        EpubReaderMenuPopup.hideFloatingLabels(reader);
    }
}
