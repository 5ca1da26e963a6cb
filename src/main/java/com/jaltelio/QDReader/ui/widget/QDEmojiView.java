/*
 * Emoji keyboard panel that pages grids of emoji through a ViewPager, shows a row of dot
 * indicators, and edits a bound EditText when a cell is tapped. onFinishInflate builds one
 * GridView and adapter per page from the helper's page list, then a cursor dot for every pager
 * page, and starts the pager on the first emoji page. Tapping an item with a positive id inserts a
 * "[fn=N]" tag drawn as an image, and any other item acts as a delete key. Nothing is inserted or
 * deleted until setInputText has bound an EditText.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.AppConfig2.EmojiHelper;
import com.jaltelio.QDReader.adapter.EmojiAdapter;
import com.jaltelio.QDReader.ChapterSelectListener.EmojiPagerAdapter;
import com.jaltelio.QDReader.message.EmojiSpan;
import com.jaltelio.QDReader.model.EmojiItem;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.List;

public class QDEmojiView extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private ViewPager viewPager;
	private LinearLayout cursorContainer;
	/**
	 * One indicator dot per entry in pageViews, padding pages included, so dot indices match pager
	 * positions.
	 */
	private ArrayList cursorViews;
	private List emojiPages;
	/**
	 * Pager pages in order: a blank view, one GridView per emoji page, then another blank view.
	 */
	private ArrayList pageViews;
	/**
	 * Adapters for the emoji grids only, so index 0 is the grid at pager position 1.
	 */
	private List adapters;

	/**
	 * Index into adapters of the page on screen, which is the pager position minus one;
	 * onItemClick reads the tapped item from this adapter.
	 */
	private int currentPage = 0;
	private EditText inputText;
	private int numColumns = 7;
	private EmojiHelper emojiHelper;

	/**
	 * These static accessors let code that holds a view instance read the pager and dots and
	 * update currentPage; setCurrentPage returns the value it stored.
	 */
	static ViewPager getViewPager(QDEmojiView view) {
		return view.viewPager;
	}

	static int setCurrentPage(QDEmojiView view, int page) {
		view.currentPage = page;
		return page;
	}

	static ArrayList getCursorViews(QDEmojiView view) {
		return view.cursorViews;
	}

	public QDEmojiView(Context context) {
		super(context);
		// The context must be a BaseActivity, or the cast throws; the activity supplies dp
		// conversion and is the context for every child view built here.
		activity = ((BaseActivity) context);
		emojiHelper = new EmojiHelper(context);
	}

	public QDEmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = ((BaseActivity) context);
		emojiHelper = new EmojiHelper(context);
	}

	public QDEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = ((BaseActivity) context);
		emojiHelper = new EmojiHelper(context);
	}

	private BaseActivity activity;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Each page from the helper is a list of emoji items handed to one adapter.
		emojiPages = emojiHelper.getPages();

		viewPager = (ViewPager) findViewById(R.id.emoji_viewpager);
		cursorContainer = ((LinearLayout) findViewById(R.id.emoji_cursor));

		// Blank pages surround the emoji pages
		pageViews = new ArrayList();
		View padding = new View(activity);
		padding.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(padding);

		adapters = new ArrayList();

		for (int i = 0; i < emojiPages.size(); i++) {
			GridView view = new GridView(activity);
			EmojiAdapter adapter = new EmojiAdapter(activity,
					(List) emojiPages.get(i));
			view.setAdapter(adapter);
			adapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(numColumns);
			view.setBackgroundColor(Color.TRANSPARENT);
			// Spacing is converted from dp, while the padding set below is in raw pixels.
			view.setHorizontalSpacing(activity.convertDpToPx(5.0F));
			view.setVerticalSpacing(activity.convertDpToPx(5.0F));
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(Color.TRANSPARENT);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		padding = new View(activity);
		padding.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(padding);

		// Must run after pageViews is complete, because one dot is made for each page view.
		initCursors();

		viewPager.setAdapter(new EmojiPagerAdapter(pageViews));
		// Position 1 is the first emoji grid, which matches currentPage 0 and the dot lit in
		// initCursors.
		viewPager.setCurrentItem(1);
		this.currentPage = 0;
		viewPager.setOnPageChangeListener(new EmojiPageListener(this));
	}

	public final void setInputText(EditText editText) {
		inputText = editText;
	}

	private void initCursors() {
		this.cursorViews = new ArrayList();

		for (int i = 0; i < this.pageViews.size(); ++i) {
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.emoji_cursor_default);
			LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			paramsLayout.leftMargin = 10;
			paramsLayout.rightMargin = 10;

			paramsLayout.width = 8;
			paramsLayout.height = 8;
			this.cursorContainer.addView(imageView, paramsLayout);
			// Dots for the blank first and last pages are hidden, so only emoji pages show one,
			// and dot 1 starts lit for the starting page.
			if ((i == 0) || (i == this.pageViews.size() - 1)) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.emoji_cursor_light);
			}
			this.cursorViews.add(imageView);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int id, long index) {
		// Taps are ignored until an EditText has been bound.
		if (this.inputText != null) {

			EmojiItem entry = (EmojiItem) ((EmojiAdapter) adapters
					.get(currentPage)).getItem(id);
			int cursor = this.inputText.getSelectionStart();
			int cursorEnd = this.inputText.getSelectionEnd();

			if (entry.id > 0) {
				Bitmap bitmap = EmojiHelper.getEmojiBitmap(activity, entry.id);

				int size = (int) this.inputText.getPaint().getTextSize();

				EmojiSpan imageSpan = null;

				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// The bounds size the image from the EditText's text size in pixels.
				drawable.setBounds(0, 3, size, size + 5);
				imageSpan = new EmojiSpan(drawable);

				String text = "[fn=" + entry.id + "]";
				SpannableString spannableString = new SpannableString(text);

				// The span end equals the tag length: "[fn=5]" has 6 characters, "[fn=42]" 7 and
				// "[fn=123]" 8.
				if (entry.id < 10)
					spannableString.setSpan(imageSpan, 0, 6,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				else if ((entry.id >= 10) && (entry.id < 100))
					spannableString.setSpan(imageSpan, 0, 7,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				else {
					spannableString.setSpan(imageSpan, 0, 8,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				Editable editable = this.inputText.getEditableText();

				// A missing cursor or one at the end of the text appends the tag; otherwise the
				// tag goes in at the cursor, ahead of any selection rather than replacing it.
				if ((cursor < 0) || (cursor >= editable.length()))
					editable.append(spannableString);
				else
					editable.insert(cursor, spannableString);
			} else {
				String content = this.inputText.getText().toString();

				// With a selection, the selected range is deleted; with no cursor nothing happens,
				// and a caret at 0 gives delete(0, 0), which changes nothing.
				if ((cursor <= 0) || (cursor != cursorEnd)) {
					if (cursor >= 0)
						this.inputText.getText().delete(cursor, cursorEnd);
				} else {
					// A closing bracket before the cursor removes the whole emoji tag
					String lastChar = content.substring(cursor - 1, cursor);
					// "ab[fn=12]" with the cursor at 9 finds '[' at 2 and leaves "ab". A ']'
					// that does not close an emoji tag removes one character only.
					if ("]".equals(lastChar)) {
						String subText = content.substring(0, cursor);
						int tag = subText.lastIndexOf("[");

						// The one-character fallback applies when no '[' precedes the caret or the
						// text from it is not exactly one whole tag, as in "a[b]".
						if ((tag < 0) || !subText.substring(tag).matches("\\[fn=\\d+\\]")) {
							tag = cursor - 1;
						}

						this.inputText.getText().delete(tag, cursor);
					} else {
						this.inputText.getText().delete(cursor - 1, cursor);
					}
				}
			}
		}
	}
}
