/*
 * Shows the last-page screen of a book: it loads the reading record for the BookId extra, hosts a
 * LastPageFragment in the layout, and may open a RateAppDialog. If the intent names no stored
 * record it shows a toast and finishes before any fragment is added. The rating prompt is driven
 * by counters and a timestamp kept as strings in SettingsStore.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.fragment.LastPageFragment;
import com.jaltelio.QDReader.ui.dialog.RateAppDialog;
import com.jaltelio.QDReader.ui.v3.ToastUtil;
import com.quararex.cloudary.R;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ShowBookLastBookActivity extends BaseActivity {
	public ShelfBookItem book;

	public int qdBookId = 0;

	public int bookId = 0;

	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private LastPageFragment lastPageFragment;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// fragmentTransaction is only set once onCreate passes the book check, so activities
		// finished early skip this.
		if (fragmentTransaction != null) {
			fragmentTransaction.remove(lastPageFragment);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showbook_lastpage_view_new);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to -1; with no intent both ids stay 0 and setup continues
			// with a null book.
			qdBookId = intent.getIntExtra("QDBookId", -1);
			bookId = intent.getIntExtra("BookId", -1);
			book = BookStore.getReadingRecords(bookId);
			if (book == null) {
				ToastUtil.show(ShowBookLastBookActivity.this,
						getResources().getString(R.string.shuji_bucunzai),
						Toast.LENGTH_SHORT);
				// finish() does not return, so setup stops here.
				finish();
				return;
			}
		}

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		lastPageFragment = new LastPageFragment();
		fragmentTransaction.add(R.id.book_lastpage_new_fragment,
				lastPageFragment);
		fragmentTransaction.commit();
		
		String IsAddPackageInfo=SettingsStore.getString("IsAddPackageInfo",
				"0"), like=SettingsStore.getString("like",
				"0"), unlike=SettingsStore.getString("unlike",
				"0"), nextsay=SettingsStore.getString("nextsay",
				"1"), noshow=SettingsStore.getString("noshow",
				"0"), openAppTime=SettingsStore.getString("openAppTime",
				"0");
		
		// Each stored value must be numeric text, or parsing throws NumberFormatException.
		int like_i=Integer.parseInt(like);
		int unlike_i=Integer.parseInt(unlike);
		int nextsay_i=Integer.parseInt(nextsay);
		int noshow_i=Integer.parseInt(noshow);
		long openAppTime_l=Long.parseLong(openAppTime);
		
		// 距离记录的打开时间已过的天数
		int overDay = (int) (((System.currentTimeMillis() - openAppTime_l) / 1000 / 60 / 60) / 24);
		if (overDay >= 5) {
			if (noshow_i <= 0) {
				// Neither like nor unlike recorded: nextsay 1 always prompts, other values prompt
				// unless the stored package info matches or nextsay is 4 or more.
				if (like_i == 0 && unlike_i == 0) {
					if (nextsay_i == 1) {
						new RateAppDialog(ShowBookLastBookActivity.this);
					} else {
						if (IsAddPackageInfo
								.equalsIgnoreCase(String
										.valueOf(fileManager.packageInfo))
								|| nextsay_i >= 4) {

						} else {
							new RateAppDialog(ShowBookLastBookActivity.this);
						}
					}
				} else {
					// After a like or unlike, the prompt appears only while the stored package
					// info differs from the current one.
					if (IsAddPackageInfo.equalsIgnoreCase(String
							.valueOf(fileManager.packageInfo))) {
					} else {
						new RateAppDialog(ShowBookLastBookActivity.this);
					}
				}

			}
		}
	}
}
