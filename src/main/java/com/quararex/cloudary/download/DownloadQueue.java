/*
 * Keeps the downloader's bookkeeping: tasks, chapters and result codes in maps keyed by id, plus
 * two ordered lists, one for tasks of format 0 and one for every other format. addTask appends a
 * new task or, at priority 2, puts it at the front and marks the running task ready before passing
 * it to finishTask. removeTask then only clears that ready flag instead of dropping the yielded
 * task from its list. pendingCount and activeCount are plain counters moved by addTask, stopTask,
 * setCurrentTask and finishTask.
 */
package com.quararex.cloudary.download;

import com.quararex.cloudary.basetype.Chapter;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 下载队列<br>
 * 
 * 此队列存储了下载过程中所有信息，及各种状态的下载事务
 * {@link com.quararex.cloudary.download.DownloadItem}。有书下载与有声书下载 会放到两个不同的链表中。使用 {@link 
 * com.quararex.cloudary.download.DownloadQueue#addTask addTask()} 可以把一个下载事务添加到队列中。
 * 下载队列还用 HashMap 记录下载事务的状态，方便更新。
 */

public final class DownloadQueue implements DownloadStore {

	private int activeCount;
	private DownloadItem currentTask;
	private DownloadItem nextTask;
	/**
	 * Result codes by task id; putTaskCode never overwrites an existing entry.
	 */
	private HashMap taskCodes;
	/**
	 * Tasks by id; removeTask drops an entry only for status 0, 3 or 4, while removeTaskById drops
	 * it for any status.
	 */
	private HashMap taskMap;
	private int pendingCount;
	/**
	 * Chapters by id; for tasks of non-zero format removeTask also removes the entry keyed by the
	 * task id.
	 */
	private HashMap chapterMap;
	private Vector chapterTasks;
	private Vector audioTasks;

	public DownloadQueue() {
		super();
		pendingCount = 0;
		activeCount = 0;
		taskMap = new HashMap();
		chapterMap = new HashMap();
		chapterTasks = new Vector();
		audioTasks = new Vector();
		taskCodes = new HashMap();
	}

	/**
	 * 移除一个下载事务
	 */
	@Override
	public final void removeTask(DownloadItem task) {
		if(task.getStatus() == 4 || task.getStatus() == 3 || task.getStatus() == 0)
			taskMap.remove(task.getId());
		// A task marked ready by a priority preemption in addTask keeps its list place; this call
		// only clears the flag, so a second removeTask takes it out.
		if(task.isReady())
			task.setReady(false);
		else{
			if(task.getFormat() == 0)
                chapterTasks.remove(task);
            else
            {
                chapterMap.remove(task.getId());
                audioTasks.remove(task);
            }
			// currentTask is cleared whichever list the task was in.
			currentTask = null;
		}
	}

	@Override
	public final void stopTask(DownloadItem task) {
		// Tasks at 100 percent progress or more are left alone and the counters do not change.
		if (task == null || task.getProgress() >= 100)
			return;
		pendingCount--;
		// A status 0 task is also taken out of the map and its list before abortDownload.
		if(task.getStatus() == 0)
			removeTask(task);
		task.abortDownload();
	}
	
	@Override
	public final void finishTask(DownloadItem task)
    {
        if (task == null || task.getProgress() >= 100)
            return;
        activeCount--;
        task.failDownload();
    }
	
	@Override
	public final boolean putTask(String id, DownloadItem task) {
		if (!taskMap.containsKey(id)) {
			taskMap.put(id, task);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final DownloadItem getTask(String id) {
		return (DownloadItem) taskMap.get(id);
	}

	@Override
	public final Vector getChapterTasks() {
		return chapterTasks;
	}

	@Override
	public final void setCurrentTask(DownloadItem task) {
		activeCount++;
		currentTask = task;
	}
	
	public final DownloadItem getCurrentTask()
    {
        return currentTask;
    }
	
	public final void setNextTask(DownloadItem task)
	{
	    nextTask = task;
	}

	@Override
	public final Vector getAudioTasks() {
		return audioTasks;
	}

	@Override
	public final boolean putChapter(String id, Chapter chapter) {
		if (!chapterMap.containsKey(id)) {
			chapterMap.put(id, chapter);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final Chapter getChapter(String id) {
		return (Chapter) chapterMap.get(id);
	}

	@Override
	public final boolean addTask(DownloadItem task) {
	    try
	    {
	        // An empty format-0 list resets both counters, whatever the format of the new task.
	        if(chapterTasks.size() == 0)
	        {
	            activeCount = 0;
	            pendingCount = 0;
	        }
    		if (task.getFormat() == 0) 
    		{
    			// A task with an id already listed is never added again and false is returned. At
    			// priority 2 the old entry is replaced by the new object at the front, unless the
    			// new task is currentTask, and a current task with status 1 is marked ready and
    			// finished, e.g. re-adding a queued chapter at priority 2 makes it next.
    			Iterator it = chapterTasks.iterator();
    			while (it.hasNext())
                {
                    DownloadItem item = (DownloadItem) it.next();
                    if(item.getId().equals(task.getId()))
                    {
                        if(2 == task.getPriority())
                        {
                            if(task != currentTask)
                            {
                                it.remove();
                                chapterTasks.add(0, task);
                                if(currentTask != null && currentTask.getStatus() == 1)
                                {
                                    currentTask.setReady(true);
                                    finishTask(currentTask);
                                }
                            }
                        }
                        return false;
                    }
                }
    			// pendingCount counts only format-0 additions.
    			pendingCount++;
                if(2 == task.getPriority())
                {
                    chapterTasks.add(0, task);
                    if(currentTask != null && currentTask.getStatus() == 1)
                    {
                        currentTask.setReady(true);
                        finishTask(currentTask);
                    }
                }
                else
                    chapterTasks.add(task);
    		} 
    		else
    		{
    		    // Tasks of other formats yield to nextTask rather than currentTask, and adding
    		    // them leaves pendingCount unchanged.
    		    Iterator it = audioTasks.iterator();
    		    while (it.hasNext())
                {
                    DownloadItem item = (DownloadItem) it.next();
                    if(item.getId().equals(task.getId()))
                    {
                        if(2 == task.getPriority())
                        {
                            if(task != nextTask)
                            {
                                it.remove();
                                audioTasks.add(0, task);
                                if(nextTask != null && nextTask.getStatus() == 1)
                                {
                                    nextTask.setReady(true);
                                    finishTask(nextTask);
                                }
                            }
                        }
                        return false;
                    }
                }
    		    if(2 == task.getPriority())
    		    {
    		        audioTasks.add(0, task);
                    if(nextTask != null && nextTask.getStatus() == 1)
                    {
                        nextTask.setReady(true);
                        finishTask(nextTask);
                    }
    		    }
    		    else
    		        audioTasks.add(task);
    		}
            return true;
	    }
	    catch(ConcurrentModificationException exc)
	    {
	        // A list changed by another thread during iteration makes the add report false with
	        // nothing added.
	        return false;
        }
	}

	@Override
	public final boolean removeTaskById(String id) {
		if (id != null) {
			taskMap.remove(id);
		}

		// The result is false whether or not an entry existed.
		return false;
	}

	@Override
	public final boolean putTaskCode(String id, int code) {
		// Null ids and ids already present are refused.
		if (id != null && !taskCodes.containsKey(id)) {
			taskCodes.put(id, code);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final int getPendingCount() {
		return pendingCount;
	}

	@Override
	public final int getActiveCount() {
		return activeCount;
	}
}
