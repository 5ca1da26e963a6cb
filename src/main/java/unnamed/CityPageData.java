package unnamed;

import com.quararex.cloudary.PageCloudaryCity;

/**
 * The city page's recommended book (ShelfBookInfo) and topic (SubjectInfo), kept across a
 * configuration change; each stays null until loaded and is released when the page finishes.
 */
public final class CityPageData {
    private PageCloudaryCity activity;
    private Object book;
    private Object subject;

    public CityPageData(PageCloudaryCity activity) {
        this.activity = activity;
    }

    public final void setActivity(PageCloudaryCity activity) {
        this.activity = activity;
    }

    public final Object getBook() {
        return book;
    }

    public final void setBook(Object book) {
        this.book = book;
    }

    public final Object getSubject() {
        return subject;
    }

    public final void setSubject(Object subject) {
        this.subject = subject;
    }

    public final void releaseBook() {
        book = null;
    }

    public final void releaseSubject() {
        subject = null;
    }
}
