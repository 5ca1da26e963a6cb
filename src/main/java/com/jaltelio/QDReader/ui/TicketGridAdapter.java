package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

/**
 * Grid of month ticket choices; the chosen one (selectedPage, counted from 1) stands out.
 */
class TicketGridAdapter extends BaseAdapter {
	private final InteractionMonthTicketActivity activity;

	TicketGridAdapter(InteractionMonthTicketActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return InteractionMonthTicketActivity.getTicketItems(activity).size();
	}

	@Override
	public Object getItem(int position) {
		return InteractionMonthTicketActivity.getTicketItems(activity).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = InteractionMonthTicketActivity.getInflater(activity).inflate(R.layout.interaction_ticket_grid_item, null);
		}
		TicketItem item = (TicketItem) getItem(position);
		TextView value = (TextView) convertView.findViewById(R.id.ticket_value);
		TextView subtitle = (TextView) convertView.findViewById(R.id.ticket_subtitle);
		value.setText(item.value);
		subtitle.setText(item.subtitle);
		boolean selected = InteractionMonthTicketActivity.getSelectedPage(activity) == position + 1;
		int color = activity.getResources().getColor(selected ? R.color.btn_black : R.color.bst_top_text);
		value.setTextColor(color);
		subtitle.setTextColor(color);
		convertView.setSelected(selected);
		return convertView;
	}
}
