package com.jaltelio.QDReader.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltelio.QDReader.pager.PagerView;

import org.json.JSONObject;

/** A page of a screen's pager comes into view: the screen marks its tab. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final BaseActivity host;

	PageChangeListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onPageSelected(int position) {
		if (host instanceof InteractionNewActivity) {
			selectInteractionPage((InteractionNewActivity) host, position);
		} else if (host instanceof BookStore_PaiHang_Activity) {
			BookStore_PaiHang_Activity.pageSelected((BookStore_PaiHang_Activity) host, position);
		} else if (host instanceof CompositeSpecialActivity) {
			CompositeSpecialActivity.highlightTabFrom((CompositeSpecialActivity) host, position);
		}
		if (host instanceof BuyActivity) {
			BuyActivity activity = (BuyActivity) host;
			BuyActivity.setPendingIndex(activity, position);
			BuyActivity.highlightTab(activity, position);
			if (activity.pagerAdapter != null) {
				new com.jaltelio.QDReader.ui.widget.TabCursorAnimator(activity, BuyActivity.getCursorView(activity),
						activity.pagerAdapter.getCount(), position);
			}
		}
	}

	private static void selectInteractionPage(InteractionNewActivity activity, int position) {
		InteractionNewActivity.updateTabHighlight(activity, position);
		PagerController controller = InteractionNewActivity.getPagerController(activity);
		Object view = InteractionNewActivity.getTabViews(activity).get(position);
		if (controller != null && view instanceof PagerView) {
			controller.bind((PagerView) view);
			controller.bind((JSONObject) ((View) view).getTag());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
