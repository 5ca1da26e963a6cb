package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.pager.PagerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The comment page of the interaction screen: the latest comments on the book ("pinglun"). */
public class CommentView extends LinearLayout implements PagerView, ResponseListener {
	private final ArrayList<String> rows = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;

	public CommentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		ListView list = new ListView(context);
		list.setCacheColorHint(Color.TRANSPARENT);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Loads the comments on the book. */
	public final void load(int bookId) {
		NetworkRequest.requestAsync(String.format(UrlConstants.INTERACTION_URL, "pinglun", Integer.valueOf(bookId)), this, false);
	}

	@Override
	public void execute(Object response) {
		JSONArray data = ((JSONObject) response).optJSONArray("Data");
		rows.clear();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null) {
				rows.add(item.optString("NickName") + ": " + item.optString("Content"));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
