package unnamed;

import android.net.Uri;

/** Content URI of the legacy reader's table t_chapter (downloaded chapters) in BookReaderContentProvider. */
public final class DownloadProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.quararex.cloudary/t_chapter");

    private DownloadProvider() {
    }
}
