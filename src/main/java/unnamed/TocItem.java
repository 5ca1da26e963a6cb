package unnamed;

/** One entry of an EPUB's table of contents: its title and the href of its content. */
public final class TocItem {
    private final String title;
    private final String href;

    public TocItem(String title, String href) {
        this.title = title;
        this.href = href;
    }

    public final String getTitle() {
        return title;
    }

    /** Relative to the package (OPF) folder, fragment included, e.g. "text/ch1.xhtml#p2". */
    public final String getHref() {
        return href;
    }
}
