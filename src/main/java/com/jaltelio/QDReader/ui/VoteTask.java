package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Sends a ticket vote for the book in the background ("tj" recommendation, "yp"/"fhp" month
 * tickets) and hands the answer to the screen's handler: what 1 with the JSON, 0 with the error.
 */
class VoteTask implements Runnable {
	private final BaseActivity activity;
	private final Handler handler;
	private final String type;
	private final int bookId;
	private final String count;
	private final String content;

	VoteTask(InteractionMonthTicketActivity activity) {
		this.activity = activity;
		this.handler = InteractionMonthTicketActivity.getHandler(activity);
		this.type = InteractionMonthTicketActivity.getTicketTypeKey(activity);
		this.bookId = InteractionMonthTicketActivity.getQdBookId(activity);
		int selected = InteractionMonthTicketActivity.getSelectedPage(activity) - 1;
		java.util.List values = InteractionMonthTicketActivity.getTicketValues(activity);
		this.count = selected >= 0 && selected < values.size() ? (String) values.get(selected) : "1";
		this.content = InteractionMonthTicketActivity.getContentEditText(activity).getText().toString();
	}

	VoteTask(InteractionTuijianActivity activity) {
		this.activity = activity;
		this.handler = InteractionTuijianActivity.getHandler(activity);
		this.type = InteractionTuijianActivity.getType(activity);
		this.bookId = InteractionTuijianActivity.getBookId(activity);
		int selected = InteractionTuijianActivity.getSelectedTab(activity);
		int available = InteractionTuijianActivity.getTicketInfo(activity).ticketAvailable;
		// Choices 1 to 4 are counts; the fifth ("所有") casts every ticket left.
		this.count = String.valueOf(selected >= 5 ? available : Math.min(selected, available));
		this.content = "";
	}

	@Override
	public void run() {
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("count", count));
		params.add(new BasicNameValuePair("content", content));
		ResponseHolder holder = HttpClientHolder.post(activity,
				String.format(UrlConstants.INTERACTION_URL, type, Integer.valueOf(bookId)), params);
		Message msg = handler.obtainMessage();
		if (holder.isSuccess() && holder.getJson() != null) {
			msg.what = 1;
			msg.obj = holder.getJson();
		} else {
			msg.what = 0;
			msg.obj = holder.error != null ? holder.error.getMessage() : "HTTP " + holder.statusCode;
		}
		handler.sendMessage(msg);
	}
}
