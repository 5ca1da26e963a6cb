package unnamed;

import android.net.Uri;

/** Content URI of the legacy reader's table t_bookmark (bookmarks) in BookReaderContentProvider. */
public final class ChapterProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.quararex.cloudary/t_bookmark");

    private ChapterProvider() {
    }
}
