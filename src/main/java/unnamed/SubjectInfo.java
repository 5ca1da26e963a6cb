package unnamed;

/** A topic (book list) as the city page shows it: its title, its short description and its list id. */
public final class SubjectInfo {
    public String bookListId = "0";
    public String title = "";
    public String intro = "";
    public String detail = "";
}
