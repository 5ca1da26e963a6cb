package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.quararex.cloudary.R;

/** The reader preference chosen in the store title: 0 male, 1 female readers' books ("SettingGender"). */
class PreferenceClickListener implements ActionSheetDialog.OnItemClickListener {
	private final BookStoreTitleView view;

	PreferenceClickListener(BookStoreTitleView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(int which) {
		if (which != 0 && which != 1) {
			return;
		}
		view.activity.config.gender = which;
		SettingsStore.putString("SettingGender", String.valueOf(which));
		view.genderImage.setImageResource(which == 0 ? R.drawable.v5_bookstore_title_man : R.drawable.v5_bookstore_title_girl);
	}
}
