/*
 * Runs one TaskQueue dispatch round, then posts the owner's refreshTask to run again 200 ms later.
 */
package unnamed;

final class PollRunnable implements Runnable {
	final RefreshPoster owner;
	
	PollRunnable(RefreshPoster poster) { owner = poster; }
	
    public final void run()
    {
    	TaskQueue.getInstance().dispatch();
    	owner.handler.postDelayed(owner.refreshTask, 200);   	
    }
}
