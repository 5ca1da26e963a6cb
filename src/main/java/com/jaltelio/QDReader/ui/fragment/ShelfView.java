package com.jaltelio.QDReader.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.model.CategoryItem;

import java.util.ArrayList;
import java.util.HashSet;

/** The shelf's list of books of the current category; in edit mode taps select books instead of opening them. */
public class ShelfView extends ListView {
	public CategoryItem currentCategory;
	private boolean editMode;
	final ArrayList<BookItem> books = new ArrayList<BookItem>();
	final HashSet<Integer> selected = new HashSet<Integer>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return books.get(position).bookId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			BookItem book = books.get(position);
			view.setPadding(24, 24, 24, 24);
			view.setTextSize(16);
			view.setText(book.bookName + (book.author == null || book.author.length() == 0 ? "" : "  " + book.author));
			boolean checked = editMode && selected.contains(Integer.valueOf(book.bookId));
			view.setBackgroundColor(checked ? 0xFFFFE0B2 : Color.TRANSPARENT);
			view.setTextColor(0xFF2A2A2A);
			return view;
		}
	};

	public ShelfView(Context context) {
		super(context);
		setAdapter(adapter);
	}

	public ShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selected.clear();
		adapter.notifyDataSetChanged();
	}

	void setBooks(ArrayList<BookItem> list) {
		books.clear();
		books.addAll(list);
		adapter.notifyDataSetChanged();
	}

	void toggle(BookItem book) {
		Integer id = Integer.valueOf(book.bookId);
		if (!selected.remove(id)) {
			selected.add(id);
		}
		adapter.notifyDataSetChanged();
	}

	/** Selects every book, or none when all were selected; true when all are selected now. */
	boolean toggleAll() {
		boolean all = selected.size() < books.size();
		selected.clear();
		if (all) {
			for (BookItem b : books) {
				selected.add(Integer.valueOf(b.bookId));
			}
		}
		adapter.notifyDataSetChanged();
		return all;
	}

	ArrayList<BookItem> selectedBooks() {
		ArrayList<BookItem> list = new ArrayList<BookItem>();
		for (BookItem b : books) {
			if (selected.contains(Integer.valueOf(b.bookId))) {
				list.add(b);
			}
		}
		return list;
	}
}
