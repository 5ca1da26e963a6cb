/*
 * Shows a limited-time grab section: two book rows bound from the first two items, plus a top
 * price label and up to three price buttons bound from a separate PriceItem list. Each price field
 * is divided by 100 and inserted into a format string, and the text is colored from its start
 * through the number. Clicking a book row sends that item through onItemClicked. Clicking the
 * title, more link or a price button sends the matching PriceItem price and the displayed text to
 * onPageEvent. bindItems and bindPrices work independently, and price clicks are ignored until
 * bindPrices has accepted a list of at least three entries.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.PriceItem;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

public class PageYunchengLimitFreeLimitedGrabView extends
		PageYunchengItemBaseLinearLayout implements View.OnClickListener {
	private View itemView2;
	private BookListItemHolder binder2;
	private View itemView1;
	private BookListItemHolder binder1;
	private TextView button2;
	private TextView button1;
	private TextView button3;
	private TextView priceView1;
	private TextView moreView;
	/**
	 * Starts empty, so the size checks in onClick fail until bindPrices accepts a list.
	 */
	private ArrayList priceItems = new ArrayList();

	@Override
	public final int getLayoutType() {
		return 7;
	}

	public PageYunchengLimitFreeLimitedGrabView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageYunchengLimitFreeLimitedGrabView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public PageYunchengLimitFreeLimitedGrabView(Context context) {
	    super(context);
	}

	@Override
	public final void bindItems() {
		// Fills only as many of the two rows as there are items; with one item the second row
		// keeps whatever it showed before.
		if (items != null) {
			if (items.size() > 0) {
				binder1.bind((BaseResponse) items.get(0), imageLoader);
			}
			if (items.size() >= 2) {
				binder2.bind((BaseResponse) items.get(1), imageLoader);
			}
		}
	}
	
	public final void bindPrices(ArrayList priceItems) {
		// Lists shorter than three are ignored entirely and the previous prices stay; a fourth
		// entry also fills button3.
		if (priceItems != null && priceItems.size() >= 3) {
			this.priceItems = priceItems;
			
		    String free_book_str_format = context.getString(R.string.limit_free_one_book);
			String yuan_coupon_area = context.getString(R.string.yuan_coupon_area);
			// Example: a price of 1250 becomes 12.5, and the text "12.5" is what highlightPrice
			// searches for.
			float price_1 = (float)((PriceItem)this.priceItems.get(0)).price / 100f;
			String top_price = String.format(yuan_coupon_area, price_1);
			SpannableString price = highlightPrice(top_price, price_1 + "");
			priceView1.setText(price);
			
			float price_2 = (float)((PriceItem)this.priceItems.get(1)).price / 100f;
			String low_price_1  = String.format(yuan_coupon_area, price_2);
			SpannableString low_price_str_1  = highlightPrice(low_price_1, price_2 + "");
			button1.setText(low_price_str_1);
			
			float price_3 = (float)((PriceItem)this.priceItems.get(2)).price / 100f;
			String low_price_2  = String.format(yuan_coupon_area, price_3);
			SpannableString low_price_str_2  = highlightPrice(low_price_2, price_3 + "");
			button2.setText(low_price_str_2);
			
			if (this.priceItems.size() >= 4) {
				float price_4 = (float)((PriceItem)this.priceItems.get(3)).price / 100f;
				String low_price_3  = String.format(yuan_coupon_area, price_4);
				SpannableString low_price_str_3  = highlightPrice(low_price_3, price_4 + "");
				button3.setText(low_price_str_3);
			}
		}
	}

	/**
	 * Colors the text from its start through the first occurrence of priceText, which must appear
	 * in bigPrice for the span end to land inside the text.
	 */
	private SpannableString highlightPrice(String bigPrice, String priceText) {
		int price_index =  bigPrice.indexOf(priceText);
		SpannableString span = new SpannableString(bigPrice);
		int price_text_szie = DensityUtil.dipToPx(context, 18);
		span.setSpan(new ForegroundColorSpan(0xffee873e), 0,  price_index
				+ priceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	@Override
	protected final void initViews(Context context, AttributeSet attrs,
			int defStyle) {
		// Inflated without a parent and then added, so the base addView can look for the title bar
		// in it.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.page_yuncheng_limit_free_item_limited_grab, null);

		View layout2 = view.findViewById(R.id.item_title);
		priceView1 = (TextView) view.findViewById(R.id.price);
		moreView = (TextView) view.findViewById(R.id.more);
		ImageView itemIconView2 = (ImageView) view
				.findViewById(R.id.item_title_icon);
		itemIconView2.setImageResource(R.drawable.ic_limit_time_grab);

		TextView titleView2 = (TextView) view
				.findViewById(R.id.item_title_label_textview);
		titleView2.setText(this.context.getString(R.string.limit_time_grab));


		
		itemView1 = view.findViewById(R.id.item1);
		// Both book holders share the player created by the base constructor.
		binder1 = new BookListItemHolder(itemView1, player);

		itemView2 = view.findViewById(R.id.item2);
		binder2 = new BookListItemHolder(itemView2, player);
		
		button1 = (TextView) view.findViewById(R.id.button1);
		button2 = (TextView) view.findViewById(R.id.button2);
		button3 = (TextView) view.findViewById(R.id.button3);

        // One listener serves the rows, price buttons, more link and title; onClick tells them
        // apart by view id.
        itemView1.setOnClickListener(this);
		itemView2.setOnClickListener(this);

        button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		moreView.setOnClickListener(this);
		layout2.setOnClickListener(this);
		addView(view);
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
        switch (id) {
        case R.id.item1: {
			// A missing item leaves book null, which onItemClicked ignores.
			BaseResponse book = null;
			if (items != null && items.size() > 0) {
				book = (BaseResponse) items.get(0);
			}
			onItemClicked(book);
        } break;
        case R.id.item2: {
			BaseResponse book = null;
			if (items != null && items.size() >= 2) {
				book = (BaseResponse) items.get(1);
			}
			onItemClicked(book);
        } break;
        // The title and the more link both fire the first price, the same action as
        // onFirstPriceClick.
        case R.id.item_title:
        case R.id.more: 
        	if (itemActionHandler != null && priceItems != null && priceItems.size() > 0) {
				// Sends the raw price field, not the divided value, as text together with the
				// displayed label.
				itemActionHandler.onPageEvent(((PriceItem)priceItems.get(0)).price + "", priceView1.getText().toString());
			}
			break;
        
        case R.id.button1:
        	// Each button sends the entry at its own index, guarded by the list size.
        	if (itemActionHandler != null && priceItems != null && priceItems.size() >= 2) {
				itemActionHandler.onPageEvent(((PriceItem)priceItems.get(1)).price + "", button1.getText().toString());
			}
			break;
        case R.id.button2:
        	if (itemActionHandler != null && priceItems != null && priceItems.size() >= 3) {
				itemActionHandler.onPageEvent(((PriceItem)priceItems.get(2)).price + "", button2.getText().toString());
			}
			break;
        case R.id.button3:
        	if (itemActionHandler != null && priceItems != null && priceItems.size() >= 4) {
				itemActionHandler.onPageEvent(((PriceItem)priceItems.get(3)).price + "", button3.getText().toString());
			}
			break;
        default: 
        	break;
        }
    }
   
    /**
     * Lets callers outside the view trigger the top price action.
     */
    public final void onFirstPriceClick() {
    	if (itemActionHandler != null && priceItems != null && priceItems.size() > 0) {
			itemActionHandler.onPageEvent(((PriceItem)priceItems.get(0)).price + "", priceView1.getText().toString());
		}
		
    }
}
