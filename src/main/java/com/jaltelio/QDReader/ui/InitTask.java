package com.jaltelio.QDReader.ui;

/** The tipping screen starts with nothing chosen: every prop slot open, both grids drawn anew. */
class InitTask implements Runnable {
	private final DaShangActivity activity;

	InitTask(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DaShangActivity.setSelectedTypeIndex(activity, -1);
				activity.selectNoneDaoju();
				activity.selectDaojuThree();
			}
		});
	}
}
