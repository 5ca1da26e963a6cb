/*
 * Holds the top list's data and its loading task for a TwoPaneListFragment. The loading flag lets
 * load start a TopListTask only when none is running. reset clears the flag, and cancel stops a
 * running task and clears it. isReady reports whether the stored list has items.
 */
package com.quararex.cloudary.fragment;

import com.quararex.cloudary.baseactivity.ReadinessCheck;

import java.util.ArrayList;

final class TopListController implements ReadinessCheck {

	private TopListTask loadTask;
	final TwoPaneListFragment owner;
	private boolean loading;
	private ArrayList list;

	public TopListController(TwoPaneListFragment owner) {
		this.owner = owner;
		this.list = null;
		this.loading = false;
	}

	public final ArrayList getList() {
		return list;
	}

	public final void setList(ArrayList items) {
		list = items;
	}

	public final void reset() {
		loading = false;
	}

	public final void load(TwoPaneListFragment owner) {
		if (!loading) {
			loading = true;
			loadTask = new TopListTask(this.owner, owner);
			loadTask.execute();
		}
	}

	public final void cancel() {
		if (loading) {
			if (loadTask != null) {
				loading = false;
				loadTask.cancel(true);
				loadTask = null;
			}
		}
	}

	@Override
	public final boolean isReady() {
		return TwoPaneListFragment.hasData(list);
	}
}
