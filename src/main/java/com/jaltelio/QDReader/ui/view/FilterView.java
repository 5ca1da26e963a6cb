package com.jaltelio.QDReader.ui.view;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.fragment.BookListView;
import com.jaltelio.QDReader.ui.v3.FilterActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The books the filter screen's filter value picks (the book list of that category; all books
 * without a value); a tap opens the book's page.
 */
public class FilterView extends BookListView implements ResponseListener {
	private final FilterActivity activity;
	private String filterValue;
	/** The filter choices made, as the filter screen shows them. */
	public List selectedItems = new ArrayList();

	public FilterView(FilterActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public final void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public final void loadData() {
		NetworkRequest.requestAsync(String.format(UrlConstants.bookListUrl, filterValue == null ? "" : filterValue), this, false);
	}

	@Override
	public void execute(Object response) {
		setBooks(((JSONObject) response).optJSONArray("Data"));
	}
}
