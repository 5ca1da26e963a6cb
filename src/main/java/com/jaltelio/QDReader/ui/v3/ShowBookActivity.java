/*
 * Shows a book's detail page. onCreate reads the type and QDBookId extras, looks up the book's
 * shelf record for the current user, wires the menu and title views to one shared click listener
 * and adds a BookIntroFragment to main_container. openBuyPage puts the book on the shelf when
 * needed and opens BuyActivity for paid books with request code 1111; onActivityResult refreshes
 * the intro fragment when that purchase returns RESULT_OK. refreshUpdateReminder and
 * refreshUpdateIcon reflect bookItem.updateStatus in the reminder text and icon.
 */
package com.jaltelio.QDReader.ui.v3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.BookTypes;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.service.download.DownloadManager;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.helper.BookShelfQuery;
import com.jaltelio.QDReader.ui.controller.ReadController;
import com.jaltelio.QDReader.ui.fragment.BookIntroFragment;
import com.jaltelio.QDReader.ui.widget.BookDetailTopView;
import com.quararex.cloudary.R;

import org.json.JSONObject;

public class ShowBookActivity extends BaseActivity {

	// basic info
	public int type;
	public int pageIndex = 0;
	public int bookId;
	/**
	 * Read once in onCreate; openBuyPage does its own lookup into a local variable and never
	 * replaces this field, so the reminder keeps the status loaded at creation.
	 */
	public ShelfBookItem bookItem;
	public boolean reloadOnRestart = true;

	// views
	public ReadController readController;
	public RelativeLayout titleLayout;
	public ImageView backButton;
	public ImageView moreButton;
	public ImageView shareButton;
	public BookDetailTopView topBackground;
	public LinearLayout reviewMenu;
	public LinearLayout updateReminderLayout;
	
	// v3_bookdetail
	LinearLayout commentLayout;
	LinearLayout rewardLayout;
	LinearLayout voteLayout;
	ImageView updateIcon;
	public TextView updateReminderText;

	public BookIntroFragment bookIntroFragment;

	// fragments
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.books_introduce_layout);

		// basic info
		this.type = getIntent().getIntExtra("type", 0);
		bookId = getIntent().getIntExtra("QDBookId", 0);

		// The record may be null when the book is not on this user's shelf; both refresh methods
		// check for that.
		this.bookItem = BookStore.getRecordByBookId(this.bookId,
				app.getQDUserId());
		// views
		this.titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		this.reviewMenu = (LinearLayout) findViewById(R.id.v3_book_review_menu);
		this.updateReminderLayout = (LinearLayout) findViewById(R.id.v3_book_review_gengxintixing);
		this.updateReminderText = (TextView) findViewById(R.id.gengxingtixingtxt);
		commentLayout = (LinearLayout) findViewById(R.id.v3_book_review_pinglun);
		rewardLayout = (LinearLayout) findViewById(R.id.v3_book_review_dashang);
		voteLayout = (LinearLayout) findViewById(R.id.v3_book_review_toupiao);
		this.backButton = (ImageView) findViewById(R.id.back);
		this.shareButton = (ImageView) findViewById(R.id.share);
		this.moreButton = (ImageView) findViewById(R.id.top_more);
		this.topBackground = (BookDetailTopView) findViewById(R.id.top_background);
		// clickListener is set by a field initializer, so it already exists when these calls run
		// in onCreate.
		this.updateReminderLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		rewardLayout.setOnClickListener(clickListener);
		voteLayout.setOnClickListener(clickListener);
		
		// updateIcon must be found before refreshUpdateReminder below, which may set its
		// background.
		updateIcon= (ImageView) findViewById(R.id.icon_update);

		this.backButton.setOnClickListener(clickListener);
		this.shareButton.setOnClickListener(clickListener);
		this.moreButton.setOnClickListener(clickListener);
		this.refreshUpdateReminder();
		
		// fragments
		// 1. get fragment manager
		this.fragmentManager = getSupportFragmentManager();

		// 2. start fragment transaction
		this.fragmentTransaction = this.fragmentManager.beginTransaction();

		// 3. dynamically add fragment
		this.bookIntroFragment = new BookIntroFragment();
		this.fragmentTransaction.add(R.id.main_container,
				this.bookIntroFragment);
		
		// 4. not forget to commit
		this.fragmentTransaction.commit();
		// basic info
		this.readController = new ReadController(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes the new configuration on to the top background view after the default handling.
		this.topBackground.onConfigurationChanged(newConfig);
	}

	public final void openBuyPage(int chapterIndex, JSONObject data) {
		// A type of 999 makes the whole method do nothing.
		if (this.type != 999) {
			ReadController rc = this.readController;
			int id = this.bookId;
			// A book with a running download task is refused with a toast instead of opening the
			// buy page.
			boolean isDownloading = DownloadManager.getInstance().getTask(id) != null;
			if (isDownloading) {
				ToastUtil.show(this,
						getResourceString(R.string.xiazaizhong_shaohouzaishi),
						1);
				return;
			} else {
				ShelfBookItem bookItem = null;

				// Only a positive bookId is looked up; for zero or less bookItem stays null and no
				// buy page opens.
				if (this.bookId > 0) {
					bookItem = BookStore.getRecordByBookId(this.bookId,
							app.getQDUserId());
					if (bookItem == null) {
						// the book is not on the shelf yet: load it from the given data
						try {
							// Comic ids and other books go through separate loaders; the record is
							// read again after loading, and if it is still null no buy page opens.
							if (BookTypes.isComic(this.bookId))
								BookShelfQuery.loadComic(this.bookId, data,
										app,
										false);
							else
								BookShelfQuery.loadBook(this.bookId, data,
										app,
										false);
						} catch (Exception e) {
							e.printStackTrace();
							// A loading failure is reported with a toast and ends the method.
							ToastUtil.show(this,
									R.string.dakaishujishibai_qingjianchasdkahou,
									0);
							return;
						}
						bookItem = BookStore.getRecordByBookId(this.bookId,
								app.getQDUserId());
					}
				}

				// Free books stop here without a buy page.
				if ((bookItem != null) && (!bookItem.isFree())) {
					Intent intent = new Intent();
					intent.setClass(this, BuyActivity.class);
					intent.putExtra("QDBookId", this.bookId);
					intent.putExtra("Source", "ShowBook");
					intent.putExtra("isRead", true);
					// The buy page gets a 1-based chapter number: chapterIndex 0 is sent as type
					// 1.
					intent.putExtra("type", chapterIndex + 1);
					// 1111 is the request code that onActivityResult checks before refreshing the
					// intro.
					startActivityForResult(intent, 1111);
					return;
				}
			}
		}
	}

	/**
	 * A non-zero updateStatus switches the text to the cancel wording and the icon to the selected
	 * image; otherwise only the text is reset and the icon is left as it was, while
	 * refreshUpdateIcon sets the icon for both states.
	 */
	public final void refreshUpdateReminder() {
		if ((this.bookItem != null)
				&& (this.bookItem.updateStatus != 0)) {
			this.updateReminderText
					.setText(getResourceString(R.string.quxiao_tixing));
			updateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.v5_showbook_update_icon_selected));
		} else {
			this.updateReminderText
					.setText(getResourceString(R.string.gengxintixing));
		}
	}

	public final void refreshUpdateIcon() {
		if ((this.bookItem != null)
				&& (this.bookItem.updateStatus != 0)) {
			updateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.v5_showbook_update_icon_selected));
		} else {
			updateIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.v5_showbook_update_icon));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		if (this.bookIntroFragment != null && this.reloadOnRestart) {
		}

		super.onRestart();
	}

	private String getResourceString(int resId) {
		return getResources().getString(resId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The intro is refreshed only after a completed purchase from this page.
		if ((requestCode == 1111) && (resultCode == RESULT_OK)) {
			if (this.bookIntroFragment != null)
				this.bookIntroFragment.refresh();
		}
	}

	/** ***************************** OnClickListener ***************************** */
	View.OnClickListener clickListener = new BookActionClickListener(this);

	/**
	 * Gives the click listener class access to the private string lookup.
	 */
	static String getBenshuTip(ShowBookActivity activity) {
		return activity.getResourceString(R.string.benshu_zanbu_hici_cigongneng);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
