/*
 * Maps audio focus changes onto the player service: gaining focus starts playback at full volume,
 * and a permanent or transient loss pauses it.
 */
package com.quararex.cloudary.tingshu.player;

final class AudioFocusListener implements AudioFocusCallback {
	final CloudaryMediaPlayerService service;

	AudioFocusListener(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onFocusChanged(int focusChange) {
		switch (focusChange) {
		case 1:
			CloudaryMediaPlayerService.logDebug("AUDIOFOCUS_GAIN,startPlayer()");
			this.service.start();
			// Volume is set to 1.0 on both channels only when a player exists; the null check
			// keeps a focus gain from failing before one is created.
			if (this.service.mediaPlayer != null) {
				this.service.mediaPlayer.setVolume(1.0F, 1.0F);
			}
			break;
		case -1:
			CloudaryMediaPlayerService.logDebug("AUDIOFOCUS_LOSS,pausePlayer()");
			this.service.pause();
			break;
		case -2:
			CloudaryMediaPlayerService.logDebug("AUDIOFOCUS_LOSS_TRANSIENT,pausePlayer()");
			this.service.pause();
			break;
		case -3:
			CloudaryMediaPlayerService.logDebug("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			if ((this.service.mediaPlayer != null)
					&& (CloudaryMediaPlayerService.isPlayingState(this.service))) {
			}
			break;
		}
	}
}
