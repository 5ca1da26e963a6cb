/*
 * Shows a fixed three-row card of items, each row giving a name and a time text, plus a more link.
 * initViews inflates the layout, caches the row views and routes every click to this view.
 * bindItems later fills the rows from the inherited items list, which holds either CategoryInfo or
 * Book entries. onClick maps the tapped row back to its item by position before handing it to
 * onItemClicked.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;

public class PageYunchengRecommendHotFreeView extends
		PageYunchengItemBaseLinearLayout implements View.OnClickListener {

	private View item1View;
	private TextView item1NameView, item1FreeTimeView;

	private View item2View;
	private TextView item2NameView, item2FreeTimeView;

	private View item3View;
	private TextView item3NameView, item3FreeTimeView;

	private TextView moreView;

	public PageYunchengRecommendHotFreeView(Context context) {
		super(context);

	}

	public PageYunchengRecommendHotFreeView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PageYunchengRecommendHotFreeView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected final void initViews(Context context, AttributeSet attrs,
			int defStyle) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's own layout params are not applied; addView
		// below attaches it with default params.
		View view = layoutInflater.inflate(
				R.layout.page_yuncheng_recommend_item_hot_free, null);

		item1View = view.findViewById(R.id.hot_free_item1);
		item1NameView = (TextView) item1View
				.findViewById(R.id.hot_free_item1_book_name);
		item1FreeTimeView = (TextView) item1View
				.findViewById(R.id.hot_free_item1_book_free_time);

		item2View = view.findViewById(R.id.hot_free_item2);
		item2NameView = (TextView) item2View
				.findViewById(R.id.hot_free_item2_book_name);
		item2FreeTimeView = (TextView) item2View
				.findViewById(R.id.hot_free_item2_book_free_time);

		item3View = view.findViewById(R.id.hot_free_item3);
		item3NameView = (TextView) item3View
				.findViewById(R.id.hot_free_item3_book_name);
		item3FreeTimeView = (TextView) item3View
				.findViewById(R.id.hot_free_item3_book_free_time);

		moreView = (TextView) view.findViewById(R.id.more);

		// The more link shares this listener; its id matches no case in onClick, so a tap on it
		// reports null.
		item1View.setOnClickListener(this);
		item2View.setOnClickListener(this);
		item3View.setOnClickListener(this);
		moreView.setOnClickListener(this);

		addView(view);

		setTitle(this.context.getString(R.string.hot_free),
				R.drawable.ic_hot_free);
	}

	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public void onClick(View view) {
		BaseResponse baseResponse = null;
		// Each row is read only when the list is long enough, e.g. with two items a tap on row 3
		// leaves baseResponse null; the more link also falls through with null, so onItemClicked
		// receives null in both cases.
		switch (view.getId()) {
		case R.id.hot_free_item1:
			if (items != null && items.size() > 0) {
				baseResponse = (BaseResponse) items.get(0);
			}
			break;
		case R.id.hot_free_item2:
			if (items != null && items.size() >= 2) {
				baseResponse = (BaseResponse) items.get(1);
			}
			break;
		case R.id.hot_free_item3:
			if (items != null && items.size() >= 3) {
				baseResponse = (BaseResponse) items.get(2);
			}
			break;

		}
		onItemClicked(baseResponse);
	}

	@Override
	public final void bindItems() {
		if (items != null) {
			// The kind of the whole list is decided from the first entry alone; every shown entry
			// is then cast to that type, so a list mixing CategoryInfo and Book throws
			// ClassCastException.
			boolean isCategory = items.size() > 0
					&& items.get(0) instanceof CategoryInfo;

			// Rows beyond the list size keep whatever text they had; with one item only row 1 is
			// rewritten.
			if (items.size() > 0) {
				if (isCategory) {
					CategoryInfo categoryInfo = (CategoryInfo) items.get(0);
					item1NameView.setText(categoryInfo.title);
					// Category entries show endTime as given, while books pass promotionEnd
					// through formatDate.
					item1FreeTimeView.setText(categoryInfo.endTime);
				} else {
					Book book = (Book) items.get(0);
					item1NameView.setText(book.bookName);
					item1FreeTimeView
							.setText(formatDate((book.promotionEnd)));
				}
			}

			if (items.size() >= 2) {
				if (isCategory) {
					CategoryInfo categoryInfo = (CategoryInfo) items.get(1);
					item2NameView.setText(categoryInfo.title);
					item2FreeTimeView.setText(categoryInfo.endTime);
				} else {
					Book book = (Book) items.get(1);
					item2NameView.setText(book.bookName);
					item2FreeTimeView
							.setText(formatDate((book.promotionEnd)));
				}
			}

			if (items.size() >= 3) {
				if (isCategory) {
					CategoryInfo categoryInfo = (CategoryInfo) items.get(2);
					item3NameView.setText(categoryInfo.title);
					item3FreeTimeView.setText(categoryInfo.endTime);
				} else {
					Book book = (Book) items.get(2);
					item3NameView.setText(book.bookName);
					item3FreeTimeView
							.setText(formatDate((book.promotionEnd)));
				}
			}

			// New text may change row heights, so a layout pass is requested once all rows are
			// set.
			requestLayout();
		}
	}

	/**
	 * Returns the type code 1; the sibling cards in this package return 4, 5 and 6.
	 */
	@Override
	public final int getLayoutType() {
		return 1;
	}

}
