/*
 * Turns player events into fragment updates on the Looper of the thread that creates the handler.
 * PlayerMessageForwarder fills each Message's what code and Bundle. Stop, pause, completion and
 * start all refresh the playing item. Pre-playing, previous and next pass the item and its index
 * to updatePlayingItem. Progress updates chapter state with the position, and player messages go
 * to playerListener.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.tingshu.player.PlayerItem;

/**
 * 播放器消息处理
 * 
 */
final class FragmentHandler extends Handler {

	final ChapterListFragment fragment;

	FragmentHandler(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		// onStop
		case 1:
			fragment.refreshPlayingItem();
			break;

		// onPause
		case 4:
			fragment.refreshPlayingItem();
			break;

		// onCompletion
		case 5:
			fragment.refreshPlayingItem();
			break;

		// onStart
		case 2:
			fragment.refreshPlayingItem();
			break;

		// onSeekTo
		case 3:
			Bundle bundle1 = msg.getData();
			int seekToPos = bundle1.getInt("position");
			break;

		// onBufferingUpdate
		case 13:
			Bundle bundle2 = msg.getData();
			int percent = bundle2.getInt("percent");
			break;

		// onVideoSizeChanged
		case 14:
			Bundle bundle3 = msg.getData();
			bundle3.getInt("width");
			bundle3.getInt("height");
			break;

		// onInfo
		case 16:
			Bundle bundle4 = msg.getData();
			int what4 = bundle4.getInt("what");
			int extra4 = bundle4.getInt("extra");
			break;

		// onError
		case 17:
			Bundle bundle5 = msg.getData();
			int what5 = bundle5.getInt("what");
			int extra5 = bundle5.getInt("extra");
			break;

		// onPrePlaying
		case 8: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			// A finished item has its position set to 0 before it reaches the fragment, and
			// chapter state is then updated with position 0 in either case.
			if (item.isFinished()) {
				item.setPosition(0);
			}
			int index = bundle.getInt("index");
			fragment.updatePlayingItem(item, index);
			fragment.updateChapterState(item, 0);
		}
			break;

		// onStartPlaying
		case 9: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			fragment.refreshPlayingItem();
			if (item.isAutoNext()) {
			}
		}
			break;

		// position changed
		case 10: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			int index = bundle.getInt("index");
			int position = bundle.getInt("position");
			// Progress messages from onPlayingProgress carry the item, the index and the position;
			// chapter state is updated from the item and the position.
			fragment.updateChapterState(item, position);
			break;
		}

		// player item changed
		case 19: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
		}
			break;

		// onPrev
		case 6: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			int index = bundle.getInt("index");
			fragment.updatePlayingItem(item, index);
		}
			break;

		// onNext
		case 7: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			int index = bundle.getInt("index");
			fragment.updatePlayingItem(item, index);
		}
			break;

		// player message
		case 11: {
			Bundle bundle = msg.getData();
			PlayerItem item = bundle
					.getParcelable("player_item");
			int statusCode = bundle.getInt("type");
			String extraMsg = bundle.getString("msg");
			// When playerListener is unset, the status is dropped; when it is set, setPlayItem
			// receives the int stored under "type" as the status code.
			if (fragment.playerListener != null) {
				fragment.playerListener.setPlayItem(item, statusCode);
			}
		}
			break;

		// refresh chapters
		case 20:
			// Code 20 is not sent by PlayerMessageForwarder. It is the delayed retry of
			// registerPlayerCallback.
			fragment.registerPlayerCallback();
			break;
		}
	}
}
