/*
 * Chooses the reader view for a type code: 1 gives a TxtBookPager, while 0 and any other value
 * give a BookPageFactory, each built on the given activity.
 */
package com.quararex.cloudary.bookreader;

public final class ReaderViewFactory {
    public static BaseBookReader createReaderView(final int n, final BookReaderActivity bookReaderActivity) {
        switch (n) {
            default: {
                return new BookPageFactory(bookReaderActivity);
            }
            case 0: {
                return new BookPageFactory(bookReaderActivity);
            }
            case 1: {
                return new TxtBookPager(bookReaderActivity);
            }
        }
    }
}
