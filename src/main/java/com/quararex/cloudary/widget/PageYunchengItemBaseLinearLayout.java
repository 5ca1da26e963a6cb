/*
 * Base for home-page section widgets: each subclass inflates its content in initViews, binds the
 * item list in bindItems and reports a layout type number. Every constructor sets context and
 * creates the BookIndicator before calling initViews, so subclasses can use both there. The
 * overridden addView looks for a title bar in each added child and keeps its label, divider and
 * more button, which setTitle and setMoreButton then use. Those two calls take effect only after a
 * child containing the title bar has been added. Item clicks go through onItemClicked to the
 * ItemClickCallback according to the response type.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.BaseResponse;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.CategoryInfo;
import com.quararex.cloudary.fragment.ItemClickCallback;
import com.quararex.cloudary.tingshu.player.BookIndicator;
import com.quararex.cloudary.util.DensityUtil;

import unnamed.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class PageYunchengItemBaseLinearLayout extends LinearLayout {
	protected ItemClickCallback itemActionHandler;
	protected ImageLoader imageLoader;

	public final void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	protected BookIndicator player;
	/**
	 * Raw list set through setItems; subclasses cast its entries to BaseResponse or its subtypes.
	 */
	protected ArrayList items;
	protected Context context;

	public final void setItemActionHandler(ItemClickCallback itemActionHandler) {
		this.itemActionHandler = itemActionHandler;
	}
	
	public abstract int getLayoutType();

	/**
	 * context and player are assigned before initViews because subclasses build their holders with
	 * the player there.
	 */
	public PageYunchengItemBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		player = new BookIndicator(context);
		initViews(context, attrs, 0);
	}

	public PageYunchengItemBaseLinearLayout(Context context) {
		super(context);
	    this.context = context;
		player = new BookIndicator(context);
		initViews(context, null, 0);
	}
	
	/**
	 * Only this single-argument addView is overridden; it picks up the title bar from children
	 * added in initViews, and a later child with a title bar replaces the earlier references.
	 */
	@Override
	public void addView(View child) {
		super.addView(child);
		View titleView = child.findViewById(R.id.recommend_divider);
		if (titleView != null) {

			titleLabel = (TextView) titleView
					.findViewById(R.id.item_title_label_textview);
			moreSpliter = titleView.findViewById(R.id.item_more_spliter);
			moreButton = (TextView) titleView.findViewById(R.id.more);
			if (moreButton != null) {
				LayoutClickListener mClickListener = new LayoutClickListener(
						this);
				moreButton.setOnClickListener(mClickListener);
				titleView.setOnClickListener(mClickListener);
			}
		}
	}

	protected abstract void initViews(Context context, AttributeSet attrs,
			int defStyle);

	public PageYunchengItemBaseLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		// defStyle is not passed to super here; it only reaches initViews.
		super(context, attrs);
		this.context = context;
		player = new BookIndicator(context);
		initViews(context, attrs, defStyle);
	}

	/**
	 * A null handler or response is ignored, and responses that are neither CategoryInfo nor Book
	 * are dropped.
	 */
	protected final void onItemClicked(BaseResponse response) {
		if (itemActionHandler == null || response == null) {
			return;
		}
		if (response instanceof CategoryInfo) {
			CategoryInfo subject = (CategoryInfo) response;
			itemActionHandler.onSubjectClick(subject);
		} else if (response instanceof Book) {
			Book book = (Book) response;
			itemActionHandler.onBookClick(book);
		}
	}

	public abstract void bindItems();

	/**
	 * Rebinds at once, so the views must already exist; every constructor has run initViews by
	 * then.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		bindItems();
	}

	private TextView titleLabel;
	private View moreSpliter;
	protected TextView moreButton;

	protected final void setTitle(String title, int icon) {
		// Does nothing until addView has found a title label.
		if (titleLabel != null) {
			titleLabel.setText(title);
			PageYunchengItemBaseLinearLayout.setTitleIcon(context, titleLabel, icon);
		}
	}
	
	public static void setTitleIcon(Context context, TextView label, int iconRes) {
		Drawable icon = context.getResources().getDrawable(iconRes);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to a 14 dp
		// square first; the icon goes on the left.
		icon.setBounds(0, 0, DensityUtil.dipToPx(context, 14),
				DensityUtil.dipToPx(context, 14));
		label.setCompoundDrawables(icon, null, null, null);
	}

	protected final void setMoreButton(int visibility, String moreText) {
		if (moreButton != null) {
			moreButton.setText(moreText);
			moreButton.setVisibility(visibility);
			// The divider follows the more button's visibility and is expected to be present
			// whenever the more button is.
			moreSpliter.setVisibility(visibility);
		}
	}

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Parses and reformats with the same pattern, so the output is normalized to it; parsing stops
	 * after the minutes, so trailing text such as seconds is dropped. Empty input or a parse
	 * failure yields an empty string.
	 */
	public static String formatDate(String timeString) {
		String timeContent = "";
		if (TextUtils.isEmpty(timeString)) {
			return timeContent;
		}
		try {

			Date date = DATE_FORMAT.parse(timeString);
			timeContent += DATE_FORMAT.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeContent;
	}
}
