/*
 * Reacts to shelf broadcasts by the int extra action_notify_type. Code 1006 redraws the shelf
 * view. Code 1007 filters the configured entries, then either redraws with the rest or hands off
 * to the view's RefreshCallback. A null intent, missing extras or any other code does nothing.
 */
package com.quararex.cloudary.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.basetype.AdEntry;

import java.util.ArrayList;

final class ShelfNotificationReceiver extends BroadcastReceiver {
    final ShelfNotificationView shelfView;

    ShelfNotificationReceiver(ShelfNotificationView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle bundle;
        if (null != intent && null != (bundle = intent.getExtras())) {
            switch (bundle.getInt("action_notify_type")) {
            case 1006:
                shelfView.refresh();
                break;
            case 1007: {
                // drop entries of type 3 from the shelf list
                ArrayList<AdEntry> goodsBookshelfList = shelfView.dataManager.getConfig().content.adConfig.items;
                // A new list is built rather than removing in place, so the config keeps its old
                // list when nothing remains.
                ArrayList<AdEntry> tempGoodsBookshelfList = new ArrayList<AdEntry>();
                if (goodsBookshelfList == null || goodsBookshelfList.size() == 0) {
                    break;
                }
                int size = goodsBookshelfList.size();
                for (int i = 0; i < size; i++) {
                    AdEntry entry = goodsBookshelfList.get(i);
                    if (3 != entry.type) {
                        tempGoodsBookshelfList.add(entry);
                    }
                }
                // Example: entry types 1, 3, 2 leave 1 and 2, which replace the list before the
                // redraw; types 3, 3 leave none, so only the callback runs, if one is set.
                if (tempGoodsBookshelfList.size() > 0) {
                    shelfView.dataManager.getConfig().content.adConfig.items = tempGoodsBookshelfList;
                    shelfView.refresh();
                } else if (tempGoodsBookshelfList.size() == 0) {
                    if (shelfView.callback != null) {
                        shelfView.callback.refresh();
                    }
                }
            }
                break;
            default:
                break;
            }
        }
    }
}
