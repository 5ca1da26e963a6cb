/*
 * Pauses playback when a sensor event reports a third value of -8 or lower and the flip-pause
 * setting is on. The first three event values are read as x, y and z.
 */
package com.quararex.cloudary.tingshu.player;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class FlipSensorListener implements SensorEventListener {
	final CloudaryMediaPlayerService service;

	FlipSensorListener(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		boolean isFlipped;
		if ((x < 1.0F) && (x > -1.0F) && (y < 1.0F) && (y > -1.0F)) {
			isFlipped = z <= -8.0F;
		} else {
			isFlipped = z <= -8.0F;
		}
		// The setting is read on every event, so changing it takes effect without registering the
		// listener again.
		boolean isFlipPauseEnabled = this.service.getSettings()
				.isFlipPauseEnabled();
		if ((isFlipped) && (isFlipPauseEnabled)) {
			CloudaryMediaPlayerService.logDebug("back the phone,pausePlayer(),x=" + x + ",y="
							+ y + ",z=" + z);
			// pause() is called on every qualifying event, so it can run many times while the
			// reading stays at -8 or below.
			this.service.pause();
		}

	}
}
