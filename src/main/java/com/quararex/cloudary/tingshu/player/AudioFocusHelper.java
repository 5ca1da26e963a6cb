package com.quararex.cloudary.tingshu.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and abandons audio focus for this helper, and forwards every focus change to the
 * callback.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	Context context;
	AudioFocusCallback focusCallback;
	AudioManager audioManager;

	public AudioFocusHelper(Context context, AudioFocusCallback focusCallback) {
		this.context = context;
		this.focusCallback = focusCallback;
		audioManager = (AudioManager) this.context.getSystemService("audio");
	}

	public final boolean requestFocus() {
		// 3 is STREAM_MUSIC and 1 is AUDIOFOCUS_GAIN. Returns true only when the result is
		// AUDIOFOCUS_REQUEST_GRANTED (1).
		return 1 == this.audioManager.requestAudioFocus(this, 3, 1);
	}

	public final boolean abandonFocus() {
		return 1 == this.audioManager.abandonAudioFocus(this);
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		if (this.focusCallback != null) {
			this.focusCallback.onFocusChanged(focusChange);
		}
	}
}
