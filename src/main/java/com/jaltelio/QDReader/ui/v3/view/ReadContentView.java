package com.jaltelio.QDReader.ui.v3.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.content.LocalEpubContent;
import com.jaltelio.QDReader.content.LocalTextContent;
import com.jaltelio.QDReader.content.LocalUmdContent;
import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.content.ReadableContent;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.model.Bookmark;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.theme.ReaderTheme;
import com.jaltelio.QDReader.ui.BuyActivity;
import com.jaltelio.QDReader.ui.reader.ReadController;
import com.jaltelio.QDReader.ui.v3.ScreenDisplayActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.util.ReaderSettingsHelper;
import com.quararex.cloudary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The page view of the text reader. It loads a chapter of the book's content off the UI thread,
 * breaks its text into lines that fit the width and the lines into screens that fit the height,
 * and draws one screen at a time with the chapter title above and the page number and the book's
 * progress below. A tap on the left third turns back, on the right third forward, in the middle
 * opens the menu; the volume keys turn pages too. A VIP chapter the user has not bought shows a
 * buy panel instead of text. The reading position is saved with the book record.
 */
public class ReadContentView extends FrameLayout implements ReaderTheme {
	private static final int STATE_LOADING = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_BUY = 3;

	public com.jaltelio.QDReader.content.ReaderTheme content;
	public boolean autoBuyNext;

	private final TextReadActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private ReadMenuView menuView;
	private LinearLayout buyPanel;
	private TextView buyText;
	/** The comment, ticket, reward and praise entries at the foot of a server book's chapter end. */
	private TextReadInteractionBarView interactionBar;

	private int state = STATE_LOADING;
	private int chapterIndex;
	private int pageIndex;
	private String text = "";
	/** Lines of the chapter: start and end offsets into text. */
	private final ArrayList<int[]> lines = new ArrayList<int[]>();
	/** Screens of the chapter: first line and the line after the last. */
	private final ArrayList<int[]> pages = new ArrayList<int[]>();
	/** Offset to show once the loading chapter is paged: -1 first page, Integer.MAX_VALUE last. */
	private int pendingPosition = -1;
	/** Whether pendingPosition still waits for the chapter to be paged. */
	private boolean positionPending;
	private int loadSerial;

	private int fontSize;
	private int lineSpacing;
	private int padding;
	private int backColor;
	private int fontColor;
	private int nightMode;
	private Bitmap backBitmap;

	public ReadContentView(TextReadActivity activity) {
		super(activity);
		this.activity = activity;
		setWillNotDraw(false);
		setFocusable(true);
	}

	/** Background colours of the style screen's background choices 1 to 8 (0 is the chosen colour). */
	private static final int[] BACKGROUNDS = { 0xFFF4ECD8, 0xFFE3EDCD, 0xFFDCE2F1, 0xFFFBE3E8, 0xFFEAEAEF,
			0xFFFAF9DE, 0xFF555555, 0xFF1A1A1A };

	/**
	 * Reads the settings of the style and display screens: text size in pixels (SettingFontSize),
	 * font file, line height and margin choices, colours or background picture, night mode, full
	 * screen, brightness and whether the screen stays on.
	 */
	public final void initView() {
		float density = getResources().getDisplayMetrics().density;
		int defaultSize = (int) (16 * getResources().getDisplayMetrics().scaledDensity);
		fontSize = parse(SettingsStore.getString("SettingFontSize", String.valueOf(defaultSize)), defaultSize);
		lineSpacing = parse(SettingsStore.getString("SettingLineHeight", "1"), 1);
		padding = parse(SettingsStore.getString("SettingReadPadding", "1"), 1);
		nightMode = parse(SettingsStore.getString("SettingIsNight", "0"), 0);
		backColor = parse(SettingsStore.getString("SettingBackColor", String.valueOf(0xFFF4ECD8)), 0xFFF4ECD8);
		fontColor = parse(SettingsStore.getString("SettingFontColor", String.valueOf(0xFF333333)), 0xFF333333);
		String image = SettingsStore.getString("SettingBackImage", "-1");
		String imagePath = SettingsStore.getString("SettingBackImagePath", "");
		backBitmap = null;
		if (image.equals("-1") && imagePath.length() > 0) {
			backBitmap = BitmapFactory.decodeFile(imagePath);
		} else {
			int index = parse(image, 1) - 1;
			if (index > 1) {
				index--;
			}
			if (index >= 1 && index <= BACKGROUNDS.length) {
				backColor = BACKGROUNDS[index - 1];
			}
		}
		String font = SettingsStore.getString("SettingFont", "");
		Typeface typeface = Typeface.DEFAULT;
		if (font.length() > 0 && new File(font).exists()) {
			typeface = Typeface.createFromFile(font);
		}
		textPaint.setTypeface(typeface);
		titlePaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		textPaint.setTextSize(fontSize);
		textPaint.setColor(nightMode == 1 ? 0xFF8A8A8A : fontColor);
		titlePaint.setTextSize(fontSize * 1.3f);
		titlePaint.setColor(textPaint.getColor());
		infoPaint.setTextSize(12 * density);
		infoPaint.setColor(nightMode == 1 ? 0xFF666666 : 0xFF888888);
		Window window = activity.getWindow();
		if ("1".equals(SettingsStore.getString("SettingFullScreen", "0"))) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		WindowManager.LayoutParams attributes = window.getAttributes();
		if ("0".equals(SettingsStore.getString("SettingSystemBrightness", "1"))) {
			attributes.screenBrightness = Math.max(1, parse(SettingsStore.getString("SettingBrightness", "51"), 51)) / 101f;
		} else {
			attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		}
		window.setAttributes(attributes);
		setKeepScreenOn("1".equals(SettingsStore.getString("SettingWakeLock", "2")));
		if (buyPanel == null) {
			buyPanel = new LinearLayout(getContext());
			buyPanel.setOrientation(LinearLayout.VERTICAL);
			buyPanel.setGravity(Gravity.CENTER);
			buyText = new TextView(getContext());
			buyText.setGravity(Gravity.CENTER);
			buyPanel.addView(buyText);
			Button buyButton = new Button(getContext());
			buyButton.setText(R.string.v3_read_buy_chapter);
			buyButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openBuy();
				}
			});
			buyPanel.addView(buyButton);
			buyPanel.setVisibility(View.GONE);
			addView(buyPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			interactionBar = (TextReadInteractionBarView) LayoutInflater.from(activity).inflate(R.layout.text_read_interaction_bar, this, false);
			interactionBar.setVisibility(View.GONE);
			addView(interactionBar);
		}
		buyText.setTextColor(textPaint.getColor());
		interactionBar.applyTheme(this);
	}

	@Override
	public int getTextColor() {
		return textPaint.getColor();
	}

	@Override
	public int getSecondaryColor() {
		return infoPaint.getColor();
	}

	private static int parse(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Binds the book of the activity and opens it where it was last read. */
	public final void bindView() {
		ShelfBookItem book = activity.bookItem;
		ArrayList<ChapterItem> chapters = activity.chapterList == null ? new ArrayList<ChapterItem>() : activity.chapterList;
		if (book.qdBookId <= 0 && book.filePath != null && book.filePath.length() > 0) {
			// A book of the device's own files: its chapters come from the file itself, read as its format is.
			File file = new File(book.filePath);
			content = "epub".equalsIgnoreCase(book.format) ? new LocalEpubContent(file, book.bookId, book.bookName)
					: "umd".equalsIgnoreCase(book.format) ? new LocalUmdContent(file, book.bookId, book.bookName)
					: new LocalTextContent(file, book.bookId, book.bookName);
			try {
				content.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			content = new OnlineContent(activity, book.qdBookId, book.bookName, chapters);
			activity.interactionManager.loadInfo();
		}
		int index = book.chapterIndex;
		if (index < 0 || index >= content.getChapterCount()) {
			index = 0;
		}
		loadChapter(index, parse(SettingsStore.getString("SettingReadPosition" + book.bookId, "-1"), -1));
	}

	public final com.jaltelio.QDReader.content.ReaderTheme getCurrentContent() {
		return content;
	}

	public final ChapterItem getCurrentChapter() {
		return content == null ? null : content.getChapter(chapterIndex);
	}

	public final int getChapterIndex() {
		return chapterIndex;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final int getPageCount() {
		return pages.size();
	}

	/** The text of the screen shown now. */
	public final String getPageText() {
		if (state != STATE_READY || pageIndex >= pages.size()) {
			return "";
		}
		int[] page = pages.get(pageIndex);
		if (page[0] >= page[1]) {
			return "";
		}
		return text.substring(lines.get(page[0])[0], lines.get(page[1] - 1)[1]);
	}

	public final String[] getDirectoryNames() {
		return content == null ? null : content.getDirectoryNames();
	}

	void setMenuView(ReadMenuView menuView) {
		this.menuView = menuView;
	}

	/** The menu with its directory and dialogs. */
	public final ReadMenuView getPopupHolder() {
		return menuView;
	}

	public final ReadMenuView getPanel() {
		return menuView;
	}

	public final void toggleMenu() {
		if (menuView != null) {
			menuView.toggle();
		}
	}

	// ------------------------------------------------------------------ loading and paging

	public final void goToChapter(int index) {
		loadChapter(index, -1);
	}

	/** Opens the chapter at the character offset position (a bookmark or a saved place). */
	public final void goToPosition(int index, int position, int unused) {
		loadChapter(index, position);
	}

	/** Shows the screen with the given number within the current chapter. */
	public final void scrollTo(int page) {
		if (page >= 0 && page < pages.size()) {
			pageIndex = page;
			saveProgress();
			invalidate();
		}
	}

	/** Takes the activity's chapter list again (after an update or a purchase) and reloads the chapter. */
	public final void reloadChapter() {
		if (content != null && activity.chapterList != null) {
			content.setChapters(activity.chapterList);
		}
		loadChapter(chapterIndex, positionPending ? pendingPosition : pageOffset());
	}

	/** Opens the chapter named by the intent's BookUpdateChapterId. */
	public final void handleBookUpdate() {
		int chapterId = activity.getIntent().getIntExtra("BookUpdateChapterId", -1);
		for (int i = 0; content != null && i < content.getChapterCount(); i++) {
			if (content.getChapter(i).chapterId == chapterId) {
				goToChapter(i);
				return;
			}
		}
	}

	private void loadChapter(final int index, int position) {
		if (content == null || content.getChapterCount() == 0) {
			state = STATE_ERROR;
			invalidate();
			return;
		}
		final int target = Math.max(0, Math.min(index, content.getChapterCount() - 1));
		chapterIndex = target;
		pendingPosition = position;
		positionPending = false;
		state = STATE_LOADING;
		buyPanel.setVisibility(View.GONE);
		interactionBar.setVisibility(View.GONE);
		final int serial = ++loadSerial;
		final com.jaltelio.QDReader.content.ReaderTheme source = content;
		invalidate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String loaded = null;
				int result = STATE_READY;
				try {
					loaded = source.loadChapter(target);
				} catch (ReadableContent.NotPurchasedException e) {
					result = STATE_BUY;
				} catch (Exception e) {
					e.printStackTrace();
					result = STATE_ERROR;
				}
				final String chapterText = loaded;
				final int newState = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (serial == loadSerial) {
							onChapterLoaded(chapterText, newState);
						}
					}
				});
			}
		}).start();
	}

	private void onChapterLoaded(String chapterText, int newState) {
		state = newState;
		text = chapterText == null ? "" : chapterText;
		if (state == STATE_BUY) {
			ChapterItem item = getCurrentChapter();
			buyText.setText(getResources().getString(R.string.v3_read_vip_chapter, item.chapterName, item.price));
			buyPanel.setVisibility(View.VISIBLE);
		}
		paginate();
		positionPending = true;
		applyPosition();
		invalidate();
	}

	/** Shows the screen of the offset kept for the chapter, once the chapter is paged. */
	private void applyPosition() {
		if (!positionPending || pages.isEmpty()) {
			return;
		}
		positionPending = false;
		if (pendingPosition == Integer.MAX_VALUE) {
			pageIndex = pages.size() - 1;
		} else if (pendingPosition >= 0) {
			pageIndex = pageAt(pendingPosition);
		} else {
			pageIndex = 0;
		}
		saveProgress();
	}

	/** Pages the chapter again (new size or style) and keeps the place in it. */
	private void repaginate() {
		if (state != STATE_READY) {
			return;
		}
		if (!positionPending) {
			pendingPosition = pageOffset();
			positionPending = true;
		}
		paginate();
		applyPosition();
	}

	/** The screen holding the character offset. */
	private int pageAt(int position) {
		for (int i = 0; i < pages.size(); i++) {
			int[] page = pages.get(i);
			if (page[1] > page[0] && lines.get(page[1] - 1)[1] > position) {
				return i;
			}
		}
		return Math.max(0, pages.size() - 1);
	}

	/** Character offset of the first line of the current screen. */
	private int pageOffset() {
		if (pageIndex < pages.size()) {
			int[] page = pages.get(pageIndex);
			if (page[0] < lines.size()) {
				return lines.get(page[0])[0];
			}
		}
		return 0;
	}

	private float lineHeight() {
		return textPaint.getFontSpacing() * (1.1f + 0.2f * lineSpacing);
	}

	private int sidePadding() {
		return (int) (getResources().getDisplayMetrics().density * (12 + 8 * padding));
	}

	private float headerHeight() {
		return infoPaint.getFontSpacing() * 2;
	}

	/** Breaks the chapter text into lines of the width and the lines into screens of the height. */
	private void paginate() {
		lines.clear();
		pages.clear();
		int width = getWidth() - 2 * sidePadding();
		int height = getHeight();
		if (width <= 0 || height <= 0 || state != STATE_READY) {
			return;
		}
		int start = 0;
		int length = text.length();
		while (start < length) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = length;
			}
			if (end == start) {
				lines.add(new int[] { start, start });
			}
			int pos = start;
			while (pos < end) {
				int count = Math.min(end - pos, textPaint.breakText(text, pos, end, true, width, null));
				if (count <= 0) {
					count = 1;
				}
				lines.add(new int[] { pos, pos + count });
				pos += count;
			}
			start = end + 1;
		}
		float lineHeight = lineHeight();
		float body = height - 2 * headerHeight();
		int perPage = Math.max(1, (int) (body / lineHeight));
		int titleLines = (int) Math.ceil(titlePaint.getFontSpacing() * 2 / lineHeight);
		int line = 0;
		boolean first = true;
		while (line < lines.size() || first) {
			int room = first ? Math.max(1, perPage - titleLines) : perPage;
			int last = Math.min(lines.size(), line + room);
			pages.add(new int[] { line, last });
			line = last;
			first = false;
		}
		// A server book's chapter ends on a screen with room at its foot for the interaction bar.
		int[] end = pages.get(pages.size() - 1);
		int room = (pages.size() == 1 ? perPage - titleLines : perPage) - (int) Math.ceil(interactionBar.getLayoutParams().height / lineHeight);
		if (content instanceof OnlineContent && end[1] - end[0] > room) {
			pages.add(new int[] { lines.size(), lines.size() });
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		repaginate();
	}

	// ------------------------------------------------------------------ drawing

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(nightMode == 1 ? Color.BLACK : backColor);
		if (backBitmap != null && nightMode != 1) {
			canvas.drawBitmap(backBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		int side = sidePadding();
		float header = headerHeight();
		ChapterItem chapter = getCurrentChapter();
		String title = chapter == null ? "" : chapter.chapterName;
		canvas.drawText(title == null ? "" : title, side, header * 0.7f, infoPaint);
		if (state == STATE_LOADING || state == STATE_ERROR) {
			String message = getResources().getString(state == STATE_LOADING ? R.string.v3_read_loading : R.string.v3_read_load_failed);
			canvas.drawText(message, side, getHeight() / 2, textPaint);
			return;
		}
		if (state != STATE_READY) {
			return;
		}
		if (pages.isEmpty()) {
			paginate();
			applyPosition();
		}
		if (pages.isEmpty()) {
			return;
		}
		float lineHeight = lineHeight();
		float y = header + textPaint.getFontSpacing();
		if (pageIndex == 0 && title != null) {
			canvas.drawText(title, side, y + titlePaint.getFontSpacing() * 0.5f, titlePaint);
			y += titlePaint.getFontSpacing() * 2;
		}
		int[] page = pages.get(Math.min(pageIndex, pages.size() - 1));
		for (int i = page[0]; i < page[1]; i++) {
			int[] line = lines.get(i);
			canvas.drawText(text, line[0], line[1], side, y, textPaint);
			y += lineHeight;
		}
		float footerY = getHeight() - header * 0.4f;
		canvas.drawText((pageIndex + 1) + "/" + pages.size(), getWidth() - side - infoPaint.measureText((pageIndex + 1) + "/" + pages.size()), footerY, infoPaint);
		canvas.drawText(String.format("%.1f%%", getPercent()), side, footerY, infoPaint);
	}

	/** How far the book is read, the current screen counted as read. */
	public final float getPercent() {
		int count = content == null ? 0 : content.getChapterCount();
		if (count == 0) {
			return 0;
		}
		float inChapter = pages.isEmpty() ? 0 : (pageIndex + 1) / (float) pages.size();
		return (chapterIndex + inChapter) * 100f / count;
	}

	// ------------------------------------------------------------------ turning pages

	public final void nextPage() {
		if (state == STATE_READY && pageIndex < pages.size() - 1) {
			pageIndex++;
			saveProgress();
			invalidate();
		} else if (content != null && chapterIndex < content.getChapterCount() - 1) {
			loadChapter(chapterIndex + 1, -1);
		} else {
			Toast.makeText(getContext(), R.string.v3_read_last_chapter, Toast.LENGTH_SHORT).show();
		}
	}

	public final void prevPage() {
		if (state == STATE_READY && pageIndex > 0) {
			pageIndex--;
			saveProgress();
			invalidate();
		} else if (chapterIndex > 0) {
			loadChapter(chapterIndex - 1, Integer.MAX_VALUE);
		} else {
			Toast.makeText(getContext(), R.string.v3_read_first_chapter, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (menuView != null && menuView.isShowing()) {
				menuView.hide();
			} else if (state == STATE_ERROR && content != null && content.getChapterCount() > 0) {
				loadChapter(chapterIndex, pendingPosition);
			} else if (event.getX() < getWidth() / 3f) {
				prevPage();
			} else if (event.getX() > getWidth() * 2 / 3f || "1".equals(SettingsStore.getString("SettingPopMenu", "0"))) {
				// With the pop menu turned off ("1") the middle turns forward too; the menu key still opens it.
				nextPage();
			} else {
				toggleMenu();
			}
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = event.getKeyCode();
		if ((code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_UP)
				&& !"0".equals(SettingsStore.getString("SettingVolumeKeyPage", "1"))) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
					nextPage();
				} else {
					prevPage();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && menuView != null && menuView.isShowing()) {
			menuView.hide();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A book read from outside the shelf asks whether it goes on the shelf before leaving.
			storeProgress();
			return activity.showPurchasePromptIfNeeded();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ bookmarks, buying, progress

	/** Adds a bookmark at the first line of the current screen. */
	public final void addBookmark() {
		if (state != STATE_READY || activity.bookItem == null) {
			return;
		}
		Bookmark mark = new Bookmark();
		mark.bookId = activity.bookItem.qdBookId > 0 ? activity.bookItem.qdBookId : activity.bookItem.bookId;
		mark.chapterIndex = chapterIndex;
		mark.position = pageOffset();
		mark.percent = (int) getPercent();
		String pageText = getPageText().trim();
		mark.title = pageText.length() > 30 ? pageText.substring(0, 30) : pageText;
		mark.addTime = System.currentTimeMillis();
		BookStore.addBookmark(mark);
		Toast.makeText(getContext(), R.string.v3_read_bookmark_added, Toast.LENGTH_SHORT).show();
	}

	/** Opens the buy screen for the VIP chapter shown. */
	private void openBuy() {
		Intent intent = new Intent(activity, BuyActivity.class);
		intent.putExtra("QDBookId", activity.bookItem.qdBookId);
		intent.putExtra("Source", "TextRead");
		intent.putExtra("isRead", true);
		intent.putExtra("ChapterId", getCurrentChapter().chapterId);
		intent.putExtra("type", 0);
		activity.startActivityForResult(intent, ReadController.REQUEST_BUY);
	}

	/** Keeps the chapter and the place in it with the book, for the next opening; a server book's chapter end shows the interaction bar. */
	private void saveProgress() {
		interactionBar.setVisibility(state == STATE_READY && content instanceof OnlineContent && pageIndex == pages.size() - 1 ? View.VISIBLE : View.GONE);
		ShelfBookItem book = activity.bookItem;
		ChapterItem chapter = getCurrentChapter();
		if (book == null || chapter == null || pages.isEmpty() || positionPending) {
			return;
		}
		book.chapterIndex = chapterIndex;
		book.chapterId = chapter.chapterId;
		book.chapterName = chapter.chapterName;
		book.readChapter = chapterIndex + 1;
		book.progress = (int) getPercent();
		book.lastReadTime = System.currentTimeMillis();
		SettingsStore.putString("SettingReadPosition" + book.bookId, String.valueOf(pageOffset()));
		content.setReadPosition(chapterIndex, pageOffset(), chapter.chapterName, getPercent() / 100f);
	}

	private void storeProgress() {
		if (activity.bookItem != null && state == STATE_READY) {
			saveProgress();
			BookStore.saveReadRecord(activity.bookItem);
		}
	}

	// ------------------------------------------------------------------ the menu's settings

	/** Text size in pixels (the style screen's SettingFontSize), and its limits. */
	private static final int MIN_FONT = 12;
	private static final int MAX_FONT = 134;
	/** Request of the picture chosen as the page's background. */
	private static final int REQUEST_BACKGROUND = 101;

	private final ReaderSettingsHelper brightnessController = new ReaderSettingsHelper();
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshView();
		}
	};
	private final Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			nextPage();
			handler.postDelayed(this, autoScrollInterval());
		}
	};

	public final int getFontSize() {
		return fontSize;
	}

	public final void changeFontSize(boolean larger) {
		int size = Math.max(MIN_FONT, Math.min(MAX_FONT, fontSize + (larger ? 2 : -2)));
		SettingsStore.putString("SettingFontSize", String.valueOf(size));
		refreshView();
	}

	/** The line height choice (an index of read_lineheight_array). */
	public final int getLineSpacing() {
		return lineSpacing;
	}

	public final void changeLineSpacing(boolean larger) {
		int count = getResources().getStringArray(R.array.read_lineheight_array).length;
		int spacing = Math.max(0, Math.min(count - 1, lineSpacing + (larger ? 1 : -1)));
		SettingsStore.putString("SettingLineHeight", String.valueOf(spacing));
		refreshView();
	}

	/** 1 when the screen follows the system's brightness. */
	public final int getUseSystemBrightness() {
		return parse(SettingsStore.getString("SettingSystemBrightness", "1"), 1);
	}

	public final void setUseSystemBrightness(int use) {
		SettingsStore.putString("SettingSystemBrightness", String.valueOf(use));
	}

	/** The reader's own brightness in steps of 1 to 10 (SettingBrightness keeps 1 to 101). */
	public final int getBrightness() {
		return Math.max(1, Math.min(10, parse(SettingsStore.getString("SettingBrightness", "51"), 51) / 10));
	}

	public final ReaderSettingsHelper getBrightnessController() {
		return brightnessController;
	}

	public final int getNightMode() {
		return nightMode;
	}

	/** Switches between day and night; returns the new mode (1 night). */
	public final int toggleNightMode() {
		SettingsStore.putString("SettingIsNight", nightMode == 1 ? "0" : "1");
		refreshView();
		return nightMode;
	}

	/** The colours in use when the menu opened, which the colour panel's reset brings back. */
	public final int getDefaultBackColor() {
		return backColor;
	}

	public final int getDefaultFontColor() {
		return fontColor;
	}

	/** The background picture choice (SettingBackImage): 1 to 10, -1 a picture of the user's, -999 a colour. */
	public final int getCustomBackgroundIndex() {
		return parse(SettingsStore.getString("SettingBackImage", "-1"), -1);
	}

	public final String getCustomBackgroundPath() {
		return SettingsStore.getString("SettingBackImagePath", "");
	}

	/** Where the colour picker stood for the text colour, then for the background colour. */
	public final String getFontColorPos() {
		return SettingsStore.getString("SettingColorChangePos", "");
	}

	public final String getBackColorPos() {
		return SettingsStore.getString("SettingBackColorChangePos", "");
	}

	public final void changeBackground(int index) {
		SettingsStore.putString("SettingBackImage", String.valueOf(index));
		refreshView();
	}

	/** The picked colour of the text (font) or of the background, which then shows no picture. */
	public final void changeColor(boolean font, int color) {
		if (font) {
			SettingsStore.putString("SettingFontColor", String.valueOf(color));
		} else {
			SettingsStore.putString("SettingBackColor", String.valueOf(color));
			SettingsStore.putString("SettingBackImage", "-999");
		}
		refreshView();
	}

	/** Lets the user pick a picture for the background. */
	public final void pickCustomBackground() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_BACKGROUND);
	}

	/** The style settings back as they are on a new install. */
	public final void resetSettings() {
		String[] keys = { "SettingFontSize", "SettingLineHeight", "SettingReadPadding", "SettingBackImage", "SettingBackColor",
				"SettingFontColor", "SettingIsNight", "SettingPageSwitch" };
		String[] values = { String.valueOf((int) (16 * getResources().getDisplayMetrics().scaledDensity)), "1", "1", "1",
				String.valueOf(0xFFF4ECD8), String.valueOf(0xFF333333), "0", "0" };
		for (int i = 0; i < keys.length; i++) {
			SettingsStore.putString(keys[i], values[i]);
		}
		refreshView();
	}

	/** The display screen: brightness, page turning, screen lock and the rest. */
	public final void showMoreSettings() {
		activity.startActivityForResult(new Intent(activity, ScreenDisplayActivity.class), ReadController.REQUEST_SETTINGS);
	}

	/** The page turning choice (SettingPageSwitch): 0 none, 1 page curl, 2 to 5 sliding ones. */
	public final int getPageFlipMode() {
		return parse(SettingsStore.getString("SettingPageSwitch", "0"), 0);
	}

	public final void setPageFlipMode(int mode) {
		SettingsStore.putString("SettingPageSwitch", String.valueOf(mode));
	}

	/** The page view draws flat pages only. */
	public static boolean isRealPageFlipSupported() {
		return false;
	}

	public final int getFullScreenMode() {
		return parse(SettingsStore.getString("SettingFullScreen", "0"), 0);
	}

	public final void toggleFullScreen() {
		SettingsStore.putString("SettingFullScreen", getFullScreenMode() == 1 ? "0" : "1");
		refreshView();
	}

	public final void switchOrientation() {
		boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public final void toggleAutoBuyNext() {
		autoBuyNext = !autoBuyNext;
		if (activity.bookItem != null) {
			activity.bookItem.autoBuy = autoBuyNext;
		}
	}

	public final void refreshDelayed(long delay) {
		handler.postDelayed(refreshTask, delay);
	}

	/** The auto-page delay (0 to 90; the menu shows 100 less it as the speed). */
	public final int getAutoScrollSpeed() {
		return parse(SettingsStore.getString("SettingAutoScrollSpeed", "50"), 50);
	}

	public final void changeAutoScrollSpeed(boolean slower) {
		int speed = Math.max(0, Math.min(90, getAutoScrollSpeed() + (slower ? 10 : -10)));
		SettingsStore.putString("SettingAutoScrollSpeed", String.valueOf(speed));
	}

	/** A page every 1 to 10 seconds, by the auto-page delay. */
	private long autoScrollInterval() {
		return 1000L + getAutoScrollSpeed() * 100L;
	}

	public final void startAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, autoScrollInterval());
	}

	public final void stopAutoScroll() {
		handler.removeCallbacks(autoScrollTask);
	}

	public final int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public final int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public final int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	public final void showCatalogue() {
		activity.openDirectory(chapterIndex);
	}

	/** Leaves the reader as the back key does. */
	public final void exitReading() {
		storeProgress();
		if (!activity.showPurchasePromptIfNeeded()) {
			activity.finish();
		}
	}

	public final boolean hasPrevChapter() {
		return chapterIndex > 0;
	}

	public final boolean hasNextChapter() {
		return content != null && chapterIndex < content.getChapterCount() - 1;
	}

	public final void gotoPrevChapter() {
		goToChapter(chapterIndex - 1);
	}

	public final void gotoNextChapter() {
		goToChapter(chapterIndex + 1);
	}

	/** Opens the chapter at the share of the book (0 to 1). */
	public final void goToPercent(float share) {
		if (content != null && content.getChapterCount() > 0) {
			goToChapter(Math.min(content.getChapterCount() - 1, (int) (share * content.getChapterCount())));
		}
	}

	// ------------------------------------------------------------------ activity events

	/** Has the chapter end's interaction bar show the book's kept interaction values. */
	public final void refreshInteractionBar() {
		interactionBar.applyTheme(this);
	}

	public final void refreshView() {
		initView();
		repaginate();
		invalidate();
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == REQUEST_BACKGROUND) {
			if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
				Cursor cursor = activity.getContentResolver().query(intent.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					SettingsStore.putString("SettingBackImagePath", cursor.getString(0));
					SettingsStore.putString("SettingBackImage", "-1");
				}
				if (cursor != null) {
					cursor.close();
				}
				refreshView();
			}
			return;
		}
		if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("GoToToPosition")) {
			int[] position = intent.getIntArrayExtra("GoToToPosition");
			goToPosition(position[0], position.length > 1 ? position[1] : 0, 0);
			return;
		}
		int bookId = activity.bookItem == null ? 0 : activity.bookItem.qdBookId;
		if (activity.readController != null) {
			activity.readController.onActivityResult(requestCode, resultCode, intent, bookId);
		}
	}

	public final void onNewIntent(Intent intent) {
	}

	public final void onConfigChanged() {
		requestLayout();
	}

	public final void start() {
	}

	public final void resume() {
		refreshView();
	}

	public final void pause() {
		storeProgress();
	}

	public final void stop() {
		storeProgress();
	}

	/** Nothing is kept across a restart beyond what pause stored with the book. */
	public static void restoreState() {
	}

	public final void destroy() {
		loadSerial++;
		handler.removeCallbacksAndMessages(null);
	}
}
