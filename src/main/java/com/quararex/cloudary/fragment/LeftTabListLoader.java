package com.quararex.cloudary.fragment;

import java.util.ArrayList;

/**
 * 目录列表内容
 */
final class LeftTabListLoader {
	/**
	 * Holds the left list and at most one running task. The loading flag stops load() from
	 * starting a second task.
	 */
	final ThreeTabListFragment owner;
	private ArrayList list;
	private boolean loading;
	private LeftTabListTask task;
	
	public LeftTabListLoader(ThreeTabListFragment owner) {
		this.owner = owner;
		this.list = null;
		this.loading = false;
	}
	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	/**
	 * Called by the task when it finishes. It clears the flag but keeps the task reference.
	 */
	public void markIdle() {
		this.loading = false;
	}

	public void load() {
		
			if (!this.loading) {
				this.loading = true;
				this.task = new LeftTabListTask(owner);
				this.task.execute(new Void[0]);
			}
		
	}

	/**
	 * Does nothing when idle, including after the task has already finished.
	 */
	public void cancel() {
		if (this.loading && this.task != null) {
			this.loading = false;
			this.task.cancel(true);
			this.task = null;
		}
	}
}
