package com.quararex.cloudary.tingshu.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class PlayerServiceConnection implements ServiceConnection {

    final PlayerMainView view;

    PlayerServiceConnection(PlayerMainView mainView) {
        super();
        view = mainView;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        PlayerMainView.log("onServiceDisconnected");
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        PlayerMainView.log("onServiceConnected");
        // asInterface returns null for a null binder, and in that case nothing below runs.
        view.playerService = CloudaryMediaPlayerServiceStub.asInterface(ibinder);
        if(view.playerService != null) {
            // The order is: restore the item and its saved position, optionally start playback,
            // sync the play state, then signal ready.
            PlayerItem playeritem = view.getCurrentItem();
            if(playeritem != null) {
                PlayerMainView.log((new StringBuilder("recovery position:")).append(playeritem.getPosition()).append(",total time:").append(view.getDuration()).toString());
                view.tryPlayItem(playeritem);
                PlayerMainView.updatePlayingProgress(view, playeritem.getPosition());
                PlayerMainView.updatePlayingChapterName(view, playeritem, view.getCurrentPosition());
            }
            if(PlayerCommands.isCurrentBook(view.book)) {
                // Playback starts only when PlayerCommands.isCurrentBook accepts this view's book.
                PlayerCommands.startPlayback(view.context, view.sourceType);
            }
            try {
                view.updatePlayState(view.playerService.getPlayMode());
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
            PlayerMainView.setPlayerListener(view);
        }
    }

}
