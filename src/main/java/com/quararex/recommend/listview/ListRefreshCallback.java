package com.quararex.recommend.listview;

/** Called when the user pulls an RmdListView down past its top to refresh it. */
public interface ListRefreshCallback
{
	void onRefresh();
}
