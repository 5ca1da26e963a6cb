package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.cloudary.database.BookmarkTable;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.UserTable;

/**
 * Opens the old reader database (book_reader2.db) of BookReaderContentProvider. Its tables are
 * t_category, t_chapter, t_bookmark and t_user, made as the current database makes them; the
 * statements only create what is missing, so an upgrade runs them again.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        CategoryTable.createTable(db);
        ChapterTable.createTable(db);
        BookmarkTable.createTable(db);
        UserTable.createTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
