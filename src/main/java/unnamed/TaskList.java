/*
 * An ordered list of DownloadTask objects, shared through RecommendManager, with lookups by
 * status, app id, file path and file name. All methods except size lock on the list object. add
 * puts each new task at the front, so searches meet the newest tasks first. Every search and count
 * skips null entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TaskList {
	private List tasks;

	public TaskList() {
		this.tasks = new ArrayList();
	}

	public final int size() {
		return this.tasks.size();
	}

	/**
	 * Returns the first task with status 0, which after front insertion is the most recently added
	 * one, or null if there is none.
	 */
	public final synchronized DownloadTask findIdle() {
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask current = (DownloadTask) this.tasks.get(i);
			if ((current == null) || (current.status != 0))
				continue;
			return current;
		}

		return null;
	}

	public final synchronized DownloadTask findReady() {
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask current = (DownloadTask) this.tasks.get(i);
			if ((current == null) || (current.status != 5))
				continue;
			return current;
		}

		return null;
	}

	public final synchronized int countDownloading() {
		int count = 0;

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null) || (task.status != 2))
				continue;
			count++;
		}

		return count;
	}

	public final synchronized int countPaused() {
		int count = 0;

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null) || (task.status != 3))
				continue;
			count++;
		}

		return count;
	}

	public final synchronized int countQueued() {
		int count = 0;

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null) || (task.status != 0))
				continue;
			count++;
		}

		return count;
	}

	/**
	 * Counts tasks whose status is 5 or 3, the same statuses that findReady and countPaused look
	 * for.
	 */
	public final synchronized int countFinished() {
		int count = 0;

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null)
					|| ((task.status != 5) && (task.status != 3)))
				continue;
			count++;
		}

		return count;
	}

	public final synchronized void clear() {
		this.tasks.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
	 */
	public final synchronized DownloadTask get(int index) {
		return (DownloadTask) this.tasks.get(index);
	}

	public final synchronized DownloadTask findById(String id) {
		if (id == null) {
			return null;
		}

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null) || (task.appId == null))
				continue;
			if (!task.appId.equals(id))
				continue;
			return task;
		}

		return null;
	}

	public final synchronized DownloadTask findByPath(String path) {
		if (path == null) {
			return null;
		}

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks
					.get(i);
			if ((task == null) || (task.filePath == null))
				continue;
			if (!task.filePath.equals(path))
				continue;
			return task;
		}

		return null;
	}

	public final synchronized DownloadTask findByFileName(
			String fileName) {
		if (fileName == null) {
			return null;
		}

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if (task == null)
				continue;
			// The match ignores case, so "App.apk" matches "app.apk". Each task's fileName must be
			// non-null.
			if (!task.fileName.equalsIgnoreCase(fileName))
				continue;
			return task;
		}

		return null;
	}

	/**
	 * Null tasks and tasks whose app id is already present are dropped. findById never matches a
	 * null app id, so a task with a null id can be added more than once.
	 */
	public final synchronized void add(DownloadTask task) {
		if ((task != null) && (findById(task.appId) == null))
			this.tasks.add(0, task);
	}

	/**
	 * Removes entries whose app id equals id; a null id removes nothing.
	 */
	public final synchronized void removeById(String id) {
		if (id == null) {
			return;
		}

		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask task = (DownloadTask) this.tasks.get(i);
			if ((task == null) || (task.appId == null))
				continue;
			if (!task.appId.equals(id))
				continue;
			this.tasks.remove(i);
		}
	}
}
