/*
 * Background loop that runs while the service's running flag stays true. About once a second it
 * posts message 27 to the service handler, but only when a player exists and both playing checks
 * pass.
 */
package com.quararex.cloudary.tingshu.player;

final class PlaybackTicker implements Runnable {
	final CloudaryMediaPlayerService service;

	PlaybackTicker(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (this.service.running) {
			if ((this.service.mediaPlayer != null)
					&& (CloudaryMediaPlayerService.isPlaying(this.service))
					&& (CloudaryMediaPlayerService.isPlayingState(this.service))) {
				this.service.handler.sendEmptyMessage(27);
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
