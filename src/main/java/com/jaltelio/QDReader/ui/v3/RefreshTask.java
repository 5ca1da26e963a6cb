package com.jaltelio.QDReader.ui.v3;

/** A reply was posted from the reply editor: the comment detail's replies load again. */
class RefreshTask implements Runnable {
	private final ReloadTask reload;

	RefreshTask(BookForumCommentDetail detail) {
		this.reload = new ReloadTask(detail);
	}

	@Override
	public void run() {
		reload.run();
	}
}
