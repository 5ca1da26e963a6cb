package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.GroupActivity.BooksViewActivity;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.v3.SendWeiboActivity;
import com.quararex.cloudary.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * The shelf's book list: the books of the drawer entry picked (currentItem), in the order of the
 * sort setting. A tap opens the book in the reader; in edit mode taps pick books, mode 0 offers to
 * take the picked books off the shelf (they stay in the browse record) and mode 1 shares them.
 * The books of each entry are cached until clearCache or refreshData.
 */
public class BooksAdapter extends LinearLayout {
	private final BooksViewActivity activity;
	private final AdapterListener listener;
	private final GuideReadingView dayRecommendView;
	private final ListView listView;
	private final LinearLayout editPanel;
	private final HashMap<BookItem, ArrayList<BookItem>> cache = new HashMap<BookItem, ArrayList<BookItem>>();
	private ArrayList<BookItem> entries = new ArrayList<BookItem>();
	private final ArrayList<BookItem> books = new ArrayList<BookItem>();
	public ArrayList<BookItem> selectedItems = new ArrayList<BookItem>();
	public BookItem currentItem;
	private int screenMode;
	private int listType;
	private String sortField = "";
	private boolean editMode;
	private int editType;
	private Button okButton;
	private Button cancelButton;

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			BookItem book = books.get(position);
			String author = book.author != null && book.author.length() > 0 ? book.author : book.authorName;
			view.setPadding(24, listType == 1 ? 24 : 12, 24, listType == 1 ? 24 : 12);
			view.setTextSize(listType == 1 ? 16 : 14);
			view.setTextColor(0xFF2A2A2A);
			// list type 1 is the detailed list, 0 the plain one
			view.setText(book.bookName + (listType == 1 && author != null && author.length() > 0 ? "  " + author : ""));
			view.setBackgroundColor(editMode && selectedItems.contains(book) ? 0xFFFFE0B2 : Color.TRANSPARENT);
			return view;
		}
	};

	public BooksAdapter(BooksViewActivity activity, AdapterListener listener, GuideReadingView dayRecommendView) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		this.dayRecommendView = dayRecommendView;
		setOrientation(VERTICAL);
		listView = new ListView(activity);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		editPanel = new LinearLayout(activity);
		editPanel.setBackgroundColor(0xFFEEEEEE);
		Button delete = new Button(activity);
		delete.setText(R.string.shanchu_v3b);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelected();
			}
		});
		editPanel.addView(delete);
		editPanel.setVisibility(GONE);
		addView(editPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookItem book = books.get(position);
				if (editMode) {
					if (!selectedItems.remove(book)) {
						selectedItems.add(book);
					}
					selectionChanged();
				} else {
					BookShelfQuery.openBook(BooksAdapter.this.activity, book, 0);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (editMode) {
					return false;
				}
				BooksAdapter.this.listener.onEditRequested();
				if (!selectedItems.contains(books.get(position))) {
					selectedItems.add(books.get(position));
				}
				selectionChanged();
				return true;
			}
		});
	}

	/** Takes the drawer's entries and the screen's list settings; the entry shown stays when it is still there. */
	public void reload(ArrayList<BookItem> items, int screenMode, int listType, String sortField) {
		entries = items == null ? new ArrayList<BookItem>() : items;
		this.screenMode = screenMode;
		this.listType = listType;
		this.sortField = sortField == null ? "" : sortField;
		if (currentItem == null || !entries.contains(currentItem)) {
			currentItem = entries.isEmpty() ? null : entries.get(0);
		}
		loadBooks();
	}

	public void notifyChanged() {
		loadBooks();
		adapter.notifyDataSetChanged();
	}

	public void clearCache() {
		cache.clear();
	}

	/** The shelf's data changed (a download, a sync): the books are read again. */
	public void refreshData() {
		cache.clear();
		loadBooks();
		adapter.notifyDataSetChanged();
	}

	public void selectPosition(int position) {
		if (position >= 0 && position < entries.size()) {
			currentItem = entries.get(position);
		}
	}

	public void refreshView() {
		loadBooks();
		adapter.notifyDataSetChanged();
		if (dayRecommendView != null && currentItem != null && currentItem.id == -1 && books.isEmpty()) {
			dayRecommendView.show();
		}
	}

	public boolean hasItems() {
		return !books.isEmpty();
	}

	public boolean isEditMode() {
		return editMode;
	}

	/** Drops picked books that are no longer in the list. */
	public void updateSelection() {
		selectedItems.retainAll(books);
		refreshEditTools();
	}

	public void bindOkButton(Button button) {
		okButton = button;
		refreshEditTools();
	}

	public void bindCancelButton(Button button) {
		cancelButton = button;
	}

	public void showEditPanel() {
		editPanel.setVisibility(VISIBLE);
	}

	public void closeEditPanel() {
		editPanel.setVisibility(GONE);
	}

	/** The edit tools act only with books picked. */
	public void refreshEditTools() {
		boolean any = !selectedItems.isEmpty();
		for (int i = 0; i < editPanel.getChildCount(); i++) {
			editPanel.getChildAt(i).setEnabled(any);
		}
		if (okButton != null) {
			okButton.setEnabled(any);
		}
	}

	public void showEditTools() {
		refreshEditTools();
		if (editType == 0) {
			showEditPanel();
		}
	}

	/** Edit mode 0 takes books off the shelf, 1 shares them (the screen shows its share bar). */
	public void updateEditMode(int mode) {
		editMode = true;
		editType = mode;
		selectedItems.clear();
		showEditTools();
		selectionChanged();
	}

	public void restoreEditMode(int mode) {
		editMode = false;
		editType = mode;
		selectedItems.clear();
		closeEditPanel();
		adapter.notifyDataSetChanged();
	}

	/** Shares the picked books' names; the screen hears the result under request code 118. */
	public void share() {
		if (selectedItems.isEmpty()) {
			return;
		}
		StringBuilder names = new StringBuilder();
		for (BookItem book : selectedItems) {
			if (names.length() > 0) {
				names.append('、');
			}
			names.append(book.bookName);
		}
		Intent intent = new Intent(activity, SendWeiboActivity.class);
		intent.putExtra("source", "shelf");
		intent.putExtra("bookName", names.toString());
		activity.startActivityForResult(intent, 118);
	}

	private void removeSelected() {
		for (BookItem book : selectedItems) {
			book.categoryId = -100;
			BookStore.saveRecord(book);
		}
		selectedItems.clear();
		activity.restoreNormalViews();
		refreshData();
		listener.onSelectionChanged(0);
	}

	private void selectionChanged() {
		adapter.notifyDataSetChanged();
		refreshEditTools();
		listener.onSelectionChanged(selectedItems.size());
	}

	private void loadBooks() {
		books.clear();
		if (currentItem == null) {
			return;
		}
		ArrayList<BookItem> list = cache.get(currentItem);
		if (list == null) {
			list = query(currentItem);
			sort(list);
			cache.put(currentItem, list);
		}
		currentItem.count = list.size();
		books.addAll(list);
	}

	/**
	 * The books of an entry: -1 is the whole shelf (recent reading when signed out), -100 the
	 * browse record, 0 the VIP shelf (the local books in screen mode 1), other ids a shelf category.
	 */
	private ArrayList<BookItem> query(BookItem entry) {
		long userId = BaseApplication.getInstance().getQDUserId();
		ArrayList<BookItem> list = new ArrayList<BookItem>();
		if (entry.id == -1) {
			if (activity.userInfo.isLoggedIn()) {
				list.addAll(BookStore.getShelfBooks(0, userId));
			} else {
				list.addAll(BookStore.getReadingRecords());
			}
		} else if (entry.id == -100) {
			list.addAll(BookStore.getShelfBooks(-100, userId));
		} else if (entry.id == 0) {
			if (screenMode == 1) {
				list.addAll(BookStore.query("Type != 'qd' and CategoryId <> -100", -1));
			} else {
				list.addAll(BookStore.getBooks(true, null, userId));
			}
		} else if (entry.id > 0) {
			list.addAll(BookStore.getShelfBooks(entry.id, userId));
		}
		return list;
	}

	/** The sort setting's column names, applied here: empty keeps the shelf's own order. */
	private void sort(ArrayList<BookItem> list) {
		String field = sortField.toLowerCase(Locale.US);
		final boolean desc = field.endsWith(" desc");
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Comparator<BookItem> order = null;
		if (field.startsWith("lastreadtime")) {
			order = new Comparator<BookItem>() {
				public int compare(BookItem a, BookItem b) {
					return Long.compare(a.lastReadTime, b.lastReadTime);
				}
			};
		} else if (field.startsWith("locallastchaptertime")) {
			order = new Comparator<BookItem>() {
				public int compare(BookItem a, BookItem b) {
					return Long.compare(updateTime(a), updateTime(b));
				}
			};
		} else if (field.startsWith("booknamepinyin")) {
			order = new Comparator<BookItem>() {
				public int compare(BookItem a, BookItem b) {
					return collator.compare(String.valueOf(a.bookName), String.valueOf(b.bookName));
				}
			};
		} else if (field.startsWith("authorpinyin")) {
			order = new Comparator<BookItem>() {
				public int compare(BookItem a, BookItem b) {
					return collator.compare(String.valueOf(a.author), String.valueOf(b.author));
				}
			};
		}
		if (order != null) {
			Collections.sort(list, desc ? Collections.reverseOrder(order) : order);
		}
	}

	private static long updateTime(BookItem book) {
		return book instanceof com.jaltelio.QDReader.model.ShelfBookItem ? ((com.jaltelio.QDReader.model.ShelfBookItem) book).updateTime : book.addTime;
	}
}
