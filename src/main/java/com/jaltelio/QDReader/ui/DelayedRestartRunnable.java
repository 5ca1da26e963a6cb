package com.jaltelio.QDReader.ui;

/** Shortly after a screen starts: when the day/night setting changed meanwhile, the screen is built again. */
class DelayedRestartRunnable implements Runnable {
	private final BaseActivity activity;

	DelayedRestartRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing() && activity.currentTheme != BaseApplication.getNightMode()) {
			activity.recreate();
		}
	}
}
