/*
 * Pauses playback when the phone starts ringing and resumes it when the call state returns to
 * idle, but only if this listener did the pausing.
 */
package com.quararex.cloudary.tingshu.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quararex.cloudary.util.Logger;

final class PhoneCallListener extends PhoneStateListener {
	/**
	 * false means this listener paused playback for a call and owes a resume; true means there is
	 * nothing to resume. It starts true, so an idle state reported before any ringing does not
	 * start playback.
	 */
	private boolean pausedByCall = true;
	
	final CloudaryMediaPlayerService service;

	PhoneCallListener(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		Logger.getInstance();
		Logger.info(CloudaryMediaPlayerService.TAG, "onCallStateChanged,state=" + state + ",incomingNumber=" + incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			Logger.getInstance();
			Logger.info(CloudaryMediaPlayerService.TAG, "CALL_STATE_IDLE");
			if (!this.pausedByCall) {
				this.service.start();
				this.pausedByCall = true;
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Logger.getInstance();
			Logger.info(CloudaryMediaPlayerService.TAG, "CALL_STATE_RINGING");
			if (CloudaryMediaPlayerService.isPlayingState(this.service)) {
				this.pausedByCall = false;
				this.service.pause();
			}
			break;
		}

		super.onCallStateChanged(state, incomingNumber);
	}
}
