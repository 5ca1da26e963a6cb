/*
 * Holds the extracted metadata for one book: title, publisher, authors, description, cover link,
 * numbered section names and a free-form extras map. Equality is decided by the source resource.
 * The title and publisher setters assign only on a real change. Authors are kept as
 * full-name/surname pairs, with duplicates dropped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * stores the extracted information of a book.
 * 
 *
 */
public final class BookInfo {

    public final Resource source;

    private Resource parentRef;

    private String title;

    private List authors;

    private String publisher;

    /**
     * Sorted by the Integer key, so sections iterate in key order.
     */
    private TreeMap sections;

    private boolean dirty;

    private long bookId;

    public Map extras;

    private String coverUrl;
    
    private String description;
    
    public final Resource getSource() {
        return source;
    }

    public final void setParentRef(Resource parentRef) {
        this.parentRef = parentRef;
    }

    public final Resource getParentRef() {
        return parentRef;
    }

    public BookInfo(Resource source) {
        sections = new TreeMap();
        extras = new HashMap();
        this.bookId = -1;
        this.source = source;
    }

    public final List getAuthors() {
        // Returns a read-only view of the live list, or an empty list before any author has been
        // added.
        return (authors != null) ? Collections.unmodifiableList(authors) : Collections
                .emptyList();
    }

    public final void addAuthor(String author) {
        author = author.trim();
        if (author.length() == 0)
            return;
        // fullName always starts empty, so the split below always runs.
        String fullName = "";
        fullName = fullName.trim();
        if (fullName.length() == 0) {
            // Splits at the last space; for example, "John  Smith" gives fullName "John Smith"
            // (the loop collapses the run of spaces) and author "Smith", while "Plato" yields
            // "Plato" for both.
            int i = author.lastIndexOf(' ');
            if (i == -1) {
                fullName = author;
            } else {
                String lastName = author.substring(i + 1);
                for (; i >= 0 && author.charAt(i) == ' '; --i)
                    ;
                fullName = author.substring(0, i + 1) + ' ' + lastName;
                author = lastName;
            }
        }
        StringPair p = new StringPair(fullName, author);
        if (authors == null) {
            authors = new ArrayList();
            authors.add(p);
            dirty = false;
        } else if (!authors.contains(p)) {
            authors.add(p);
            dirty = false;
        }
    }

    public final String getPublisher() {
        return publisher;
    }

    public final void setPublisher(String publisher) {
        // Null-aware comparison: the field is assigned only when the value really differs.
        if (((this.publisher == null) ? (publisher != null) : !this.publisher.equals(publisher))) {
            this.publisher = publisher;
            dirty = false;
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        if (((this.title == null) ? (title != null) : !this.title.equals(title))) {
            this.title = title;
            dirty = false;
        }
    }

    public final Map getExtras() {
        return extras;
    }

    @Override
    public final int hashCode() {
        // bookId is only ever set to -1 here, so every instance hashes alike; this stays
        // consistent with equals, which compares source.
        return (int) bookId;
    }

    @Override
    public final boolean equals(Object other) {
        return (this == other) || ((other instanceof BookInfo) && source
                .equals(((BookInfo) other).source));
    }

    public final void putSection(Integer cGroup, String sectionName) {
        sections.put(cGroup, sectionName);
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
    
    public final String getDescription() {
        return description;
    }
}
