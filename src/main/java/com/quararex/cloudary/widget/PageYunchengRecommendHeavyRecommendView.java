/*
 * Builds a vertical list inside an inflated container: the first three items, or fewer, become
 * book rows, and any further items become text rows showing the CategoryInfo title. Rows are
 * separated by divider lines. Each row gets the id 1000 plus its item index, and onClick subtracts
 * 1000 to find the item. setItems removes the rows from earlier binds, keeping the children the
 * container held after inflation, and then rebuilds.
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

import java.util.ArrayList;

public class PageYunchengRecommendHeavyRecommendView extends
		PageYunchengItemBaseLinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private LinearLayout container;
	// Number of children the container holds before any rows are added.
	private int baseChildCount;

	@Override
	public final int getLayoutType() {
		return 2;
	}

	public PageYunchengRecommendHeavyRecommendView(Context context) {
	    super(context);
	}

	@Override
	public final void bindItems() {
		// Adds nothing for an empty list; rows are removed only by setItems.
		if (items == null || items.size() == 0) {
			return;
		}

		int bookCount = items.size();
		int categoryCount = 0;
		// Example: 5 items give 3 book rows and 2 category rows with ids 1000 to 1004; 2 items
		// give 2 book rows and no category rows.
		if (bookCount >= 3) {
			categoryCount = bookCount - 3;
			bookCount = 3;
		}
		int resid = 1000;
		for (int i = 0; i < bookCount; i++) {
			View view = inflater.inflate(R.layout.item_list_recommend,
					container, false);
			BookListItemHolder bookView = new BookListItemHolder(view, player);
			bookView.bind((BaseResponse) items.get(i), imageLoader);
			view.setId(resid);
			resid++;
			view.setOnClickListener(this);
			container.addView(view);
            // A divider follows every row except the one for the last item, so 5 items get 4
            // dividers.
            if (i < items.size() - 1) 
            {
                View bottomLine = inflater.inflate(R.layout.layout_devider_line,
                        container, false);
                container.addView(bottomLine);
            }
		}
		for (int i = 0; i < categoryCount; i++) {
			TextView tv = (TextView) inflater.inflate(
					R.layout.page_yuncheng_recommend_textview, container, false);
			// Entries from index 3 on must be CategoryInfo; their title becomes the row text.
			tv.setText(((CategoryInfo) items.get(i + 3)).title);
			tv.setId(resid);
			resid++;
			tv.setOnClickListener(this);
			container.addView(tv);
            if (i + 3 < items.size() - 1) 
            {
                View bottomLine = inflater.inflate(R.layout.layout_devider_line,
                        container, false);
                container.addView(bottomLine);
            }
		}
	}

	@Override
	protected final void initViews(final Context context, AttributeSet attrs,
			int defStyle) {
		// The base constructor has already set context before initViews; this sets it again.
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		container = (LinearLayout) inflater.inflate(
				R.layout.page_yuncheng_recommend_item, null);
		// Added before setTitle and setMoreButton because the base addView is what finds the title
		// bar those calls use.
		addView(container);

		setTitle(this.context.getString(R.string.heavy_recommend), R.drawable.ic_heavy_recommend);
		// INVISIBLE hides the more button and its divider but keeps their space.
		setMoreButton(View.INVISIBLE, "");
		// Counted after inflation so setItems can keep these original children; the field has no
		// initializer, so this value survives the rest of construction.
		baseChildCount = container.getChildCount();
	}

	public PageYunchengRecommendHeavyRecommendView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageYunchengRecommendHeavyRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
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
			// Example: id 1003 maps to items.get(3); divider lines get no id or listener, so they
			// never reach here.
			int index = view.getId() - 1000;
			BaseResponse subject = (BaseResponse) items.get(index);
			onItemClicked(subject);
		}
	}

    @Override
    public final void setItems(ArrayList items) {
        this.items = items;
        // Removes every child after the first baseChildCount and then rebuilds from the new list;
        // overriding the base setItems keeps rows from stacking up across binds.
        container.removeViews(baseChildCount, container.getChildCount() - baseChildCount);
        bindItems();
    }
}
