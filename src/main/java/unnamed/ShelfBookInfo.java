package unnamed;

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
}
