/*
 * Shows book covers in two columns inside a scroll view, one page of up to 15 covers at a time,
 * and fetches cover bitmaps only for items in the visible band. setData supplies the book maps and
 * one flag per book, and loadMore then scales each cover to the column width and appends it to the
 * shorter column, recording its top and bottom offsets as view tags. checkVisibility later reads
 * those tags against the scroll position to fill visible covers from BitmapCache or start a
 * CoverLoadTask. loadMore depends on the first onLayout having run, because the columns and the
 * column width are captured there. Static fields and package accessors share the viewport height,
 * content view, pending position and task set with the handler and task classes, so every instance
 * sees the same values.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jaltelio.QDReader.core.BitmapCache;
import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.json.CoverImageLoader;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.AppConfig2.DensityUtil;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.quararex.cloudary.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WaterFallView extends ScrollView implements View.OnTouchListener {
	/**
	 * Static, so it is shared by every instance; it is set only on this view's first layout
	 * change.
	 */
	private static int viewportHeight;
	private static Handler loadHandler = new WaterFallHandler();
	/**
	 * Starts at -1 and changes only through setPendingPosition.
	 */
	private static int pendingPosition = -1;
	BaseActivity activity;
	/**
	 * Guards onLayout so the columns and sizes are captured only once.
	 */
	private boolean laidOut;
	private int columnWidth;
	/**
	 * Running pixel heights of each column; addCover compares them to choose a column and stores
	 * them as each item's top and bottom tags.
	 */
	private int firstColumnHeight;
	private int secondColumnHeight;
	private LinearLayout firstColumn;
	private LinearLayout secondColumn;
	private int pageIndex;
	private CoverItemView currentItem;
	List bookList;
	private CoverImageLoader cacheManager;
	/**
	 * One Boolean per bookList index; addCover sets it to true when it receives a bitmap, and
	 * checkVisibility uses it to decide whether to reload a cover.
	 */
	private List loadedFlags;
	/**
	 * Item views in creation order, so index i holds the view for book position i.
	 */
	private List itemViews;
	/**
	 * Static, but each constructor replaces it with a new set that every instance then sees.
	 */
	private static Set loadingTasks;
	private static View contentView;

	static int getViewportHeight() {
		return viewportHeight;
	}

	static int getColumnWidth(WaterFallView view) {
		return view.columnWidth;
	}

	static Handler getLoadHandler() {
		return loadHandler;
	}

	static int getPendingPosition() {
		return pendingPosition;
	}

	static CoverImageLoader getCacheManager(
			WaterFallView view) {
		return view.cacheManager;
	}

	static View getContentView() {
		return contentView;
	}

	static CoverItemView getCurrentItem(WaterFallView view) {
		return view.currentItem;
	}

	/**
	 * Returns the value it stored, so callers can assign and use it in one expression.
	 */
	static int setPendingPosition(int position) {
		pendingPosition = position;
		return position;
	}

	static List getLoadedFlags(WaterFallView view) {
		return view.loadedFlags;
	}

	static Set getLoadingTasks() {
		return loadingTasks;
	}

	public WaterFallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bookList = new ArrayList();
		loadedFlags = new ArrayList();
		itemViews = new ArrayList();
		activity = (BaseActivity)context;
		cacheManager = new CoverImageLoader(context, null, 0, 0);
		loadingTasks = new HashSet();
		setOnTouchListener(this);
	}

	/**
	 * Appends one false flag per entry to loadedFlags, so flag i lines up with bookList entry i.
	 */
	public final void setData(ArrayList list) {
		bookList = list;
		for (int i = 0; i < bookList.size(); i++)
			loadedFlags.add(Boolean.valueOf(false));
		Logger.log((new StringBuilder()).append(bookList.size())
				.append("setdata").toString());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Only the first layout that reports a change is used; later layouts leave viewportHeight
		// and columnWidth as they were.
		if (changed && !laidOut) {
			viewportHeight = getHeight();
			contentView = getChildAt(0);
			firstColumn = (LinearLayout) findViewById(R.id.first_column);
			secondColumn = (LinearLayout) findViewById(R.id.second_column);
			columnWidth = firstColumn.getWidth();
			laidOut = true;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false lets the ScrollView still handle the touch and
		// scroll.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The message carries this view in obj and is delivered after 5 ms.
			Message message = new Message();
			message.obj = this;
			Logger.log("ontouch_will_loadmore");
			loadHandler.sendMessageDelayed(message, 5L);
		}
		return false;
	}

	public final void loadMore() {
		BookStore.getInstance();
		Logger.log("WaterFallViewHelp-loadmore");
		// Without mounted external storage, only a toast is shown and pageIndex stays the same.
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			Toast.makeText(getContext(), "未发现SD卡", Toast.LENGTH_SHORT).show();
		} else {
			// 每页加载15个封面
			int i = pageIndex * 15;
			// For example, with pageIndex 2 and 40 books, i starts at 30, end is 45 and is clamped
			// to 40, so positions 30 to 39 are added.
			int end = 15 + pageIndex * 15;
			if (i < bookList.size()) {
				// The loading toast is skipped for the first page.
				if (pageIndex != 0)
					Toast.makeText(getContext(), "正在加载...", Toast.LENGTH_SHORT).show();
				if (end > bookList.size())
					end = bookList.size();
				while (i < end) {
					// Both size values are parsed from their string form, so a non-numeric value
					// throws NumberFormatException. Example: a 300x450 cover in a 150 px column
					// gets 450 / (300 / 150) = 225 px of height.
					int coverWidth = Integer.parseInt(((Map) bookList.get(i)).get(
							"CoverWith").toString());
					// 按列宽等比缩放封面高度
					int coverHeight = (int) ((double) Integer
							.parseInt(((Map) bookList.get(i)).get("CoverHeight")
									.toString()) / ((double) coverWidth / (double) columnWidth));
					// No bitmap is passed yet, so the item starts with its default cover.
					addCover(i, null, columnWidth, coverHeight);
					// Tasks are started here only when this setting equals "1", and each one is
					// kept in loadingTasks.
					if (SettingsStore.getSetting(
							"SettingComicCoverNoImage", "").equals("1")) {
						CoverLoadTask coverLoadTask = new CoverLoadTask(this,
								(Map) bookList.get(i), i);
						loadingTasks.add(coverLoadTask);
						coverLoadTask.execute(new String[0]);
					}
					i++;
				}
				// The page index advances only after a page has actually been added.
				pageIndex = 1 + pageIndex;
			} else if (pageIndex > 0)
				Toast.makeText(getContext(), "已没有更多图片", Toast.LENGTH_SHORT).show();
		}

	}

	public final void checkVisibility() {
		Logger.log("WaterFallViewHelp-checkVisibility");
		for (int i = 0; i < itemViews.size(); i++) {
			CoverItemView coverItemView = (CoverItemView) itemViews.get(i);
			// Tags are in content coordinates. With scrollY 1000 and viewport 800, an item
			// spanning 900 to 1100 is handled, while one spanning 1800 to 2000 is skipped because
			// its top reaches 1800.
			int top = ((Integer) coverItemView.getTag(R.string.border_top))
					.intValue();
			int bottom = ((Integer) coverItemView.getTag(R.string.border_bottom))
					.intValue();
			// 只处理可见区域内的封面
			if (bottom <= getScrollY() || top >= getScrollY() + viewportHeight)
				continue;
			int position = ((Integer) coverItemView.getTag(R.string.image_url))
					.intValue();
			String coverPath = (String) ((Map) bookList.get(position)).get("CoverPath");
			CoverImageLoader coverImageLoader = cacheManager;
			// On a cache hit the cover is set directly and no task is started.
			Bitmap bitmap = BitmapCache.getBitmap(coverPath);
	        if (bitmap != null) {
				coverItemView.setCover(bitmap);
				continue;
			}
			Log.i("needtoload", "needtoload");
			// With the setting "1" every visible miss is loaded; otherwise only positions flagged
			// as loaded before are fetched again.
			if (SettingsStore.getSetting("SettingComicCoverNoImage", "").equals("1")) {
				(new CoverLoadTask(this, coverItemView, position)).execute(new String[0]);
			} else if ((Boolean) loadedFlags.get(position)) {
				(new CoverLoadTask(this, coverItemView, position)).execute(new String[0]);
			}
		}
	}

	public final void addCover(int position, Bitmap bitmap, int width, int height) {
		if (bitmap != null) {
            Log.i("WaterFallViewHelp", "image");
        } else {
            Log.i("WaterFallViewHelp", "Noimage");
        }
		// Reuses the view when one exists for this position. For example, with 5 views position 3
		// is reused and position 5 creates a new view, so positions must first arrive in order 0,
		// 1, 2 and so on.
		if (itemViews.size() - 1 >= position) {
			currentItem = (CoverItemView) itemViews.get(position);
			if (bitmap != null) {
				currentItem.setCover(bitmap);
                loadedFlags.set(position, true);
            } else {
				currentItem.showDefaultCover();
			}
		} else {
			currentItem = new CoverItemView(getContext());
			currentItem.setCoverSize(width, height);
			if (bitmap != null) {
				currentItem.setCover(bitmap);
                loadedFlags.set(position, true);
            } else {
				currentItem.showDefaultCover();
			}
			// The map values are cast directly: BookName and ChapterCount must be Strings, and
			// BookStatus and BookId must be Integers.
			String bookName = (String) ((Map) bookList.get(position)).get("BookName");
			String chapterCount = (String) ((Map) bookList.get(position)).get("ChapterCount");
			int bookStatus = ((Integer) ((Map) bookList.get(position)).get("BookStatus"))
					.intValue();
			currentItem.setBookInfo(bookName, chapterCount, bookStatus);
			// checkVisibility reads this position back to find the book's CoverPath.
			currentItem.setTag(R.string.image_url, Integer.valueOf(position));
			Integer bookId = (Integer) ((Map) bookList.get(position)).get("BookId");
			currentItem.setOnClickListener(new CoverClickListener(this, position,
					bookId));
			// Adds 35 dp below the cover on top of the scaled cover height.
			int itemHeight = height + DensityUtil.dipToPx(getContext(), 35F);
			// 放入当前较短的一列
			if (firstColumnHeight <= secondColumnHeight) {
				currentItem.setTag(R.string.border_top,
						Integer.valueOf(firstColumnHeight));
				firstColumnHeight = firstColumnHeight + itemHeight;
				currentItem.setTag(R.string.border_bottom,Integer.valueOf(firstColumnHeight));
				firstColumn.addView(currentItem);
			} else {
				currentItem.setTag(R.string.border_top,
						Integer.valueOf(secondColumnHeight));
				secondColumnHeight = itemHeight + secondColumnHeight;
				currentItem.setTag(R.string.border_bottom,  Integer.valueOf(secondColumnHeight));
				secondColumn.addView(currentItem);
			}
			// Appending here keeps the itemViews index equal to the position.
			itemViews.add(currentItem);
		}
	}


}
