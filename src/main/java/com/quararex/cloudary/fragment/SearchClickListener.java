/*
 * Click listener that opens the search page from the pager activity with an explicit intent
 * carrying no extras, whatever view was clicked.
 */
package com.quararex.cloudary.fragment;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageSearch;

final class SearchClickListener implements View.OnClickListener {

	final PageYunChengViewPagerActivity activity;
	
	SearchClickListener(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, PageSearch.class);
		activity.startActivity(intent);
	}

}
