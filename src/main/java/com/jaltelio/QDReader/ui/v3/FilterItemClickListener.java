package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** Picks a filter value: it becomes its group's choice and is marked among the group's values. */
class FilterItemClickListener implements View.OnClickListener {
	private final BigSearchHeaderView_FliterActivity activity;

	FilterItemClickListener(BigSearchHeaderView_FliterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FilterTag tag = (FilterTag) v.getTag();
		activity.selectedPara = tag.paraValue;
		for (int i = 0; activity.paraNames != null && i < activity.paraNames.length; i++) {
			if (tag.paraName != null && tag.paraName.equals(activity.paraNames[i])) {
				activity.selectedValues[i] = tag.paraValue;
			}
		}
		activity.updateItemStates(tag.valueLayout);
	}
}
