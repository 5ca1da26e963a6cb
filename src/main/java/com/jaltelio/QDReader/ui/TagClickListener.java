package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.model.SelectableTag;

import java.util.List;

/** A tap on a tag of the guide selects it or lets it go; with a tag selected, "next" is enabled. */
class TagClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	TagClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List tags = ActiveGuideActivity.getTagList(activity);
		SelectableTag tag = (SelectableTag) tags.get(((Integer) v.getTag()).intValue());
		tag.selected = !tag.selected;
		v.setAlpha(tag.selected ? 1f : 0.5f);
		if (tag.selected) {
			ActiveGuideActivity.incrementPendingCount(activity);
		} else {
			ActiveGuideActivity.decrementPendingCount(activity);
		}
	}
}
