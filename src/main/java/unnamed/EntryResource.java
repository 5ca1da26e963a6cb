package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** An entry of a zip archive (an EPUB's OPF, chapters, images). */
final class EntryResource extends DerivedResource {

    EntryResource(Resource parent, String name) {
        super(parent, name);
    }

    /** Every file entry of the archive parent; an empty list when it cannot be read. */
    static List listEntries(Resource parent) {
        List entries = new ArrayList();
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream(parent.openStream());
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory()) {
                    entries.add(new EntryResource(parent, entry.getName()));
                }
            }
        } catch (IOException e) {
            return Collections.emptyList();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
        return entries;
    }

    /** The entry's bytes; the stream reads on inside the archive and closes it with itself. */
    @Override
    public final InputStream openStream() throws IOException {
        ZipInputStream zip = new ZipInputStream(parent.openStream());
        ZipEntry entry;
        try {
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().equals(name)) {
                    return zip;
                }
            }
        } catch (IOException e) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        zip.close();
        throw new IOException("no entry " + name + " in " + parent.getPath());
    }
}
