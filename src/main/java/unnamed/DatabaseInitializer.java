package unnamed;

import android.content.Context;

import com.quararex.cloudary.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Sets up the old reader database file (book_reader2.db) for BookReaderContentProvider. */
public final class DatabaseInitializer {
    private static final String DB_NAME = "book_reader2.db";

    /**
     * Copies a default database shipped as the asset of the same name, when the app has one;
     * without it the helper creates empty tables.
     */
    public static void copyDefaultDatabase(Context context) {
        File target = context.getDatabasePath(DB_NAME);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(DB_NAME);
            target.getParentFile().mkdirs();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.getInstance().log("DatabaseInitializer", "no default database: " + e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }

    /** Drops a database that cannot be opened, so that the helper makes it anew. */
    public static void recreateDatabase(Context context) {
        context.deleteDatabase(DB_NAME);
    }
}
