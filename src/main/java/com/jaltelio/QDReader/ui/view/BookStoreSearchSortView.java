/*
 * Shows a horizontal, scrollable row of search filter labels built from the hosting search
 * activity's current result. Each label carries an ItemTag holding its parameter value and name,
 * and every label shares one click listener. refreshSelection marks the label whose value matches
 * the activity's search flag, disables it and scrolls it into view, and re-enables all other
 * labels. The host context must be a BookStoreSearchActivity.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.BookStoreSearchActivity;
import com.jaltelio.QDReader.ui.widget.QDHorizontalScrollView;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索  分类标签 
 */
public class BookStoreSearchSortView extends LinearLayout {
	BookStoreSearchActivity activity;
	LinearLayout rootLayout;
	LinearLayout sortLayout;
	TextView filterButton;
	LinearLayout contentLayout;
	LayoutInflater inflater;
	QDHorizontalScrollView scrollView;

	String selectedValue = "";
	/**
	 * Runs the delayed task posted at the end of initView.
	 */
	Handler handler = new Handler();

	
	public BookStoreSearchSortView(Context context) {
		super(context);
		this.activity = (BookStoreSearchActivity) context;

		this.inflater = LayoutInflater.from(this.activity);

		initView();
	}
	public BookStoreSearchSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (BookStoreSearchActivity) context;

		this.inflater = LayoutInflater.from(this.activity);

		initView();
	}

	// 初始化视图
	private void initView() {
		this.rootLayout = ((LinearLayout) inflate(activity, R.layout.bookstore_search_sort_view, null));
		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(this.rootLayout, layout);

		this.sortLayout = ((LinearLayout) this.rootLayout
				.findViewById(R.id.sort_layout));
		this.filterButton = ((TextView) this.rootLayout
				.findViewById(R.id.bigSearch_fliter));
		this.contentLayout = ((LinearLayout) this.rootLayout
				.findViewById(R.id.dependent_content));
		this.scrollView = ((QDHorizontalScrollView) this.rootLayout
				.findViewById(R.id.dependent_view));

		this.scrollView.setScrollListener(new ScrollListener(this));

		loadFilterItems();

		this.filterButton.setOnClickListener(new FilterClickListener(this));

		this.handler.postDelayed(new PostDelayedRunnable(this), 1000L);
	}

	/**
	 * 加载分类标签
	 */
	private void loadFilterItems() {
		JSONObject data = activity.getSearchResult();
		if ((data != null) && (data.has("SearchFilterResult"))) {
			JSONArray datasArray = data.optJSONArray("SearchFilterResult");
			if ((datasArray != null) && (datasArray.length() != 0)) {
				if (contentLayout.getChildCount() != 0) {
					contentLayout.removeAllViews();
				}

				for (int i = 0; i < datasArray.length(); i++) {
					JSONObject itemData = datasArray.optJSONObject(i);
					String searchName = itemData.optString("SearchName");
					String paraValue = itemData.optString("ParaValue");
					TextView itemView = (TextView) this.inflater.inflate(
							R.layout.big_search_item, null);

					itemView.setText(searchName);
					// The single-argument setTextSize uses scaled-pixel units, so this is 15sp.
					itemView.setTextSize(15);
					ItemTag tag = new ItemTag(this);
					tag.paraValue = paraValue;
					tag.searchName = searchName;
					itemView.setTag(tag);
					itemView.setOnClickListener(itemClickListener);
					contentLayout.addView(itemView);
				}
			}
		}
	}

	/**
	 * Assumes every child of contentLayout is a label with an ItemTag, as loadFilterItems creates
	 * them. Matching ignores case.
	 */
	public final void refreshSelection() {
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			TextView itemView = (TextView) contentLayout.getChildAt(i);
			ItemTag itemTag = (ItemTag) itemView.getTag();
			if (itemTag.paraValue
					.equalsIgnoreCase(activity.searchFlag)) {
				itemView.setEnabled(false);
				itemView.setTextColor(
						getResources().getColor(R.color.month_bag_fontbg));
				// Scrolls so the selected label starts 100 px in from the left edge, but never
				// past the start of the row. For example, a label at left 60 gives -40, which is
				// clamped to 0.
				int scrollX = itemView.getLeft() - 100;
				if (scrollX < 0) {
					scrollX = 0;
				}
				scrollView.smoothScrollTo(scrollX, 0);
			} else {
				itemView.setEnabled(true);
				itemView.setTextColor(
						getResources().getColor(R.color.bst_top_text));
			}
		}
	}
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
}
