package unnamed;

import android.net.Uri;

/** Content URI of the legacy reader's table t_user (users) in BookReaderContentProvider. */
public final class UserProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.quararex.cloudary/t_user");

    private UserProvider() {
    }
}
