package com.jaltelio.QDReader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;

import java.util.ArrayList;

/**
 * The shelf drawer's list of entries (my shelf, recent reading, the shelves, local books, browse
 * record); the entry the book list shows is marked. A tap closes the drawer and then selects the
 * entry.
 */
public class ShelfListView extends ListView {
	private final BooksViewActivity activity;
	private BooksAdapter booksAdapter;
	private final ArrayList<BookItem> entries = new ArrayList<BookItem>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			BookItem entry = entries.get(position);
			boolean current = booksAdapter != null && booksAdapter.currentItem == entry;
			view.setPadding(24, 24, 24, 24);
			view.setTextSize(16);
			view.setTextColor(current ? 0xFFD84315 : 0xFF2A2A2A);
			view.setText(entry.name + (entry.count > 0 ? "  (" + entry.count + ")" : ""));
			return view;
		}
	};

	public ShelfListView(BooksViewActivity activity) {
		super(activity);
		this.activity = activity;
		super.setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShelfListView.this.activity.queueItemAction(entries.get(position));
			}
		});
	}

	/** The book list whose entry is marked here. */
	public void setAdapter(BooksAdapter booksAdapter) {
		this.booksAdapter = booksAdapter;
		refresh();
	}

	public void setShelfData(ArrayList<BookItem> items) {
		entries.clear();
		if (items != null) {
			entries.addAll(items);
		}
		refresh();
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
