/*
 * Pauses the player service whenever its broadcast arrives; the intent is not inspected, so the
 * filter it is registered with decides which events pause playback.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoisyAudioReceiver extends BroadcastReceiver {
	final CloudaryMediaPlayerService service;

	NoisyAudioReceiver(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		CloudaryMediaPlayerService.logDebug("AUDIO_BECOMING_NOISY,pausePlayer()");
		this.service.pause();
	}
}
