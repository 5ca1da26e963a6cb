package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The week's recommendation list of a book (extra "bookid"): who voted and how many tickets. */
public class WeeklistActivity extends BaseActivity implements ResponseListener {
	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		setContentView(list);
		int bookId = getIntent().getIntExtra("bookid", 0);
		NetworkRequest.requestAsync(String.format(UrlConstants.recommendTicketUrl, bookId), this, false);
	}

	@Override
	public void execute(Object response) {
		if (!(response instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		JSONArray tickets = data != null ? data.optJSONArray("Tickets") : json.optJSONArray("Data");
		rows.clear();
		for (int i = 0; tickets != null && i < tickets.length(); i++) {
			JSONObject t = tickets.optJSONObject(i);
			rows.add(t.optInt("Rank") + ". " + t.optString("UserName") + "  " + t.optInt("TicketNum") + "票");
		}
		adapter.notifyDataSetChanged();
	}
}
