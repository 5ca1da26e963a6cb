/*
 * Builds a list card whose rows are created at bind time. initViews inflates the container, sets
 * the title through the overridable initTitle hook and records how many children it starts with.
 * bindItems clears rows from earlier binds, adds up to three rich rows and then plain text rows
 * for the rest, giving each row the id 1000 plus its item index, which onClick subtracts to find
 * the item.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.CategoryInfo;

public class PageYunchengRecommendPublishBookView extends
		PageYunchengItemBaseLinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private LinearLayout container;
	// Number of children the container holds before any rows are added.
	private int baseChildCount;

	public PageYunchengRecommendPublishBookView(Context context) {
		super(context);
	}

	public PageYunchengRecommendPublishBookView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PageYunchengRecommendPublishBookView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void bindItems() {
		// Removing from baseChildCount onward keeps the container's initial children and drops
		// rows and dividers from the previous bind, so repeated binds do not stack up; initViews
		// must have run first.
		container.removeViews(baseChildCount, container.getChildCount() - baseChildCount);
		if (items != null) {
			int size = items.size();
			int initId = 1000;

			int minSize = size;
			// minSize is min(size, 3); e.g. size 5 gives three holder rows and two text rows with
			// ids 1000 to 1004.
			if (minSize - 3 > 0) {
				minSize = 3;
			}

			for (int i = 0; i < minSize; i++) {
				View view = inflater.inflate(R.layout.item_list_recommend,
						container, false);

				BookListItemHolder holder = new BookListItemHolder(view, player);

				holder.bind((BaseResponse) items.get(i), imageLoader);

				view.setId(initId++);
				view.setOnClickListener(this);

				container.addView(view);
				// A divider follows every row except the very last one; with size 2 only row 0
				// gets one, since the text loop does not run.
				if (i < size - 1) {
					View divider = inflater.inflate(R.layout.layout_devider_line, container, false);
					container.addView(divider);
				}
			}

			// entries after the first three are shown as plain text rows
			for (int i = 0; i < size - 3; i++) {
				TextView textView = (TextView) inflater.inflate(
						R.layout.page_yuncheng_recommend_textview, container,
						false);

				// Entries from index 3 on must be CategoryInfo; only the first three go through
				// BookListItemHolder.
				CategoryInfo categoryInfo = (CategoryInfo) items.get(i + 3);

				textView.setText(categoryInfo.title);

				textView.setId(initId++);
				textView.setOnClickListener(this);

				container.addView(textView);
				if (i + 3 < size - 1) {
					View divider = inflater.inflate(R.layout.layout_devider_line, container, false);
					container.addView(divider);
				}
			}
		}
	}

	@Override
	protected void initViews(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);

		container = (LinearLayout) inflater.inflate(
				R.layout.page_yuncheng_recommend_item, null);

		addView(container);

		initTitle();

		setMoreButton(0, this.context.getString(R.string.text_top));
		// Counted last, after the title and more-button setup, so it covers whatever the container
		// holds once setup is done.
		baseChildCount = container.getChildCount();
	}

	protected void initTitle() {
		setTitle(this.context.getString(R.string.publish_book),
				R.drawable.ic_publish_book);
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
		if (items != null) {
			int id = view.getId();
			// Dividers get no id or listener, so only rows reach here; e.g. id 1003 selects
			// items.get(3).
			int position = id - 1000;
			onItemClicked((BaseResponse) items.get(position));
		}
	}

	@Override
	public int getLayoutType() {
		return 4;
	}
}
