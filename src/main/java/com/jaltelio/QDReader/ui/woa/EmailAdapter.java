package com.jaltelio.QDReader.ui.woa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/** Completes the account typed with the mail domains of the "email" array. */
class EmailAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final LoginPopupwindowActivity activity;
	private final String[] domains;
	private ArrayList<String> items = new ArrayList<String>();

	EmailAdapter(Context context, LoginPopupwindowActivity activity, String[] domains) {
		this.context = context;
		this.activity = activity;
		this.domains = domains;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			view.setPadding(16, 12, 16, 12);
			view.setTextColor(0xff333333);
		}
		view.setText(items.get(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				ArrayList<String> list = new ArrayList<String>();
				if (constraint != null && constraint.length() > 0) {
					String text = constraint.toString();
					int at = text.indexOf('@');
					String name = at < 0 ? text : text.substring(0, at);
					String typed = at < 0 ? "" : text.substring(at);
					for (String domain : domains) {
						String d = domain.startsWith("@") ? domain : "@" + domain;
						if (name.length() > 0 && d.startsWith(typed)) {
							list.add(name + d);
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				items = (ArrayList<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
