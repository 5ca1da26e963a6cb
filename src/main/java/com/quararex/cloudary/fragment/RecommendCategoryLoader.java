/*
 * Holds the right tab's category list and runs at most one RecommendCategoryTask at a time,
 * guarded by the loading flag.
 */
package com.quararex.cloudary.fragment;

import java.util.ArrayList;

final class RecommendCategoryLoader {
	final ThreeTabListFragment owner;
	private ArrayList list;
	private boolean loading;
	private RecommendCategoryTask task;
	
	public RecommendCategoryLoader(ThreeTabListFragment owner) {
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

	public void markIdle() {
		this.loading = false;
	}

	/**
	 * A load while one is in flight is ignored; the flag is cleared by markIdle when the task
	 * posts its result, or by cancel.
	 */
	public void load() {	
			if (!this.loading) {
				this.loading = true;
				this.task = new RecommendCategoryTask(owner);
				this.task.execute(new Void[0]);
			}
		
	}

	public void cancel() {
		if (this.loading && this.task != null) {
			this.loading = false;
			this.task.cancel(true);
			this.task = null;
		}
	}
}
