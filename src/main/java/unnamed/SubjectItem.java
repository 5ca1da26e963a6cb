package unnamed;

/** A topic (book list) in the topic list; source tells which of two merged lists it came from. */
public final class SubjectItem {
    public int source;
    public String bookListId = "0";
    public String title = "";
    public String intro = "";
    public String detail = "";
}
