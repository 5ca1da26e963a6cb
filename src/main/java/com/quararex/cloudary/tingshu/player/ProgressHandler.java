/*
 * Handles message 27 from the playback ticker. Each tick counts an auto-play second and pauses
 * once the sleep limit is reached. Otherwise it reads the player position, reports it to the queue
 * listeners when it changed, and stops and completes playback once the position reaches the
 * duration. previewProgress keeps the last seen position between ticks.
 */
package com.quararex.cloudary.tingshu.player;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
	final CloudaryMediaPlayerService service;

	ProgressHandler(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void dispatchMessage(Message message) {
		if (27 == message.what) {
			// Each tick passes autoPlayTime + 1; with a limit of 1800 and one tick a second, the
			// pause comes after about 30 minutes. A limit of 0 or less turns the pause off.
			CloudaryMediaPlayerService.updateAutoPlayTime(this.service, this.service.autoPlayStart, this.service.autoPlayTime + 1);
			
			int autoPlayLimit = this.service.getSettings().getAutoPlayLimit();
			if (autoPlayLimit > 0 && this.service.autoPlayTime >= autoPlayLimit) {
				this.service.pause();
				CloudaryMediaPlayerService.logDebug("mAutoPlayTime=" + this.service.autoPlayTime + ",goto sleep mode,pausePlayer");
				CloudaryMediaPlayerService.updateAutoPlayTime(this.service, 0, 0);
			} else if (this.service.playQueue != null && this.service.mediaPlayer != null) {
				int currentPosition = this.service.getCurrentPosition();
				CloudaryMediaPlayerService.updateProgress(this.service, currentPosition);
				if (currentPosition > 0 && !this.service.previewing) {
					long previewDuration = System.currentTimeMillis() - this.service.previewStartTime;
					
					CloudaryMediaPlayerService.logDebug("duration=" + previewDuration);
					// a jump of more than 5 shortly after the preview started is not reported
					boolean skipped = false;
					// Example: 2000 ms after the preview start, a position 10 away from
					// lastPosition counts as a skip and is not reported.
					if (previewDuration > 0L && previewDuration < 3000L) {
						int skipDuration = Math.abs(currentPosition - this.service.lastPosition);
						CloudaryMediaPlayerService.logDebug("skipDuration="
								+ skipDuration);
						if (skipDuration > 5) {
							skipped = true;
						}
					}
					
					boolean shouldReport = false;
					if (!skipped) {
						CloudaryMediaPlayerService.logDebug("mPreviewPlayingProgress="
								+ this.service.previewProgress
								+ ",position="
								+ currentPosition);
						// A previous value of 0 always reports; otherwise only a changed position
						// is reported.
						if ((this.service.previewProgress == 0)
								|| (this.service.previewProgress != currentPosition)) {
							shouldReport = true;
						}
					}
					if (shouldReport) {
						this.service.playQueue.notifyProgress(
								CloudaryMediaPlayerService
										.getCurrentItem(this.service),
								this.service.currentIndex, currentPosition);
					}

				}

				// This end check runs whether or not the reporting block above ran.
				if (currentPosition >= this.service.durationSource.getDuration()) {
					this.service.stop();
					this.service.onCompletion(this.service.mediaPlayer);
				}
				this.service.previewProgress = currentPosition;
			}
		}
	}
}
