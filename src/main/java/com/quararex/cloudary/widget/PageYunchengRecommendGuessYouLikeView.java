/*
 * Shows three books at a time from the item list and pages through it in steps of three. Positions
 * wrap with modulo, so every page fills all three slots even when the list is shorter. initViews
 * builds the slot views and holders during construction and then calls initTitle and
 * initMoreButton, which subclasses override to change the heading. loadData stores the tag handed
 * to the holders, rebinds and records a browse statistic, while nextPage advances the page and
 * rebinds. A click looks up the item at the position last bound to that slot.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;

import unnamed.StatPreference;

public class PageYunchengRecommendGuessYouLikeView extends
		PageYunchengItemBaseLinearLayout implements View.OnClickListener {
	private View itemView3;
	private BookItemViewHolder binder3;
	private View itemView2;
	private BookItemViewHolder binder2;
	private View itemView1;
	private BookItemViewHolder binder1;
	/**
	 * Advanced by nextPage; bindItems turns it into three list positions with modulo.
	 */
	private int page = 0;
	
	private String sourceTag;

	@Override
	public int getLayoutType() {
		return 3;
	}

	/**
	 * The tag is handed to each holder on bind. A browse request is also recorded with the
	 * current time in milliseconds as text.
	 */
	public final void loadData(String tag) {
		// If items are not set yet, bindItems does nothing and the tag takes effect on the next
		// setItems.
		sourceTag = tag;
		bindItems();
		// also record the list request for statistics
		String datetime = System.currentTimeMillis() + "";
		String tabName = context.getString(R.string.yuncheng_tab_recommend);
		StatPreference.getInstance();
		StatPreference.recordBrowseRequest(
				"13", null, null,
				"22", null, datetime, null, null,
				tabName, null, null);
	}

	public PageYunchengRecommendGuessYouLikeView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageYunchengRecommendGuessYouLikeView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Positions bound to each slot by the last bindItems; onClick reads them so a click matches
	 * the book shown.
	 */
	private int index1;
	private int index2;
	private int index3;

	public PageYunchengRecommendGuessYouLikeView(Context context) {
	    super(context);
	}

	@Override
	public final void bindItems() {
		if (items != null) {
			int size = items.size();
			// Example: with 7 items on page 2 the slots get 6, 0 and 1; with 2 items on page 0
			// they get 0, 1 and 0, so one book shows twice.
			index1 = (page * 3) % size;
			if (items.size() >= index1) {
				// Each holder also receives canRefresh, its list position and the tag from
				// loadData.
				binder1.bind((BaseResponse) items.get(index1), imageLoader, canRefresh(),
						index1, sourceTag);
			}
			index2 = (page * 3 + 1) % size;
			if (items.size() >= index2) {
				binder2.bind((BaseResponse) items.get(index2), imageLoader, canRefresh(),
						index2, sourceTag);
			}
			index3 = (page * 3 + 2) % size;
			if (items.size() >= index3) {
				binder3.bind((BaseResponse) items.get(index3), imageLoader, canRefresh(),
						index3, sourceTag);
			}
		}
	}
	
	/**
	 * The free and limited-free subclasses return false.
	 */
	protected boolean canRefresh(){
		return true;
	}

	@Override
	protected final void initViews(Context context, AttributeSet attrs,
			int defStyle) {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.page_yuncheng_recommend_item_guess_you_like, null);
		// Built here inside the superclass constructor, so the holders exist before any setItems
		// call.
		itemView1 = view.findViewById(R.id.item1);
		binder1 = new BookItemViewHolder(itemView1, this.context, getLayoutType(), player);
		itemView2 = view.findViewById(R.id.item2);
		binder2 = new BookItemViewHolder(itemView2, this.context, getLayoutType(), player);
		itemView3 = view.findViewById(R.id.item3);
		binder3 = new BookItemViewHolder(itemView3, this.context, getLayoutType(), player);

        itemView1.setOnClickListener(this);
		itemView2.setOnClickListener(this);
		itemView3.setOnClickListener(this);

		addView(view);
		
        // Called after addView has wired the title bar, so setTitle and setMoreButton can find
        // their views.
        initTitle();
		initMoreButton();

	}
	
	protected void initTitle() {
		setTitle(context.getString(R.string.yuncheng_tab_guess_you_like), R.drawable.ic_guess_you_like);
	}

	protected void initMoreButton() {
		setMoreButton(View.VISIBLE, context.getString(R.string.exchange_another_data));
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
        int id = view.getId();
		// Stays null for an unknown id or an out-of-range position, which onItemClicked ignores.
		BaseResponse book = null;
        switch (id) {
        case R.id.item1: {
			if (items != null && items.size() > index1) {
				book = (BaseResponse) items.get(index1);
			}
        } break;
        case R.id.item2: {
			if (items != null && items.size() > index2) {
				book = (BaseResponse) items.get(index2);
			}
        } break;
        case R.id.item3: {
			if (items != null && items.size() > index3) {
				book = (BaseResponse) items.get(index3);
			}
        } break;
        default: 
        	break;
        }
        onItemClicked(book);
    }
	

	public final void nextPage() {
		// Does nothing before items are set, so the page stays at zero.
		if (items != null) {
			page++;
			bindItems();
		}
	}

}
