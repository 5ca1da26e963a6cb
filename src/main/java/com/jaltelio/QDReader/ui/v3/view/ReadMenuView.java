package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.reader.ReadController;
import com.jaltelio.QDReader.ui.v3.ReadStyleActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

/**
 * The reader's menu: a bar over the page with the book and chapter names, and a bar below it
 * with the table of contents, a bookmark, smaller and larger text, night mode, the style screen
 * and the previous and next chapter. It lies over the page view and shows on a tap in the middle
 * of the page or on the menu key.
 */
public class ReadMenuView implements View.OnClickListener {
	/** Text sizes in pixels, as the style screen keeps them (12 to 134). */
	private static final int MIN_FONT = 12;
	private static final int MAX_FONT = 134;

	private final TextReadActivity activity;
	private LinearLayout topBar;
	private LinearLayout bottomBar;
	private TextView titleView;
	private TextView chapterView;
	private Button directoryButton, bookmarkButton, smallerButton, largerButton, nightButton, styleButton, prevButton, nextButton;

	public ReadMenuView(TextReadActivity activity) {
		this.activity = activity;
	}

	public final void init() {
		ReadContentView contentView = activity.readContentView;
		topBar = new LinearLayout(activity);
		topBar.setOrientation(LinearLayout.VERTICAL);
		topBar.setBackgroundColor(0xE0222222);
		titleView = new TextView(activity);
		titleView.setTextColor(0xFFFFFFFF);
		titleView.setTextSize(18);
		chapterView = new TextView(activity);
		chapterView.setTextColor(0xFFCCCCCC);
		topBar.addView(titleView);
		topBar.addView(chapterView);
		int pad = (int) (activity.getResources().getDisplayMetrics().density * 10);
		topBar.setPadding(pad, pad, pad, pad);

		bottomBar = new LinearLayout(activity);
		bottomBar.setOrientation(LinearLayout.VERTICAL);
		bottomBar.setBackgroundColor(0xE0222222);
		LinearLayout row1 = new LinearLayout(activity);
		LinearLayout row2 = new LinearLayout(activity);
		directoryButton = button(row1, R.string.v3_read_menu_directory);
		bookmarkButton = button(row1, R.string.v3_read_menu_bookmark);
		prevButton = button(row1, R.string.v3_read_menu_prev);
		nextButton = button(row1, R.string.v3_read_menu_next);
		smallerButton = button(row2, R.string.v3_read_menu_font_smaller);
		largerButton = button(row2, R.string.v3_read_menu_font_larger);
		nightButton = button(row2, R.string.v3_read_menu_night);
		styleButton = button(row2, R.string.v3_read_menu_style);
		bottomBar.addView(row1);
		bottomBar.addView(row2);

		contentView.addView(topBar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
		contentView.addView(bottomBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		contentView.setMenuView(this);
		hide();
		refresh();
	}

	private Button button(LinearLayout row, int text) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(this);
		row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
		return button;
	}

	public final boolean isShowing() {
		return topBar != null && topBar.getVisibility() == View.VISIBLE;
	}

	public final void show() {
		refresh();
		topBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
	}

	public final void hide() {
		if (topBar != null) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
	}

	public final void toggle() {
		if (isShowing()) {
			hide();
		} else {
			show();
		}
	}

	/** The menu opens no dialog of its own; the contents and styles are screens. */
	public final Dialog getDialog() {
		return null;
	}

	/** The chapter list changed: show the current chapter's name again. */
	public final void refreshChapters() {
		refresh();
	}

	public final void refresh() {
		if (titleView == null) {
			return;
		}
		titleView.setText(activity.bookItem == null ? "" : activity.bookItem.bookName);
		ChapterItem chapter = activity.readContentView.getCurrentChapter();
		chapterView.setText(chapter == null ? "" : chapter.chapterName);
		nightButton.setText("1".equals(SettingsStore.getString("SettingIsNight", "0")) ? R.string.v3_read_menu_day : R.string.v3_read_menu_night);
	}

	public final void onActivityResult(int requestCode) {
		if (requestCode == ReadController.REQUEST_SETTINGS) {
			activity.readContentView.refreshView();
		}
		refresh();
	}

	private void changeFontSize(int delta) {
		int size;
		try {
			size = Integer.parseInt(SettingsStore.getString("SettingFontSize", ""));
		} catch (NumberFormatException e) {
			size = (int) (16 * activity.getResources().getDisplayMetrics().scaledDensity);
		}
		size = Math.max(MIN_FONT, Math.min(MAX_FONT, size + delta));
		SettingsStore.putString("SettingFontSize", String.valueOf(size));
		activity.readContentView.refreshView();
	}

	@Override
	public void onClick(View v) {
		ReadContentView contentView = activity.readContentView;
		if (v == directoryButton) {
			hide();
			activity.openDirectory(contentView.getChapterIndex());
		} else if (v == bookmarkButton) {
			contentView.addBookmark();
		} else if (v == prevButton) {
			if (contentView.getChapterIndex() > 0) {
				contentView.goToChapter(contentView.getChapterIndex() - 1);
			}
		} else if (v == nextButton) {
			if (contentView.content != null && contentView.getChapterIndex() < contentView.content.getChapterCount() - 1) {
				contentView.goToChapter(contentView.getChapterIndex() + 1);
			}
		} else if (v == smallerButton) {
			changeFontSize(-2);
		} else if (v == largerButton) {
			changeFontSize(2);
		} else if (v == nightButton) {
			boolean night = "1".equals(SettingsStore.getString("SettingIsNight", "0"));
			activity.setNightMode(night ? 0 : 1);
		} else if (v == styleButton) {
			hide();
			activity.startActivityForResult(new Intent(activity, ReadStyleActivity.class), ReadController.REQUEST_SETTINGS);
		}
		refresh();
	}
}
