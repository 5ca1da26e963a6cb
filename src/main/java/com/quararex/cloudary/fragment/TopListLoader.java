/*
 * Holds the middle tab's list and runs at most one MiddleTabListTask at a time; loading is set by
 * load and cleared by markIdle or cancel.
 */
package com.quararex.cloudary.fragment;

import java.util.ArrayList;

final class TopListLoader {
	final ThreeTabListFragment owner;
	private ArrayList list;
	private boolean loading;
	private MiddleTabListTask task;
	
	public TopListLoader(ThreeTabListFragment owner) {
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
	 * Called by MiddleTabListTask on completion. It clears loading only.
	 */
	public void markIdle() {
		this.loading = false;
	}

	public void load() {	
			if (!this.loading) {
				this.loading = true;
				this.task = new MiddleTabListTask(owner);
				this.task.execute(new Void[0]);
			}
		
	}

	/**
	 * Does nothing unless a load is in flight, and drops the task so a later load creates a fresh
	 * one, since an AsyncTask can be executed only once.
	 */
	public void cancel() {
		if (this.loading && this.task != null) {
			this.loading = false;
			this.task.cancel(true);
			this.task = null;
		}
	}
}
