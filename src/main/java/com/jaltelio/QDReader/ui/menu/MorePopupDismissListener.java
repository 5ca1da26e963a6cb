package com.jaltelio.QDReader.ui.menu;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.quararex.cloudary.R;

/** The "more" popup closed: the bottom bar that it hid (in landscape) comes back while the menu is open. */
class MorePopupDismissListener implements PopupWindow.OnDismissListener {
	private final QDReaderMenu menu;

	MorePopupDismissListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onDismiss() {
		View bottom = menu.findViewById(R.id.layoutMenuBottom);
		if (bottom.getVisibility() != View.VISIBLE && menu.findViewById(R.id.layoutMenuTop).getVisibility() == View.VISIBLE) {
			bottom.setVisibility(View.VISIBLE);
			bottom.startAnimation(AnimationUtils.loadAnimation(menu.getContext(), R.anim.reader_menu_bottom_enter));
		}
	}
}
