/*
 * Holds pending tasks in a FIFO queue and starts them a few at a time. submit and submitWithCookie
 * wrap a task in a TaskEntry and enqueue it under a cookie; submit draws the cookie from a
 * counter. dispatch starts up to three entries per call and records each under its cookie in
 * runningTasks. Tasks remove themselves from there when they finish or are cancelled. Enqueueing
 * returns 0 when a non-repeatable task's id matches one in taskHashes.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskQueue {
	static private TaskQueue instance = new TaskQueue();
	private AtomicInteger cookieCounter;
	
	private LinkedList queue;
	private Map runningTasks;
	private List taskHashes;
	
	private TaskQueue(){
		cookieCounter = new AtomicInteger(1000);
		queue = null;
		runningTasks = null;
		
		queue = new LinkedList();
		runningTasks = new HashMap();
		taskHashes = new ArrayList();
	}
	
	static public TaskQueue getInstance() { return instance; }
	
	public final void remove(int cookie) {
		BaseTask t = (BaseTask)runningTasks.get(cookie);
		if(t != null) {
			long taskId = t.newTaskId();
			taskHashes.remove(taskId);
			runningTasks.remove(cookie);
		}
	}
	public final BaseTask get(int cookie) {
		return (BaseTask)runningTasks.get(cookie);
	}
	
	private synchronized Integer nextCookie() {
		// The first cookie handed out is 1001, and each later call adds one.
		return instance.cookieCounter.addAndGet(1);
	}
	
	private synchronized Integer enqueue(TaskEntry e) {
		long hash = 0;
		
		if(e == null)
			return 0;
		
		e.cookie = nextCookie();
		hash = e.task.newTaskId();	
		hash = Math.abs(hash);

		// a non-repeatable task is rejected when its hash is already known
		if(!e.repeatable) {
			for(int i = 0; i < (taskHashes.size()); i++) {
				if(hash == (Long)taskHashes.get(i)) {
					return 0;
				}
			}
		}
		if(e.cookie == 0){
			Log.d("Const.Tag", "Cookie:" + e.cookie);
		}
		queue.offer(e);
		return e.cookie;
	}
	private synchronized Integer enqueueWithCookie(int cookie, TaskEntry e) {
		long hash = 0;
		
		hash = e.task.newTaskId();
		if(!e.repeatable) {
			for(int i = 0; i < (taskHashes.size()); i++) {
				if(hash == (Long)taskHashes.get(i)) {
					return 0;
				}
			}
		}
		
		e.cookie = cookie;
		queue.offer(e);
		return cookie;
	}
	private synchronized TaskEntry poll(){
		if(queue == null)
			return null;
		if(queue.size() == 0)
			return null;
		TaskEntry e = (TaskEntry) queue.poll();
		return ((e == null) ? null : e);
	}
	
	public final void dispatch(){
		// At most three entries start per call, so a burst of submissions is spread over several
		// dispatch rounds.
		for(int i = 0; i < 3; i++){
			TaskEntry e = poll();
			if(e == null)
				break;
			if(e != null){
				if(e.cookie == 0){
					Log.d("Rmd2.6h", "Cookie:" + cookieCounter);
				}
				// The cookie is passed as the second execute argument, and runTask reads it back
				// from there.
				e.task.execute(e.params, e.cookie);
				runningTasks.put(e.cookie, e.task);
				// The entry drops its task reference once runningTasks tracks the task.
				e.task = null;
			}
		}
	}
	
	static public int submit(BaseTask t, Bundle p, boolean repeatable){
		TaskEntry e = new TaskEntry(t, p);
		e.repeatable = repeatable;
		return instance.enqueue(e);
	}
	static public int submitWithCookie(int cookie, BaseTask t){
		TaskEntry e = new TaskEntry(t, null);
		e.repeatable = false;
		return instance.enqueueWithCookie(cookie, e);
	}
}
