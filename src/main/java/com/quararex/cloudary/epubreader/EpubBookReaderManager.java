/*
 * Runs the reading session for one EPUB book. It works out which book to open from the launching
 * Intent, builds or restores its chapter list, and tracks the current chapter, page and progress
 * across three web views. The normal order is loadFromIntent, then loadChapters, then
 * setChapterCount and computeTotalLength. Seeks give the three ReaderState slots a fresh timestamp
 * from resetPages and start a ChapterLoadTask; onChapterLoaded and onPageFinished act only when
 * their timestamp matches the current slot. Chapters whose URLs differ only after '#' share one
 * file and are grouped by findFileStartIndex. Bookmarks and read position are written through
 * ReaderSettings and the shelf manager.
 */
package com.quararex.cloudary.epubreader;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.ReaderState;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.util.BookFileUtils;
import com.quararex.cloudary.util.HtmlUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.ResourceUtils;
import com.quararex.cloudary.util.UiUtil;
import com.quararex.cloudary.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.BookInfo;
import unnamed.BookListManager;
import unnamed.EpubBookLoader;
import unnamed.TocItem;

/**
 * All state lives on one instance tied to one activity. chapterCount changes only through
 * setChapterCount, and the find, length, seek and prefetch loops use it as their bound, so it must
 * be set once the chapter list is loaded.
 */
public final class EpubBookReaderManager {


	/**
	 * 是否读物符合阅读条件
	 */
	private boolean readable = false;

	/**
	 * 是否是第一次加载本书
	 */
	private boolean firstLoad = true;

	/**
	 * 是否需要刷新页面内容
	 */
	private boolean needsRefresh = true;

	private long lastActionTime = 0;

	private String chapterUrl;

	/**
	 * Content folder inside the package, from ResourceUtils.extractFolder. When it is empty,
	 * buildChapters adds no prefix to chapter paths.
	 */
	private String contentDir;

	/**
	 * Creates the three page states, read through MODE_FIRST, MODE_SECOND and MODE_THIRD as
	 * previous, current and next. The chapter list starts empty, so index getters return 0 until
	 * loadChapters fills it.
	 */
	public EpubBookReaderManager(EpubBookReaderActivity activity) {
		this.activity = activity;
		chapters = new ArrayList();
		currentChapterIndex = 0;
		chapters = new ArrayList<OneChapter>();
		webPageStates = new ReaderState[3];
		webPageStates[0] = new ReaderState(this.activity);
		webPageStates[1] = new ReaderState(this.activity);
		webPageStates[2] = new ReaderState(this.activity);
	}

	/**
	 * 书籍类别
	 */
	private int bookType;

	/**
	 * 
	 * @return 书籍类别
	 */
	public final int getBookType() {
		return bookType;
	}

	/**
	 * 书籍格式
	 */
	private int bookFormat;

	/**
	 * 书籍ID
	 */
	private String bookId;

	/**
	 * 
	 * @return 书籍ID
	 */
	public final String getBookId() {
		return bookId;
	}

	/**
	 * 书籍名称
	 */
	private String bookName;

	/**
	 * 作者
	 */
	private String authorName;

	/**
	 * 书籍状态
	 */
	private int bookStatus;

	/**
	 * 
	 * @return 书籍状态
	 */
	public final int getBookStatus() {
		return bookStatus;
	}

	/**
	 * 书籍语言 1：英文，其他为0
	 */
	private int languageType;

	/**
	 * EPUB文件路径
	 */
	private String epubFilePath = null;

	/**
	 * 书籍存放所在目录
	 */
	private String bookDir = null;

	/**
	 * 从书架或阅读记录进入
	 */
	private boolean fromShelf = false;

	/**
	 * 是否有阅读记录
	 */
	private boolean hasReadRecord = false;

	/**
	 * 阅读记录
	 */
	private BookRecord readRecord;

	/**
	 * 
	 * @return 阅读记录
	 */
	public final BookRecord getReadRecord() {
		return readRecord;
	}

	/**
	 * 
	 * @param read_record
	 *            阅读记录
	 */
	public final void setReadRecord(BookRecord read_record) {
		readRecord = read_record;
	}

	/**
	 * 全书总长度
	 */
	private long totalLength = 0;

	/**
	 * 
	 * @return 全书总长度
	 */
	public final long getTotalLength() {
		return totalLength;
	}

	/**
	 * 阅读进度
	 */
	private float progress = 0;

	/**
	 * 
	 * @return 阅读进度
	 */
	public final float getProgress() {
		return progress;
	}

	/**
	 * 
	 * @param retProgress
	 *            阅读进度
	 */
	public final void setProgress(float retProgress) {
		progress = retProgress;
	}

	/**
	 * 
	 * @return 读物符合阅读条件
	 */
	public final boolean isReadable() {
		return readable;
	}

	/**
	 * 
	 * @param x
	 *            读物符合阅读条件
	 */
	public final void setReadable(boolean value) {
		// readable gates saveReadStatus. seekToChapter, seekToProgress and startScrollTask clear
		// it.
		readable = value;
	}

	/**
	 * 
	 * @return 是否是第一次加载本书
	 */
	public final boolean isFirstLoad() {
		return firstLoad;
	}

	/**
	 * 清除加载状态：加载完成后处理
	 */
	public final void clearFirstLoad() {
		// firstLoad starts true and is only ever set back to false, here.
		firstLoad = false;
	}

	/**
	 * 
	 * @return 是否需要刷新页面内容
	 */
	public final boolean isNeedsRefresh() {
		return needsRefresh;
	}


	/**
	 * 清除刷新状态：页面刷新完毕
	 */
	public final void clearNeedsRefresh() {
		// needsRefresh is set true again by seekToChapter, seekToProgress and resetPages(true).
		needsRefresh = false;
	}

	/**
	 * 进度档位
	 */
	private int progressLevel;

	/**
	 * 
	 * @return 进度档位
	 */
	public final int getProgressLevel() {
		return progressLevel;
	}

	/**
	 * 根据阅读进度重新计算进度档位
	 * 
	 * @param progress
	 *            阅读进度
	 * @return 传入的阅读进度
	 */
	public final int updateProgressLevel(int progress) {
		// Maps a 0–100 percent to an even level from 0 to 20. Below 5 gives 0, 5–9 gives 2, and
		// each later band of ten adds 2, with 90–100 giving 20. For example, 37 falls in 30–39 and
		// gives 8. Input outside 0..100 leaves progressLevel unchanged. The method returns its
		// input, not the level.
		if (progress >= 0 && progress < 5) {
			progressLevel = 0;
		}
		if (5 <= progress && progress < 10) {
			progressLevel = 2;
		}
		if (10 <= progress && progress < 20) {
			progressLevel = 4;
		}
		if (20 <= progress && progress < 30) {
			progressLevel = 6;
		}
		if (30 <= progress && progress < 40) {
			progressLevel = 8;
		}
		if (40 <= progress && progress < 50) {
			progressLevel = 10;
		}
		if (50 <= progress && progress < 60) {
			progressLevel = 12;
		}
		if (60 <= progress && progress < 70) {
			progressLevel = 14;
		}
		if (70 <= progress && progress < 80) {
			progressLevel = 16;
		}
		if (80 <= progress && progress < 90) {
			progressLevel = 18;
		}
		if (90 <= progress && progress <= 100) {
			progressLevel = 20;
		}
		return progress;
	}

	/**
	 * 
	 * @param data
	 *            启动阅读器的Intent
	 */
	@SuppressWarnings("unchecked")
	public final void loadFromIntent(Intent data) {
		{
			// A file: URI means the book was opened straight from storage. A null URI or any other
			// scheme takes the else branch, which reads every book field from Intent extras.
			Uri uri = data.getData();
			if (uri != null && uri.getScheme().equals("file")) {
				if (uri != null && uri.getScheme().equals("file")) {
					epubFilePath = uri.getPath();
					bookType = 1;
				} else {
					epubFilePath = null;
					bookType = 0;
				}
				// Looks the path up on the shelf. A file opened again reuses its stored key,
				// status, format and name, and counts as having a read record.
				book = CloudaryApplication.getInstance().getShelfManager()
						.findBookByPath(epubFilePath);
				if (book != null) {
					fromShelf = true;
					hasReadRecord = true;
					bookStatus = book.bookStatus;
					bookId = book.bookKey;
					bookFormat = book.bookFormat;
					// The shelf name is taken for a book found on the shelf.
					bookName = book.bookName;
				} else { // create new book instance
					// Unknown file: a new Book is created with a key built from the current time.
					// It reaches the shelf only in loadChapters, after its name and authors are
					// read from the package.
					book = new Book();
					fromShelf = false;
					bookStatus = book.bookStatus = 0;
					bookId = book.bookKey = "local-epub-"
							+ System.currentTimeMillis();
					book.typeCode = 1;
					book.extraText = epubFilePath;
				}
			} else {
				// Extras path: booktype defaults to 1 and bookformat to -1 when those extras are
				// absent.
				fromShelf = true;
				hasReadRecord = true;
				bookId = data.getStringExtra("rpid_bookid");
				bookName = data.getStringExtra("bookname");
				authorName = data.getStringExtra("authorname");
				bookStatus = data.getIntExtra("bookstatus", 0);
				bookType = data.getIntExtra("booktype", 1);
				bookFormat = data.getIntExtra("bookformat", -1);
				epubFilePath = data.getStringExtra("savepath");

			}
		}

	}

	public final void loadChapters() {
		try {
			// Opens the package and reads its metadata. Any IOException here or during unzipping
			// jumps to the catch below.
			BookInfo b = EpubBookLoader.getInstance()
					.openPackage(epubFilePath).readBookInfo(epubFilePath);
			bookDir = BookFileUtils.getBookDir(bookId);
			bookFormat = 5;
			contentDir = ResourceUtils.extractFolder(b);
			// languageType becomes 1 only when the metadata string equals "en" ignoring case.
			// "zh", other values and null all leave it at 0.
			languageType = 0;
			if (b != null) {
				String language = b.getTitle();
				if (language != null) {
					if (language.toLowerCase().equals("zh")) {
						languageType = 0;
					} else if (language.toLowerCase().equals("en")) {
						languageType = 1;
					}
				}
			}
			// Extracts the package into the per-book folder only when BookFileUtils reports no
			// copy there yet. The returned map of entry sizes is later read by buildChapters; when
			// no extraction runs, that map stays null.
			if (!BookFileUtils.isBookExists(bookId)) {
				if (BookFileUtils.fileExists(epubFilePath)) {
					fileOffsets = ZipUtil.unzip(new File(epubFilePath),
							bookDir);

				} else {
					// When the file is missing, the activity is asked to finish, but this method
					// keeps running on to the b == null check.
					UiUtil.showToastInApp("未发现EPUB文件", 0);
					activity.finish();
				}
			}
			// Null metadata is reported by posting ReadFailedRunnable to the activity, and the
			// chapter list is left as it was.
			if (b == null) { // failed to load epub
				activity.post(new ReadFailedRunnable(EpubBookReaderManager.this));
				return;
			}

			// A book not found on the shelf takes its name and authors from the package metadata,
			// and is saved to the shelf here.
			if (!fromShelf) {
				bookName = b.getPublisher();
				book.bookName = bookName;
				authorName = ResourceUtils.joinNames(b);
				book.authorName = authorName;
				book.bookFormat = bookFormat;
				book.extraText = epubFilePath;
				CloudaryApplication.getInstance().getShelfManager().saveBook(book);
			}

			// hasReadRecord is false only for a file that was not on the shelf. Its TOC entries
			// are sorted and turned into chapters, and buildChapters also stores each one in the
			// database.
			if (!hasReadRecord) { // new book
				Map mapChapters = b.getExtras();
				List entriesChapters = new ArrayList(mapChapters.entrySet());
				Collections
						.sort(entriesChapters, new EntryIntKeyComparator(this));
				buildChapters(entriesChapters);

			} else {
				// Reuses the stored chapter list unless it has fewer entries than the package TOC.
				// In that case the stored list is deleted and rebuilt, this time sorted with
				// EntryIntKeyOrderComparator.
				String bookId = EpubBookReaderManager.this.bookId;
				chapters = CloudaryApplication.getInstance()
						.getShelfManager().getChapterList(bookId);
				if (chapters.size() < b.getExtras().size()) {
					CloudaryApplication.getInstance()
							.getShelfManager().deleteChapterList(
									EpubBookReaderManager.this.bookId);
					chapters.clear();
					Map mapChapters = b.getExtras();
					List entriesChapters = new ArrayList(mapChapters.entrySet());
					Collections.sort(entriesChapters,
							new EntryIntKeyOrderComparator(this));
					buildChapters(entriesChapters);
				}
				// the stored list has the name as subtitle; the contents list shows the title
				for (Object ch : chapters) {
					((OneChapter) ch).title = ((OneChapter) ch).subtitle;
				}
			}
		} catch (IOException e) {
			// Open, read and unzip failures are all logged and reported the same way as null
			// metadata.
			Logger.getInstance().debug("epublib", e.getMessage());
			activity.post(new ReadFailedRunnable(EpubBookReaderManager.this));
			return;
		}
		if (bookFormat < 0) {
			activity.finish();
		}

		String ret = "file://" + bookDir;
		String file = ((OneChapter) chapters.get(currentChapterIndex)).chapterUrl;
		int start = file.indexOf(contentDir);
		// The length check matters: an empty contentDir is found at index 0, and skipping length+1
		// would then drop the first character of the path.
		if (start != -1 && contentDir.length() > 0) {
			file = file.substring(start + contentDir.length() + 1);
		}
		start = file.lastIndexOf("/");
		if (start != -1) {
			ret += ("/" + contentDir + "/" + file.substring(0, start + 1));
		} else {
			ret += ("/" + contentDir + "/");
		}

		chapterUrl = ret;
	}

	/**
	 * 解压后各文件的大小
	 */
	private HashMap fileOffsets;

	/**
	 * 章节数量
	 */
	private int chapterCount = 0;

	/**
	 * 章节列表
	 */
	private ArrayList chapters;

	/**
	 * 三个网页视图的页面状态
	 */
	private ReaderState[] webPageStates = null;

	/**
	 * 当前页面位置
	 */
	private int currentPageIndex = 0;

	/**
	 * 当前章节位置
	 */
	private int currentChapterIndex = 0;

	/**
	 * Only one chapter load is kept. The seek methods cancel a running one and always create a new
	 * task, because an AsyncTask runs only once.
	 */
	private ChapterLoadTask chapterLoadTask = null;

	private ScrollTask scrollTask = null;

	/**
	 * Owner activity. It supplies the web views, page mode, content height, HTML head and the
	 * handler used here.
	 */
	EpubBookReaderActivity activity;

	/**
	 * Shelf entry, set only on the file-URI path of loadFromIntent and saved by loadChapters when
	 * the book was not on the shelf.
	 */
	private Book book;

	/**
	 * Prefetch task for a neighbour chapter. prefetchChapter cancels and replaces it on every
	 * call.
	 */
	private PageLoadTask pageLoadTask;

	/**
	 * 
	 * @return 章节列表
	 */
	public final ArrayList getChapters() {
		return chapters;
	}

	/**
	 * 
	 * @return 当前进度放大10的6次方后的值
	 */
	public final long getProgressScaled() {
		// Scales the in-chapter ratio to millionths: a ratio of 0.25 gives 250000.
		return (long) (getProgressRatio() * Math.pow(10.0, 6.0));
	}

	/**
	 * 
	 * @return 当前页末尾的进度放大10的6次方后的值
	 */
	public final long getEndProgressScaled() {
		// Paged mode reads the state's fontSize as the page count, so the end of a page is (index
		// + 1 + 0.01) / count. For example, page 2 of 10 gives 3.01 / 10, about 301000. Web mode
		// divides the bottom scroll edge by the state's chapterCount field. The result is capped
		// at 1.
		float endPrecent = 0.0F;
		boolean usesEpubMode = this.activity.pageMode == 2;
		if (!usesEpubMode){
			int pageCount = getCurrentPageState().fontSize;
			if (pageCount > 0)
				endPrecent = (float) (currentPageIndex + 1 + Math.pow(0.1, 2.0))
						/ pageCount;
		} else
			endPrecent = (getCurrentWebView().getScrollY() + this.activity.contentHeight) * 1.0F
					/ getCurrentPageState().chapterCount;
		if (endPrecent > 1)
			endPrecent = 1;

		return (long) (endPrecent * Math.pow(10.0, 6.0));
	}

	/**
	 * 
	 * @param index
	 *            章节序号
	 * @return 指定位置的章节
	 */
	public final OneChapter getChapter(int index) {
		// No bounds check: an index outside the list throws.
		return (OneChapter) chapters.get(index);
	}

	/**
	 * 
	 * @return 当前章节
	 */
	public final OneChapter getCurrentChapter() {
		return (OneChapter) chapters.get(currentChapterIndex);
	}

	/**
	 * 
	 * @return 章节数量
	 */
	public final int getChapterCount() {
		return chapterCount;
	}

	/**
	 * 
	 * @param newCount
	 *            章节数量
	 */
	public final void setChapterCount(int newCount) {
		// Only this setter changes chapterCount. Call it after the chapter list is loaded and
		// before computeTotalLength, seeking or prefetching.
		chapterCount = newCount;
	}

	/**
	 * 
	 * @return 当前页面位置
	 */
	public final int getCurrentPage() {
		return currentPageIndex;
	}

	/**
	 * 
	 * @param newPage
	 *            当前页面位置
	 */
	public final void setCurrentPage(int newPage) {
		currentPageIndex = newPage;
	}

	/**
	 * 
	 * @param chaptersData
	 *            排好序的目录条目
	 */
	private void buildChapters(List chaptersData) {
		// For each sorted TOC entry, makes a stored Chapter and an in-memory OneChapter. Both get
		// the list position as their id, because chapters.size() is read before each add, so ids
		// run 0, 1, 2 and so on.
		if (chaptersData == null)
			return;
		// A non-empty content folder becomes a "dir/" prefix on each href.
		String prefix = contentDir;
		if (!contentDir.equals("")) {
			prefix = contentDir + "/";
		}

		String sdid = UserAccount.getSdid();
		for (Object item : chaptersData) {
			Map.Entry entry = (Map.Entry) item;
			Chapter chapter = new Chapter();
			OneChapter ch = new OneChapter();
			chapter.chapterName = ((TocItem) entry.getValue()).getTitle();
			ch.subtitle = chapter.chapterName;
			// the contents list shows the title; bookmarks are added to the tags
			ch.title = chapter.chapterName;
			ch.tags = new ArrayList();
			chapter.filePath = prefix
					+ ((TocItem) entry.getValue()).getHref();
			ch.chapterUrl = chapter.filePath;

			// Drops the '#fragment' so the size lookup uses the file path; "OEBPS/c1.html#s2"
			// looks up "OEBPS/c1.html".
			String path = chapter.filePath;
			if (path != null)
				if (path.indexOf("#") != -1) {
					path = path.substring(0, path.indexOf("#"));
				}
			// Sizes come from the unzip map when extraction ran during this load, and an entry
			// missing from the map gives 0. Without the map, each size is read from the zip and
			// narrowed to int.
			if (this.fileOffsets != null) {
				Long size = (Long) this.fileOffsets.get(path);
				if (size != null) {
					chapter.wordCountLong = size;
					ch.duration = size;
				} else {
					chapter.wordCountLong = 0;
					ch.duration = 0;
				}
			} else {
				chapter.wordCountLong = (int) ZipUtil.getZipEntrySize(
						epubFilePath, path);
				ch.duration = chapter.wordCountLong;
			}

			ch.chapterId = (chapters.size());
			chapter.chapterId = (chapters.size());

			chapter.volumeName = (bookName);
			ch.bookUrl = (bookName);
			chapter.isFree = 1;
			ch.purchased = true;
			chapter.bookKey = (bookId);
			// Each chapter record is saved together with the user id, and ContentWriter.flush runs
			// once after the loop.
			ContentWriter.saveChapterWithUser(chapter, sdid);
			chapters.add(ch);
		}
		ContentWriter.flush();
	}

	/**
	 * 查询同文件名起始章节序号
	 * 
	 * @param currentIndex
	 *            章节序号
	 * @return 同文件名起始章节序号
	 */
	private int findFileStartIndex(int currentIndex) {
		// Walks back from currentIndex while URLs, stripped of '#', match the current one, and
		// returns the first index of that run. With a#1, b#1, b#2, b#3 and index 3, the walk stops
		// at 0 ("a") and returns 1. If the run reaches index 0, i ends at -1 and 0 is returned. A
		// null or empty list or a negative index gives -1; an index past the end throws.
		boolean ret = false;
		if (chapters == null) {
			return -1;
		}
		if (chapters.size() == 0)
			return -1;
		if (currentIndex < 0)
			return -1;
		String currChap = ((OneChapter) chapters.get(currentIndex)).chapterUrl;
		if (currChap.indexOf("#") != -1) {
			currChap = currChap.substring(0, currChap.indexOf("#"));
		}
		int i = currentIndex;
		while (i >= 0) {
			String chap = ((OneChapter) chapters.get(i)).chapterUrl;
			int idx = chap.indexOf("#");
			if (idx != -1) {
				chap = chap.substring(0, idx);
			}
			if (currChap.equals(chap)) {
				i--;
				continue;
			}
			ret = true;
			i++;
			break;
		}
		if (!ret) {
			if (i < 0)
				i = 0;
			else
				i = -1;
		}
		return i;
	}

	/**
	 * 
	 * @param currentIndex
	 *            外部章节序号
	 * @return 下一个同文件名起始章节序号
	 */
	public final int findNextFileStartIndex(int currentIndex) {
		// Walks forward from currentIndex + 1 to the first chapter in a different file, or returns
		// -1 when every chapter up to chapterCount shares the file. With a#1, b#1, b#2, c: index 1
		// skips 2 and returns 3, and index 3 returns -1.
		boolean ret = false;
		if (chapters == null) {
			return -1;
		}
		if (chapters.size() == 0)
			return -1;
		String currChap = ((OneChapter) chapters.get(currentIndex)).chapterUrl;
		if (currChap.indexOf("#") != -1) {
			currChap = currChap.substring(0, currChap.indexOf("#"));
		}
		int i = currentIndex + 1;
		while (i < chapterCount) {
			String chap = ((OneChapter) chapters.get(i)).chapterUrl;
			int idx = chap.indexOf("#");
			if (idx != -1) {
				chap = chap.substring(0, idx);
			}
			if (currChap.equals(chap)) {
				i++;
				continue;
			}
			ret = true;
			break;
		}
		if (!ret) {
			i = -1;
		}
		return i;
	}

	/**
	 * 
	 * @param currentIndex
	 *            当前章节序号
	 * @return 上一个同文件名起始章节序号
	 */
	public final int findPrevFileStartIndex(int currentIndex) {
		// Finds the start of the current run, steps one back, and finds the start of that run.
		// With a#1, a#2, b#1 and index 2: the start is 2, one back is 1, and that run starts at 0.
		// From the first file, one back is -1, which gives -1.
		if (chapters == null)
			return -1;
		if (chapters.size() == 0)
			return -1;
		int begin = findFileStartIndex(currentIndex);
		begin--;
		begin = findFileStartIndex(begin);
		return begin;
	}

	/**
	 * 
	 * @param curState
	 *            页面当前状态参数
	 * @param index
	 *            页面数值
	 * @return 页面所在章节序号
	 */
	public final int findPageIndexFor(ReaderState curState, int index) {
		// Returns the highest chapter key in the state's cache whose page value is at or below
		// index. With cache {1:0, 2:4, 3:9} and index 6, the result is 2. If no key qualifies, the
		// current chapter is returned.
		int ret = -1;
		if (chapters == null)
			return -1;
		if (chapters.size() == 0)
			return -1;

		Set s = curState.cache.entrySet();
		for (Object item : s) {
			Map.Entry x = (Map.Entry) item;
			if (index >= ((Integer) x.getValue()).intValue()
					&& ret < ((Integer) x.getKey()).intValue()) {
				ret = ((Integer) x.getKey()).intValue();
			}
		}
		if (ret < 0)
			ret = getCurrentChapterIndex();

		return ret;
	}

	/**
	 * 
	 * @param currentIndex
	 *            章节序号
	 * @return 该章节对应的页面值，没有则为0
	 */
	public static int getPageValue(ReaderState curState, int currentIndex) {
		// Returns 0 both for a chapter cached at page 0 and for one not cached at all.
		if (curState.cache.containsKey(Integer.valueOf(currentIndex))) {
			return ((Integer) curState.cache.get(Integer
					.valueOf(currentIndex))).intValue();
		}
		return 0;
	}

	/**
	 * 
	 * @param currentIndex
	 *            当前章节序号
	 */
	public final void setCurrentChapterIndex(int currentIndex) {
		// Clamps into 0..size-1: with 5 chapters, 7 becomes 4 and -2 becomes 0. seekToChapter and
		// seekToProgress assign the field directly instead.
		if (chapters.size() == 0) {
			currentChapterIndex = 0;
		} else {
			currentIndex = currentIndex < 0 ? 0 : currentIndex;
			currentIndex = currentIndex >= chapters.size() ? chapters.size() - 1
					: currentIndex;
			currentChapterIndex = currentIndex;
		}
	}

	/**
	 * 
	 * @return 当前章节序号
	 */
	public final int getCurrentChapterIndex() {
		// Writes the clamped value back into the field, so later direct reads of
		// currentChapterIndex see it too.
		if (chapters == null) {
			return 0;
		}
		if (chapters.size() == 0)
			return 0;
		currentChapterIndex = currentChapterIndex < 0 ? 0 : currentChapterIndex;
		currentChapterIndex = currentChapterIndex >= chapters.size() ? chapters
				.size() - 1 : currentChapterIndex;
		return currentChapterIndex;
	}

	/**
	 * 
	 * @return 获取当前缩放下激活段落的内容
	 */
	private String fetchTargetParagraphText() {
		// Clears the current state's bookId, then calls the page script with the scale, the
		// content height, and the page's top offset (page index times content height).
		getCurrentPageState().bookId = null;
		activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].loadUrl("javascript:getTargetParagraph("
				+ activity.pageScale
				+ ", "
				+ activity.contentHeight
				+ ", "
				+ currentPageIndex
				* activity.contentHeight
				+ ")");
		// the result is filled in asynchronously by the page script
		while (getCurrentPageState().bookId == null) {
			// Blocks the caller in 10 ms sleeps until bookId is set. An interrupt is printed and
			// the wait goes on.
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return getCurrentPageState().bookId;
	}

	/**
	 * 累计全书总长度
	 */
	public final void computeTotalLength() {
		// Adds the duration of only the first chapter of each file, so a file split into several
		// TOC entries counts once. It adds to totalLength without clearing it, so a second call
		// adds the same sum again.
		for (int i = 0; i < chapterCount; i++) {
			boolean isStart = i == findFileStartIndex(i);
			if (isStart)
				totalLength += ((OneChapter) chapters.get(i)).duration;
		}
	}

	/**
	 * 
	 * @return 读取进度比例
	 */
	public final float getProgressRatio() {
		// Paged mode gives (page + 0.01) / page count, so page 0 of 4 gives 0.0025. It gives 0
		// while the page count is 0. Web mode gives scroll offset over the state's chapterCount
		// field. The result is capped at 1.
		boolean usesEpubMode = activity.pageMode == 2;
		float ret = 0.0F;
		if (!usesEpubMode) {
			int pageCount = getCurrentPageState().fontSize;
			if (pageCount > 0) {
				ret = (float) (currentPageIndex + Math.pow(0.1, 2.0)) / pageCount;
			}
		} else {
			ret = getCurrentWebView().getScrollY() * 1.0F
					/ getCurrentPageState().chapterCount;
		}
		return ret > 1.0F ? 1 : ret;
	}

	/**
	 * 
	 * @return 已阅读比例
	 */
	public final float computeReadRatio() {
		// Sums the durations of all file starts before the current file, then adds the current
		// chapter's share using long arithmetic. Example: files of 100 and 300, current in the
		// second at page 2 of 4: 100 + 300 * 2 / 4 = 250, and 250 / 400 = 0.625. With totalLength
		// 0, the float division gives NaN or infinity.
		long read = 0L;
		boolean usesEpubMode = activity.pageMode == 2;
		int currentFileStart = findFileStartIndex(currentChapterIndex);
		for (int i = 0; i < currentFileStart; i++) {
			boolean isStart = i == findFileStartIndex(i);
			if (isStart)
				read += ((OneChapter) chapters.get(i)).duration;
		}
		if (!usesEpubMode) {
			if (getCurrentPageState().fontSize != 0) {
				read += ((OneChapter) chapters.get(currentChapterIndex)).duration
						* currentPageIndex
						/ getCurrentPageState().fontSize;
			}
		} else if (getCurrentPageState().chapterCount != 0) {
			read += ((OneChapter) chapters.get(currentChapterIndex)).duration
					* getCurrentWebView().getScrollY()
					/ getCurrentPageState().chapterCount;
		}
		// The last page of the last chapter reports exactly 1, whatever the sizes add up to.
		if ((currentChapterIndex == chapterCount - 1)
				&& (currentPageIndex == getCurrentPageState().fontSize - 1)) {
			return 1.0F;
		}
		return 1.0F * read / totalLength;
	}

	/**
	 * 暂停阅读器
	 */
	public final void pauseReader() {
		// Skips the pause before the book view exists. resume, stop and reload call the view
		// without this check.
		if (activity.getBookView() != null) {
			getCurrentWebView().onPause();
		}
	}

	/**
	 * 继续阅读器
	 */
	public final void resumeWebView() {
		getCurrentWebView().onResume();
	}

	/**
	 * 停止阅读器
	 */
	public final void stopWebView() {
		getCurrentWebView().stopLoading();
	}

	/**
	 * 
	 * @return 当前滚动位置
	 */
	public final int getWebViewProgress() {
		return getCurrentWebView().getScrollY();
	}

	/**
	 * 重读阅读器
	 */
	public final synchronized void reloadWebView() {
		getCurrentWebView().reload();
	}

	/**
	 * 
	 * @return 是否网页模式
	 */
	public final boolean isWebMode() {
		boolean usesEpubMode = this.activity.pageMode == 2;
		return usesEpubMode;
	}

	/**
	 * 
	 * @return 当前页面状态参数
	 */
	public final ReaderState getCurrentPageState() {
		// Each role always maps to the same slot: MODE_SECOND is current, MODE_FIRST is previous
		// and MODE_THIRD is next. The web view getters below use the same mapping.
		Logger.getInstance().debug("EpubBookReaderManager",
				"mCurChapterWebViewIndex ->" + EpubBookReaderActivity.MODE_SECOND);
		return webPageStates[EpubBookReaderActivity.MODE_SECOND];
	}

	/**
	 * 
	 * @return 前一页面状态参数
	 */
	public final ReaderState getPrevPageState() {
		Logger.getInstance().debug("EpubBookReaderManager",
				"mPreChapterWebViewIndex ->" + EpubBookReaderActivity.MODE_FIRST);
		return webPageStates[EpubBookReaderActivity.MODE_FIRST];
	}

	/**
	 * 
	 * @return 下一页面状态参数
	 */
	public final ReaderState getNextPageState() {
		Logger.getInstance().debug("EpubBookReaderManager",
				"mNextChapterWebViewIndex ->" + EpubBookReaderActivity.MODE_THIRD);
		return webPageStates[EpubBookReaderActivity.MODE_THIRD];
	}

	/**
	 * Raw access; only indexes 0 to 2 exist.
	 */
	public final ReaderState getWebPageState(int index) {
		return webPageStates[index];
	}

	/**
	 * 
	 * @param index
	 *            网页视图序号
	 * @return EpubWebView
	 */
	public final EpubWebView getWebViewAt(int index) {
		return activity.getBookView().pageViews[index];
	}

	/**
	 * 
	 * @return EpubWebView
	 */
	public final EpubWebView getCurrentWebView() {
		return getWebViewAt(EpubBookReaderActivity.MODE_SECOND);
	}

	/**
	 * 
	 * @return EpubWebView
	 */
	public final EpubWebView getPrevWebView() {
		return getWebViewAt(EpubBookReaderActivity.MODE_FIRST);
	}

	/**
	 * 
	 * @return EpubWebView
	 */
	public final EpubWebView getNextWebView() {
		return getWebViewAt(EpubBookReaderActivity.MODE_THIRD);
	}

	/**
	 * 保存书签
	 */
	public final void saveBookmark() {
		// The record's fields are reused: title holds the user id, authorName the book key, cover
		// up to 25 characters of the page's top paragraph, and status the chapter id.
		BookRecord br = new BookRecord();
		br.title = UserAccount.getSdid();
		br.authorName = bookId;

		String targetText = fetchTargetParagraphText();
		if (targetText.length() >= 25) {
			br.cover = targetText.substring(0, 25);
		} else {
			br.cover = targetText;
		}
		if (currentChapterIndex < 0) {
			currentChapterIndex = 0;
		}
		if (currentChapterIndex >= chapters.size()) {
			currentChapterIndex = chapters.size() - 1;
		}
		br.status = ((chapters != null) && (chapters.size() > 0) ? ((OneChapter) chapters
				.get(currentChapterIndex)).chapterId
				: -1);

		// Position 0 is stored as 1. removeBookmark also lifts a selPrgs of 0 or less to 1, so a
		// bookmark at the very start still falls inside its range checks.
		if (0 == (long) (getProgressRatio() * Math.pow(10.0D, 6.0D))) {
			br.updateTime = 1;
		} else {
			br.updateTime = ((long) (getProgressRatio() * Math.pow(10.0D, 6.0D)));
		}

		br.lastChapter = ((OneChapter) chapters.get(getCurrentChapterIndex())).subtitle;
		// wordCount is filled from ReaderSettings.getChapterRowId for this book key and chapter
		// id.
		br.wordCount = ReaderSettings.getInstance().getChapterRowId(br.authorName, br.status);
		// Formats today's date with the year_month_day pattern, then swaps the zhou string for the
		// xinqi string.
		br.intro = new SimpleDateFormat(activity.getResources().getString(
				R.string.year_month_day)).format(new Date()).replace(
				activity.getResources().getString(R.string.zhou),
				activity.getResources().getString(R.string.xinqi));
		// Without an excerpt, message 1017 goes to the activity handler and nothing is saved.
		if (br.cover == null) {
			Message msg = new Message();
			msg.what = 1017;
			this.activity.handler.sendMessage(msg);
			return;
		}
		ReaderSettings.getInstance().saveBookmark(br);

		((OneChapter) chapters.get(getCurrentChapterIndex())).downloaded = true;
		// Adds updateTime to the chapter's tags only once, reloads the chapter view, and sends
		// message 1018 with the date and excerpt.
		OneChapter chapter = (OneChapter) chapters
				.get(getCurrentChapterIndex());
		if (!chapter.tags.contains(br.updateTime)) {
			((OneChapter) chapters.get(getCurrentChapterIndex())).tags.add(br.updateTime);
		}
		activity.getBookView().chapterView.reload();
		Message msg = new Message();
		msg.what = 1018;
		msg.obj = new String[] { br.intro, br.cover };
		activity.handler.sendMessage(msg);
	}

	/**
	 * 删除书签
	 * 
	 * @param selPrgs
	 *            书签位置
	 * @param clear
	 *            是否同时从数据库删除当前页的书签
	 */
	public final void removeBookmark(long selPrgs, boolean clear) {
		// Lifted to at least 1, to match saveBookmark storing position 0 as 1.
		if (selPrgs <= 0) {
			selPrgs = 1;
		}
		// With clear, collects each current-chapter tag lying between this page's start and end,
		// in millionths, and deletes those records. Only bookType 1 collects anything; other types
		// pass an empty list.
		if (clear) {
			ReaderSettings handler = ReaderSettings.getInstance();
			ArrayList<BookRecord> list = new ArrayList<BookRecord>();
			for (int i = 0; i < ((OneChapter) chapters
					.get(currentChapterIndex)).tags.size(); i++) {
				switch (bookType) {
				case 1:
					if ((Long) ((OneChapter) chapters
							.get(currentChapterIndex)).tags.get(i) >= (long) (getProgressRatio() * Math
							.pow(10.0D, 6.0D))
							&& (Long) ((OneChapter) chapters
									.get(currentChapterIndex)).tags.get(i) < getEndProgressScaled()) {
						BookRecord br = new BookRecord();
						br.authorName = bookId;
						br.status = ((OneChapter) chapters
								.get(currentChapterIndex)).chapterId;
						br.updateTime = (Long) ((OneChapter) chapters
								.get(currentChapterIndex)).tags.get(i);
						list.add(br);
					}
					break;
				default:
					break;
				}
			}

			handler.deleteBookmarks(list);
		}

		// Then removes from memory only the first tag in [selPrgs, end of page). Breaking right
		// after remove also avoids stepping over shifted indexes.
		OneChapter chapter = (OneChapter) chapters.get(getCurrentChapterIndex());
		for (int i = 0, count = chapter.tags.size(); i < count; i++) {
			if ((selPrgs <= (Long) chapter.tags.get(i))
					&& ((Long) chapter.tags.get(i) < getEndProgressScaled())) {
				((OneChapter) chapters.get(getCurrentChapterIndex())).tags
						.remove(i);
				break;
			}
		}

		activity.getBookView().chapterView.reload();
	}

	/**
	 * 保存阅读进度
	 * 
	 * @param bookKey
	 *            书籍ID
	 */
	public final void saveReadStatus(String bookKey) {
		// Skipped while not readable, so positions are not saved during a seek or scroll, and
		// skipped when there is no key.
		if ((!readable) || (bookKey == null)) {
			return;
		}
		int cIndex;
		// A current index past the list gives -1, and the method returns without saving.
		if (currentChapterIndex >= chapters.size()) {
			cIndex = -1;
		} else {
			cIndex = ((OneChapter) chapters.get(currentChapterIndex)).chapterId;
		}
		if (cIndex < 0) {
			return;
		}
		long value = (long) (getProgressRatio() * Math.pow(10.0D, 6.0D));
		String userSDid = UserAccount.getSdid();
		if (BookListManager.enableFilter)
			BookListManager.getInstance(activity).containsBook(bookKey);
		// Upserts the per-book position record: chapter id in status, in-chapter millionths in
		// updateTime, book name in cover, user id in title, and a fixed wordCount constant.
		BookRecord bookRecord = new BookRecord();

		bookRecord.status = cIndex;
		bookRecord.wordCount = 0xFFFFFFFE;
		bookRecord.updateTime = value;
		bookRecord.authorName = bookKey;
		bookRecord.cover = bookName;
		bookRecord.title = userSDid;

		bookRecord.intro = new SimpleDateFormat(activity.getString(R.string.year_month_day)).format(new Date());
		bookRecord.intro = bookRecord.intro.replace(activity.getString(R.string.zhou), activity.getString(R.string.xinqi));

		if (bookRecord.intro.indexOf("\ufe30") != -1) {
			bookRecord.intro = bookRecord.intro.replaceAll("\ufe30", "\uff1a");
		}

		ReaderSettings.getInstance().upsertBookmark(bookRecord);
		// Writes whole-book progress in thousandths: a computeReadRatio of 0.625 gives 625, stored
		// as both readPosition and readProgress. It goes to ReaderSettings, and to the shelf when
		// an instance exists.
		Book readStatus = new Book();
		readStatus.bookKey = bookKey;
		readStatus.parcelSeq = System.currentTimeMillis();
		readStatus.readPosition = (readStatus.readProgress = Math
				.round(computeReadRatio() * 1000.0F));
		Logger.getInstance().error("Reader",
				"storeReadStatus() chapterCount = " + readStatus.readPosition);
		ReaderSettings.getInstance().updateReadProgress(userSDid, readStatus);
		if (ShelfManagerImpl.getInstance() != null)
			ShelfManagerImpl.getInstance().updateBook(readStatus);
	}

	/**
	 * 预加载前一章或后一章
	 * 
	 * @param isNextPage
	 *            是否加载后一章
	 * @param timeStamp
	 *            页面状态的时间戳
	 */
	protected final void prefetchChapter(boolean isNextPage, long timeStamp) {
		// Always cancels and drops the previous prefetch first, even when no new one is started.
		// The first chapter gets no previous-chapter load, and the last gets no next-chapter load.
		long ts = timeStamp;
		if (!isNextPage) {
			if (pageLoadTask != null) {
				if (pageLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					pageLoadTask.cancel(true);
				}
				pageLoadTask = null;
			}
			int currIndex = getCurrentChapterIndex();
			if (currIndex > 0) {
				// Loads into the previous view with arguments MODE_FIRST and -1, under the
				// caller's timestamp.
				pageLoadTask = new PageLoadTask(this.activity, ts);
				pageLoadTask.execute(new Integer[] {
						Integer.valueOf(EpubBookReaderActivity.MODE_FIRST),
						Integer.valueOf(-1) });
			}
		} else {
			if (pageLoadTask != null) {
				if (pageLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					pageLoadTask.cancel(true);
				}
				pageLoadTask = null;
			}
			int currIndex = getCurrentChapterIndex();
			if (currIndex < chapterCount - 1) {
				// Loads into the next view with arguments MODE_THIRD and 1, under the caller's
				// timestamp.
				pageLoadTask = new PageLoadTask(this.activity, ts);
				pageLoadTask.execute(new Integer[] {
						Integer.valueOf(EpubBookReaderActivity.MODE_THIRD),
						Integer.valueOf(1) });
			}
		}
	}

	/**
	 * 启动滚动
	 */
	public final void startScrollTask(int p, float date) {
		// Marks the reader unreadable, stops a running scroll through both cancel and requestStop,
		// then starts a new task with p and date as floats.
		readable = false;
		if (scrollTask != null) {
			if (scrollTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				scrollTask.cancel(true);
				scrollTask.requestStop();
			}
			scrollTask = null;
		}
		scrollTask = new ScrollTask(activity);
		scrollTask.execute(new Float[] { p * 1.0F, date });
	}

	/**
	 * 跳转到指定章节
	 * 
	 * @param index
	 *            章节序号
	 * @param percent
	 *            章节内的百分比
	 */
	public final void seekToChapter(int index, float percent) {
		// index is stored without clamping. The order matters: status saving is blocked, all three
		// states get a new timestamp, a refresh is flagged and the page view is reset, all before
		// the new load starts with that timestamp.
		currentChapterIndex = index;
		readable = false;
		long ts = resetPages(false);
		needsRefresh = true;
		activity.getBookView().resetPage();
		if (chapterLoadTask != null) {
			if (chapterLoadTask.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				chapterLoadTask.cancel(true);
			}
			chapterLoadTask = null;
		}
		if (chapterLoadTask == null) {
			chapterLoadTask = new ChapterLoadTask(this.activity, currentChapterIndex,
					percent, ts);
		}
		chapterLoadTask.execute(new Void[0]);
	}

	/**
	 * 跳转到全书百分比进度
	 * 
	 * @param percent
	 *            全书百分比
	 */
	public final void seekToProgress(float percent) {
		// Turns a 0–100 whole-book percent into a file-start chapter and a percent inside it.
		// Example: starts of 100 and 300 with 50 percent gives current 200. The first file ends at
		// 100, so total becomes 100. The second reaches 400, which is past 200, so the result is
		// chapter 1 at (200 - 100) / 300 = 33.3 percent.
		int percentSum = 0;
		float percentage = 0.0F;
		long current = (int) (totalLength * percent / 100.0F);
		long total = 0L;
		if (percent != 100.0F)
			for (int i = 0; i < chapterCount; i++) {
				if (i == findFileStartIndex(i)) {
					if (((OneChapter) chapters.get(i)).duration + total > current) {
						percentage = (1.0F * (current - total) / ((OneChapter) chapters
								.get(i)).duration) * 100.0F;
						percentSum = i;
						break;
					}
					total += ((OneChapter) chapters.get(i)).duration;
				}
			}
		else {
			// 100 jumps straight to the last chapter at 100 percent. If no file reaches current,
			// chapter 0 at 0 percent is used.
			percentSum = chapterCount - 1;
			percentage = 100.0F;
		}

		// From here on the steps match seekToChapter.
		currentChapterIndex = percentSum;
		readable = false;
		long curTime = resetPages(false);
		needsRefresh = true;
		activity.getBookView().resetPage();
		if (chapterLoadTask != null) {
			if (chapterLoadTask.getStatus().equals(
					AsyncTask.Status.RUNNING)) {
				chapterLoadTask.cancel(true);
			}
			chapterLoadTask = null;
		}
		if (chapterLoadTask == null) {
			chapterLoadTask = new ChapterLoadTask(this.activity, currentChapterIndex,
					percentage, curTime);
		}
		chapterLoadTask.execute(new Void[0]);
	}

	/**
	 * 当前页面加载完成后的处理
	 * 
	 * @param ts
	 *            页面状态的时间戳
	 */
	public final void onPageFinished(long ts) {
		// Ignores callbacks stamped before the latest resetPages, so a page from an abandoned load
		// cannot replace the current one.
		if (ts != webPageStates[EpubBookReaderActivity.MODE_SECOND].startTime) {
			return;
		}
		// resetPages leaves bookPath alone, so all three are set to chapterUrl together only while
		// they are still empty.
		if (webPageStates[0].bookPath == null) {
			webPageStates[0].bookPath = chapterUrl;
			webPageStates[1].bookPath = chapterUrl;
			webPageStates[2].bookPath = chapterUrl;
		}
		// Hands the current HTML to the current view with the file-start chapter index and the
		// timestamp, then starts PageContentWaitThread for that timestamp.
		if (webPageStates[EpubBookReaderActivity.MODE_SECOND].html != null) {
			activity.getBookView().pageViews[EpubBookReaderActivity.MODE_SECOND].loadChapterHtml(
					webPageStates[EpubBookReaderActivity.MODE_SECOND].html, 
					findFileStartIndex(getCurrentChapterIndex()), ts);
		}
		new PageContentWaitThread(this, ts).start();
	}

	/**
	 * 当前章节加载完成后的处理
	 * 
	 * @param ts
	 *            页面状态的时间戳
	 */
	public final void onChapterLoaded(long ts) {
		// Same timestamp guard as onPageFinished.
		if (ts != getCurrentPageState().startTime) {
			return;
		}

		activity.buildPageStyle();

		// Stores the whole file text of the current chapter, with the HTML head inserted, in the
		// current state. It then sets nightMode and starts PageContentFetchThread.
		getCurrentPageState().html = (getChapterContent(getCurrentChapterIndex()));

		Logger.getInstance().debug("EpubBookReaderManager",
				"getCurrentPageContent().mHtml ->" + getCurrentPageState().html);

		getCurrentPageState().nightMode = true;
		new PageContentFetchThread(this).start();
	}

	/**
	 * 重置所有页面状态
	 * 
	 * @param startFromBeginning
	 *            是否同时要求刷新页面内容
	 * @return 新的时间戳
	 */
	public final long resetPages(boolean startFromBeginning) {
		// Stops the current view, and only with startFromBeginning flags a refresh and resets the
		// page view. It then clears each state's cache, html, fontSize and nightMode and gives all
		// three the same new timestamp. That timestamp is returned and used to reject stale
		// callbacks.
		long curTime = System.currentTimeMillis();
		getCurrentWebView().stopLoading();
		if (startFromBeginning) {
			needsRefresh = true;
			activity.getBookView().resetPage();
		}
		activity.getBookView().clearPageAnimation();
		for (int i = 0; i < webPageStates.length; i++) {
			webPageStates[i].cache.clear();
			webPageStates[i].html = null;
			webPageStates[i].fontSize = 0;
			webPageStates[i].nightMode = false;
			webPageStates[i].startTime = curTime;
		}
		return curTime;
	}

	/**
	 * 
	 * @param index
	 *            章节序号
	 * @return 指定位置的章节内容
	 */
	public final String getChapterContent(int index) {
		// Reads the whole file of the run containing index, without its '#' part, because chapters
		// in one file share one HTML document.
		String ret = null;
		int fileStartIndex = this.findFileStartIndex(index);
		try {
			String chapFile = ((OneChapter) chapters.get(fileStartIndex)).chapterUrl;
			if (chapFile.indexOf("#") != -1) {
				chapFile = chapFile.substring(0, chapFile.indexOf("#"));
			}
			ret = ZipUtil.readZipEntryText(this.epubFilePath, chapFile);
			if (ret != null) {
				ret = HtmlUtil.insertIntoHead(ret, activity.htmlHead
						.toString(), this.languageType);
			} else if (index == getCurrentChapterIndex()) {
				UiUtil.showToastInApp("文件已损坏", 0);
				activity.finish();
			}

		} catch (Exception e) {
			// Any exception, including get(-1) on an empty list, is printed and null is returned.
			e.printStackTrace();
		}
		return ret;
	}

}
