package com.quararex.cloudary;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.quararex.cloudary.book_reader_read.BookReaderReadActivity;

import unnamed.DownloadProvider;

/**
 * Chapter list of one book for the legacy reader (extras rpid_bookid, bookname, authorname,
 * bookPosition: the row shown first, start_mode: 1 when the reader opened it). A tapped chapter
 * opens in the reader; opened from the reader, the list then closes.
 */
public class PageOneChapter extends ListActivity {
	private String rpBookId;
	private String bookName;
	private String authorName;
	private int startMode;
	private Cursor chapterCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		rpBookId = intent.getStringExtra("rpid_bookid");
		bookName = intent.getStringExtra("bookname");
		authorName = intent.getStringExtra("authorname");
		startMode = intent.getIntExtra("start_mode", 0);
		if (bookName != null) {
			setTitle(bookName);
		}
		chapterCursor = getContentResolver().query(DownloadProvider.CONTENT_URI,
				new String[] { "_id", "chapter_id", "name" }, "rpid_bookid=?",
				new String[] { String.valueOf(rpBookId) }, "_id ASC");
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
				chapterCursor, new String[] { "name" }, new int[] { android.R.id.text1 }));
		getListView().setSelection(intent.getIntExtra("bookPosition", 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		Intent intent = new Intent(this, BookReaderReadActivity.class);
		intent.putExtra("rpid_bookid", rpBookId);
		intent.putExtra("chapter_id", cursor.getInt(cursor.getColumnIndex("chapter_id")));
		intent.putExtra("bookname", bookName);
		intent.putExtra("authorname", authorName);
		// A reader still below this list is closed and opened again on the chosen chapter.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		if (startMode == 1) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (chapterCursor != null) {
			chapterCursor.close();
		}
	}
}
