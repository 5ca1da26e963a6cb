package com.quararex.cloudary.tingshu.player;

/**
 * Snapshot of the audio player settings (see TingshuSettingsFragment.loadPlayerConfig). Switches
 * hold 1 for on and -1 for off; the auto-stop time is in seconds and the auto-stop chapter count
 * in chapters, each -1 or 0 when off. The newest snapshot answers the static source checks.
 */
public class PlayerConfig {
	private static PlayerConfig current;

	private int autoPlay = 1;
	private int continuePlay = 1;
	private int quickStop = -1;
	private int autoStopTime = -1;
	private int autoStopChapterCount = -1;
	private int dataProtect = 1;

	public PlayerConfig() {
		current = this;
	}

	public int getAutoPlay() { return autoPlay; }
	public void setAutoPlay(int autoPlay) { this.autoPlay = autoPlay; }
	public int getContinuePlay() { return continuePlay; }
	public void setContinuePlay(int continuePlay) { this.continuePlay = continuePlay; }
	public int getQuickStop() { return quickStop; }
	public void setQuickStop(int quickStop) { this.quickStop = quickStop; }
	public int getAutoStopTime() { return autoStopTime; }
	public void setAutoStopTime(int autoStopTime) { this.autoStopTime = autoStopTime; }
	public int getAutoStopChapterCount() { return autoStopChapterCount; }
	public void setAutoStopChapterCount(int count) { this.autoStopChapterCount = count; }
	public int getDataProtect() { return dataProtect; }
	public void setDataProtect(int dataProtect) { this.dataProtect = dataProtect; }

	/** Seconds of playback before the sleep timer pauses; 0 or less is off. */
	public int getAutoPlayLimit() {
		return autoStopTime;
	}

	/** The quick-stop switch pauses playback when the phone is turned face down. */
	public boolean isFlipPauseEnabled() {
		return quickStop > 0;
	}

	/** Data protection keeps audio off mobile networks. */
	public boolean isWifiOnly() {
		return dataProtect > 0;
	}

	/** Whether a page opened from this source starts playing by itself (the auto-play switch). */
	public static boolean isAutoPlaySource(int startSourceFrom) {
		return current == null || current.autoPlay > 0;
	}

	/**
	 * Whether the play command may be sent for this source. Reopening the last listened book
	 * (1013) follows the continue-play switch, any other source the auto-play switch.
	 */
	public static boolean isPlayAllowed(int startSourceFrom) {
		if (current == null) {
			return true;
		}
		return startSourceFrom == 1013 ? current.continuePlay > 0 : current.autoPlay > 0;
	}
}
