package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.cloudary.database.BookContentProvider;

/**
 * Opens the database of BookContentProvider (t_book, t_chapter); the provider's own statements
 * create its tables, and an upgrade drops and recreates them.
 */
public final class BookDatabaseHelper extends SQLiteOpenHelper {
    private final BookContentProvider provider;

    public BookDatabaseHelper(BookContentProvider provider, Context context) {
        super(context, "book.db", null, 1);
        this.provider = provider;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        BookContentProvider.createTables(provider, db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BookContentProvider.dropTables(provider, db);
        BookContentProvider.createTables(provider, db);
    }
}
