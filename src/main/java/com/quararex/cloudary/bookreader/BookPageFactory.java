/*
 * Turns a book's chapters into screen pages and moves the reader through them page by page and
 * chapter by chapter. The chapter list arrives through onPagesLoaded or onPageChanged, which set
 * currentIndex, offset and bookLength. turnPage then finds a chapter's file, unpacks it or swaps
 * in a cached buffer, and leaves its bytes in bookBuffer with markStart as their length.
 * buildPages and readPage split a chapter into ChapterInfo pages. isPageable and canLayout move
 * the byte range rangeStart..rangeEnd one page forward or back and call getLines to lay out that
 * page. At a chapter edge, openChapter loads the neighbouring chapter or asks for a download.
 * canLayout, isPageable and onResume lock on this instance while they change that shared range and
 * page state.
 */
package com.quararex.cloudary.bookreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.ChapterInfo;
import com.quararex.cloudary.basetype.ChapterChange;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.shelf.PreInstallBooks;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.NetworkUtil;
import com.quararex.cloudary.util.UiUtil;
import com.prilaria.core.ChapterUnpacker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import unnamed.BookListManager;
import unnamed.StatPreference;

/**
 * Adds chapter loading, page layout and chapter-edge navigation to the inherited reader state. A
 * copy made by chapterReader runs the same code with isCopy set, which skips downloads, preloading
 * and statistics.
 */
public final class BookPageFactory extends BaseBookReader {
    /**
     * Holds at most two chapter indexes, the ones most recently passed to turnPage, oldest first.
     * checkPreload reads the older entry as the chapter just left.
     */
    private ArrayList chapterHistory;
    /**
     * Counts consecutive unpack failures in turnPage. The first failure retries through
     * jumpToChapter. A second failure resets the count and shows whatever text the unpacker
     * returned.
     */
    private int failCount = 0;
    /**
     * Records the chapter index last passed to checkRange.
     */
    private int seekChapter = 0;
    /**
     * Chooses the message buildErrorPages shows when onResume gets no lines: 1 gives the
     * download-failure text and 0 the missing crypt key text.
     */
    private int errorType = 1;

    public BookPageFactory(BookReaderActivity activity) {
        super(activity);
        // With no book on the activity, the title falls back to a string resource.
        bookTitle = activity.getBook() == null ? activity
                .getString(R.string.first_page_of_the_book) : activity.getBook().bookName;
        // bookLength starts at 1 and is later set to the total book length.
        this.bookLength = 1;
        // Capacity 2 matches the two-entry history kept by turnPage.
        chapterHistory = new ArrayList(2);
    }

    /**
     * Builds a reader of the given type code that continues from this reader's exact position.
     * Most fields are shared by reference, including chapters, pages, pageList, bookmarks,
     * chapterBuffer, extraBuffer and paint. bookBuffer and lines are copied instead, so the copy
     * can lay out pages without disturbing this reader's buffer position or line list.
     */
    @Override
    public final BaseBookReader chapterReader(final int typeCode) {
        BaseBookReader reader = ReaderViewFactory.createReaderView(typeCode,
                getActivity());
        // Append info to the new book reader.
        reader.isCopy = true;
        reader.activity = activity;
        reader.bookIdText = bookIdText;
        reader.bookTitle = bookTitle;
        reader.bookLength = this.bookLength;
        reader.offset = this.offset;
        reader.pageNumber = this.pageNumber;
        reader.pageCount = this.pageCount;
        reader.currentIndex = this.currentIndex;
        reader.chapters = this.chapters;
        reader.pageList = this.pageList;
        reader.pages = this.pages;
        reader.bookmarks = this.bookmarks;
        reader.scrollEnabled = this.scrollEnabled;
        reader.dirty = this.dirty;
        reader.saving = this.saving;
        reader.atBookStart = this.atBookStart;
        reader.atBookEnd = this.atBookEnd;
        reader.atChapterStart = this.atChapterStart;
        reader.atChapterEnd = this.atChapterEnd;
        reader.ignoreTouch = this.ignoreTouch;
        reader.finished = this.finished;
        reader.selectedIndex = this.selectedIndex;
        reader.canTurnPage = this.canTurnPage;
        reader.useAnimation = this.useAnimation;
        if (bookBuffer != null) {
            // A direct buffer of the same capacity receives the bytes. ByteBuffer.put reads from
            // the source's current position, so the source is rewound first. Both buffers are
            // rewound afterwards so that later reads start at byte 0.
            reader.bookBuffer = ByteBuffer.allocateDirect(bookBuffer
                    .capacity());
            bookBuffer.position(0);
            reader.bookBuffer.put(bookBuffer);
            reader.bookBuffer.position(0);
            bookBuffer.position(0);
        }

        reader.markStart = this.markStart;
        reader.rangeStart = this.rangeStart;
        reader.rangeEnd = this.rangeEnd;
        reader.chapterBuffer = this.chapterBuffer;
        reader.chapterStart = this.chapterStart;
        reader.chapterEnd = this.chapterEnd;
        reader.pageStart = this.pageStart;
        reader.endIndex = this.endIndex;
        reader.extraBuffer = this.extraBuffer;
        reader.extraStart = this.extraStart;
        reader.extraEnd = this.extraEnd;
        reader.extraLength = this.extraLength;
        reader.startIndex = this.startIndex;
        reader.enabled = this.enabled;
        reader.charset = this.charset;

        // A new Vector holds the same line objects, so clearing one reader's lines does not empty
        // the other's.
        reader.lines = new Vector();
        if (lines != null) {
            for (int i = 0; i < lines.size(); i++)
                reader.lines.add(lines.elementAt(i));
        }

        reader.linesPerPage = this.linesPerPage;
        reader.bookPath = this.bookPath;

        reader.paint = this.paint;
        reader.lineWidth = this.lineWidth;

        return reader;
    }

    /**
     * Byte offset within bookBuffer where the page on screen starts.
     */
    @Override
    public final long getStartPos() {
        return this.rangeStart;
    }

    /**
     * Byte offset where the page on screen ends, which is also where getLines will start the next
     * page.
     */
    @Override
    public final long getEndPos() {
        return this.rangeEnd;
    }

    /**
     * Installs a new chapter list and positions on chapter id first, where 0 means the first
     * chapter's id. An empty list is ignored and the old list is kept. When the last chapter's
     * chapterPath is set, it is parsed as a date and resolveChapterDates prunes the update dates.
     * A parse failure falls back to plain positioning.
     */
    @Override
    public final void onPagesLoaded(java.util.ArrayList infos, int first) {
        if (infos.size() == 0)
            return;

        this.chapters = infos;

        if (first == 0)
            first = ((OneChapter) chapters.get(0)).chapterId;

        String last = ((OneChapter) chapters.get(chapters.size() - 1)).chapterPath;
        if (TextUtils.isEmpty(last)) {
            onPageChanged(first);
        } else {
            // In SimpleDateFormat, hh is the 1 to 12 hour field, so the parsed date relies on its
            // calendar day, not the hour.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss");
            try {
                Date lastDate = formatter.parse(last);
                resolveChapterDates(first, lastDate, formatter);
            } catch (Exception e) {
                onPageChanged(first);
                e.printStackTrace();
            }
        }
    }

    /**
     * Positions on chapter id first as onPageChanged does, then keeps chapterPath only on recent
     * chapters updated on the same calendar day as lastDate. Every other chapter's chapterPath is
     * set to null.
     */
    private void resolveChapterDates(int first, Date lastDate,
            SimpleDateFormat formatter) {
        // 根据当前章节号找到所在的index
        int size = this.chapters.size(); // 章节数目
        // offset ends up as the summed bookId of the chapters before the match. If the id is not
        // found, currentIndex is unchanged and offset is the whole book's sum.
        this.offset = 0;
        for (int i = 0; i < size; i++) {
            if (first == ((OneChapter) chapters.get(i)).chapterId) {
                currentIndex = i;
                break;
            }
            // bookId is summed here as a chapter length, the same way bookLength is summed below.
            this.offset += ((OneChapter) chapters.get(i)).bookId; // 累加每个章节的长度；
        }

        this.bookLength = 0; // 整本书的长度
        for (int i = 0; i < size; i++) {
            this.bookLength += ((OneChapter) chapters.get(i)).bookId;
            try {
                // 只保留与最后一章同一天的更新时间，其余置为null。
                // 注意，我们只判断末尾的十条
                if (i > size - 11) {
                    // With size 15, the test i > 4 selects indexes 5 to 14, the last ten chapters.
                    // Indexes 0 to 4 lose their date. The last chapter compares equal to lastDate
                    // and keeps its own.
                    String date = ((OneChapter) chapters.get(i)).chapterPath;
                    if (date != null) {
                        Date updateDate = formatter
                                .parse(((OneChapter) chapters.get(i)).chapterPath);
                        // getYear, getMonth and getDate compare calendar fields in the default
                        // time zone, so different times on the same day count as equal.
                        if (updateDate.getYear() != lastDate.getYear()
                                || updateDate.getMonth() != lastDate.getMonth()
                                || updateDate.getDate() != lastDate.getDate()) {
                            ((OneChapter) chapters.get(i)).chapterPath = null;
                        }
                    }
                } else {
                    ((OneChapter) chapters.get(i)).chapterPath = null;
                }
            } catch (Exception e) {// 异常处理如果抛出异常，直接置空；

                ((OneChapter) chapters.get(i)).chapterPath = null;
            }
        }
    }

    /**
     * Sets currentIndex to the chapter with this id, offset to the summed lengths before it, and
     * bookLength to the sum over all chapters. Example: lengths 100, 200 and 300 with the third id
     * give currentIndex 2, offset 300 and bookLength 600. An unknown id leaves currentIndex as it
     * was and sets offset to 600.
     */
    @Override
    public final void onPageChanged(int chapterid) {
        int i;

        this.offset = 0;
        for (i = 0; i < this.chapters.size(); i++) {
            if (chapterid == ((OneChapter) chapters.get(i)).chapterId) {
                currentIndex = i;
                break;
            }
            this.offset += ((OneChapter) chapters.get(i)).bookId; // 累加每个章节的长度；
        }

        this.bookLength = 0; // 整本书的长度
        for (i = 0; i < this.chapters.size(); i++) {
            this.bookLength += ((OneChapter) chapters.get(i)).bookId;
        }
    }

    /**
     * Stores a chapter's crypt key. A null list or an index past the end is ignored. hasCryptKey
     * is only ever set to true here, on a non-empty key; a null or empty key is still stored as
     * cryptKey.
     */
    @Override
    public final void loadPage(int i, String cryptKey) {
        if (this.chapters == null || this.chapters.size() - 1 < i) {
            return;
        }

        ((OneChapter) this.chapters.get(i)).cryptKey = cryptKey;
        if (cryptKey != null && cryptKey.length() > 0) {
            ((OneChapter) this.chapters.get(i)).hasCryptKey = true;
        }
    }

    /**
     * Finds the file for chapter i in a fixed order. A preinstalled book with external storage
     * ready uses the ReaderSettings snb path; otherwise the download path is tried first. It then
     * falls back to bookPath/bookId/chapterId.snb and finally to the ReaderSettings path. The
     * result is null when no file exists. It is "nocryptkey" when the file exists but a paid
     * chapter has no key and repeatCount is at most 0. turnPage tests for that exact value.
     */
    @Override
    public final String getPageText(int i, boolean open) {
        String strPath = null;
        OneChapter oneChapter = (OneChapter) chapters.get(i);
        // 加载离线章节
        BookReaderActivity reader = activity;
        if (DensityUtil.isExternalStorageReady()
                && PreInstallBooks.getBookIdList().contains(bookIdText)) {
            strPath = ReaderSettings.getInstance().getSnbPath(bookIdText,
                    oneChapter.chapterId);
        } else {
            strPath = Chapter.buildDownloadPath(bookIdText, "" + oneChapter.chapterId);
        }

        // The null and empty checks sit after fileExists, so fileExists receives the path before
        // they run.
        if (!DensityUtil.fileExists(strPath) || strPath == null
                || strPath.length() == 0) {
            strPath = (getBookPath() + "/" + bookIdText + "/" + oneChapter.chapterId + ".snb");
        }

        if (!DensityUtil.fileExists(strPath)) {
            strPath = ReaderSettings.getInstance().getSnbPath(bookIdText,
                    oneChapter.chapterId);
        }

        Logger.getInstance().debug("BookReader",
                "getSnbPath strPath = " + strPath);
        // When open is true, the main reader (not a copy) also calls jumpToChapter on the current
        // chapter before the failure value is returned.
        if (!DensityUtil.fileExists(strPath)
                || (!oneChapter.isFree() && isCryptKeyMissing(i) && repeatCount <= 0)) {
            if (open && !isCopy)
                jumpToChapter(currentIndex);
            if (!DensityUtil.fileExists(strPath)) {
                strPath = null;
            } else
                strPath = "nocryptkey";
        }
        return strPath;
    }

    /**
     * Stops the background page preload. requestCancel is always called. AsyncTask.cancel(true) is
     * added only while the task is RUNNING, and the field is cleared so a second call does
     * nothing.
     */
    public final void cancelPageSource() {
        if (pageSource != null) {
            pageSource.requestCancel();
            if (pageSource.getStatus() == AsyncTask.Status.RUNNING) {
                pageSource.cancel(true);
            }
            this.pageSource = null;
        }
    }

    @Override
    public final void onReady() {
        // Preloads the next chapter by posting the runnable to the UI thread; the same runnable is
        // posted after every successful turnPage.
        activity.runOnUiThread(new NextChapterPreloadRunnable(this));
    }

    /**
     * For the main reader only: starts the reading timer for the current chapter. It then checks
     * the chapter just left, the older entry of chapterHistory, against activity.changedChapters.
     * When the order has changed and that chapter's change type is 2, ChapterOrderThread is
     * started. Otherwise, with deleted chapters and change type 1, DeletedChapterCheckThread is
     * started. When hasChangedOrder is set and an entry exists with another type, nothing starts.
     */
    private void checkPreload() {
        if (!isCopy) {
            StatPreference.getInstance().startTiming(bookIdText,
                    "" + getCurrentChapterId());
            int preChapter = -1;
            if (chapterHistory.size() == 2) {
                preChapter = (Integer) chapterHistory.get(0);
            }

            if (preChapter >= 0 && preChapter < this.chapters.size()) {
                OneChapter chapter = (OneChapter) this.chapters
                        .get(preChapter);
                if (activity.hasChangedOrder && chapter != null
                        && activity.changedChapters.get(chapter.chapterId) != null) {
                    if (((ChapterChange) activity.changedChapters.get(chapter.chapterId)).changeType == 2) {
                        new ChapterOrderThread(this).start();
                    }
                } else if (activity.hasDeletedChapters && chapter != null
                        && activity.changedChapters.get(chapter.chapterId) != null
                        && ((ChapterChange) activity.changedChapters.get(chapter.chapterId)).changeType == 1) {
                    new DeletedChapterCheckThread(this).start();
                }
            }
        }
    }

    /**
     * Returns the bytes from offset up to and including the next line feed, or up to limit. UTF-16
     * is read two bytes at a time and matches the line feed code unit in that byte order. Example:
     * UTF-16LE bytes 41 00 0A 00 give 4 bytes. Other charsets stop at the first 0x0a byte. The
     * loops also stop once the task is cancelled, and readPage then returns null instead of the
     * pages.
     */
    private byte[] readLineBytes(int offset, BookPreOpenTask task, int limit,
            ByteBuffer buffer) {
        // A negative start is clamped to 0, so the read begins at the first byte.
        if (offset < 0) {
            offset = 0;
        }
        int ptr = offset;

        if (this.charset.equals("UTF-16LE")) {
            while (!task.cancelRequested && ptr < limit - 1) {
                byte b0 = buffer.get(ptr++);
                byte b1 = buffer.get(ptr++);
                if (b0 == 0x0a && b1 == 0x00) {
                    break;
                }
            }
        } else if (this.charset.equals("UTF-16BE")) {
            while (!task.cancelRequested && ptr < limit - 1) {
                byte b0 = buffer.get(ptr++);
                byte b1 = buffer.get(ptr++);
                if (b0 == 0x00 && b1 == 0x0a) {
                    break;
                }
            }
        } else {
            while (!task.cancelRequested && ptr < limit && buffer != null
                    && ptr < buffer.limit()) {
                byte b0 = buffer.get(ptr++);
                if (b0 == 0x0a) {
                    break;
                }
            }
        }

        // The length counts every byte scanned, including the line feed, so the caller can add it
        // straight to its position.
        int length = ptr - offset;
        byte[] bytes = new byte[length];
        int i = 0;
        while (!task.cancelRequested && i < bytes.length) {
            bytes[i] = buffer.get(offset + i);
            i++;
        }
        return bytes;
    }

    /**
     * Lays out one page of a chapter held in buffer, starting at byte start. It adds up to
     * linesPerPage lines and returns the byte offset where the next page begins. Checks
     * task.cancelRequested so a cancelled preload stops early.
     */
    private int buildPageLines(int start, BookPreOpenTask task,
            ChapterInfo pageInfo, int limit, ByteBuffer buffer) {
        Vector lines = new Vector();
        int lineStart = start;

        String strLine = "";
        float[] measured = new float[1];
        long offset = start;

        while (!task.cancelRequested && lines.size() < this.linesPerPage
                && lineStart < limit) {
            byte[] bytes = readLineBytes(lineStart, task, limit, buffer);
            // lineStart moves past the whole paragraph now and is pulled back further down if the
            // page fills before the paragraph ends.
            lineStart += bytes.length;

            try {
                strLine = new String(bytes, this.charset);
            } catch (UnsupportedEncodingException e) {
                Logger.getInstance().error("BookReaderBookPageFactory",
                        "UnsupportedEncodingException " + e);
            }

            // The separator is kept so its bytes can be counted when lineStart is pulled back over
            // an unfinished paragraph.
            String seperator = "";
            if (strLine.indexOf("\r\n") != -1) {
                strLine = strLine.replaceAll("\r\n", "");
                seperator = "\r\n";
            } else if (strLine.indexOf("\n") != -1) {
                strLine = strLine.replaceAll("\n", "");
                seperator = "\n";
            }
            // Tabs become four spaces before measuring, so the width check sees the text as drawn.
            strLine = strLine.replaceAll("\t", "    ");

            while (strLine.length() > 0) {
                // breakText returns how many leading characters fit within lineWidth.
                int nSize = this.paint.breakText(strLine, true, this.lineWidth,
                        measured);
                // If the last character that fits is in the first set, which includes '[', '{',
                // '(' and '<', up to two such characters move to the next line, keeping at least
                // one. Otherwise up to two characters from the second set, which includes '.',
                // ',', '?', '!', ':', ';' and ')', are pulled onto this line even past the width.
                // Example: if "say(" fits with '(' last, nSize drops from 4 to 3 and '(' starts
                // the next line.
                if (nSize > 0 && "\u201c\u3010[{\uff08(\u300a<".contains(strLine.substring(nSize - 1, nSize))) {
                    for (int i = 0; i < 2
                            && nSize > 1
                            && "\u201c\u3010[{\uff08(\u300a<".contains(strLine
                                    .substring(nSize - 1, nSize)); i++) {
                        nSize--;
                    }
                } else {
                    for (int i = 0; i < 2
                            && nSize < strLine.length()
                            && "\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014"
                                    .contains(strLine.substring(nSize,
                                            nSize + 1)); i++) {
                        nSize ++;
                    }
                }
                ReadingProgress line = new ReadingProgress();
                line.text = strLine.substring(0, nSize);
                line.offset = offset;
                try {
                    offset += line.text.toString().getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // title collects the page's full text; readPage uses its length to work out each
                // page's charOffset.
                pageInfo.title += line.text;
                lines.add(line);
                strLine = strLine.substring(nSize);
                if (lines.size() >= this.linesPerPage) {
                    break;
                }
            }
            // Leftover text means the page filled in mid-paragraph. lineStart steps back by the
            // leftover's bytes plus the separator, so the next page starts with the leftover.
            // Example in UTF-8: "abcdef\n" takes lineStart from 0 to 7. If only "abcd" fits, 3
            // bytes ("ef\n") are taken back and lineStart ends at 4.
            if (strLine.length() != 0) {
                try {
                    pageInfo.lines = lines;
                    lineStart -= (strLine + seperator).getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    Logger.getInstance().error("BookReaderBookPageFactory",
                            "UnsupportedEncodingException " + e);
                }
            }
            // With interval spacing on, an empty line follows each paragraph. It counts toward the
            // linesPerPage line limit.
            if (ReaderPreferences.getInstance().isIntervalEnabled()
                    && lines.size() < this.linesPerPage) {
                ReadingProgress line = new ReadingProgress();
                line.text = "";
                line.offset = offset;
                lines.add(line);
            }
        }

        // The result is kept at 0 or above so the next page's start is a valid index.
        if (lineStart < 0)
            lineStart = 0;
        return lineStart;
    }

    /**
     * Loads chapter curChapterIdx into bookBuffer and sets markStart to its byte length. The bytes
     * come from one of three places: chapterBuffer when it holds that chapter (the one just left),
     * extraBuffer when it was preloaded, or otherwise the unpacked file. It returns false when
     * nothing can be shown yet: the chapter is not downloaded, the first unpack failure triggered
     * a retry, or markStart is 0. After a cache hit, enabled is false so the loadNext and loadPrev
     * methods reuse the cached pages instead of rebuilding them.
     */
    @Override
    public final boolean turnPage(int curChapterIdx) {
        // selectionCount is passed to endTiming, so it restarts at 0 for each chapter.
        selectionCount = 0;

        // 章节缓存集合采用定长队列设计
        if (chapterHistory.size() == 2)
            chapterHistory.remove(0);
        // Dropping the oldest entry first keeps at most two indexes.
        chapterHistory.add(curChapterIdx);

        // enabled stays true only when the text comes from a file, which tells the caller to run
        // buildPages.
        enabled = true;
        int chapterid = ((OneChapter) chapters.get(curChapterIdx)).chapterId;
        String cryptKey = ((OneChapter) chapters.get(curChapterIdx)).cryptKey;
        String path = getPageText(curChapterIdx, true);
        String text;

        if (path != null && !"nocryptkey".equals(path)) {
            Logger.getInstance().error("BookReaderBookPageFactory",
                    "openSnb():" + path + ", strChapterId = " + chapterid);

            // 目标章节已缓存在 chapterBuffer 中，直接交换
            if (endIndex == curChapterIdx && chapterStart > 0) {
                // The three buffers rotate. The current bookBuffer goes through newExtra into
                // chapterBuffer, and chapterBuffer becomes bookBuffer, while markStart and
                // chapterStart trade values. Example: reading chapter 5 with markStart 8000,
                // chapterBuffer holds chapter 4 with chapterStart 6000 and endIndex 4. Turning
                // back to 4 gives markStart 6000, and chapter 5 is cached with chapterStart 8000.
                ByteBuffer newExtra = ByteBuffer.allocateDirect(bookBuffer
                        .capacity());
                newExtra.put(bookBuffer);
                newExtra.position(0);
                bookBuffer.position(0);

                // extraLength keeps the outgoing chapter's byte length until it is stored in
                // chapterStart below.
                int extraLength = this.markStart; // 章节长度
                bookBuffer = ByteBuffer.allocateDirect(chapterBuffer.capacity());
                bookBuffer.put(chapterBuffer);
                bookBuffer.position(0);
                chapterBuffer.position(0);
                this.markStart = this.chapterStart;
                lines.clear();

                // 同一个阅读器
                if (!isCopy) {
                    chapterBuffer = ByteBuffer.allocateDirect(newExtra.capacity());
                    chapterBuffer.put(newExtra);
                    chapterBuffer.position(0);
                    newExtra.position(0);

                    this.chapterStart = extraLength;

                    // The loops swap the two page lists entry by entry, with any surplus copied
                    // after. pageList ends up with the old pages, the outgoing chapter's, and
                    // pages with the old pageList, the incoming chapter's.
                    ArrayList tmpPageList = new ArrayList();
                    ArrayList tmpPages = new ArrayList();
                    int pageListCapacity = this.pages == null ? 0 : this.pages
                            .size();
                    int pagesCapacity = this.pageList == null ? 0 : this.pageList
                            .size();

                    int minCapacity = 0;
                    for (; minCapacity < pageListCapacity
                            && minCapacity < pagesCapacity; minCapacity++) {
                        tmpPageList.add(this.pages.get(minCapacity));
                        tmpPages.add(this.pageList.get(minCapacity));
                    }

                    for (; minCapacity < pageListCapacity; minCapacity++) {
                        tmpPageList.add(this.pages.get(minCapacity));
                    }

                    for (; minCapacity < pagesCapacity; minCapacity++) {
                        tmpPages.add(this.pageList.get(minCapacity));
                    }
                    this.pageList = tmpPageList;
                    this.pages = tmpPages;
                } else {
                    // 不同的阅读器
                    this.pages = new ArrayList();
                    for (int i = 0; i < this.pageList.size(); i++) {
                        this.pages.add(this.pageList.get(i));
                    }
                }

                // The pages are already set, so loadNextChapter and loadPrevChapter must not
                // rebuild them from bookBuffer.
                enabled = false;
                activity.runOnUiThread(new NextChapterPreloadRunnable(this));
                if (activity.hasChangedOrder || activity.hasDeletedChapters) {
                    checkPreload();
                }
                return true;
            }

            // 保存当前章节的缓存
            if (!isCopy && this.markStart > 0) {
                // Before another chapter replaces bookBuffer, the main reader saves the current
                // one into chapterBuffer with its pages in pageList, so the swap branch above can
                // return to it. Nothing is saved while markStart is 0.
                chapterBuffer = ByteBuffer.allocateDirect(bookBuffer.capacity());
                chapterBuffer.put(bookBuffer);
                chapterBuffer.position(0);
                bookBuffer.position(0);

                this.chapterStart = this.markStart;
                if (this.pages != null) {
                    this.pageList = new ArrayList();
                    for (int i = 0; i < this.pages.size(); i++) {
                        this.pageList.add(this.pages.get(i));
                    }
                }
            }

            // 目标章节已预加载到 extraBuffer 中
            if (startIndex == curChapterIdx && extraStart > 0 && bookmarks != null && bookmarks.size() > 0) {
                // extraBuffer holds the preloaded chapter and bookmarks its already-built pages.
                // They become bookBuffer and pages. bookmarks is set to null, so the preload is
                // used only once.
                bookBuffer = ByteBuffer.allocateDirect(extraBuffer.capacity());
                bookBuffer.put(extraBuffer);
                bookBuffer.position(0);
                extraBuffer.position(0);

                this.markStart = this.extraStart;
                lines.clear();

                if (!isCopy && this.pages != null) {
                    this.pageList = new ArrayList();
                    for (int i = 0; i < this.pages.size(); i++) {
                        this.pageList.add(this.pages.get(i));
                    }
                }

                this.pages = new ArrayList();
                for (int i = 0; i < this.bookmarks.size(); i++) {
                    this.pages.add(this.bookmarks.get(i));
                }
                this.bookmarks = null;
                enabled = false;
                activity.runOnUiThread(new NextChapterPreloadRunnable(this));
                checkPreload();
                return true;
            }

            bookFile = new File(path);
            boolean successful;
            // An empty file counts as a failed unpack and shows the content error text.
            if (bookFile.length() == 0) {
                text = activity.getString(R.string.one_chapter_content_error);
                successful = false;
            } else {
                ChapterUnpacker unpacker = ChapterUnpacker.getInstance();
                // The unpacker is a shared instance, so getContent must be read right after this
                // unpackChapter call.
                successful = unpacker.unpackChapter(path, cryptKey,
                        String.valueOf(chapterid));
                text = unpacker.getContent();
            }
            // 处理解压失败
            if (!successful) {
                // A copy gives up at once. The main reader retries once through jumpToChapter. On
                // a second consecutive failure the count resets and the unpacker's text is shown
                // anyway.
                if (isCopy)
                    return false;

                if (++failCount <= 1) {
                    jumpToChapter(currentIndex);
                    return false;
                } else {
                    failCount = 0;
                }
            } else if (!isCopy) {
                failCount = 0;
            }
        } else {
            // With no usable file, a downloaded chapter shows an explanatory message. A chapter
            // not yet downloaded returns false so the caller can fetch it.
            if (((OneChapter) chapters.get(curChapterIdx)).downloaded) {
                if ("nocryptkey".equals(path)) {
                    text = activity
                            .getString(R.string.one_chapter_cryptkey_null);
                } else {
                    text = activity.getString(R.string.one_chapter_not_found);
                }
            } else {
                return false;
            }
        }

        // Trim leading and trailing line breaks.
        while (text.length() > 0) {
            // Only '\n' characters are removed, so a '\r' just before a final '\n' is kept.
            if (text.substring(0, 1).equals("\n")) {
                text = text.substring(1, text.length());
            } else {
                break;
            }
        }
        while (text.length() > 0) {
            if (text.substring(text.length() - 1, text.length()).equals("\n")) {
                text = text.substring(0, text.length() - 1);
            } else {
                break;
            }
        }

        // Empty text, or text equal to the no-content message, shows that message. The main reader
        // then starts TextLoadTask to fetch the chapter again, and useAnimation is set for that
        // case.
        if (activity.getText(R.string.one_chapter_no_content).toString()
                .equals(text)
                || "".equals(text)) {
            if ("".equals(text))
                text = activity.getText(R.string.one_chapter_no_content)
                        .toString();
            if (!isCopy)
                new TextLoadTask(activity, this, currentIndex,
                        String.valueOf(chapterid)).execute(bookIdText,
                        String.valueOf(chapterid));
            useAnimation = true;
        } else {
            useAnimation = false;
        }

        try {
            // markStart is measured in encoded bytes. getLines, isPageable and rewindRangeByPage
            // all use it as the chapter's end.
            markStart = text.getBytes(this.charset).length;
        } catch (UnsupportedEncodingException e) {
            Logger.getInstance().error("BookReaderBookPageFactory",
                    " UnsupportedEncodingException " + e);
        }
        if (markStart != 0) {
            try {
                // The buffer is sized to exactly the encoded text and rewound after put, because
                // all reads use absolute indexes from 0.
                bookBuffer = ByteBuffer.allocateDirect(text
                        .getBytes(this.charset).length);
            } catch (UnsupportedEncodingException e) {
                Logger.getInstance().error("BookReaderBookPageFactory",
                        " UnsupportedEncodingException " + e);
            }
            bookBuffer.position(0);
            try {
                bookBuffer.put(text.getBytes(this.charset));
            } catch (UnsupportedEncodingException e) {
                Logger.getInstance().error("BookReaderBookPageFactory",
                        " UnsupportedEncodingException " + e);
            }
            bookBuffer.position(0);

            // Old lines are cleared because they belong to the previous chapter.
            lines.clear();
            activity.runOnUiThread(new NextChapterPreloadRunnable(this));
            checkPreload();
            return true;
        }
        return false;
    }

    /**
     * Opens the next chapter at its first page. pageNumber 0 becomes 1 after isPageable's
     * increment. endIndex is the chapter just left (or -1 at index 0), which turnPage can swap
     * back from chapterBuffer.
     */
    private boolean loadNextChapter(int chapterid) throws IOException {
        // currentIndex was already moved by openChapter; chapterid here is that index.
        if (!turnPage(chapterid))
            return false;

        if (currentIndex > 0)
            endIndex = currentIndex - 1;
        else
            endIndex = -1;

        // Both ends are reset to 0, so isPageable's rangeStart = rangeEnd begins the new chapter
        // at byte 0.
        this.rangeEnd = 0;
        this.rangeStart = 0;

        // A false enabled means turnPage installed cached pages. It is set back to true for the
        // next load.
        if (enabled) {
            pages = buildPages();
        } else {
            enabled = true;
        }

        pageCount = pages.size();
        pageNumber = 0;
        return true;
    }

    @Override
    public final void markFinished() {
        this.finished = true;
    }

    /**
     * Opens the previous chapter at its end. rangeStart and rangeEnd are set to markStart and
     * pageNumber to pageCount + 1. canLayout then decrements pageNumber to pageCount, and
     * rewindRangeByPage steps back by the last page's size, landing on the last page's start.
     * endIndex points at the chapter just left so turnPage can swap back to it.
     */
    private boolean loadPrevChapter(int chapterid) throws IOException {
        if (!turnPage(chapterid))
            return false;

        // There is no next chapter to cache when the current one is the last in the list.
        if (currentIndex < this.chapters.size() - 1)
            endIndex = currentIndex + 1;
        else
            endIndex = -1;

        this.rangeStart = this.markStart;
        this.rangeEnd = this.markStart;

        // Rebuild the page list only when turnPage read the chapter from a file.
        if (enabled) {
            this.pages = buildPages();
        } else {
            enabled = true;
        }
        this.pageCount = this.pages.size();

        this.pageNumber = this.pageCount + 1;
        // When finished is set, the chapter opens at its first page instead. With rangeStart =
        // pages[1].start and pageNumber = 2, canLayout decrements to 1. The rewind then subtracts
        // pages[1].start - pages[0].start, giving rangeStart 0.
        if (this.finished) {
            if (pages.size() <= 1) {
                // Example with a single page and markStart 500: canLayout takes pageNumber from 2
                // to 1, the rewind subtracts 500 - 0, and rangeStart becomes 0.
                this.rangeEnd = this.markStart;
                this.rangeStart = this.markStart;
            } else {
                this.rangeStart = ((ChapterInfo) pages.get(1)).start;
                this.rangeEnd = this.rangeStart;
            }

            this.pageNumber = 2;
            this.finished = false;
        }

        return true;
    }

    @Override
    protected final void onLayout() {
        rangeEnd = rangeStart;
    }

    /**
     * Moves rangeStart back by the size of page pageNumber (1-based). It assumes rangeStart
     * currently sits at the end of that page. Example: pages start at 0, 1200 and 2400, markStart
     * is 3000, pageNumber is 3 and rangeStart is 3000. paraSize is 3000 - 2400 = 600, so rangeStart
     * becomes 2400. The bytes are copied only to get a length; a page of size 0 leaves the range
     * unchanged.
     */
    private void rewindRangeByPage() {
        // A negative start is clamped to 0 before the page size is subtracted.
        if (rangeStart < 0)
            rangeStart = 0;

        if (this.pageNumber > 0) {
            byte[] bytes = null;
            if (pages != null && pages.size() != 0) {
                int currentPage = this.pageNumber;
                // 直接计算当前页的偏移量
                int charLength = 0, paraSize = 0;

                // The last page runs to markStart; any other page ends where the next page starts.
                if (bookBuffer != null && currentPage > 0) {
                    if (pages.size() > currentPage - 1) {
                        charLength = ((ChapterInfo) pages.get(currentPage - 1)).start;
                        if (currentPage == pages.size()) {
                            paraSize = this.markStart - charLength;
                        } else {
                            paraSize = ((ChapterInfo) pages.get(currentPage)).start
                                    - charLength;
                            Log.d("mPageNumberPosList_get_mCurrentPageNumber",
                                    "" + pages.get(currentPage));
                        }
                    }

                    Log.d("mPageNumberPosListsize", "" + pages.size());
                    Log.d("mPageNumberPosList_get_mCurrentPageNumber_1", String
                            .valueOf(charLength));
                    Log.d("mParaSize", String.valueOf(paraSize));

                    if (paraSize <= 0) {
                        bytes = null;
                    } else {
                        bytes = new byte[paraSize];
                        int j = 0;
                        // The copy also stops at markStart, but only the array length is used
                        // below.
                        while (j < paraSize && charLength + j < this.markStart) {
                            bytes[j] = bookBuffer.get(charLength + j);
                            j++;
                        }
                    }
                }
            }

            // When no page size was found, the range stays where it is.
            if (bytes != null) {
                this.rangeStart = this.rangeStart - bytes.length;
                this.rangeEnd = this.rangeStart;
            }
        }
    }

    /**
     * Works like readLineBytes, but always reads bookBuffer up to markStart and has no cancel
     * check. Example: with a single-byte charset and "ab\ncd" at offset 0, it returns the 3 bytes
     * of "ab\n".
     */
    private byte[] readBytesAt(int offset) {
        if (offset < 0) {
            offset = 0;
        }

        ByteBuffer buffer = bookBuffer;
        int limit = markStart;
        
        int ptr = offset;
        if (charset.equals("UTF-16LE")) {
            while (ptr < limit - 1) {
                byte t0 = buffer.get(ptr++);
                byte t1 = buffer.get(ptr++);
                if (t0 == 0x0a && t1 == 0x00) {
                    break;
                }
            }
        } else if (charset.equals("UTF-16BE")) {
            while (ptr < limit - 1) {
                byte t0 = buffer.get(ptr++);
                byte t1 = buffer.get(ptr++);
                if (t0 == 0x00 && t1 == 0x0a) {
                    break;
                }
            }
        } else {
            while (ptr < limit && ptr >= 0 && buffer != null && ptr < buffer.limit()) {
                if (buffer.get(ptr++) == 0x0a) {
                    break;
                }
            }
        }

        int length = ptr - offset;
        byte[] bytes = new byte[length];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = buffer.get(offset + i);
        }
        return bytes;
    }

    /**
     * Lays out one page of bookBuffer starting at rangeEnd and leaves rangeEnd where the next page
     * begins. Callers first make rangeEnd equal to rangeStart: onLayout, onSeek and the rewind do
     * this directly, and isPageable does it by setting rangeStart = rangeEnd. Line offsets count
     * encoded bytes from the page start.
     */
    @Override
    protected final Vector getLines() {
        Vector lines = new Vector();
        String strLine = "";
        float[] measured = new float[1];
        long offset = rangeEnd;

        // Layout stops at linesPerPage lines or at the chapter end, so the last page may be short.
        while (lines.size() < this.linesPerPage && this.rangeEnd < this.markStart) {
            byte[] bytes = readBytesAt(this.rangeEnd);
            // rangeEnd moves past the whole paragraph and is moved back below by any text that did
            // not fit.
            this.rangeEnd += bytes.length;
            
            try {
                strLine = new String(bytes, this.charset);
            } catch (UnsupportedEncodingException e) {
                Logger.getInstance().error("BookReaderBookPageFactory",
                        "UnsupportedEncodingException " + e);
            }

            String seperator = "";
            if (strLine.indexOf("\r\n") != -1) { //windows
                strLine = strLine.replaceAll("\r\n", "");
                seperator = "\r\n";
            } else if (strLine.indexOf("\n") != -1) { // Unix/Linux
                strLine = strLine.replaceAll("\n", "");
                seperator = "\n";
            }
            strLine = strLine.replaceAll("\t", "    ");
            
            int nSize;
            while (strLine.length() > 0) {
                nSize = this.paint.breakText(strLine, true, this.lineWidth, measured);
                // This is the same break rule as buildPageLines: characters from the first set are
                // kept off a line end, and those from the second set are kept off a line start.
                if (nSize > 0 && "\u201c\u3010[{\uff08(\u300a<".contains(strLine.substring(nSize - 1, nSize))) {
                    for (int i = 0; i < 2 && nSize > 1
                            && "\u201c\u3010[{\uff08(\u300a<".contains(
                                    strLine.substring(nSize - 1, nSize)); i++) {
                        nSize--;
                    }
                } else {
                    for (int i = 0; i < 2 && nSize < strLine.length()
                            && "\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014"
                                    .contains(strLine.substring(nSize,
                                            nSize + 1)); i++) {
                        nSize++;
                    }
                }
                ReadingProgress line = new ReadingProgress();
                line.text = strLine.substring(0, nSize);
                line.offset = offset;
                try {
                    offset += line.text.getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                lines.add(line);
                strLine = strLine.substring(nSize);
                if (lines.size() >= this.linesPerPage) {
                    break;
                }
            }
            if (strLine.length() != 0) {
                try {
                    // Example: a 7-byte UTF-8 paragraph that leaves "ef" plus "\n" unplaced moves
                    // rangeEnd back by 3, so the next page starts at "ef".
                    this.rangeEnd -= (strLine + seperator)
                            .getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    Logger.getInstance().error("BookReaderBookPageFactory",
                            "UnsupportedEncodingException " + e);
                }
            }
            // With interval spacing on, the empty line after a paragraph is added only while the
            // page still has room.
            if (ReaderPreferences.getInstance().isIntervalEnabled()
                    && lines.size() < this.linesPerPage) {
                ReadingProgress line = new ReadingProgress();
                line.text = "";
                line.offset = offset;
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Lays out one message as lines using the same break rule, with at most linesPerPage lines and
     * offsets counted from 0. Type 0 selects the missing crypt key message and type 1 the
     * download-failure message.
     */
    private Vector buildErrorPages(int nErrorType) {
        Vector lines = new Vector();
        String strError_1 = null;

        switch (nErrorType) {
        case 0:
            strError_1 = activity.getString(R.string.one_chapter_cryptkey_null);
            break;
        case 1:
            strError_1 = activity.getString(R.string.one_chapter_download_fail);
            break;
        default:
            break;
        }

        // The strings come from the activity's resources and are not checked against markStart or
        // bookBuffer.
        String strLine = strError_1;
        long offset = 0;
        int nSize;
        while (strLine.length() > 0) {
            nSize = this.paint.breakText(strLine, true, this.lineWidth, null);
            if (nSize > 0 && "\u201c\u3010[{\uff08(\u300a<".contains(strLine.substring(nSize - 1, nSize))) {
                for (int i = 0; i < 2 && nSize > 1
                        && "\u201c\u3010[{\uff08(\u300a<".contains(
                                strLine.substring(nSize - 1, nSize)); i++) {
                    nSize--;
                }
            } else {
                for (int i = 0; i < 2 && nSize < strLine.length()
                        && "\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014"
                                .contains(strLine.substring(nSize,
                                        nSize + 1)); i++) {
                    nSize++;
                }
            }
            ReadingProgress line = new ReadingProgress();
            line.text = strLine.substring(0, nSize);
            line.offset = offset;
            try {
                offset += line.text.getBytes(this.charset).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            lines.add(line);
            strLine = strLine.substring(nSize);
            if (lines.size() >= this.linesPerPage) {
                break;
            }
        }

        return lines;
    }

    /**
     * This is the bookBuffer version of buildPageLines, used by buildPages. It fills info.lines
     * and info.title for one page starting at byte lineStart and returns the byte where the next
     * page starts.
     */
    private int fillPageLines(int lineStart, ChapterInfo info) {
        Vector lines = new Vector();

        String strLine = "";
        float[] measured = new float[1];
        long offset = lineStart;

        while (lines.size() < this.linesPerPage && lineStart < this.markStart) {
            byte[] bytes = readBytesAt(lineStart);
            lineStart += bytes.length;
            
            try {
                strLine = new String(bytes, this.charset);
            } catch (UnsupportedEncodingException e) {
                Logger.getInstance().error("BookReaderBookPageFactory",
                        "UnsupportedEncodingException " + e);
            }

            String seperator = "";
            if (strLine.indexOf("\r\n") != -1) { // windows
                strLine = strLine.replaceAll("\r\n", "");
                seperator = "\r\n";
            } else if (strLine.indexOf("\n") != -1) { // unix/linux
                strLine = strLine.replaceAll("\n", "");
                seperator = "\n";
            }
            strLine = strLine.replaceAll("\t", "    ");
            
            while (strLine.length() > 0) {
                int nSize = this.paint.breakText(strLine, true, this.lineWidth,
                        measured);
                if (nSize > 0 && "\u201c\u3010[{\uff08(\u300a<".contains(strLine.substring(nSize - 1, nSize))) {
                    for (int i = 0; i < 2 && nSize > 1
                            && "\u201c\u3010[{\uff08(\u300a<".contains(
                                    strLine.substring(nSize - 1, nSize)); i++) {
                        nSize--;
                    }
                } else {
                    for (int i = 0; i < 2 && nSize < strLine.length()
                            && "\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014"
                                    .contains(strLine.substring(nSize,
                                            nSize + 1)); i++) {
                        nSize++;
                    }
                }
                ReadingProgress line = new ReadingProgress();
                line.text = strLine.substring(0, nSize);
                line.offset = offset;
                try {
                    offset += line.text.toString().getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                info.title += line.text;
                lines.add(line);
                strLine = strLine.substring(nSize);
                // info.lines is reassigned after each line, so it holds the lines even when the
                // page ends on a paragraph boundary.
                info.lines = lines;
                if (lines.size() >= this.linesPerPage) {
                    break;
                }
            }
            if (strLine.length() != 0) {
                try {
                    // Pulling back over the unplaced text makes it the first line of the next
                    // page.
                    lineStart -= (strLine + seperator)
                            .getBytes(this.charset).length;
                } catch (UnsupportedEncodingException e) {
                    Logger.getInstance().error("BookReaderBookPageFactory",
                            "UnsupportedEncodingException " + e);
                }
            }
            if (ReaderPreferences.getInstance().isIntervalEnabled()
                    && lines.size() < this.linesPerPage) {
                ReadingProgress line = new ReadingProgress();
                line.text = "";
                line.offset = offset;
                lines.add(line);
            }
        }

        return lineStart;
    }

    /**
     * Splits the whole loaded chapter (bytes 0 to markStart) into pages. Each page records its
     * start and end bytes, its index in length, and in charOffset the number of characters on
     * earlier pages. Example: if page 0's title has 300 characters and page 1's has 280, the
     * charOffsets are 0, 300 and 580. A markStart of 0 gives an empty list.
     */
    private ArrayList buildPages() {
        int lineStart = 0;
        int limit = this.markStart;
        ArrayList pages = new ArrayList();

        int idxPage = 0;

        while (lineStart < limit) {
            ChapterInfo info = new ChapterInfo();

            info.length = idxPage;
            int oldLineStart = lineStart;
            // The start is saved first because fillPageLines returns the next page's start, which
            // becomes this page's end.
            lineStart = fillPageLines(oldLineStart, info);
            info.start = oldLineStart;
            info.end = lineStart;

            if (pages.size() > 0) {
                int len = ((ChapterInfo) pages.get(pages.size() - 1)).charOffset;
                info.charOffset = len
                        + ((ChapterInfo) pages.get(pages.size() - 1)).title
                                .length();
            } else {
                info.charOffset = 0;
            }
            pages.add(info);
            idxPage++;

            if (lineStart >= limit) {
                break;
            }
        }
        return pages;
    }

    /**
     * Rebuilds the current chapter's pages and jumps to the page containing byte i. k is the index
     * of the first page starting after i, so page k (1-based) holds i. Example: with pages
     * starting at 0, 1200 and 2400, i = 1500 gives pageNumber 2 and rangeStart 1200, and i = 3000
     * gives pageNumber 3 and rangeStart 2400.
     */
    @Override
    public final void onSeek(long i, boolean nextChapter) {
        // Refreshes currentIndex, offset and bookLength from the current chapter id before the
        // pages are rebuilt.
        onPageChanged(getCurrentChapterId());
        this.pages = buildPages();
        pageCount = this.pages.size();
        int j = (int) i;
        int k = 0;
        if (pages.size() <= 0)
            k = 0;
        else {
            if (j < ((ChapterInfo) pages.get(pages.size() - 1)).start) {
                for (k = 1; k < pages.size(); k++)
                    if (j < ((ChapterInfo) pages.get(k)).start)
                        break;
                if (k == pages.size())
                    k = 0;
            } else
                k = pages.size();
        }
        pageNumber = k;
        if (pageNumber <= 0)
            rangeStart = 0;
        else
            rangeStart = ((ChapterInfo) pages.get(pageNumber - 1)).start;
        rangeEnd = rangeStart;

        // Clearing endIndex and startIndex stops turnPage from swapping in cached neighbours laid
        // out for the old position, and the running preload is cancelled.
        endIndex = -1;// no pre chapter
        startIndex = -1;
        this.cancelPageSource();
    }

    /**
     * Lays out a whole chapter held in buffer, endPos bytes long, for a background task, as
     * buildPages does for bookBuffer. It returns null when the task was cancelled, so a partly
     * built list is never used.
     */
    @Override
    public final ArrayList readPage(BookPreOpenTask task, int endPos,
            ByteBuffer buffer) {
        ArrayList pages = new ArrayList();
        int lineStart = 0;
        int limit = endPos;
        int idxPage = 0;

        while (!task.cancelRequested && lineStart < limit) {
            if (lineStart >= limit) {
                break;
            }

            ChapterInfo info = new ChapterInfo();
            info.length = idxPage;
            int oldLineStart = lineStart;
            // buildPageLines returns the next page's start, which becomes this page's end.
            lineStart = buildPageLines(oldLineStart, task, info, limit, buffer);
            info.start = oldLineStart;
            info.end = lineStart;

            // charOffset runs on from the previous page's charOffset plus its title length.
            if (pages.size() > 0) {
                int len = ((ChapterInfo) pages.get(pages.size() - 1)).charOffset;
                info.charOffset = len
                        + ((ChapterInfo) pages.get(pages.size() - 1)).title
                                .length();
            } else {
                info.charOffset = 0;
            }
            pages.add(info);
            idxPage++;
        }

        return task.cancelRequested ? null : pages;
    }

    @Override
    public final void setIgnoreTouch(boolean ignore) {
        // openChapter reads this in the serial-book forward path: while set, the chapter two ahead
        // is not fetched.
        this.ignoreTouch = ignore;
    }

    @Override
    public final void onChapterChanged(int index) {
        if (this.chapters == null || this.chapters.size() - 1 < index) {
            return;
        }
        ((OneChapter) this.chapters.get(index)).downloaded = true;
    }

    @Override
    public final void onResume() {
        synchronized (this) {
            this.onStop();
            lines.clear();
            lines = getLines();
            if (lines.size() == 0)
                lines = buildErrorPages(errorType);
        }
    }

    @Override
    public final void onPause() {
        if (pageNumber <= 1)
            this.atChapterStart = true;
        else
            this.atChapterStart = false;

        if (currentIndex <= 0) {
            if (activity.getBook().isSerial() && ReaderSettings.getInstance()
                    .getChapterPosition(bookIdText,
                            ((OneChapter) chapters.get(currentIndex)).chapterId) > 0) {
                this.atBookStart = false;
            } else if (this.atChapterStart) {
                this.atBookStart = true;
            } else {
                this.atBookStart = false;
            }
        } else {
            this.atBookStart = false;
        }
    }

    @Override
    public final void onStop() {
        if (pageNumber >= pageCount)
            this.atChapterEnd = true;
        else
            this.atChapterEnd = false;
        if (currentIndex == this.chapters.size() - 1) {
            if (activity.getBook().isSerial()
                    && (ReaderSettings.getInstance().getChapterPosition(bookIdText,
                            ((OneChapter) chapters.get(currentIndex)).chapterId) + 1 < selectedIndex)) {
                this.atBookEnd = false;
                this.dirty = false;
            } else if (this.atChapterEnd) {
                this.atBookEnd = true;
                this.dirty = true;
            } else {
                this.atBookEnd = false;
                this.dirty = false;
            }
        } else {
            this.atBookEnd = false;
            this.dirty = false;
        }
    }

    @Override
    protected final boolean canLayout() {
        boolean result;
        synchronized (this) {
            this.atBookEnd = false;
            this.dirty = false;
            if (rangeStart <= 0) {
                StatPreference.getInstance().endTiming(bookIdText,
                        "" + getCurrentChapterId(), "0",
                        "" + selectionCount);
                // If there is no previous chapter, the range is pinned at 0 and false is returned.
                if (!openChapter(false)) {
                    rangeStart = 0;
                    this.atChapterStart = true;
                    if (selectedIndex <= 1
                            && currentIndex == this.chapters.size() - 1
                            && pageNumber == pageCount) {
                        this.atBookEnd = true;
                        this.dirty = true;
                    }
                    return false;
                }
            }

            pageNumber--;
            this.atChapterEnd = false;
            this.atBookEnd = false;

            // Reaching page 1 or earlier refreshes the start flags.
            if (pageNumber <= 1)
                this.onPause();

            lines.clear();
            rewindRangeByPage();
            lines = getLines();
            result = true;
        }
        return result;
    }

    @Override
    public final boolean isPageable() {
        boolean result;
        synchronized (this) {
            if (rangeEnd >= this.markStart) {

                StatPreference.getInstance().endTiming(bookIdText,
                        "" + getCurrentChapterId(), "0",
                        "" + selectionCount);
                if (!openChapter(true)) {
                    this.atChapterEnd = true;
                    return false;
                } else {
                    StatPreference.getInstance().startTiming(bookIdText,
                            "" + getCurrentChapterId());
                }
            }

            pageNumber++;
            this.atChapterStart = false;
            this.atBookStart = false;

            // Reaching the last page refreshes the book-end flags through onStop.
            if (pageNumber == pageCount) {
                this.atChapterEnd = true;
                this.onStop();
            } else {
                this.atChapterEnd = false;
            }

            lines.clear();
            // The next page starts where the last one ended.
            rangeStart = rangeEnd;
            lines = getLines();
            result = true;
        }
        return result;
    }

    /**
     * Opens the neighbouring chapter: direct true means the next one, false the previous one. It
     * returns true only when that chapter was loaded. currentIndex is moved to the candidate and
     * put back on each failure path. A chapter that is not downloaded, or paid with no key, is
     * requested through gotoChapter by the main reader. When BookListManager's filter covers the
     * book, a toast is shown instead of the request.
     */
    private boolean openChapter(boolean direct) {
        boolean result = false;
        activity.openingChapter = true;

        if (!activity.getBook().isSerial()) {
            Logger.getInstance().error("OnLineTask", "openChapter():");
            if (!direct) {// previous
                Logger.getInstance().debug("BookReaderBookPageFactory",
                        "openChapter():!forward");
                // The first chapter has no previous chapter, so false is returned.
                if (currentIndex <= 0)
                    return result;

                currentIndex--;

                boolean free = ((OneChapter) chapters
                        .get(currentIndex)).isFree();

                if (((OneChapter) chapters.get(currentIndex)).downloaded
                        && (free || !isCryptKeyMissing(currentIndex))) {
                    // previous chapter is already exist
                    try {
                        if (!loadPrevChapter(currentIndex)) {
                            currentIndex++;
                            return result;
                        }
                    } catch (IOException e) {
                        Logger.getInstance().error(
                                "BookReaderBookPageFactory",
                                "openLastChapter error " + e);
                    }
                    result = true;
                    // In the non-serial branch, offset is recomputed as the summed bookId lengths
                    // of the chapters before the new one.
                    this.offset = 0;
                    for (int i = 0; i < currentIndex; i++) {
                        this.offset += ((OneChapter) chapters.get(i)).bookId;
                    }
                    return result;
                } else if (!isCopy) {
                    if (BookListManager.enableFilter
                            && BookListManager.getInstance(activity)
                                    .containsBook(bookIdText)) {
                        UiUtil.showShortToast(activity, activity
                                .getString(R.string.not_exist_preinstall_content));
                        currentIndex++;
                        return result;
                    }
                    // gotoChapter asks for the missing chapter, and the index goes back so the
                    // current page stays on screen.
                    gotoChapter(currentIndex, false, false);
                    currentIndex++;
                }
            } else { // next page;
                Logger.getInstance().debug("BookReaderBookPageFactory",
                        "openChapter():forward");
                // Requesting the chapter two ahead keeps the next chapter ready before the reader
                // reaches it.
                if (!isCopy && currentIndex < this.chapters.size() - 2
                        && !((OneChapter) chapters.get(currentIndex + 2)).downloaded) {
                    gotoChapter(currentIndex + 2, true, false);
                }
                if (currentIndex < this.chapters.size() - 1) {
                    currentIndex++;
                    boolean free = ((OneChapter) chapters
                            .get(currentIndex)).isFree();

                    if (((OneChapter) chapters.get(currentIndex)).downloaded
                            && (free || !isCryptKeyMissing(currentIndex))) {
                        // next chapter is already exist
                        try {
                            if (!loadNextChapter(currentIndex)) {
                                currentIndex--;
                                return result;
                            }
                        } catch (IOException e) {
                            Logger.getInstance().error(
                                    "BookReaderBookPageFactory",
                                    "openNextChapter error " + e);
                        }
                        result = true;
                        this.offset = 0;
                        for (int i = 0; i < currentIndex; i++) {
                            this.offset += ((OneChapter) chapters
                                    .get(i)).bookId;
                        }
                        return result;
                    } else if (!isCopy) {
                        if (BookListManager.enableFilter
                                && BookListManager.getInstance(activity)
                                        .containsBook(bookIdText)) {
                            UiUtil
                                    .showShortToast(
                                            activity,
                                            activity.getString(R.string.not_exist_preinstall_content));
                            currentIndex--;
                            return result;
                        }
                        gotoChapter(currentIndex, false, false);
                    }
                    // Restores the index after the next chapter could not be opened.
                    currentIndex--;
                }
            }
            return result;
        } else {
            // Serial books refuse to move when getFreeSpace reports below 50 and show a
            // low-storage toast.
            if (DensityUtil.getFreeSpace() < 50) {
                UiUtil.showShortToast(activity,
                        activity.getString(R.string.toast_sd_low_memory));
                return result;
            }
            if (!direct) {// previous
                Logger.getInstance().debug("BookReaderBookPageFactory",
                        "openChapter():!forward");
                // The index is decremented before the bounds check, so at the first chapter it
                // goes to -1 and is put back at once.
                currentIndex--;
                if (currentIndex < 0) {
                    currentIndex++;
                    return result;
                }

                boolean free = ((OneChapter) chapters
                        .get(currentIndex)).isFree();

                if (((OneChapter) chapters.get(currentIndex)).downloaded
                        && (free || !isCryptKeyMissing(currentIndex))) {
                    // previous chapter is already exist
                    try {
                        if (!loadPrevChapter(currentIndex)) {
                            currentIndex++;
                            return result;
                        }
                    } catch (IOException e) {
                        Logger.getInstance().error(
                                "BookReaderBookPageFactory",
                                "openLastChapter error " + e);
                    }
                    return true;
                } else if (!isCopy) {
                    if (BookListManager.enableFilter
                            && BookListManager.getInstance(activity)
                                    .containsBook(bookIdText)) {
                        UiUtil
                                .showShortToast(
                                        activity,
                                        activity.getString(R.string.not_exist_preinstall_content));
                        currentIndex++;
                        return result;
                    }
                    gotoChapter(currentIndex, false, false);
                    currentIndex++;
                }
                return result;
            } else { // next page;
                // Near the end of the loaded list, while the list is shorter than selectedIndex,
                // more of the list is requested through refreshCurrent instead of opening a
                // chapter.
                if (currentIndex >= this.chapters.size() - 2
                        && this.chapters.size() < selectedIndex && !isCopy) {
                    System.out.println("start getchapterlist @ openchapter()");
                    refreshCurrent();
                    return result;
                }
                // 当用户拉章节时，需要再向前推进一个章节，保证阅读时流畅；
                if (!isCopy
                        && !ignoreTouch
                        && currentIndex < this.chapters.size() - 2
                        && !((OneChapter) chapters.get(currentIndex + 2)).downloaded) {
                    gotoChapter(currentIndex + 2, true, false);
                }
                Logger.getInstance().debug("BookReaderBookPageFactory",
                        "openChapter():forward");
                if (currentIndex >= this.chapters.size() - 1)
                    return result;

                currentIndex++;

                // An undownloaded next chapter is requested and the reader stays put.
                if (!isCopy
                        && !((OneChapter) chapters.get(currentIndex)).downloaded) {
                    if (BookListManager.enableFilter
                            && BookListManager.getInstance(activity)
                                    .containsBook(bookIdText)) {
                        UiUtil
                                .showShortToast(
                                        activity,
                                        activity.getString(R.string.not_exist_preinstall_content));
                        currentIndex--;
                        return result;
                    }
                    gotoChapter(currentIndex, false, false);
                    currentIndex--;
                    return result;
                }

                boolean free = ((OneChapter) chapters
                        .get(currentIndex)).isFree();
                // A paid chapter with no key is not opened. The main reader requests it, and a
                // copy only restores the index.
                if (!free && isCryptKeyMissing(currentIndex)) {
                    if (!isCopy) {
                        gotoChapter(currentIndex, false, false);
                    }
                    currentIndex--;
                    return result;
                }

                // next chapter is already exist
                try {
                    if (!loadNextChapter(currentIndex)) {
                        currentIndex--;
                        return result;
                    }
                } catch (IOException e) {
                    Logger.getInstance().error(
                            "BookReaderBookPageFactory",
                            "openNextChapter error " + e);
                }
            }
        }

        // Reached after a serial book's next chapter was loaded.
        return true;
    }

    @Override
    public final boolean checkOffset(int index, long offset) {
        boolean result = false;
        boolean success;
        onPageChanged(index);
        success = turnPage(getSafeIndex());
        if (success) {
            onSeek(offset, false);
            onPause();
            onStop();
        }
        result = success;
        return result;
    }

    //检测内容是否存在，不存在需要重新加载，更新数据
    @Override
    public final boolean checkRange(long offset, int index) {
        boolean result = false;
        boolean success = false;
        seekChapter = index;
        boolean free = ((OneChapter) chapters.get(currentIndex)).isFree();
        if (((OneChapter) chapters.get(index)).downloaded
                && (free || !isCryptKeyMissing(currentIndex))) {
            success = turnPage(index);
            if (success) {
                if (index < activity.getPageProvider().chapters.size() - 1) {
                    OneChapter oc = (OneChapter) activity.getPageProvider().chapters
                            .get(index + 1);
                    File file = null;
                    if (oc.chapterUrl != null) {
                        file = new File(oc.chapterUrl);
                    }
                    // The following chapter is fetched when it is not downloaded, when it has no
                    // chapterUrl, or when its file exists but is empty.
                    if (!oc.downloaded
                            || (oc.downloaded && (file == null || (file.exists() && file
                                    .length() == 0)))) {
                        gotoChapter(index + 1, true, false);
                    }
                }
                onSeek(offset, false);
                onPause();
                onStop();
            }
        } else {
            gotoChapter(currentIndex, false, true);
        }
        result = success;
        return result;
    }

    private boolean isCryptKeyMissing(int index) {
        // True when the chapter's cryptKey is null or empty. An index outside the list returns
        // false, so callers treat it as having a key.
        if (index >= 0 && index < this.chapters.size()) {
            return TextUtils.isEmpty(((OneChapter) this.chapters.get(index)).cryptKey);
        }
        return false;
    }

    @Override
    public final boolean canSwitch(boolean next) {
        boolean result = true;
        if (rangeStart <= 0 && !next) {
            if (currentIndex <= 0)
                result = false;
            else {
                this.currentIndex--;

                boolean free = ((OneChapter) chapters
                        .get(currentIndex)).isFree();
                if (((OneChapter) chapters.get(currentIndex)).downloaded
                        && (free || !isCryptKeyMissing(currentIndex))) {
                    result = true;
                }
                else {
                    result = false;
                }
                // 恢复当前章节索引
                currentIndex++;
            }
        } else if (rangeEnd >= this.markStart && next) {
            if (this.atBookEnd)
                result = true;
            else if (this.chapters.size() > this.currentIndex + 1) { // NEXT
                currentIndex++;
                boolean free = ((OneChapter) chapters
                        .get(currentIndex)).isFree();
                if (((OneChapter) chapters.get(currentIndex)).downloaded
                        && (free || !isCryptKeyMissing(currentIndex))) {
                    result = true;
                }
                else {
                    result = false;
                }
                // 恢复当前章节索引
                currentIndex--;
            }
        }
        return result;
    }

    @Override
    public final void onZoom(float zoom) {
        double offset = ((double) zoom * 0.01) * this.bookLength;

        // 获取参考点绝对位置
        if (activity.getBook().isSerial() || this.chapters.size() == 1) {
            offset = ((double) zoom * 0.01) * this.markStart / 2;
        } else {
            // At 100 the offset comes from a fixed constant minus the last chapter's length,
            // rather than from bookLength.
            if (zoom == 100) {
                int last = ((OneChapter) chapters.get(this.chapters.size() - 1)).bookId;
                offset = 1073741823 - last;
            }
        }
        
        activity.readProgress = activity.pageView.getProgressPercent();
        if (activity.getBook().isSerial()) {
            onSeek(((int) offset * 2), false);
            activity.viewGroup.drawPage(activity.viewGroup.pageMode);
        } else {
            int index = getCurrentChapterId();
            // This local currentIndex hides the field; the field is changed only through
            // onPageChanged.
            int currentIndex = 0;

            int sum = 0;
            // The chapter is the first one whose running sum reaches offset. Example: lengths 100,
            // 200 and 300 with zoom 50 give offset 300, chapter 1 and position 300 - 300 + 200 =
            // 200, so checkRange gets 400.
            for (int i = 0; i < this.chapters.size(); i++) {
                sum += ((OneChapter) chapters.get(i)).bookId;
                if (offset > sum)
                    currentIndex = i + 1;
                else
                    break;
            }

            // An offset past the total selects the last chapter.
            if (currentIndex >= this.chapters.size())
                currentIndex = this.chapters.size() - 1;

            int position = (int) (offset - sum + ((OneChapter) chapters.get(currentIndex)).bookId);

            onPageChanged(((OneChapter) chapters.get(currentIndex)).chapterId);
            // If the chapter cannot be opened, the previous chapter id is restored, and with no
            // network, message 1031 goes to the activity's handler.
            if (!checkRange((long) (position * 2), currentIndex)) {
                onPageChanged(index);
                if (!NetworkUtil.isNetworkAvailable(this.activity)) {
                    Message msg1 = new Message();
                    msg1.what = 1031;
                    msg1.arg1 = 0;
                    BookReaderActivity.messageHandler.sendMessage(msg1);
                }
            } else {
                activity.viewGroup.drawPage(activity.viewGroup.pageMode);
            }
        }
    }

    @Override
    public final boolean canSelect(int chapterIndex, int pageIndex) {
        boolean result = false;

        onPageChanged(chapterIndex);

        if (((OneChapter) chapters.get(currentIndex)).downloaded
                && (((OneChapter) chapters.get(currentIndex)).isFree() || (!isCryptKeyMissing(currentIndex)))) {
            if (turnPage(currentIndex)) {
                this.pages = buildPages();
                pageCount = this.pages.size();

                int k = 0;
                if (pages.size() <= 0)
                    k = 0;
                else {
                    if (pageIndex < ((ChapterInfo) pages.get(pages.size() - 1)).charOffset) {
                        for (k = 1; k < pages.size(); k++)
                            if (pageIndex < ((ChapterInfo) pages.get(k)).charOffset)
                                break;
                        if (k == pages.size())
                            k = 0;
                    } else
                        k = pages.size();
                }
                pageNumber = k;
                if (pageNumber <= 0)
                    rangeStart = 0;
                else
                    rangeStart = ((ChapterInfo) pages.get(pageNumber - 1)).start;
                rangeEnd = rangeStart;

                endIndex = -1; //no pre chapter
                startIndex = -1;
                this.cancelPageSource();

                onPause();
                onStop();
                result = true;
            }
        } else {
            gotoChapter(currentIndex, false, true);
        }

        return result;
    }

    @Override
    public final boolean loadFile(String chapterId) {
        ReaderSettings.getInstance().saveChapterCryptKey(UserAccount.getSdid(),
                bookIdText, Integer.parseInt(chapterId), "");
        return true;
    }

    @Override
    public final void onLoadFinished(int idxChapter) {
        int chapterId = ((OneChapter) chapters.get(idxChapter)).chapterId;
        SharedPreferences preferences = activity.getSharedPreferences(
                "ChapterId", Context.MODE_PRIVATE);
        int iLastChapterId = preferences.getInt("LastChapterId", -1);

        if (iLastChapterId != chapterId) {
            // 将当前id保存进SharedPreferences
            SharedPreferences.Editor settingEditor = preferences.edit();
            settingEditor.putInt("LastChapterId", chapterId);
            settingEditor.commit();

            jumpToChapter(idxChapter);
        } else {
            SharedPreferences.Editor settingEditor = preferences.edit();
            settingEditor.putInt("LastChapterId", -1);
            settingEditor.commit();
        }
    }

    @Override
    public final void refreshCurrent() {
        if (activity.getBook().chapterListState == 0) {
            chapterLoader.loadChapter((OneChapter) chapters.get(currentIndex), false, true);
        }
    }
}
