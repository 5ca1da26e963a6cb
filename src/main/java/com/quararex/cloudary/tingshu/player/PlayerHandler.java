/*
 * Runs on the thread of the looper it was built on and turns the numbered messages from
 * PlayerCallback into updates on the shared PlayerMainView: play state, chapter name, cover,
 * progress, buffer bar, seek bar and loading indicator. Payloads are read back from each message's
 * Bundle by the keys PlayerCallback wrote. The codes follow a sequence: 8 (pre-playing) disables
 * the seek bar and shows loading, 9 (started) enables it and hides loading, and 12 (prepared) sets
 * the current item again. Some codes only read their payload, and any code without a case, such as
 * 15, is ignored.
 */
package com.quararex.cloudary.tingshu.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

final class PlayerHandler extends Handler {

    final PlayerMainView view;

    PlayerHandler(PlayerMainView mainView) {
        super();
        view = mainView;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        default:
            break;

        case 1: // '\001'
            // Stop and completion both leave the view in state 40, start and pre-playing use 37,
            // and pause uses 38.
            view.updatePlayState(40);
            PlayerMainView.hideLoading(view);
            break;

        case 2: // '\002'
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
            int previousIndex = bundle6.getInt("index");
            // The chapter name is updated even when the item is null; only the cover load is
            // skipped for a null item.
            PlayerMainView.updatePlayingChapterName(view, item6, previousIndex);
            if(item6 != null) {
                PlayerMainView.loadCover(view, item6.getCoverUrl());
            }

            break;

        case 7: // '\007'
            // Reactive: player when switch to next chapter
            Bundle bundle7 = msg.getData();
            PlayerItem item7 = (PlayerItem)bundle7.getParcelable("player_item");
            int nextIndex = bundle7.getInt("index");
            PlayerMainView.updatePlayingChapterName(view, item7, nextIndex);
            if(item7 != null) {
                PlayerMainView.loadCover(view, item7.getCoverUrl());
            }
            break;

        case 8: // '\b'
            // Show item...
            Bundle bundle8 = msg.getData();
            PlayerItem preparingItem = (PlayerItem)bundle8.getParcelable("player_item");
            int preparingIndex = bundle8.getInt("index");
            // Pre-playing first shows the item, then sets its saved position on the progress
            // display before the seek bar is disabled.
            PlayerMainView.updatePlayingChapterName(view, preparingItem, preparingIndex);

            // Set item and last play position
            view.tryPlayItem(preparingItem);
            PlayerMainView.updatePlayingProgress(view, preparingItem.getPosition());

            // Reset Seek bar
            view.seekBar.setEnabled(false);
            PlayerMainView.showLoading(view);

            // Set buffer progress and play state
            view.updateBufferProgress(0);
            // The state is set to 37 here, before playback is confirmed, so the play control
            // changes at once.
            view.updatePlayState(37);
            if(preparingItem != null) {
                PlayerMainView.loadCover(view, preparingItem.getCoverUrl());
            }
            break;

        case 9: // '\t'
            Bundle bundle9 = msg.getData();
            PlayerItem startedItem = (PlayerItem)bundle9.getParcelable("player_item");
            // Playback has begun, so seeking is allowed again and the loading indicator from case
            // 8 is hidden.
            view.seekBar.setEnabled(true);
            PlayerMainView.hideLoading(view);
            if (startedItem.isChecked()) {
            }
            break;

        case 10: // '\n'
            // Update progress only, no refresh of play state
            Bundle bundle10 = msg.getData();
            PlayerItem progressItem = (PlayerItem)bundle10.getParcelable("player_item");
            int progressIndex = bundle10.getInt("index");
            int progress = bundle10.getInt("position");
            // Only the position changes the UI; the item and index are read but not used.
            PlayerMainView.updatePlayingProgress(view, progress);
            break;

        case 11: // '\013'
            Bundle bundle11 = msg.getData();
            PlayerItem messageItem = (PlayerItem)bundle11.getParcelable("player_item");
            int messageCode = bundle11.getInt("type");
            String messageText = bundle11.getString("msg");
            if(view.playerCallback != null) {
                // The status code is passed to the registered config provider, which reacts to
                // codes 28 to 32; without one the message is dropped.
                view.playerCallback.setPlayItem(messageItem, messageCode);
            }
            break;

        case 12: // '\f'
            // on prepared
            PlayerMainView.log("MESSAGE_ON_PREPARED");
            // On prepared, the current item is read again from the view and the buffer bar is
            // reset to 0.
            view.tryPlayItem(view.getCurrentItem());
            view.updateBufferProgress(0);
            break;

        case 13: // '\r'
            // Set buffering progress only, no update play state
            Bundle bundle13 = msg.getData();
            int bufferPercent = bundle13.getInt("percent");
            view.updateBufferProgress(bufferPercent);
            break;

        case 14: // '\016'
            Bundle bundle14 = msg.getData();
            int videoWidth = bundle14.getInt("width");
            int videoHeight = bundle14.getInt("height");
            break;

        case 16: // '\020'
            Bundle bundle16 = msg.getData();
            int infoWhat = bundle16.getInt("what");
            int infoExtra = bundle16.getInt("extra");
            break;

        case 17: // '\021'
            Bundle bundle17 = msg.getData();
            int errorWhat = bundle17.getInt("what");
            int errorExtra = bundle17.getInt("extra");
            // Only this one what/extra pair shows a toast; PlayerCallback has already logged every
            // other error, and nothing more happens for them.
            if(errorWhat == 1 && errorExtra == -1004) {
                UiUtil.showShortToast(view.context, view.context.getString(R.string.canot_play_error));
            }
            break;

        case 18: // '\022'
            // set UI to correspond to current item and index
            PlayerItem currentItem = view.getCurrentItem();
            int currentIndex = view.getCurrentPosition();
            PlayerMainView.updatePlayingChapterName(view, currentItem, currentIndex);
            if(currentItem != null) {
                PlayerMainView.loadCover(view, currentItem.getCoverUrl());
            }
            break;

        case 19: // '\023'
            Bundle bundle18 = msg.getData();
            PlayerItem updatedItem = (PlayerItem)bundle18.getParcelable("player_item");
            break;

        case 20: // '\024'
            // player ready
            PlayerMainView.setPlayerListener(view);
            break;

        case 3: // '\003'
            // set position and progress
            Bundle bundle = msg.getData();
            int position = bundle.getInt("position");
            // A seek moves the progress display to the new position without changing the play
            // state.
            PlayerMainView.updatePlayingProgress(view, position);
            break;
        }
    }
}
