package com.jaltelio.QDReader.ui.v3.view;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

/**
 * The first-reading guide: a shade over the page that marks its three tap zones (back a page,
 * the menu, forward a page). It shows once; a tap anywhere closes it.
 */
public class ReadGuideView implements View.OnClickListener {
	private static final String SETTING_SHOWN = "SettingReadGuideShown";

	private TextReadActivity activity;
	private int bookId;
	private LinearLayout shade;

	public final void bind(int bookId, TextReadActivity activity) {
		this.bookId = bookId;
		this.activity = activity;
	}

	/** Lays the guide over the page of the reader, unless it was shown before. */
	public final void show(View anchor, TextReadActivity host, int bookId, String tip) {
		if (host != null) {
			bind(bookId, host);
		}
		if (activity == null || activity.readContentView == null
				|| "1".equals(SettingsStore.getString(SETTING_SHOWN, "0"))) {
			return;
		}
		SettingsStore.putString(SETTING_SHOWN, "1");
		shade = new LinearLayout(activity);
		shade.setBackgroundColor(0xB0000000);
		zone(R.string.v3_read_guide_prev);
		zone(R.string.v3_read_guide_menu);
		zone(R.string.v3_read_guide_next);
		shade.setOnClickListener(this);
		activity.readContentView.addView(shade, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private void zone(int text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setTextSize(18);
		view.setGravity(Gravity.CENTER);
		shade.addView(view, new LinearLayout.LayoutParams(0, -1, 1));
	}

	public final boolean isShowing() {
		return shade != null && shade.getParent() != null;
	}

	@Override
	public void onClick(View v) {
		if (isShowing()) {
			activity.readContentView.removeView(shade);
		}
	}
}
