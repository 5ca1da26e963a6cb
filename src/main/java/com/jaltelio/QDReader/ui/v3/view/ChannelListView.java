package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.v3.NewChannelActivity;
import com.jaltelio.QDReader.ui.view.BookListHelper;
import com.jaltelio.QDReader.ui.view.BookStore_BookList;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One page of the channel screen: the book list of the channel (book list URL of the channel id,
 * with the page type and the parameters of the tab), headed by the channel's name.
 */
public class ChannelListView extends LinearLayout {
	public PullToRefreshListView listView;
	public View headerView;
	public BookListHelper loadListener;
	private final NewChannelActivity activity;
	private final BookStore_BookList bookList;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private String channelType = "";
	private boolean loaded;

	public ChannelListView(NewChannelActivity activity) {
		super(activity);
		this.activity = activity;
		bookList = new BookStore_BookList(activity);
		addView(bookList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView = bookList.listView;
		TextView header = new TextView(activity);
		int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
		header.setPadding(padding, padding, padding, padding);
		header.setTextColor(activity.getResources().getColor(R.color.bst_top_text));
		header.setText(activity.channelName);
		headerView = header;
		bookList.addHeader(headerView);
	}

	public final void setChannelType(String type) {
		channelType = type;
	}

	public final void setChannelParam(String key, String value) {
		params.put(key, value);
	}

	/** Fetches the page's books once. */
	public final void loadData() {
		if (loaded) {
			return;
		}
		loaded = true;
		StringBuilder url = new StringBuilder(String.format(UrlConstants.bookListUrl, activity.channelId));
		url.append("&ChannelType=").append(channelType);
		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append('&').append(e.getKey()).append('=').append(e.getValue());
		}
		bookList.listHelper = loadListener;
		bookList.setRequestUrl(url.toString(), "pageIndex");
		bookList.setTrackingTags("NewChannel", activity.channelName);
		bookList.loadData();
	}
}
