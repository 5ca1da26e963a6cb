package com.jaltelio.QDReader.ui.v3.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jaltelio.QDReader.ui.menu.QDReaderMenu;
import com.jaltelio.QDReader.ui.menu.ReaderMenuPopupWin;
import com.jaltelio.QDReader.ui.reader.ReadController;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * Holds the reader's menu (QDReaderMenu, with its bars and panels) in a popup window over the
 * page view. It shows on a tap in the middle of the page or on the menu key; the menu closes the
 * popup itself once its bars and panels are gone.
 */
public class ReadMenuView {
	private final TextReadActivity activity;
	private QDReaderMenu menu;
	private ReaderMenuPopupWin popup;

	public ReadMenuView(TextReadActivity activity) {
		this.activity = activity;
	}

	public final void init() {
		menu = new QDReaderMenu(activity, activity.readContentView);
		popup = new ReaderMenuPopupWin(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		menu.setPopupWin(popup);
		activity.readContentView.setMenuView(this);
	}

	/** The menu in the popup. */
	public final QDReaderMenu getMenu() {
		return menu;
	}

	public final boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	/** Reads the book's state into the menu and shows it over the page (the popup then shows its bars). */
	public final void show() {
		menu.updateMenuState();
		popup.showAtLocation(activity.readContentView, Gravity.BOTTOM, 0, 0);
	}

	/** Closes the open panel, or the bars and with them the menu. */
	public final void hide() {
		if (isShowing()) {
			menu.hideMenu();
		}
	}

	public final void toggle() {
		if (isShowing()) {
			hide();
		} else {
			show();
		}
	}

	/** The menu opens no dialog of its own that the reader would close. */
	public final Dialog getDialog() {
		return null;
	}

	/** The chapter list changed: the buy button follows the chapters not bought. */
	public final void refreshChapters() {
		refresh();
	}

	public final void refresh() {
		if (isShowing()) {
			menu.updateMenuState();
		}
	}

	public final void onActivityResult(int requestCode) {
		if (requestCode == ReadController.REQUEST_SETTINGS) {
			activity.readContentView.refreshView();
		}
		refresh();
	}
}
