package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One feedback thread: the feedback whose id is given and the replies to it, read from the review
 * service ("getreviewdetail").
 */
public class FeedbackView extends LinearLayout implements ResponseListener {
	private final String resourceId;
	private final ArrayList<String> rows = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final TextView messageText;

	public FeedbackView(Context context, String resourceId) {
		super(context);
		this.resourceId = resourceId;
		setOrientation(VERTICAL);
		messageText = new TextView(context);
		messageText.setTextColor(Color.DKGRAY);
		messageText.setPadding(16, 16, 16, 16);
		addView(messageText);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final void loadContent() {
		NetworkRequest.requestAsync(String.format(UrlConstants.reviewListUrl, "getreviewdetail") + "&rid=" + resourceId,
				this, true);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			messageText.setText(json.optString("Message"));
			return;
		}
		JSONObject data = json.optJSONObject("Data");
		rows.clear();
		if (data != null) {
			messageText.setText(data.optString("Title") + "\n" + data.optString("Content"));
			JSONArray replies = data.optJSONArray("Replies");
			for (int i = 0; replies != null && i < replies.length(); i++) {
				JSONObject reply = replies.optJSONObject(i);
				if (reply != null) {
					rows.add(reply.optString("NickName") + ": " + reply.optString("Content"));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(String message) {
		messageText.setText(message);
	}
}
