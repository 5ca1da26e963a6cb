/*
 * Gives the player its configuration from the tingshu settings and turns player status codes into
 * user feedback and actions on the owning fragment. It reaches the fragment through one shared
 * field, using its app context, string resources, host listener, book and player view. Only codes
 * 28 to 32 cause any action.
 */
package com.quararex.cloudary.tingshu.player;

import com.quararex.cloudary.R;
import com.quararex.cloudary.tingshu.fragment.ChapterActionListener;
import com.quararex.cloudary.tingshu.fragment.TingshuSettingsFragment;

final class PlayerFragmentCallback implements PlayerConfigProvider {

    final PlayerMainViewFragment fragment;

    PlayerFragmentCallback(PlayerMainViewFragment mainViewFragment) {
        super();
        fragment = mainViewFragment;
    }

    @Override
    public final PlayerConfig getConfig() {
        // The config is built from the settings each time it is requested, using the fragment's
        // application context.
        return TingshuSettingsFragment.getPlayerConfig(fragment.appContext);
    }

    @Override
    public final void setPlayItem(PlayerItem item, int playerCode) {
        // Any code outside 28 to 32 falls into default and is ignored.
        switch (playerCode) {
        default:
            break;

        case 28: // '\034'
            fragment.reportPage(fragment.getString(R.string.network_not_wifi_now_tips));
            break;

        case 29: // '\035'
            fragment.reportPage(fragment.getString(R.string.network_connection_error_please_check_settings));
            break;

        case 30: // '\036'
            fragment.reportPage(fragment.getString(R.string.mp3_file_not_exist));
            break;

        case 31: // '\037'
        // Code 31 needs an item: with one, it shows a please-wait message and resets through the
        // host listener; without one, it only shows the empty-item message.
        if(item != null) {
            fragment.reportPage(fragment.getString(R.string.sync_auth_list_please_wait));
            ChapterActionListener listener = fragment.hostCallback;
            item.getBookId();
            item.getChapterId();
            // The reset goes through fragment.hostCallback, so that field must be set before code
            // 31 arrives.
            listener.onReset();
        } else {
            fragment.reportPage(fragment.getString(R.string.palyer_item_is_empty));
        }
        break;

        case 32: // ' '
            // The book decides which order command is used, and both are given the item's chapter
            // id.
            if(fragment.book.isWholeBook()) {
                PlayerCommands.orderChapter(fragment.getActivity(), fragment.book, item.getChapterId());
            } else {
                PlayerCommands.orderChapterVariant(fragment.getActivity(), fragment.book, item.getChapterId());
            }
            // After an order request the buffer bar goes back to zero, and the state is set to 40,
            // the same value the view handler uses for stop and completion.
            fragment.playerView.updateBufferProgress(0);
            fragment.playerView.updatePlayState(40);
            break;
        }
    }
}
