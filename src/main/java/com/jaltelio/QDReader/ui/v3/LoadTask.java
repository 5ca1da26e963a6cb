package com.jaltelio.QDReader.ui.v3;

/** After a reply, the forum detail screen's replies load again from the first page. */
class LoadTask implements Runnable {
	private final ReloadTask reload;

	LoadTask(BookForumCommentDetailActivity detailActivity) {
		this.reload = new ReloadTask(detailActivity);
	}

	@Override
	public void run() {
		reload.run();
	}
}
