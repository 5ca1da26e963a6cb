package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.ui.InteractionActivity;
import com.quararex.cloudary.R;

/**
 * The buttons of the book detail screen: back, share, the overflow menu, the update reminder of a
 * book on the shelf, and the comments, tips and votes of the interaction screens.
 */
class BookActionClickListener implements View.OnClickListener {
	private final ShowBookActivity activity;

	BookActionClickListener(ShowBookActivity activity) {
		this.activity = activity;
	}

	private void openInteraction(String page) {
		Intent intent = new Intent(activity, InteractionActivity.class);
		intent.putExtra("qdbookid", activity.bookId);
		intent.putExtra("requestPage", page);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			activity.finish();
		} else if (id == R.id.share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			String name = ((TextView) activity.findViewById(R.id.intro_name)).getText().toString();
			intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.v3_share_book, name, activity.bookId));
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.v3_share)));
		} else if (id == R.id.top_more) {
			new MenuClickListener(activity).onClick(v);
		} else if (id == R.id.v3_book_review_gengxintixing) {
			if (activity.bookItem == null) {
				activity.showToast(ShowBookActivity.getBenshuTip(activity));
				return;
			}
			activity.bookItem.updateStatus = activity.bookItem.updateStatus == 0 ? 1 : 0;
			BookStore.save(activity.bookItem);
			activity.refreshUpdateReminder();
			activity.refreshUpdateIcon();
		} else if (id == R.id.v3_book_review_pinglun) {
			openInteraction("pj");
		} else if (id == R.id.v3_book_review_dashang) {
			openInteraction("ds");
		} else if (id == R.id.v3_book_review_toupiao) {
			openInteraction("tj");
		}
	}
}
