/*
 * Shelf receiver for three actions. "cloudary" notify types reload the shelf (1004) or redraw the
 * last-read entry (1001). A push update reloads from the server when its tag is newer than the
 * stored sync time. ACTION_PLAYER type 1006 passes the parcelled book to the sync manager.
 */
package com.quararex.cloudary.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;

final class ShelfPlayerReceiver extends BroadcastReceiver
{

    ShelfPlayerReceiver(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(action != null)
                if(action.equals("cloudary"))
                {
                    switch(intent.getIntExtra("action_notify_type", 0))
                    {
                    default:
                        break;

                    case 1004: 
                        PageShelf.reloadShelf(shelf);
                        break;

                    case 1001: 
                        shelf.showLastRead(shelf.lastReadBookId, shelf.lastReadTime);
                        break;
                    }
                } else
                if(action.equals("com.quararex.cloudary.push.update_shelf"))
                {
                    // A missing tag defaults to the current time, which makes a reload likely.
                    // Example: tag 2000 against a sync time of 1500 reloads, while tag 1500 does
                    // not.
                    long updateTag = intent.getLongExtra("shelf_update_tag", System.currentTimeMillis());
                    if(updateTag > SyncTimePrefs.getSyncTime(UserAccount.getSdid()))
                        PageShelf.shelfData.reload(true, false);
                } else
                if(action.equals("ACTION_PLAYER"))
                {
                    int notifyType = intent.getIntExtra("action_notify_type", 0);
                    Bundle bundle = intent.getExtras();
                    switch(notifyType)
                    {
                    default:
                        break;

                    case 1006: 
                        // The book arrives as a Parcelable under the key "book".
                        Book book = (Book)bundle.getParcelable("book");
                        shelf.syncManager.updateBook(book);
                        break;
                    }
                }
        }
    }

    final PageShelf shelf;
}
