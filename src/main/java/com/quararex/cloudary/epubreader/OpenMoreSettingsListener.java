/*
 * Replaces any more-settings view in the root layout with a new EpubBookReaderMoreSetting, marks a
 * side view shown and animates it in with right_in. It then hides whichever of the setting and
 * progress menus is showing, removes their labels from the window manager and dismisses the popup.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class OpenMoreSettingsListener implements View.OnClickListener {

		final EpubReaderMenuPopup menu;
		
		OpenMoreSettingsListener(EpubReaderMenuPopup menu) {
			this.menu = menu;
		}
		
		@Override
		public final void onClick(View v) {
			if (menu.moreSetting != null) {
				menu.activity.getRootLayout().removeView(menu.moreSetting);
			}
			menu.moreSetting = new EpubBookReaderMoreSetting(menu.activity);
			menu.activity.getRootLayout().addView(menu.moreSetting);
			menu.activity.setSideViewShown(true);
			menu.activity.applyAnimation(menu.moreSetting, R.anim.right_in);
			
			if (menu.settingMenu.isShown()) {
				menu.settingMenu.setVisibility(View.GONE);
				menu.settingBg.setVisibility(View.INVISIBLE);
				// Removal throws when the label isn't attached, and that case is only logged.
				try {
					menu.windowManager.removeView(menu.chapterLabel);
				} catch (Exception e1) {
					Logger.getInstance().debug("BookReaderMenuView",
							"view not attached");
				}
			}
			if (menu.progressMenu.isShown()) {
				menu.progressMenu.setVisibility(View.GONE);
				menu.progressBg.setVisibility(View.INVISIBLE);
				try {
					menu.windowManager.removeView(menu.progressLabel);
				} catch (Exception e1) {
					Logger.getInstance().debug("BookReaderMenuView",
							"view not attached");
				}
				// Hiding the progress menu brings smallMenu back into view.
				menu.smallMenu.setVisibility(View.VISIBLE);
			}
			
			menu.dismiss();
		}
	}
