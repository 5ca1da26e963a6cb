package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

/** The users of the list: picture, name, reason and whether they are followed; a tap opens the user's page. */
class RecommendAdapter extends BaseAdapter {
	private final MaybeInterestedInActivity activity;
	private final LayoutInflater inflater;

	RecommendAdapter(MaybeInterestedInActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.parseRecommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.parseRecommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.v3_recommend_user_item, parent, false);
		final RecommendItem item = (RecommendItem) getItem(position);
		QDImageView image = (QDImageView) view.findViewById(R.id.recommend_user_image);
		image.loadUrl(item.imageUrl, null);
		((TextView) view.findViewById(R.id.recommend_user_name)).setText(item.nickName);
		((TextView) view.findViewById(R.id.recommend_user_reason)).setText(item.recommendReason);
		((TextView) view.findViewById(R.id.recommend_user_follow)).setText(item.isFollow == 1 ? R.string.v3_followed : R.string.v3_not_followed);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FansHomeActivity.class);
				intent.putExtra("weiboUserId", String.valueOf(item.subscribeUserId));
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
