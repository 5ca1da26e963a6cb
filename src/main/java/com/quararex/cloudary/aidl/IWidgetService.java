/*
 * Declares the calls a widget client can make on the widget service. These cover reading and
 * updating the reading status, books and subjects, fetching the book, subject, favorite and recent
 * lists, and paging. They also cover starting reading or opening book detail, loading a cover by
 * URL, and cache and refresh control.
 */
package com.quararex.cloudary.aidl;

import android.graphics.Bitmap;
import android.os.IInterface;

import java.util.List;

public interface IWidgetService extends IInterface {

    public abstract ReadingStatusParcelable getReadingStatus();

    public abstract void updateReadingStatus(ReadingStatusParcelable status);

    public abstract void updateBook(BookParcelable book);

    public abstract void updateSubject(SubjectParcelable nextSubjectBook);

    public abstract List getBookList();

    public abstract List getSubjectList();

    public abstract List getFavoriteBooks();

    public abstract List getRecentBooks();

    public abstract void previousPage();

    public abstract void nextPage();

    public abstract void startReading();

    public abstract void openBookDetail();

    public abstract Bitmap getCoverBitmap(String coverImageUrl);

    public abstract void notifyWidgetChanged();

    public abstract void clearCache();

    public abstract void refreshAll();
}
