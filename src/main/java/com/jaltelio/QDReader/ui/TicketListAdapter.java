package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.TicketInfo;

import org.json.JSONObject;

/** The votes the book has had: who voted and how many tickets. */
class TicketListAdapter extends BaseAdapter {
	private final MonthTicketActivity activity;

	TicketListAdapter(MonthTicketActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		TicketInfo info = MonthTicketActivity.getTicketInfo(activity);
		return info == null || info.tickets == null ? 0 : info.tickets.length;
	}

	@Override
	public Object getItem(int position) {
		return MonthTicketActivity.getTicketInfo(activity).tickets[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(activity);
			view.setPadding(24, 16, 24, 16);
			view.setTextColor(0xff333333);
		}
		JSONObject ticket = (JSONObject) getItem(position);
		view.setText(ticket == null ? "" : ticket.optString("UserName") + "  x" + ticket.optInt("Count"));
		return view;
	}
}
