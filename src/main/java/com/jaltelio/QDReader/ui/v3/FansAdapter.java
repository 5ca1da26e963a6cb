package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/** The rows of the fan ranking: place, name, title and fan value of each fan (BookFans). */
class FansAdapter extends BaseAdapter {
	private final FansListActivity activity;

	FansAdapter(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.fansArray == null ? 0 : activity.fansArray.length();
	}

	@Override
	public Object getItem(int position) {
		return activity.fansArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.inflater.inflate(R.layout.fans_list_item, parent, false);
		JSONObject fan = activity.fansArray.optJSONObject(position);
		((TextView) view.findViewById(R.id.fans_rank)).setText(String.valueOf(position + 1));
		((TextView) view.findViewById(R.id.fans_name)).setText(fan.optString("NickName"));
		((TextView) view.findViewById(R.id.fans_title)).setText(fan.optString("RankName"));
		((TextView) view.findViewById(R.id.fans_amount)).setText(fan.optString("Amount"));
		return view;
	}
}
