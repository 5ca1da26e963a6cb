package com.jaltelio.QDReader.ui.v3;

/** Opens the chapter and place of a GoToPosition extra: chapter index, offset and an optional third value. */
class PositionJumpTask implements Runnable {
	private final TextReadActivity activity;
	private final int[] position;

	PositionJumpTask(TextReadActivity activity, int[] position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		if (activity.readContentView != null && position != null && position.length >= 2) {
			activity.readContentView.goToPosition(position[0], position[1], position.length > 2 ? position[2] : 0);
		}
	}
}
