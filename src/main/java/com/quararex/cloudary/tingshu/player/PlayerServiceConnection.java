/*
 * Binds the remote player service to the view once the connection is made. It stores the service
 * interface on the view, restores the current item's position and chapter name, starts playback
 * when this book is the current one, syncs the play state from the service's play mode, and then
 * registers the view's player listener. Disconnection is only logged, and playerService stays set.
 */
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
    public final void onServiceDisconnected(ComponentName name) {
        PlayerMainView.log("onServiceDisconnected");
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        PlayerMainView.log("onServiceConnected");
        // The stored interface is what the seek bar and other view code use to send remote calls.
        view.playerService = CloudaryMediaPlayerServiceStub.asInterface(service);
        if(view.playerService != null) {
            PlayerItem item = view.getCurrentItem();
            // With no current item, the position and chapter-name restore is skipped, but the
            // later steps still run.
            if(item != null) {
                PlayerMainView.log((new StringBuilder("recovery position:")).append(item.getPosition()).append(",total time:").append(view.getDuration()).toString());
                view.tryPlayItem(item);
                PlayerMainView.updatePlayingProgress(view, item.getPosition());
                PlayerMainView.updatePlayingChapterName(view, item, view.getCurrentPosition());
            }
            // Playback is started only when the view's book matches the current book.
            if(PlayerCommands.isCurrentBook(view.book)) {
                PlayerCommands.startPlayback(view.context, view.sourceType);
            }
            try {
                // The service's play mode is used directly as the view's play state; if the remote
                // call fails, the state is left unchanged and the listener is still registered.
                view.updatePlayState(view.playerService.getPlayMode());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The listener is registered last, after the UI has been restored.
            PlayerMainView.setPlayerListener(view);
        }
    }

}
