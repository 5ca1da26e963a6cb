package com.jaltelio.QDReader.ui.v3.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.FilterItem;
import com.jaltelio.QDReader.ui.v3.AllFinishedBookActivity;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of the finished books, by length; the choice made is kept in selectedItems and the
 * list is fetched again for it (its value is the list URL's filter).
 */
public class SortFilterView extends ListView implements AdapterView.OnItemClickListener {
	/** The choices made, as the screen's filter label shows them. */
	public List selectedItems = new ArrayList();
	private final AllFinishedBookActivity activity;
	private final String[] names;
	private final String[] values;

	public SortFilterView(AllFinishedBookActivity activity) {
		super(activity);
		this.activity = activity;
		names = activity.getResources().getStringArray(R.array.filter_complete_wanben_words_name_array);
		values = activity.getResources().getStringArray(R.array.filter_complete_wanben_words_value_array);
		setBackgroundColor(activity.getResources().getColor(R.color.v3_page_bg));
		setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FilterItem item = new FilterItem();
		item.name = names[position];
		item.value = values[position];
		item.typeName = activity.getString(R.string.v3_filter_words);
		selectedItems.clear();
		selectedItems.add(item);
		activity.filterId = item.value;
		activity.updateFilterText();
		activity.dismissPopup();
		activity.loadFilteredBooks(String.format(UrlConstants.FINISHED_BOOK_LIST_URL, activity.categoryId, activity.filterId));
	}
}
