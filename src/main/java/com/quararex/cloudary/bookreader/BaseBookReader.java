/*
 * Holds the reading state that book reader subclasses share: the chapter list and current index,
 * the page list and page number, byte buffers with their ranges, and the note maps. Most methods
 * here are default hooks that do nothing or return a constant, for subclasses to override. The
 * code that does work loads chapters through a ChapterLoader, builds notes from touch points and
 * merges overlapping ones before saving them through DatabaseUtil, collects the highlight tags on
 * the visible range, and saves reading progress to ReaderSettings, the shelf and the application.
 * Most of it acts on the chapter at currentIndex, whose subChapters list holds its notes and whose
 * tags hold highlight offsets, so currentIndex must point into chapters first. Books with typeCode
 * 0 measure positions with rangeStart and rangeEnd over bookBuffer; other type codes use
 * getStartPos, getEndPos and getTextAt.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.ChapterInfo;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import unnamed.BookListManager;

/**
 * loadFile and onLoadFinished implement TextLoadCallback with default behaviour only.
 */
public class BaseBookReader implements TextLoadCallback {

    /**
     * Built once by ensureShelfSync and reused on every later call.
     */
    private BookOpenTask bookOpenTask;

    protected int pageStartEntry;

    protected int pageEndEntry;

    protected float lineWidth;

    protected int offset;

    /**
     * Page list of ChapterInfo entries; getCurrentChapter reads entry pageNumber - 1 from it.
     */
    protected ArrayList pages;

    protected boolean atChapterStart;

    protected boolean atChapterEnd;

    protected ArrayList pageList;

    protected File bookFile = null;

    protected String filePath;

    protected BookPreOpenTask pageSource;

    protected Vector<ReadingProgress> pageBreaks;

    public int linesPerPage;

    protected long fileOffset;

    private int state;

    protected boolean loadingChapters;
    
    protected boolean chaptersLoaded;

    public Handler handler;

    /**
     * 当前页在pages中的序号，从1开始
     */
    public int pageNumber = 1;

    public int pageCount = 0;

    /**
     * The single page-load task; cancelLoadTask cancels and clears it, and loadChapterAsync calls
     * that before posting a new load.
     */
    protected PageProviderLoadTask loadTask;

    public int selectedIndex;

    /**
     * Cancelled and cleared by cancelRenderTask.
     */
    protected ProgressLoadTask renderTask;

    public boolean scrollEnabled = true;

    public boolean dirty = false;

    public boolean saving = false;

    public String bookTitle;

    public boolean atBookStart = false;

    public boolean atBookEnd = false;

    /**
     * 章节列表(OneChapter)
     */
    public ArrayList chapters;

    public ArrayList bookmarks;

    /**
     * If true, ignore touch events.
     */
    protected boolean ignoreTouch = false;

    protected boolean finished = false;

    public boolean canTurnPage = false;

    public boolean useAnimation = false;

    /**
     * Raw book bytes; for typeCode 0, reportProgress decodes the bytes from rangeStart to rangeEnd
     * with charset.
     */
    public ByteBuffer bookBuffer = null;

    public int markStart = 0;

    /** markStart before the last turn to the next chapter */
    public int lastMarkStart = 0;

    /** set after a chapter turn, so that the page is drawn again */
    public boolean needsRedraw = false;

    /** 当前Range的起点 */
    public int rangeStart = 0;

    /** 当前Range的结尾 */
    public int rangeEnd = 0;

    public ByteBuffer chapterBuffer = null;

    public int chapterStart = 0;

    public int chapterEnd = 0;

    /** 当前章节在chapters中的索引 */
    public int currentIndex;

    public int pageStart = 0;

    public ByteBuffer extraBuffer = null;

    public int extraStart = 0;

    public int extraEnd = 0;

    public int extraLength = 0;

    /**
     * Encoding used to measure note offsets in createNote and to decode text in reportProgress, so
     * those offsets are byte counts in this charset, not character counts.
     */
    public String charset = "GBK";

    public Vector<ReadingProgress> lines = null;

    /**
     * point to parent
     */
    protected BookReaderActivity activity = null;

    /**
     * Book key set in the constructor; stamped into notes and highlight records to tie them to
     * this book.
     */
    public String bookIdText;

    protected ChapterLoader chapterLoader;

    /**
     * Cached result of getBookPath; once set it is returned as is.
     */
    public String bookPath = null;

    protected Paint paint = null;

    protected boolean isCopy = false;

    public int startIndex = -1;

    public int endIndex = -1;

    protected int bookLength;

    protected boolean enabled = true;

    public boolean visible = true;

    public boolean autoLayout = true;

    protected long fileLength = 0;

    /**
     * volatile, so a write on one thread is seen by readers on another without locking.
     */
    public volatile boolean cancelled = false;

    public volatile boolean stopped = false;

    public volatile boolean rendering = false;

    /**
     * Chapter position of the last loader call made by gotoChapter; -1 until the first one.
     */
    private int lastChapter = -1;

    /**
     * Consecutive gotoChapter calls whose position matches lastChapter; reset to 0 when the
     * position differs.
     */
    public int repeatCount = 0;

    public boolean selecting = false;

    public ArrayList selectedNotes = new ArrayList();

    public int selectionCount = 0;

    private HashMap textMarks = new HashMap();

    private HashMap noteMap = new HashMap();

    /** Note列表中的索引 */
    private ArrayList noteIndexes = new ArrayList();

    /**
     * activity.getBook() must be non-null, since its bookKey becomes bookIdText and the
     * ChapterLoader key; bookLength starts at 1 and currentIndex at 0 before any chapter is
     * loaded.
     */
    public BaseBookReader(BookReaderActivity activity) {
        this.activity = activity;
        lines = new Vector();
        chapters = new ArrayList();
        bookLength = 1;
        currentIndex = 0;
        bookIdText = activity.getBook().bookKey;
        chapterLoader = new ChapterLoader(bookIdText, activity);
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Resolves the book directory once and caches it in bookPath. A fixed external directory is
     * used when BookListManager.enableFilter is on, the book is in that manager's list and
     * DensityUtil reports external storage; otherwise the app's "book" directory from PathUtil is
     * used. Because of the cache, later changes to the filter or storage do not change the result.
     */
    protected final String getBookPath() {
        if(null != bookPath) {
            return bookPath;
        } 
        
        if (BookListManager.enableFilter) {
            if(BookListManager.getInstance(activity).containsBook(bookIdText)
                            && DensityUtil.hasExternalStorage(activity)){
                bookPath = "/mnt/internal_sd/example/reader/book/";
            }
        }
        
        if(bookPath == null){
            bookPath = PathUtil.getAppDir("book");
        }
        return bookPath;
    }

    public final HashMap getTextMarks() {
        return textMarks;
    }

    public final HashMap getNoteMap() {
        return noteMap;
    }

    public final ArrayList getNoteIndexes() {
        return noteIndexes;
    }

    public final BookReaderActivity getActivity() {
        return activity;
    }

    /**
     * The default has no per-chapter reader and returns null.
     */
    public BaseBookReader chapterReader(int chapterId) {
        return null;
    }

    /**
     * pageNumber is 1-based. Returns null when pages is null or empty, or pageNumber is past its
     * end.
     */
    public ChapterInfo getCurrentChapter() {
        if (pages == null || pages.size() == 0 || pages.size() < pageNumber) {
            return null;
        }
        return (ChapterInfo) pages.get(pageNumber - 1);
    }

    /**
     * getCurrentChapter returns null when pages is empty or pageNumber is past its end, so callers
     * must make sure the current page exists before calling this or getCurrentEnd.
     */
    public int getCurrentStart() {
        return getCurrentChapter().startOffset;
    }

    public int getCurrentEnd() {
        return getCurrentChapter().endOffset;
    }

    /**
     * Builds a note record for the current chapter, reusing FileInfo fields: title holds the book
     * key, author the user's sdid, size the chapter id, path the formatted current date and format
     * the passed cover text. startTime and endTime hold byte offsets of the selection, copied from
     * note when one is given, otherwise computed from the touch points f and f2.
     */
    public FileInfo createNote(String cover, FileInfo note, PointF f, PointF f2) {
        FileInfo info = new FileInfo();
        info.title = bookIdText; // remember the bookId
        info.author = UserAccount.getSdid();
        info.size = getCurrentChapterId();
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.year_month_day));
        // Formats the date with the year_month_day resource pattern, then swaps the zhou resource
        // text for the xinqi text and replaces one separator character with another.
        info.path = sdf.format(new Date());
        info.path = info.path.replace(activity.getString(R.string.zhou), activity.getString(R.string.xinqi));
        if ((info.path).indexOf("\ufe30") != -1) {
            info.path = info.path.replaceAll("\ufe30", "\uff1a");
        }
        info.format = cover;
        if (null != note) {
            info.startTime = note.startTime;
            info.endTime = note.endTime;
            info.cover = note.cover;
        } else {
            try {
                // Each point maps first to a line index on the page view, then to a character
                // index within that line.
                int posA = activity.pageView.getLineIndexAt(f);
                int posB = activity.pageView.getLineIndexAt(f2);
                int indexA = activity.pageView.getCharIndexInLine(posA, f);
                int indexB = activity.pageView.getCharIndexInLine(posB, f2);
                
                ReadingProgress rp = getCurrentChapter().lines.get(posA);	
                String ss = rp.text.substring(0, indexA);
                // The line text before the touched character is encoded in charset, and its byte
                // length is added to the line's byte offset; e.g. a line at offset 1000 with
                // prefix "ab" gives 1002, while a two-character Chinese prefix in GBK gives 1004.
                byte[] a = ss.getBytes(charset);
                
                info.startTime = rp.offset + a.length;

                rp = getCurrentChapter().lines.get(posB);		
                ss = rp.text.substring(0, indexB);
                a = ss.getBytes(charset);
                
                info.endTime =  rp.offset + a.length;

                // 暂时使用cover字段记录所画内容
                info.cover = getCurrentChapter().title.substring(activity.pageView.getCharIndexAt(f), 
                        activity.pageView.getCharIndexAt(f2));
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the offsets and cover stay unset and the record is still
                // returned.
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Saves note into the current chapter's note list, merging it with any existing notes it
     * overlaps, and returns false only when note is null. Existing notes are reached through
     * noteIndexes, whose entries must be valid indices into getNoteList(); afterwards the chapter
     * is marked through markChapterLoaded.
     */
    public final boolean saveNote(FileInfo note, boolean shouldClear) {
        if (null != note) {
            boolean intersect = false;
            boolean isCombine = false;
            if (noteIndexes.size() > 0) {
                ArrayList a = new ArrayList();
                for (int i = 0; i < noteIndexes.size(); i++) {
                    // Each comparison uses note's range as already widened by earlier matches in
                    // this loop, so one note can absorb several existing ones.
                    long existStart = getNoteList().get(((Integer) noteIndexes.get(i)).intValue()).startTime;
                    long existEnd = getNoteList().get(((Integer) noteIndexes.get(i)).intValue()).endTime;

                    // 判断start时间是否交叉
                    if ((existStart <= note.startTime && note.startTime <= existEnd)
                            // 判断end时间是否交叉
                            || (existStart <= note.endTime && note.endTime <= existEnd)
                            // 判断是否完全包含
                            || (note.startTime <= existStart && note.endTime >= existEnd)) {
                        intersect = true; // 有交叉
                        isCombine = true; // 有合并
                        a.add(getNoteList().get(((Integer) noteIndexes.get(i)).intValue()));
                        if (existStart < note.startTime) {
                            note.cover = getNoteList().get(
                                    ((Integer) noteIndexes.get(i)).intValue()).cover;
                        }
                        // Takes the union of the two ranges. Example: existing 10..20 and new
                        // 15..30; start 15 lies inside, so the note becomes 10..30 and takes the
                        // existing cover because 10 < 15.
                        note.startTime = Math.min(existStart, note.startTime);
                        note.endTime = Math.max(existEnd, note.endTime);
                    }
                }

                if (intersect) {
                    StringBuilder sb = new StringBuilder("("); // 需要更新的所有记录的id

                    StringBuilder cover = new StringBuilder(""); // 被合并记录的内容
                    for (int i = 0; i < a.size(); i++) {
                        // Builds the id list from the merged records, e.g. ids 3 and 7 give
                        // "(3,7,"; their format texts are joined in order, and each record leaves
                        // the list because the merged note replaces it.
                        sb.append(((FileInfo) a.get(i)).sourceId + ",");
                        cover.append(((FileInfo) a.get(i)).format);
                        getNoteList().remove(a.get(i));
                    }

                    // When shouldClear is true the note keeps only the merged records' format
                    // texts; otherwise its own text is appended after them.
                    if (!shouldClear) {
                        cover.append(note.format);
                        note.format = cover.toString();
                    }

                    // The merged note takes the id returned by DatabaseUtil.replaceDigests for the
                    // listed records.
                    note.sourceId = DatabaseUtil.replaceDigests(note, sb);
                }
            }
            // A note that overlapped nothing is inserted as a new digest and takes its id from the
            // insert.
            if (!isCombine) {
                note.sourceId = DatabaseUtil.insertDigest(note);
            }
            getNoteList().add(note);
            markChapterLoaded();
            return true;
        }
        return false;
    }

    /**
     * The default position hooks return 0, which makes the typeCode 1 range in getHighlights 0..0,
     * so it matches no tag unless a subclass overrides them.
     */
    public long getStartPos() {
        return 0;
    }

    public long getEndPos() {
        return 0;
    }

    /**
     * Clamps currentIndex into chapters and stores the clamped value before reading the chapter
     * id; e.g. 5 chapters and currentIndex 9 give index 4. With an empty list currentIndex ends at
     * -1 and -1 is returned.
     */
    public final int getCurrentChapterId() {
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex >= chapters.size()) {
            currentIndex = chapters.size()-1;
        }
        if (chapters != null && chapters.size() > 0) {
            return ((OneChapter) chapters.get(currentIndex)).chapterId;
        }
        return -1;
    }

    /**
     * Clamps idx without touching currentIndex; chapters must be non-empty, because an empty list
     * clamps idx to -1.
     */
    public final OneChapter getChapter(int idx) {

        if (idx < 0) {
            idx = 0;
        }
        if (idx >= chapters.size()) {
            idx = chapters.size()-1;
        }
        return (OneChapter) chapters.get(idx);
    }

    /**
     * Unlike getCurrentChapterId, this does not clamp, so currentIndex must already lie within
     * chapters.
     */
    public final OneChapter getCurrentOneChapter() {
        if (chapters != null && chapters.size() != 0) {
            return (OneChapter) chapters.get(currentIndex);
        }
        return null;
    }

    /**
     * Notes live in the current chapter's subChapters list, created empty on first access; a
     * current chapter must exist.
     */
    public ArrayList<FileInfo> getNoteList() {
        if(getCurrentOneChapter().subChapters == null) {
            getCurrentOneChapter().subChapters = new ArrayList();
        }
        return getCurrentOneChapter().subChapters;
    }

    /**
     * The chapter's hidden flag serves as the loaded marker; markChapterLoaded sets it and nothing
     * in this class clears it.
     */
    public boolean isChapterLoaded() {
        return getCurrentOneChapter().hidden;
    }

    public void markChapterLoaded() {
        getCurrentOneChapter().hidden = true;
    }

    public void onPagesLoaded(ArrayList list, int index) {
    }

    public void onPageChanged(int index) {
    }

    /**
     * Clamps currentIndex like getCurrentChapterId, but for an empty list it returns 0 without
     * changing currentIndex, so it never returns a negative value.
     */
    public final int getSafeIndex() {
        if (chapters.size() == 0) {
            return 0;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex >= chapters.size()) {
            currentIndex = chapters.size() - 1;
        }
        return currentIndex;
    }

    @Override
    public boolean loadFile(String bookPath) {
        return true;
    }

    public void loadPage(int chapterId, String chapterTitle) {
    }

    /**
     * Loads chapter pos through the chapter loader unless the same non-user request repeats.
     * repeatCount counts calls matching lastChapter, and lastChapter changes only when the loader
     * is called. Example: three non-user calls for pos 5 give repeatCount 0, 1, then 2, so the
     * first two load the chapter and the third calls turnPage(5); a fromUser call always loads.
     */
    public final void gotoChapter(final int pos, final boolean fromUser, final boolean forced) {
        if (lastChapter == pos) {
            repeatCount++;
        } else {
            repeatCount = 0;
        }

        if (repeatCount > 1 && !fromUser) {
            turnPage(pos);
        } else {
            chapterLoader.setForceReload(forced);
            chapterLoader.setSilent(false);
            chapterLoader.loadChapter((OneChapter) chapters.get(pos), fromUser, false);
            lastChapter = pos;
        }
    }

    /**
     * Loads silently without forcing a reload, and leaves lastChapter and repeatCount untouched.
     */
    public final void jumpToChapter(final int pos) {
        chapterLoader.setForceReload(false);
        chapterLoader.setSilent(true);
        chapterLoader.loadChapter((OneChapter) chapters.get(pos), false, false);
    }

    public void onReady() {
    }

    public boolean checkRange(long offset, int type) throws java.io.IOException {
        return true;
    }

    public boolean turnPage(int i) {
        return true;
    }

    public boolean checkRangeFlag(long offset, boolean isBlock) {
        return true;
    }    

    public String getTextAt(long offset) {
        return null;
    }

    public void markFinished() {
        finished = true;
    }

    protected Vector getLines() {
        return null;
    }

    public int startLoad(String path, long offset, PageProviderLoadTask loadTask) {
        return 0;
    }

    protected void onLayout() {
    }

    protected boolean canLayout() throws java.io.IOException {
        return true;
    }

    public boolean isPageable() throws java.io.IOException {
        return true;
    }

    public void onResume() throws java.io.IOException {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public boolean checkOffset(int offset, long realOffset) {
        return true;
    }

    public String getPageText(int pageNo, boolean useLegacy) {
        return null;
    }

    public boolean canSwitch(boolean side) {
        return true;
    }

    public void setIgnoreTouch(boolean ignore) {
        ignoreTouch = ignore;
    }

    public void onSeek(long seekValue, boolean fromUser) {
    }

    @Override
    public void onLoadFinished(int result) {
    }

    public ArrayList readPage(BookPreOpenTask source, int idx, ByteBuffer buffer) {
        return null;
    }

    /**
     * Collects highlight records for the current chapter's tags that fall in the visible half-open
     * range: rangeStart to rangeEnd for typeCode 0, getStartPos to getEndPos for typeCode 1, none
     * for other codes. Each tag must be a Long; e.g. rangeStart 100 and rangeEnd 200 include a tag
     * of 150 but not 200. Records reuse BookRecord fields: authorName holds the book key, status
     * the chapter id and updateTime the tag offset.
     */
    public final ArrayList getHighlights() {
        ArrayList a = new ArrayList();
        for (int i = 0; i < ((OneChapter) chapters.get(currentIndex)).tags.size(); i++) {
            switch (activity.getBook().typeCode) {
            case 0:
                // 如果出现在当前页
                if ((Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i) >= rangeStart
                        && (Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i) < rangeEnd) {
                    BookRecord p = new BookRecord();
                    p.authorName = bookIdText;
                    p.status = ((OneChapter) chapters.get(currentIndex)).chapterId;
                    
                    p.updateTime = (Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i);
                    a.add(p);
                }
                break;
            case 1:
                // 如果出现在当前页
                if ((Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i) >= getStartPos()
                        && (Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i) < getEndPos()) {
                    BookRecord p = new BookRecord();
                    p.authorName = bookIdText;
                    p.status = ((OneChapter) chapters.get(currentIndex)).chapterId;
                    p.updateTime = (Long) ((OneChapter) chapters.get(currentIndex)).tags.get(i);
                    a.add(p);
                }
                break;
            default:
                break;
            }
        }
        return a;
    }

    public void onChapterChanged(int index) {
    }

    /**
     * Saves the reading position as a bookmark record and updates the book's progress fields. It
     * returns early when there is no book or key, or for typeCode 0 when no chapter id is
     * available.
     */
    public final void storeReadStatus2() {
        final Book book = activity.getBook();
        if (book == null || book.bookKey == null) {
            return;
        }
        int chapterId = getCurrentChapterId();
        if (chapterId < 0 && book.typeCode == 0) {
            return;
        }
        long offset = getStartPos();
        String userId = UserAccount.getSdid();
        BookRecord p = new BookRecord();
        // The record stores the chapter id in status, the start position in updateTime, the book
        // key in authorName, the book name in cover, the user id in title, the date formatted as
        // in createNote in intro and the clamped chapter index in progress.
        p.status = chapterId;
        p.wordCount = -2;
        p.updateTime = offset;
        p.authorName = book.bookKey;
        p.cover = book.bookName;
        p.title = userId;
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getString(R.string.year_month_day));
        p.intro = sdf.format(new Date());
        p.intro = p.intro.replace(activity.getString(R.string.zhou), activity.getString(R.string.xinqi));
        if ((p.intro).indexOf("\ufe30") != -1) {
            p.intro = p.intro.replaceAll("\ufe30", "\uff1a");
        }
        p.progress = getSafeIndex();
        // position comes from the current page's flag only for typeCode 0 with pages loaded, and
        // is 0 when that page is missing; other cases leave it unset.
        if (book.typeCode == 0 && pages != null && pages.size() > 0) {
            ChapterInfo info = getCurrentChapter();
            if (info != null) {
                p.position = info.flag;
            } else {
                p.position = 0;
            }

        }
        ReaderSettings.getInstance().upsertBookmark(p);
       
        book.parcelSeq = System.currentTimeMillis() / 1000L; // 距离1970年的秒数
        // For typeCode 0, parcelAz counts chapters left: chapterTotalCount minus the index for
        // special books, -1 at the end of the book, otherwise chapters.size() minus the index;
        // e.g. 10 chapters at index 3 give 7. For other types, the page view's progress fraction
        // times 1000, rounded, goes into both parcelAz and countA, so 0.4567 gives 457.
        if (book.typeCode == 0) {
            if (activity.getBook().isSpecialType()) {
                book.parcelAz = activity.chapterTotalCount - getSafeIndex();
            } else if (atBookEnd) {
                book.parcelAz = -1;
            } else {
                book.parcelAz = (chapters != null && chapters.size() > 0) ? chapters.size() - getSafeIndex() : 0;
            }
        } else {
            // 其它格式，使用 countA字段表示根据 page 计算的进度比例的1000倍
            book.parcelAz = book.countA = Math.round(activity.pageView.getReadProgress(this) * 1000);

        }

        Logger.getInstance().error("Reader", "storeReadStatus() chapterCount = " + book.parcelAz);
        // Called after parcelSeq and parcelAz are set, so it receives the new values; the shelf
        // update is skipped when no ShelfManagerImpl instance exists.
        ReaderSettings.getInstance().updateReadProgress(userId, book);

        if(ShelfManagerImpl.getInstance() != null) {
            ShelfManagerImpl.getInstance().updateBook(book);
        }
    }

    /**
     * 更新最新阅读报告
     */
    public final void reportProgress(float f) {
        // Shows the fraction f as a percentage with one decimal, e.g. 0.1234 gives "12.3".
        DecimalFormat df = new DecimalFormat("#0.0");
        String percentText = df.format(f * 100);
        try {
            try {
                if (activity.getBook().typeCode == 0) {
                    // For typeCode 0 the saved text is the bytes from rangeStart to rangeEnd of
                    // bookBuffer, decoded with charset, and equal bounds give an empty string. Any
                    // failure, such as a range outside the buffer, is printed and the save is
                    // skipped.
                    byte[] a = new byte[rangeEnd - rangeStart];
                    
                    for (int i = 0; i < rangeEnd - rangeStart; i++) {
                        a[i] = bookBuffer.get(rangeStart + i);
                    }
                    
                    String posStr = new String(a, charset);
                    CloudaryApplication.getInstance().saveLastReading(posStr, percentText, activity.getBook().typeCode);
                } else {
                    String pos = getTextAt(getStartPos());
                    CloudaryApplication.getInstance().saveLastReading(pos, percentText, activity.getBook().typeCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getRangeLength(long l, long m) {
        return 0;
    }

    /**
     * Sets the task's own cancel request, interrupts it through AsyncTask.cancel(true) only while
     * it is RUNNING, and drops the reference so repeat calls do nothing.
     */
    public final void cancelLoadTask() {
        if (this.loadTask != null) {
            this.loadTask.requestCancel();
            if (this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.loadTask.cancel(true);
            }
            this.loadTask = null;
        }
    }

    /**
     * Same pattern as cancelLoadTask, using the render task's cancelLoading call.
     */
    public final void cancelRenderTask() {
        if (this.renderTask != null) {
            this.renderTask.cancelLoading();
            if (this.renderTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.renderTask.cancel(true);
            }
            this.renderTask = null;
        }
    }

    /**
     * The previous load is cancelled first so that only one PageProviderLoadTask runs.
     */
    public final void loadChapterAsync(final long position, final boolean keepPosition) {
        this.cancelLoadTask();
        // The load runs from a runnable posted to the UI thread with this reader, keepPosition and
        // position.
        PageProviderLoadRunnable runnable = new PageProviderLoadRunnable(this, keepPosition, position);
        activity.runOnUiThread(runnable);
    }

    public void onZoom(float zoom) throws java.io.IOException {
    }

    public boolean canSelect(int posA, int posB) throws java.io.IOException {
        return false;
    }

    /**
     * The task is built from the first book passed and reused afterwards; later calls restart
     * loading on it and ignore their book argument.
     */
    public final void ensureShelfSync(Book book) {
        if (bookOpenTask == null) {
            bookOpenTask = new BookOpenTask(activity, book);
        }
        bookOpenTask.startLoading();
    }

    public void setListener(long tagId, ChapterLoadTask3 listener) {
    }

    public final boolean isLoading() {
        return this.loadingChapters;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final boolean isAtChapterStart() {
        return this.atChapterStart;
    }

    public final boolean isAtChapterEnd() {
        return this.atChapterEnd;
    }

    public void refreshCurrent() {
        // Only typeCode 0 books reload the current chapter here; other types do nothing.
        if (activity.getBook().typeCode == 0) {
            chapterLoader.loadChapter((OneChapter) this.chapters.get(this.currentIndex), false, true);
        }
    }
}
