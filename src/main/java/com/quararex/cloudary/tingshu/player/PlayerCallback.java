/*
 * Forwards each playback event from the listener stub to the view's handler as a numbered message,
 * so the UI work runs on the thread that owns that handler's looper. Arguments are packed into a
 * Bundle under string keys ("player_item", "index", "position", "type", "msg", "width", "height",
 * "what", "extra", "percent"), and PlayerHandler reads them back by the same keys and codes, so a
 * code or key changed here must be changed there too. The codes are 1 stop, 2 start, 3 seek, 4
 * pause, 5 completion, 6 previous, 7 next, 8 pre-playing, 9 start playing, 10 progress, 11 player
 * message, 12 prepared, 13 buffering, 14 video size, 15 seek complete, 16 info, 17 error, 18
 * refresh and 19 item updated.
 */
package com.quararex.cloudary.tingshu.player;

import android.os.Bundle;
import android.os.Message;

final class PlayerCallback extends PlaybackListenerStub {
    final PlayerMainView view;

    PlayerCallback(PlayerMainView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onStop() {
        PlayerMainView.log("onStop");
        // Code 1 makes the handler set play state 40 and hide the loading indicator.
        view.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onStart() {
        PlayerMainView.log("onStart");
        view.handler.sendEmptyMessage(2);
    }

    @Override
    public final void onSeekTo(int position) {
        PlayerMainView.log((new StringBuilder("onSeekTo,position=")).append(position).toString());
        // obtainMessage takes a pooled Message with its what already set to 3, and the handler's
        // case 3 reads "position" to move the progress display.
        android.os.Message msg = view.handler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onPause() {
        PlayerMainView.log("onPause");
        view.handler.sendEmptyMessage(4);
    }

    @Override
    public final void onCompletion() {
        PlayerMainView.log("onCompletion");
        view.handler.sendEmptyMessage(5);
    }

    @Override
    public final void onPrev(PlayerItem item, int index) {
        PlayerMainView.log("onPrev");
        // The handler uses the item and index to update the chapter name, and loads the cover only
        // when the item is non-null.
        Message msg = view.handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        bundle.putInt("index", index);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onNext(PlayerItem item, int index) {
        PlayerMainView.log("onNext");
        Message msg = view.handler.obtainMessage(7);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        bundle.putInt("index", index);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onPrePlaying(PlayerItem item, int index) {
        PlayerMainView.log("onPrePlaying");
        // Code 8 starts the handler's preparing sequence, which shows the item, disables the seek
        // bar and shows loading until code 9 arrives.
        Message msg = view.handler.obtainMessage(8);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        bundle.putInt("index", index);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onStartPlaying(PlayerItem item) {
        PlayerMainView.log("onStartPlaying");
        Message msg = view.handler.obtainMessage(9);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onPlayingProgress(PlayerItem item, int index, int position) {
        // Unlike most events here, progress and buffering updates are not logged.
        Message msg = view.handler.obtainMessage(10);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        bundle.putInt("index", index);
        bundle.putInt("position", position);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onPlayerMessage(PlayerItem item, int code, String msg) {
        // The player code is stored under "type", and the handler passes it with the item to the
        // view's playerCallback.setPlayItem.
        Message msg1 = view.handler.obtainMessage(11);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        bundle.putInt("type", code);
        bundle.putString("msg", msg);
        msg1.setData(bundle);
        view.handler.sendMessage(msg1);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        PlayerMainView.log((new StringBuilder("onVideoSizeChanged ,width=")).append(width).append(",height=").append(height).toString());
        // The handler reads width and height for code 14 and does nothing else with them.
        Message msg = view.handler.obtainMessage(14);
        Bundle bundle = new Bundle();
        bundle.putInt("width", width);
        bundle.putInt("height", height);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final void onSeekComplete() {
        PlayerMainView.log("onSeekComplete");
        // PlayerHandler has no case for 15, so this message reaches its default branch.
        view.handler.sendEmptyMessage(15);
    }

    @Override
    public final boolean onInfo(int what, int extra) {
        PlayerMainView.log((new StringBuilder("onInfo,what=")).append(what).append(",extra=").append(extra).toString());
        Message msg = view.handler.obtainMessage(16);
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
        return false;
    }

    @Override
    public final void onPrepared() {
        PlayerMainView.log("onPrepared");
        // Code 12 falls outside the method order: prepared is 12 and buffering is 13.
        view.handler.sendEmptyMessage(12);
    }

    @Override
    public final boolean onError(int what, int extra) {
        PlayerMainView.log((new StringBuilder("onError,what=")).append(what).append(",extra=").append(extra).toString());
        Message msg = view.handler.obtainMessage(17);
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
        return false;
    }

    @Override
    public final void onBufferingUpdate(int percent) {
        Message msg = view.handler.obtainMessage(13);
        Bundle bundle = new Bundle();
        bundle.putInt("percent", percent);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }

    @Override
    public final String getListenerName() {
        // The name comes from the view class, not from this listener class.
        return PlayerMainView.class.getSimpleName();
    }

    @Override
    public final PlayerConfig getPlayerConfig() {
        // Returns null until the view has a playerCallback; otherwise the config comes from that
        // provider.
        return view.playerCallback == null ? null : view.playerCallback.getConfig();
    }

    @Override
    public final void onRefreshCurrentItem() {
        // Code 18 has no payload because the handler reads the current item and index from the
        // view itself.
        view.handler.sendEmptyMessage(18);
    }

    @Override
    public final void onItemUpdated(PlayerItem item) {
        Message msg = view.handler.obtainMessage(19);
        Bundle bundle = new Bundle();
        bundle.putParcelable("player_item", item);
        msg.setData(bundle);
        view.handler.sendMessage(msg);
    }
}
