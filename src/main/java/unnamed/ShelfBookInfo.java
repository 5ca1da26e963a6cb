package unnamed;

import com.quararex.cloudary.basetype.Book;

/**
 * A book as the book service lists it for the shelf and the recommendation pages (not the
 * local/EPUB metadata of BookInfo). status: -1 deleted on the server, 0 removed from the
 * shelf, otherwise on the shelf; localId is the row of the book in the shelf provider.
 */
public class ShelfBookInfo {
    public int rpid;
    public int bookId;
    public String name = "";
    public String author = "";
    public String intro = "";
    public String summary = "";
    public int bookType;
    public int status;
    public int chapterCount;
    public String updateTime = "";
    public int localId;

    /** The same book as the present API parses it (status from its audit state). */
    public static ShelfBookInfo fromBook(Book book) {
        ShelfBookInfo info = new ShelfBookInfo();
        info.rpid = book.rpId;
        info.bookId = book.bookId;
        info.name = book.bookName;
        info.author = book.authorName;
        info.intro = book.description;
        info.summary = book.description;
        info.bookType = book.bookType;
        info.status = book.auditStatus;
        info.chapterCount = book.chapterCount;
        info.updateTime = book.updateTime;
        return info;
    }
}
