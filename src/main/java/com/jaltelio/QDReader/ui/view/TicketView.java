package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.pager.PagerView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The month-ticket page of the interaction screen: the user's tickets left (the ticket page's
 * "YuePiao") and a button that casts one for the book ("yp" vote); the server's answer updates
 * the count or says why not.
 */
public class TicketView extends LinearLayout implements PagerView, ResponseListener {
	private final TextView countText;
	private final TextView messageText;
	protected String voteType = "yp";
	protected String countKey = "YuePiao";
	private int bookId;

	public TicketView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setPadding(24, 24, 24, 24);
		countText = new TextView(context);
		countText.setTextColor(Color.DKGRAY);
		countText.setTextSize(18);
		addView(countText);
		Button vote = new Button(context);
		vote.setText("+1");
		vote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vote();
			}
		});
		addView(vote);
		messageText = new TextView(context);
		messageText.setTextColor(Color.GRAY);
		addView(messageText);
	}

	/** The ticket page's answer (or its Data, as the screen hands it on): the book and the tickets left. */
	public void setData(JSONObject json) {
		JSONObject data = json == null || !json.has("Data") ? json : json.optJSONObject("Data");
		if (data == null) {
			return;
		}
		bookId = data.optInt("BookId", bookId);
		JSONObject tickets = data.optJSONObject(countKey);
		countText.setText(String.valueOf(tickets == null ? 0 : tickets.optInt("ticketAvailable")));
	}

	@Override
	public void setTag(Object tag) {
		super.setTag(tag);
		if (tag instanceof JSONObject) {
			setData((JSONObject) tag);
		}
	}

	private void vote() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("count", "1"));
		params.add(new BasicNameValuePair("content", ""));
		params.add(new BasicNameValuePair("Token", SettingsStore.getString("SettingUserToken", "")));
		NetworkRequest.requestAsync(String.format(UrlConstants.INTERACTION_URL, voteType, Integer.valueOf(bookId)), this, params);
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		messageText.setText(json.optString("Message"));
		if (json.optInt("Result", -1) == 0) {
			setData(json);
		}
	}

	@Override
	public void onError(String message) {
		messageText.setText(message);
	}
}
