package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.PageMyShelf;

import java.util.ArrayList;

/**
 * Reads the shelf books the legacy sync stored from the database off the main thread and hands
 * them to the legacy "My shelf" list.
 */
public final class ShelfLoadTask extends AsyncTask {
    private final PageMyShelf shelf;

    public ShelfLoadTask(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The page's own sync (NetService) keeps this shelf in t_category, the table it observes.
        ArrayList books = new ArrayList();
        Cursor cursor = shelf.getContentResolver().query(ShelfProvider.CONTENT_URI, null,
                "user_behavior <> ?", new String[] { "1" }, "last_read_time desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                books.add(DatabaseUtil.cursorToBook(cursor));
            }
            cursor.close();
        }
        return books;
    }

    @Override
    protected final void onPostExecute(Object result) {
        PageMyShelf.removeProgressBar(shelf);
        PageMyShelf.getAdapter(shelf).setBooks((ArrayList) result);
        PageMyShelf.setNeedLoadShelf(shelf, true);
    }
}
