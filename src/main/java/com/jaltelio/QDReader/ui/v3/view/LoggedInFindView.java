package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.config.Constants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The find tab of a signed-in reader: the reader's own posts (WeiboList), the newest post sent
 * (content) above them, and the follow button whose label the screen sets.
 */
public class LoggedInFindView extends LinearLayout implements ResponseListener {
	public String content;
	public Button followButton;
	private final TextView contentView;
	private JSONArray posts = new JSONArray();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return posts.length();
		}

		@Override
		public Object getItem(int position) {
			return posts.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			JSONObject post = posts.optJSONObject(position);
			view.setPadding(24, 20, 24, 20);
			view.setTextColor(0xFF2A2A2A);
			view.setText(post == null ? "" : post.optString("NickName") + ": " + post.optString("Content"));
			return view;
		}
	};

	public LoggedInFindView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout header = new LinearLayout(context);
		contentView = new TextView(context);
		contentView.setTextColor(0xFF2A2A2A);
		header.addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		followButton = new Button(context);
		followButton.setText("关注");
		followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_action_icon, 0, 0, 0);
		header.addView(followButton);
		addView(header);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		refresh();
	}

	/** Shows the newest post sent and loads the reader's posts again. */
	public void refresh() {
		contentView.setText(content == null ? "" : content);
		long userId = BaseApplication.getInstance().getQDUserId();
		NetworkRequest.requestAsync(String.format(Constants.WEIBO_LIST_JSON_URL, userId, 1, 0, 20), this, false);
	}

	@Override
	public void execute(Object response) {
		JSONArray list = ((JSONObject) response).optJSONArray("Data");
		posts = list == null ? new JSONArray() : list;
		adapter.notifyDataSetChanged();
	}
}
