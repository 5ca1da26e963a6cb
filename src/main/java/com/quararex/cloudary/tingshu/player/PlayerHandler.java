package com.quararex.cloudary.tingshu.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

/**
 * Handles the codes sent by PlayerCallback plus code 20. The no-argument Handler constructor binds
 * it to the looper of the thread that creates it, so it must be built on the UI thread to touch
 * views.
 */
final class PlayerHandler extends Handler {

    final PlayerMainView view;

    PlayerHandler(PlayerMainView playermainview) {
        super();
        view = playermainview;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        default:
            break;

        case 1: // '\001'
            // onStop and onCompletion both set state 40. Only onStop also refreshes the controls.
            view.updatePlayState(40);
            PlayerMainView.hideLoading(view);
            break;

        case 2: // '\002'
            // State 37 is also set when a new item is about to play (code 8).
            view.updatePlayState(37);
            break;

        case 4: // '\004'
            view.updatePlayState(38);
            break;

        case 5: // '\005'
            // stop after playing
            view.updatePlayState(40);
            break;

        case 6: // '\006'
            // Reactive: player when switch to previous chapter
            Bundle bundle6 = msg.getData();
            PlayerItem item6 = (PlayerItem)bundle6.getParcelable("player_item");
            int j = bundle6.getInt("index");
            PlayerMainView.updatePlayingChapterName(view, item6, j);
            if(item6 != null) {
                PlayerMainView.loadCover(view, item6.getCoverUrl());
            }

            break;

        case 7: // '\007'
            // Reactive: player when switch to next chapter
            Bundle bundle7 = msg.getData();
            PlayerItem item7 = (PlayerItem)bundle7.getParcelable("player_item");
            int k = bundle7.getInt("index");
            PlayerMainView.updatePlayingChapterName(view, item7, k);
            if(item7 != null) {
                PlayerMainView.loadCover(view, item7.getCoverUrl());
            }
            break;

        case 8: // '\b'
            // Show item...
            Bundle bundle8 = msg.getData();
            PlayerItem playeritem = (PlayerItem)bundle8.getParcelable("player_item");
            int l = bundle8.getInt("index");
            PlayerMainView.updatePlayingChapterName(view, playeritem, l);

            // Set item and last play position
            view.tryPlayItem(playeritem);
            PlayerMainView.updatePlayingProgress(view, playeritem.getPosition());

            // Reset Seek bar
            view.seekBar.setEnabled(false);
            PlayerMainView.showLoading(view);

            // Set buffer progress and play state
            view.updateBufferProgress(0);
            view.updatePlayState(37);
            if(playeritem != null) {
                PlayerMainView.loadCover(view, playeritem.getCoverUrl());
            }
            break;

        case 9: // '\t'
            Bundle bundle9 = msg.getData();
            PlayerItem playeritem2 = (PlayerItem)bundle9.getParcelable("player_item");
            view.seekBar.setEnabled(true);
            PlayerMainView.hideLoading(view);
            if (playeritem2.isChecked()) {
            }
            break;

        case 10: // '\n'
            // Update progress only, no refresh of play state
            Bundle bundle10 = msg.getData();
            PlayerItem playeritem3 = (PlayerItem)bundle10.getParcelable("player_item");
            int i1 = bundle10.getInt("index");
            int j1 = bundle10.getInt("position");
            PlayerMainView.updatePlayingProgress(view, j1);
            break;

        case 11: // '\013'
            Bundle bundle11 = msg.getData();
            PlayerItem playeritem4 = (PlayerItem)bundle11.getParcelable("player_item");
            int k1 = bundle11.getInt("type");
            String s = bundle11.getString("msg");
            // Without a config provider the player message is dropped.
            if(view.playerCallback != null) {
                view.playerCallback.setPlayItem(playeritem4, k1);
            }
            break;

        case 12: // '\f'
            // on prepared
            PlayerMainView.log("MESSAGE_ON_PREPARED");
            // The item comes from the view, not from the message. The buffer bar restarts at 0.
            view.tryPlayItem(view.getCurrentItem());
            view.updateBufferProgress(0);
            break;

        case 13: // '\r'
            // Set buffering progress only, no update play state
            Bundle bundle13 = msg.getData();
            int j2 = bundle13.getInt("percent");
            view.updateBufferProgress(j2);
            break;

        case 14: // '\016'
            Bundle bundle14 = msg.getData();
            int k2 = bundle14.getInt("width");
            int l2 = bundle14.getInt("height");
            break;

        case 16: // '\020'
            Bundle bundle16 = msg.getData();
            int i3 = bundle16.getInt("what");
            int j3 = bundle16.getInt("extra");
            break;

        case 17: // '\021'
            Bundle bundle17 = msg.getData();
            int k3 = bundle17.getInt("what");
            int l3 = bundle17.getInt("extra");
            // Only this what/extra pair shows a toast. Other errors are only logged by the
            // callback.
            if(k3 == 1 && l3 == -1004) {
                UiUtil.showShortToast(view.context, view.context.getString(R.string.canot_play_error));
            }
            break;

        case 18: // '\022'
            // set UI to correspond to current item and index
            PlayerItem playeritem1 = view.getCurrentItem();
            int i2 = view.getCurrentPosition();
            PlayerMainView.updatePlayingChapterName(view, playeritem1, i2);
            if(playeritem1 != null) {
                PlayerMainView.loadCover(view, playeritem1.getCoverUrl());
            }
            break;

        case 19: // '\023'
            Bundle bundle18 = msg.getData();
            PlayerItem playeritem5 = (PlayerItem)bundle18.getParcelable("player_item");
            break;

        case 20: // '\024'
            // player ready
            PlayerMainView.setPlayerListener(view);
            break;

        case 3: // '\003'
            // set position and progress
            Bundle bundle = msg.getData();
            int id = bundle.getInt("position");
            PlayerMainView.updatePlayingProgress(view, id);
            break;
        }
    }
}
