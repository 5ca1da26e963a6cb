package com.jaltelio.QDReader.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.ShowBookActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** A list of the server's books ({"BookId", "BookName", "AuthorName"}); a tap opens the book's page. */
public class BookListView extends ListView {
	private JSONArray books = new JSONArray();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return books.length();
		}

		@Override
		public Object getItem(int position) {
			return books.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			JSONObject book = books.optJSONObject(position);
			String author = book == null ? "" : book.optString("AuthorName");
			view.setPadding(24, 24, 24, 24);
			view.setTextSize(16);
			view.setTextColor(0xFF2A2A2A);
			view.setText(book == null ? "" : book.optString("BookName") + (author.length() > 0 ? "  " + author : ""));
			return view;
		}
	};

	public BookListView(Context context) {
		super(context);
		setAdapter(adapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject book = books.optJSONObject(position);
				if (book != null) {
					Intent intent = new Intent(getContext(), ShowBookActivity.class);
					intent.putExtra("QDBookId", book.optInt("BookId"));
					getContext().startActivity(intent);
				}
			}
		});
	}

	public void setBooks(JSONArray list) {
		books = list == null ? new JSONArray() : list;
		adapter.notifyDataSetChanged();
	}
}
