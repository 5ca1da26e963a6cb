package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Grid of recommendation choices; the chosen one (selectedTab, counted from 1) stands out.
 */
class RecommendTicketGridAdapter extends BaseAdapter {
	private final InteractionTuijianActivity activity;

	RecommendTicketGridAdapter(InteractionTuijianActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return InteractionTuijianActivity.getItemList(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return InteractionTuijianActivity.getItemList(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = InteractionTuijianActivity.getInflater(activity).inflate(R.layout.interaction_ticket_grid_item, null);
		}
		TuijianItem item = (TuijianItem) getItem(position);
		TextView value = (TextView) convertView.findViewById(R.id.ticket_value);
		TextView subtitle = (TextView) convertView.findViewById(R.id.ticket_subtitle);
		value.setText(item.title);
		subtitle.setText(item.content);
		boolean selected = InteractionTuijianActivity.getSelectedTab(activity) == position + 1;
		int color = activity.getResources().getColor(selected ? R.color.btn_black : R.color.bst_top_text);
		value.setTextColor(color);
		subtitle.setTextColor(color);
		convertView.setSelected(selected);
		return convertView;
	}
}
