package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.shelf.PageMyShelf;

/** On the "no book" broadcast the legacy "My shelf" list is emptied and its progress hidden. */
public final class NoBookReceiver extends BroadcastReceiver {
    private final PageMyShelf shelf;

    public NoBookReceiver(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        PageMyShelf.hideProgressBar(shelf);
        PageMyShelf.getAdapter(shelf).setBooks(null);
    }
}
