package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prilaria.core.ChapterUnpacker;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.book_reader_read.BookReaderSlidePageWidget;
import com.quararex.cloudary.database.ReaderSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Pages and draws the legacy reader's chapter text. chapterStore holds the book's chapters and the
 * reading position (chapter and character offset). paginate breaks the current chapter into lines
 * and pages for the view and font size; drawPages draws the page that holds the position.
 */
public final class PageManager {

	/** Book format 0: one .snb file per chapter, unpacked by the chapter library. */
	public static final int DEFAULT_FORMAT = 0;

	public final ChapterStore chapterStore = new ChapterStore();

	private final Context context;
	private final int width;
	private final int height;
	private final Paint textPaint;
	private final Paint infoPaint;
	private Bitmap background;
	private final int marginX;
	private final int marginTop;
	private final int marginBottom;

	/** Text of the current chapter; null until paginate loads it. */
	private String text;
	/** False when the current chapter's file is not on the device yet. */
	private boolean chapterReady;
	/** {start, end} character offsets of each line of the current chapter. */
	private final ArrayList<int[]> lines = new ArrayList<int[]>();
	private int linesPerPage = 1;
	private int pageIndex;

	public PageManager(Context context, int w, int h) {
		this.context = context;
		this.width = w;
		this.height = h;
		marginX = w / 24;
		marginTop = h / 24;
		marginBottom = h / 16;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xff1e1e1e);
		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setColor(0xff505050);
		infoPaint.setTextSize(Math.max(12, w / 32));
	}

	public void setFontSize(int size) {
		textPaint.setTextSize(size);
		lines.clear();
	}

	public void setBackground(Bitmap bitmap) {
		background = BookReaderSlidePageWidget.scaleBitmap(bitmap, width, height);
	}

	/** Drops the loaded text and its lines, so the next paginate reads the chapter again. */
	public void reset() {
		text = null;
		lines.clear();
	}

	public boolean isChapterReady() {
		return chapterReady;
	}

	/**
	 * Loads the current chapter if needed, breaks it into lines and finds the page that holds the
	 * reading position. The position is then moved to that page's first character.
	 */
	public void paginate() throws IOException {
		ChapterInfo chapter = chapterStore.current();
		if (chapter == null) {
			return;
		}
		if (text == null) {
			text = loadText(chapter);
			lines.clear();
		}
		if (lines.isEmpty()) {
			breakLines();
		}
		int lineHeight = (int) (textPaint.getFontSpacing() * 1.3f);
		linesPerPage = Math.max(1, (height - marginTop - marginBottom) / Math.max(1, lineHeight));
		int line = 0;
		while (line + 1 < lines.size() && lines.get(line + 1)[0] <= chapterStore.position) {
			line++;
		}
		pageIndex = line / linesPerPage;
		chapterStore.position = lines.isEmpty() ? 0 : lines.get(pageIndex * linesPerPage)[0];
	}

	public int getPageCount() {
		return Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
	}

	/** Moves to the next page, or to the first page of the next chapter. False at the book's end. */
	public boolean nextPage() throws IOException {
		if (pageIndex + 1 < getPageCount()) {
			chapterStore.position = lines.get((pageIndex + 1) * linesPerPage)[0];
			pageIndex++;
			return true;
		}
		if (chapterStore.index + 1 >= chapterStore.chapters.size()) {
			return false;
		}
		chapterStore.index++;
		chapterStore.position = 0;
		reset();
		paginate();
		return true;
	}

	/** Moves to the previous page, or to the last page of the previous chapter. False at the start. */
	public boolean prevPage() throws IOException {
		if (pageIndex > 0) {
			pageIndex--;
			chapterStore.position = lines.get(pageIndex * linesPerPage)[0];
			return true;
		}
		if (chapterStore.index <= 0) {
			return false;
		}
		chapterStore.index--;
		chapterStore.position = Integer.MAX_VALUE;
		reset();
		paginate();
		return true;
	}

	public boolean isLastChapter() {
		return chapterStore.index + 1 >= chapterStore.chapters.size();
	}

	/** Draws the background, the lines of the current page, the chapter name and the page number. */
	public void drawPages(Canvas canvas) {
		if (background != null && !background.isRecycled()) {
			canvas.drawBitmap(background, 0, 0, null);
		} else {
			canvas.drawColor(0xfff2ecd9);
		}
		ChapterInfo chapter = chapterStore.current();
		if (chapter == null || text == null) {
			return;
		}
		float lineHeight = (height - marginTop - marginBottom) / (float) linesPerPage;
		float y = marginTop - textPaint.ascent();
		int first = pageIndex * linesPerPage;
		for (int i = first; i < first + linesPerPage && i < lines.size(); i++) {
			int[] line = lines.get(i);
			canvas.drawText(text, line[0], line[1], marginX, y, textPaint);
			y += lineHeight;
		}
		float infoY = height - marginBottom / 3f;
		if (chapter.name != null) {
			canvas.drawText(chapter.name, marginX, infoY, infoPaint);
		}
		String pageText = (pageIndex + 1) + "/" + getPageCount();
		canvas.drawText(pageText, width - marginX - infoPaint.measureText(pageText), infoY, infoPaint);
	}

	/** Paragraphs break at line feeds; each is wrapped to the text width. */
	private void breakLines() {
		int maxWidth = width - 2 * marginX;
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
				int count = textPaint.breakText(text, pos, end, true, maxWidth, null);
				if (count <= 0) {
					count = 1;
				}
				lines.add(new int[] { pos, pos + count });
				pos += count;
			}
			start = end + 1;
		}
		if (lines.isEmpty()) {
			lines.add(new int[] { 0, 0 });
		}
	}

	/**
	 * The chapter file is the one the chapter table names, else the download path. A chapter not on
	 * the device gets a "not found" page and marks the chapter not ready, so the reader can offer
	 * the download.
	 */
	private String loadText(ChapterInfo chapter) {
		String path = ReaderSettings.getSnbPath(chapterStore.bookId, chapter.chapId);
		if (path == null || !new File(path).exists()) {
			path = Chapter.buildDownloadPath(chapterStore.bookId, String.valueOf(chapter.chapId));
		}
		chapterReady = chapter.downloaded && new File(path).exists();
		if (!chapterReady) {
			return context.getString(R.string.one_chapter_not_found);
		}
		ChapterUnpacker unpacker = ChapterUnpacker.getInstance();
		if (!unpacker.unpackChapter(path, chapter.cryptkey, String.valueOf(chapter.chapId))) {
			return context.getString(R.string.one_chapter_cryptkey_null);
		}
		String content = unpacker.getContent();
		return content == null ? "" : content.trim();
	}

	/** The book's chapters in reading order and the reading position in them. */
	public static final class ChapterStore {
		public String bookName;
		public String bookId;
		public int format;
		final ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
		int index = -1;
		int position;

		public void setChapters(ArrayList<ChapterInfo> list, String bookId, int format) {
			chapters.clear();
			chapters.addAll(list);
			this.bookId = bookId;
			this.format = format;
			index = chapters.isEmpty() ? -1 : 0;
			position = 0;
		}

		/** An unknown chapter id starts at the first chapter. */
		public void setPosition(int chapterId, int position) {
			index = chapters.isEmpty() ? -1 : 0;
			for (int i = 0; i < chapters.size(); i++) {
				if (chapters.get(i).chapId == chapterId) {
					index = i;
					break;
				}
			}
			this.position = Math.max(0, position);
		}

		public int getChapterId() {
			ChapterInfo chapter = current();
			return chapter == null ? -1 : chapter.chapId;
		}

		/** Characters of the current chapter before the current page. */
		public int getProgress() {
			return position;
		}

		ChapterInfo current() {
			return index < 0 || index >= chapters.size() ? null : chapters.get(index);
		}
	}
}
