package com.jaltelio.QDReader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelio.QDReader.model.BookItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A list of books (the server's JSON books or shelf records): name and author per row; a post's text with its emoji. */
public class BookListAdapter extends BaseAdapter {
	protected final Context context;
	protected final List items = new ArrayList();

	private String categoryName = "";
	private boolean allowLoadMore;
	/** Whether the rows show covers; read again by init(). */
	static boolean showCovers = true;

	protected BookListAdapter(Context context) {
		this.context = context;
	}

	public BookListAdapter(Context context, boolean allowLoadMore, View listView) {
		this.context = context;
		this.allowLoadMore = allowLoadMore;
	}

	public BookListAdapter(Context context, List books, Object callback) {
		this.context = context;
		setData(books);
	}

	/** Reads the no-image setting the rows follow. */
	public static void init() {
		showCovers = "0".equals(com.jaltelio.QDReader.core.SettingsStore.getString("SettingBookStoreNoImage", "0"));
	}

	public void setCategoryName(String name) {
		categoryName = name == null ? "" : name;
	}

	public void setBooks(JSONArray books) {
		setData(books);
	}

	public void setData(JSONArray array) {
		items.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.opt(i));
		}
		notifyDataSetChanged();
	}

	public void setData(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A row's text: the book's name and author, or the post's text. */
	protected CharSequence text(Object item) {
		if (item instanceof BookItem) {
			BookItem b = (BookItem) item;
			return b.bookName + (b.author == null || b.author.length() == 0 ? "" : "  " + b.author);
		}
		if (item instanceof JSONObject) {
			JSONObject o = (JSONObject) item;
			if (!o.has("BookName")) {
				return com.jaltelio.QDReader.emoji.EmojiResources.withEmoji(context, o.optString("Content"));
			}
			String name = o.optString("BookName");
			String author = o.optString("AuthorName", "");
			return name + (author.length() == 0 ? "" : "  " + author);
		}
		return String.valueOf(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(24, 20, 24, 20);
		view.setTextColor(0xFF2A2A2A);
		view.setText(text(items.get(position)));
		view.setTag(items.get(position));
		return view;
	}
}
