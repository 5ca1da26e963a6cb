package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.quararex.cloudary.shelf.PageMyShelf;

/**
 * Reloads the legacy "My shelf" list when the shelf's books change, unless a load is under way.
 */
public final class ShelfContentObserver extends ContentObserver {
    private final PageMyShelf shelf;

    public ShelfContentObserver(PageMyShelf shelf, Handler handler) {
        super(handler);
        this.shelf = shelf;
    }

    @Override
    public final void onChange(boolean selfChange) {
        if (PageMyShelf.isNeedLoadShelf(shelf)) {
            PageMyShelf.setNeedLoadShelf(shelf, false);
            new ShelfLoadTask(shelf).execute();
        }
    }
}
