package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * A tab tapped: on the site type screen the tab's page is shown; on the comic store the back tab
 * closes the screen and the others select their page.
 */
class TabClickListener implements View.OnClickListener {
	private BookStore_SiteType_Activity siteTypeActivity;
	private BookStore_Comic_Activity comicActivity;

	TabClickListener(BookStore_SiteType_Activity activity) {
		this.siteTypeActivity = activity;
	}

	TabClickListener(BookStore_Comic_Activity activity) {
		this.comicActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (siteTypeActivity != null) {
			siteTypeActivity.selectTab(((TabTag) v.getTag()).index);
			return;
		}
		int id = v.getId();
		if (id == R.id.bookstore_back) {
			comicActivity.finish();
		} else if (id == R.id.comic_commend) {
			comicActivity.selectTab(0);
		} else if (id == R.id.comic_classify) {
			comicActivity.selectTab(1);
		} else if (id == R.id.comic_complete) {
			comicActivity.selectTab(2);
		}
	}
}
