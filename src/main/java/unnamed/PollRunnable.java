package unnamed;

final class PollRunnable implements Runnable {
	final TaskScheduler owner;
	
	PollRunnable(TaskScheduler taskScheduler) { owner = taskScheduler; }
	
    public final void run()
    {
    	TaskQueue.getInstance().dispatch();
    	owner.handler.postDelayed(owner.refreshTask, 200);   	
    }
}
