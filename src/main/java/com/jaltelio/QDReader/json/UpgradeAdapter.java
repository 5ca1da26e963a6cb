package com.jaltelio.QDReader.json;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The bag upgrade grid: one cell per upgrade offer ({"Name", "Price"}). */
public class UpgradeAdapter extends BaseAdapter {
	private final Context context;
	private final List items = new ArrayList();

	public UpgradeAdapter(Context context) {
		this.context = context;
	}

	public void setData(List list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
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
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		Object item = items.get(position);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 16, 8, 16);
		if (item instanceof JSONObject) {
			JSONObject o = (JSONObject) item;
			view.setText(o.optString("Name") + "\n" + o.optString("Price"));
		} else {
			view.setText(String.valueOf(item));
		}
		return view;
	}
}
