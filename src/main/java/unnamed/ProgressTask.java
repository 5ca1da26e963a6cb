/*
 * Adds progress tracking to the file download. The size from onTotalSize and each offset from
 * onProgress give a whole-number percentage, and each offset is also published as AsyncTask
 * progress.
 */
package unnamed;

import android.content.Context;

public class ProgressTask extends FileRequestTask {
	protected long total = 0;
	protected int percent = 0;
	protected String requestId;
	
	public ProgressTask(Context ctx, ResultCallback l) {
		super(ctx, l);
		taskType = 1;
		requestId = CurrentNetwork.getRequestId();
	}
	
	@Override
	public void onTotalSize(long total) {
		this.total = total;
		if(this.total < 0)
			this.total = 0;
	}
	@Override
	public void onResumeOffset(long offset) {}
	@Override
	public void onProgress(long offset) {
		this.publishProgress(offset);
		if(total <= 0)
			return;
		// Offset 512 of a 2048 total gives 25; multiplying by 100 before dividing keeps integer
		// division from rounding to zero.
		int i = (int)(100L * offset / total);
		if(i != percent)
			percent = i;
	}
	@Override
	public void onError(int errorCode) {}
	@Override
	public void onComplete(String fileFullName) {
		if(fileFullName != null)
			percent = 100;
	}
}
