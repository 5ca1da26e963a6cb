package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.SelectableTag;
import com.jaltelio.QDReader.ui.widget.SizeChangeListener;

import java.util.List;

/**
 * The tag step's area has its size: the tag grid is laid out in it, three tags a row, each showing
 * its picture and name; the tags fade in one after another.
 */
class GridSizeListener implements SizeChangeListener {
	private final ActiveGuideActivity activity;

	GridSizeListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSizeChanged(int width, int height) {
		final List tags = ActiveGuideActivity.getTagList(activity);
		if (!ActiveGuideActivity.isLoaded(activity) || tags == null || tags.isEmpty() || width == 0 || height == 0) {
			return;
		}
		ActiveGuideActivity.setContentWidth(activity, width);
		ActiveGuideActivity.setGridHeight(activity, height);
		int[] spacing = ActiveGuideActivity.computeGridSpacing(activity);
		final int columnWidth = spacing[0];
		final int rowHeight = spacing[1];
		ActiveGuideActivity.getGridView(activity).setColumnWidth(columnWidth);
		ActiveGuideActivity.getGridView(activity).setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return tags.size();
			}

			@Override
			public Object getItem(int position) {
				return tags.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SelectableTag tag = (SelectableTag) tags.get(position);
				TextView view = new TextView(activity);
				view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, rowHeight));
				view.setGravity(Gravity.CENTER);
				view.setText(tag.tagName);
				view.setTextColor(0xFFFFFFFF);
				Integer image = (Integer) ActiveGuideActivity.getImageMap(activity).get(tag.tagName);
				if (image != null) {
					view.setBackgroundResource(image.intValue());
				}
				view.setTag(Integer.valueOf(position));
				view.setAlpha(tag.selected ? 1f : 0.5f);
				view.setOnClickListener(activity.clickListener);
				if (convertView == null) {
					AlphaAnimation fade = new AlphaAnimation(0f, 1f);
					fade.setDuration(VersionInfo.delay);
					fade.setStartOffset(position * VersionInfo.delay / 4);
					view.startAnimation(fade);
				}
				return view;
			}
		});
	}
}
