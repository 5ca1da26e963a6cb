/*
 * Receives "cloudary" broadcasts and, for notify types 1010 and 1009, shows a forced dialog on the
 * shelf with code -1110 or -1100, keeping it in shelf.dialog. Other actions, other types and a
 * missing type, which is read as 0, are ignored.
 */
package com.quararex.cloudary.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.util.UiUtil;

final class ShelfNotifyReceiver extends BroadcastReceiver
{

    ShelfNotifyReceiver(PageShelf shelf)
    {
        this.shelf = shelf;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(intent != null)
        {
            String action = intent.getAction();
            if(action != null && action.equals("cloudary"))
            {
                switch(intent.getIntExtra("action_notify_type", 0))
                {
                default:
                    break;

                case 1010: 
                    shelf.dialog = UiUtil.showForceDialog(shelf, -1110);
                    break;

                case 1009: 
                    shelf.dialog = UiUtil.showForceDialog(shelf, -1100);
                    break;
                }
            }
        }
    }

    final PageShelf shelf;
}
