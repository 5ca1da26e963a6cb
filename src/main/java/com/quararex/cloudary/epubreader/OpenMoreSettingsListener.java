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
			menu.moreSetting = new EpubBookReaderMoreSetting(menu.activity);
			menu.activity.getRootLayout().addView(menu.moreSetting);
			menu.activity.setSideViewShown(true);
			menu.activity.applyAnimation(menu.moreSetting, R.anim.right_in);
			
			if (menu.sidePanel.isShown()) {
				menu.sidePanel.setVisibility(View.GONE);
				menu.sidePanelToggle.setVisibility(View.INVISIBLE);
				try {
					menu.panelContainer.removeView(menu.fontSizeLabel);
				} catch (Exception e1) {
					Logger.getInstance().debug("BookReaderMenuView",
							"view not attached");
				}
			}
			if (menu.topPanel.isShown()) {
				menu.topPanel.setVisibility(View.GONE);
				menu.topPanelToggle.setVisibility(View.INVISIBLE);
				try {
					menu.panelContainer.removeView(menu.topPanelLabel);
				} catch (Exception e1) {
					Logger.getInstance().debug("BookReaderMenuView",
							"view not attached");
				}
				menu.topPanelBackdrop.setVisibility(View.VISIBLE);
			}
			
			menu.dismiss();
		}
	}
