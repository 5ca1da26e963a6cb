/*
 * Opens the entry behind a clicked list row. The adapter item at position minus one is passed to
 * RecommendFragment.openCategory, and a row whose item is null does nothing.
 */
package com.quararex.cloudary.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.cloudary.basetype.CategoryInfo;

final class RecommendSectionClickListener implements AdapterView.OnItemClickListener {
	final RecommendFragment fragment;

	RecommendSectionClickListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		int type = fragment.adapter.getItemViewType(position);
		RecommendBookAdapter adapter = fragment.adapter;
		CategoryInfo entry = (CategoryInfo) fragment.adapter.getItem(position - 1);

		if (entry != null) {
			fragment.openCategory(entry);
		}
	}
}
