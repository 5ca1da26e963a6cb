package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ReaderInteractionInfo;
import com.quararex.cloudary.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reader's interactions that open no page: the praise of the book being read, sent to the
 * server's interaction API (type "zan") off the UI thread; the server's answer shows as a toast.
 * It also fetches the book's counts and switches for the chapter end's interaction bar (type "info").
 */
public class InteractionManager {
	private final TextReadActivity activity;

	InteractionManager(TextReadActivity activity) {
		this.activity = activity;
	}

	public final void praise() {
		final String url = String.format(UrlConstants.INTERACTION_URL, "zan", Integer.valueOf(activity.bookItem.qdBookId));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = HttpClientHolder.post(activity, url, new ArrayList()).getJson();
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.showToast(json == null ? activity.getString(R.string.network_request_fail) : json.optString("Message"));
					}
				});
			}
		}).start();
	}

	/** Fetches the book's interaction values off the UI thread, keeps them and has the bar show them. */
	public final void loadInfo() {
		final int bookId = activity.bookItem.bookId;
		final String url = String.format(UrlConstants.INTERACTION_URL, "info", Integer.valueOf(activity.bookItem.qdBookId));
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = HttpClientHolder.request(activity, url).getJson();
				JSONObject data = json != null && json.optInt("Result", -1) == 0 ? json.optJSONObject("Data") : null;
				if (data == null) {
					return;
				}
				ReaderInteractionInfo info = new ReaderInteractionInfo();
				info.commentCount = data.optInt("CommentCount");
				info.commentEnabled = data.optInt("CommentEnabled");
				info.recommendTicketCount = data.optInt("RecommendTicketCount");
				info.recommendTicketEnabled = data.optInt("RecommendTicketEnabled");
				info.monthTicketCount = data.optInt("MonthTicketCount");
				info.monthTicketEnabled = data.optInt("MonthTicketEnabled");
				info.monthTicketTitle = data.optString("MonthTicketTitle");
				info.rewardCount = data.optInt("RewardCount");
				info.rewardEnabled = data.optInt("RewardEnabled");
				BookStore.saveInteractionInfo(bookId, info);
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.readContentView.refreshInteractionBar();
					}
				});
			}
		}).start();
	}
}
