package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file-like source a book is read from: a file on disk (FileResource), an entry inside an
 * archive (EntryResource) or a packaged asset (ResourceFile). Paths of entries look like
 * "<archive path>:<entry name>".
 */
public abstract class Resource {
    /** Archive kind; the high byte 0x0100 marks a zip archive (.zip, .epub) whose entries are children. */
    protected int type;

    /** Sets type from the name's extension. */
    protected void init() {
        String name = getName().toLowerCase();
        type = (name.endsWith(".zip") || name.endsWith(".epub")) ? 0x0100 : 0;
    }

    public abstract boolean exists();

    public abstract boolean isDirectory();

    public abstract String getPath();

    public abstract String getName();

    public abstract Resource getParent();

    /** The file on disk that holds this resource; null for one that is no file (an asset). */
    public abstract FileResource getFileResource();

    public abstract InputStream openStream() throws IOException;

    /** "file:" and the path, e.g. "file:/sd/a.epub:OEBPS/content.opf". */
    public final String getUri() {
        return "file:" + getPath();
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof Resource && getPath().equals(((Resource) other).getPath()));
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
