package com.jaltelio.QDReader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Rows of the user's feedback: its text, its time and how many replies it has.
 */
class FeedBackAdapter extends BaseAdapter {
	private final NewFeedBackActivity activity;

	FeedBackAdapter(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.reviewList == null ? 0 : activity.reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.reviewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.layoutInflater.inflate(R.layout.feedback_item, null);
		}
		JSONObject review = (JSONObject) getItem(position);
		((TextView) convertView.findViewById(R.id.feedback_content)).setText(review.optString("Content"));
		((TextView) convertView.findViewById(R.id.feedback_time)).setText(review.optString("CreateTime"));
		((TextView) convertView.findViewById(R.id.feedback_reply)).setText(
				NewFeedBackActivity.resString(activity, R.string.huifu) + review.optInt("ReplyCount"));
		return convertView;
	}
}
