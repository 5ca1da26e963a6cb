package com.jaltelio.QDReader.ui.v3;

class ChapterJumpTask implements Runnable {
	private final TextReadActivity activity;
	private final int chapterIndex;

	ChapterJumpTask(TextReadActivity activity, int chapterIndex) {
		this.activity = activity;
		this.chapterIndex = chapterIndex;
	}

	@Override
	public void run() {
		if (activity.readContentView != null) {
			activity.readContentView.goToChapter(chapterIndex);
		}
	}
}
