package unnamed;

import android.net.Uri;

/** Content URI of the legacy reader's table t_category (the shelf's books) in BookReaderContentProvider. */
public final class ShelfProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.quararex.cloudary/t_category");

    private ShelfProvider() {
    }
}
