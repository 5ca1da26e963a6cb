package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.ColorDrawable;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.model.FilterItem;
import com.jaltelio.QDReader.ui.widget.ActionSheetDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

import java.util.List;

/**
 * The finished books' buttons: back closes the screen; the filter button and label open the
 * length filter under the row; the sort label offers the sort orders, and a choice fetches the
 * list in that order.
 */
class SortClickListener implements View.OnClickListener, ActionSheetDialog.OnItemClickListener {
	private final AllFinishedBookActivity activity;

	SortClickListener(AllFinishedBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.bookstore_filter_btn || id == R.id.filter_view_selected_layout) {
			activity.dismissPopup();
			if (activity.filterView.getParent() != null) {
				((ViewGroup) activity.filterView.getParent()).removeView(activity.filterView);
			}
			activity.popupWindow = new QDPopupWindow(activity.filterView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			activity.popupWindow.setOutsideTouchable(true);
			activity.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			activity.popupWindow.showAsDropDown(activity.categoryTop);
		} else if (id == R.id.filter_view_paixu_selected_txt) {
			ActionSheetDialog sheet = new ActionSheetDialog(activity);
			for (Object item : AllFinishedBookActivity.getSortList(activity)) {
				sheet.addItem(((FilterItem) item).name);
			}
			sheet.setOnItemClickListener(this);
			sheet.show(v);
		}
	}

	@Override
	public void onItemClick(int which) {
		List sorts = AllFinishedBookActivity.getSortList(activity);
		if (which < 0 || which >= sorts.size()) {
			return;
		}
		FilterItem sort = (FilterItem) sorts.get(which);
		AllFinishedBookActivity.setSortSelectedText(activity, sort.name);
		activity.loadFilteredBooks(String.format(UrlConstants.FINISHED_BOOK_LIST_URL, activity.categoryId, activity.filterId)
				+ "&sort=" + sort.value);
	}
}
