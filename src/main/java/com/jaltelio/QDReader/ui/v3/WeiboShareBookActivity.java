/*
 * Lists shelf books in a pull-to-refresh list so the user can pick books to share, then returns
 * the chosen ids and names to the calling activity. onCreate binds the views, shows the loading
 * layout and submits a BookShareLoader task. refreshBookList runs the query, fills a single reused
 * adapter and switches between the list and an empty-shelf text. Static helpers expose
 * refreshAdapter, loadBookList and currentPage to code that holds an activity reference.
 * confirmShare accepts one to five checked books, joins their ids and names with commas, and
 * finishes with result code 123.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.adapter.BookSelectAdapter;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.core.BookListBuilder;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.share.ShareHelper;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.query.BookShareQuery;
import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;
import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;
import com.quararex.cloudary.R;

import java.util.ArrayList;

public class WeiboShareBookActivity extends BaseActivity {
	TextView selectedCountText;
	TextView backView;
	BookSelectAdapter bookAdapter;
	Button mainEditOkButton, cancelButton;
	TextView emptyBookshelfText;
	/**
	 * Holds the selected books as ShelfBookItem objects, which confirmShare casts back. It is
	 * created in onCreate and emptied by resetSelection.
	 */
	public ArrayList checkedBooks;
	public ArrayList bookList;
	PullToRefreshListView bookListView;
	LayoutInflater layoutInflater;
	/**
	 * The page number passed to BookShareQuery on every load.
	 */
	int pageIndex = 0;
	String bookIds = null, bookNames = null;
	private int currentPage = 0;
	LinearLayout loadingLayout;
	RelativeLayout shareBookLayout;

	Handler handler = new BookShareHandler(this);

	static void notifyAdapter(WeiboShareBookActivity activity) {
		activity.refreshAdapter();
	}

	static ArrayList loadBooks(WeiboShareBookActivity activity) {
		return activity.loadBookList();
	}

	static int getCurrentPage(WeiboShareBookActivity activity) {
		return activity.currentPage;
	}

	/**
	 * Returns the stored page so a caller can set it and use it in one expression.
	 */
	static int setCurrentPage(WeiboShareBookActivity activity, int page) {
		activity.currentPage = page;
		return page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_booksview_layout);

		layoutInflater = LayoutInflater.from(this);
		checkedBooks = new ArrayList();
		backView = (TextView) findViewById(R.id.back_btn);
		emptyBookshelfText = (TextView) findViewById(R.id.empty_bookshelf);
		bookListView = (PullToRefreshListView) findViewById(R.id.book_list);
		selectedCountText = (TextView) findViewById(R.id.selected_book_count_txt);
		mainEditOkButton = (Button) findViewById(R.id.main_edit_ok);
		cancelButton = (Button) findViewById(R.id.main_top_cancel);
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.VISIBLE);
		shareBookLayout = (RelativeLayout) findViewById(R.id.share_book_layout);
		// The loading layout stays visible until refreshBookList hides it once the data is in.
		submitTask(new BookShareLoader(this));

		backView.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		mainEditOkButton.setOnClickListener(clickListener);
		bookListView.setOnScrollListener(new BookListScrollListener(this));
	}

	View.OnClickListener clickListener = new BookShareClickListener(this);

	private void refreshAdapter() {
		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
		}
	}

	private ArrayList loadBookList() {
		new ArrayList();
		// BookListBuilder turns the query result into the list that both refreshBookList and
		// loadBooks return.
		return BookListBuilder.build(BookShareQuery.query(statConfig, -1, 0, "", pageIndex), -1L);
	}

	/**
	 * The query and the view changes run one after the other on the caller's thread.
	 */
	public final void refreshBookList() {
		bookList = loadBookList();
		loadingLayout.setVisibility(View.GONE);
		if(bookList.size()>0){
			emptyBookshelfText.setVisibility(View.GONE);
			shareBookLayout.setVisibility(View.VISIBLE);			
		}else{
			shareBookLayout.setVisibility(View.GONE);
			emptyBookshelfText.setVisibility(View.VISIBLE);
		}
		// The adapter is built once and then reused. Later calls only notify it and hand it the
		// new list.
		if (bookAdapter == null) {
			bookAdapter = new BookSelectAdapter(this, bookListView);
			bookListView.setAdapter(bookAdapter);
		}
		bookAdapter.notifyDataSetChanged();
		bookAdapter.setData(bookList);
	}

	public final void resetSelection() {
		if (checkedBooks != null) {
			checkedBooks.clear();

		}
		refreshAdapter();
		updateSelectedCount(0);
	}

	private void showErrorDialog(String string) {
		if (!isFinishing()) {
			new AlertDialogBuilder(this)
					.setTitle(getStringById(R.string.tishi))
					.setMessage(string)
					.setPositiveButton(
							getStringById(R.string.queren),
							null).show();
		}
	}

	public final void confirmShare() {

		// Only 1 to 5 selections go ahead. For example, 6 checked books show the maximum-count
		// message, and 0 books show the plain prompt.
		if (checkedBooks.size() > 0 && checkedBooks.size() < 6) {
			if (isFinishing()) {
				return;
			}

			StringBuffer qdBookIds = new StringBuffer();
			StringBuffer bookNames = new StringBuffer();
			for (int i = 0; i < checkedBooks.size(); i++) {
				ShelfBookItem item = (ShelfBookItem) checkedBooks.get(i);

				int qdbookid = item.bookId;
				String bookName = item.bookName;
				// formatName receives the same name as both of its arguments.
				bookName = ShareHelper.formatName(bookName, bookName);

				Logger.log("qdbookid-->>" + qdbookid);
				// Books with an id of 0 or less are skipped. For example, ids 12, 0 and 34 give
				// "12,34". A selection made only of such books leaves bookIds empty and leads to
				// the error dialog below.
				if (qdbookid > 0) {
					if (qdBookIds.length() > 0) {
						qdBookIds.append(",");
						bookNames.append(",");
					}
					qdBookIds.append(qdbookid);
					bookNames.append(bookName);
				}
			}

			bookIds = qdBookIds.toString();
			this.bookNames = bookNames.toString();
			if (bookIds != null && bookIds.length() == 0) {
				showErrorDialog(getStringById(R.string.xuanzhe_yaofenxiang_shuji));
				return;
			}

			// The activity's own launch intent is reused as the result, so any extras it already
			// carried are returned along with the new ones.
			Intent intent = this.getIntent();
			intent.putExtra("BookId", String.valueOf(bookIds));
			intent.putExtra("BookName", this.bookNames);
			setResult(123, intent);
			finish();

		} else if (checkedBooks.size() > 5) {
			showErrorDialog(getResources().getString(
					R.string.qingxuanzeyaofenxiangdeshujimax));

		} else {
			showErrorDialog(getResources().getString(
					R.string.qingxuanzeyaofenxiangdeshuji));

		}

	}

	public final void updateSelectedCount(int count) {
		selectedCountText
				.setText(getStringById(R.string.yixuanzhe_kongge) + count + getStringById(R.string.kongge_ben));
	}

	private String getStringById(int id) {
		return getResources().getString(id);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false means no key is marked as handled, including the back key after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
