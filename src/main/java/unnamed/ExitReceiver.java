package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.shelf.PageMyShelf;

/** Closes the legacy "My shelf" page on the app's exit broadcast. */
public final class ExitReceiver extends BroadcastReceiver {
    private final PageMyShelf shelf;

    public ExitReceiver(PageMyShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        shelf.finish();
    }
}
