/*
 * Handles player events for ChapterListFragment by flag code, showing toasts or starting an order,
 * and supplies the player configuration from the Tingshu settings. Every event is ignored once the
 * fragment is detached.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;

import com.quararex.cloudary.R;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.tingshu.player.PlayerConfig;
import com.quararex.cloudary.tingshu.player.PlayerConfigProvider;
import com.quararex.cloudary.tingshu.player.PlayerItem;
import com.quararex.cloudary.util.UiUtil;

final class PlayerEventListener
    implements PlayerConfigProvider {

    final ChapterListFragment fragment;

    PlayerEventListener(ChapterListFragment listFragment) {
        fragment = listFragment;
    }
    
    @Override
    public final void setPlayItem(PlayerItem item, int flag) {
        if(!fragment.isAdded())
            return;
        // Flags other than 28 to 32 fall through the switch and do nothing.
        switch(flag)
        {
		case 31:
            // Code 31 acts only for a non-null item that isn't authorised: a wait toast, then the
            // controller resets.
            if(item != null && !item.isAuthed())
            {
                UiUtil.showShortToast(fragment.appContext, fragment.getString(R.string.sync_auth_list_please_wait));
                ChapterActionListener listener = fragment.playbackController;
                item.getBookKey();
                int chapterId = item.getChapterId();
                listener.onReset();
	    }
	    return;
	case 32:
            // Code 32 orders the chapter, special-type books through orderChapter and others
            // through orderChapterVariant, then zeroes the buffer bar and sets play state 40; item
            // must be non-null here.
            if(fragment.book.isSpecialType())
                PlayerCommands.orderChapter(fragment.getActivity(), fragment.book, item.getChapterId());
            else
                PlayerCommands.orderChapterVariant(fragment.getActivity(), fragment.book, item.getChapterId());
	    fragment.playerView.updateBufferProgress(0);
	    fragment.playerView.updatePlayState(40);
	    return;
	case 30:
            UiUtil.showShortToast(fragment.appContext, fragment.getString(R.string.mp3_file_not_exist));
            // Code 30 reloads the chapter list after the missing-file toast.
            fragment.refreshChapters();
	    return;
	case 29:
            UiUtil.showShortToast(fragment.appContext, fragment.getString(R.string.network_connection_error_please_check_settings));
	    return;
	case 28:
            UiUtil.showShortToast(fragment.appContext, fragment.getString(R.string.network_not_wifi_now_tips));
	    return;
        }
    }

	@Override
	public final PlayerConfig getConfig() {
		Context context = fragment.appContext;
		return TingshuSettingsFragment.getPlayerConfig(context);
		
	}
}
