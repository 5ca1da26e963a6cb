/*
 * Wraps AudioManager focus handling for music playback. requestFocus asks for full focus on the
 * music stream and registers this object as the listener. Each system focus change then reaches
 * onAudioFocusChange, which passes it unchanged to the callback given at construction.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.Context;
import android.media.AudioManager;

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
		// Returns true only when the result is
		// AUDIOFOCUS_REQUEST_GRANTED.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public final boolean abandonFocus() {
		// 1 is AUDIOFOCUS_REQUEST_GRANTED, so this is true only when the release was accepted.
		return 1 == this.audioManager.abandonAudioFocus(this);
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		// With a null callback, focus changes are dropped.
		if (this.focusCallback != null) {
			this.focusCallback.onFocusChanged(focusChange);
		}
	}
}
