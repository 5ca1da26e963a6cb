/*
 * Runs alongside a DownloadAppFileTask, reading its progressPercent and cancelled fields and
 * redrawing the record's progress notification on each pass.
 */
package com.quararex.recommend.task;

import unnamed.DownloadNotifier;

// Refreshes the progress notification every 1.5 s until the download finishes.
final class ProgressPollThread extends Thread
{

	final DownloadAppFileTask task;

	ProgressPollThread(DownloadAppFileTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final void run()
	{
		// onProgress caps progressPercent at 100, so in practice the loop ends when cancelled is
		// set or the thread is interrupted.
		for(int i = task.progressPercent.get(); i <= 100 && !task.cancelled; i = task.progressPercent.get())
		{
			// Status 7 skips the redraw but keeps polling.
			if(task.downloadInfo != null && task.downloadInfo.status != 7)
				DownloadNotifier.getInstance().updateProgressNotification(task.downloadInfo);
			try
			{
				Thread.sleep(1500L);
			}
			catch(InterruptedException interruptedexception)
			{
				return;
			}
		}
	}
}
