package com.jaltelio.QDReader.ui.v3;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a site type tab: its title and the line under the selected one. */
class TabHolder {
	TextView title;
	ImageView line;

	TabHolder(BookStore_SiteType_Activity activity, byte unused) {
	}
}
