package unnamed;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.BookShelfDao;
import com.quararex.cloudary.shelf.PageMyShelf;

import java.util.ArrayList;

/**
 * Reads the user's shelf books from the database off the main thread and hands them to the
 * legacy "My shelf" list.
 */
public final class ShelfLoadTask extends AsyncTask {
    private final PageMyShelf shelf;

    public ShelfLoadTask(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return BookShelfDao.getLocalBookList(UserAccount.orGuest(UserAccount.getSdid()));
    }

    @Override
    protected final void onPostExecute(Object result) {
        PageMyShelf.removeProgressBar(shelf);
        PageMyShelf.getAdapter(shelf).setBooks((ArrayList) result);
        PageMyShelf.setNeedLoadShelf(shelf, true);
    }
}
