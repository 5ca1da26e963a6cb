/*
 * Lays out a plain-text book file into screen lines keyed by file byte offsets, and derives page
 * numbers and a chapter list from the same file. checkRangeFlag decodes a block of text forward
 * from an offset, or backward to it. It wraps each source line with Paint.breakText at lineWidth
 * and fills pageBreaks with ReadingProgress entries, each holding a line's text and its byte
 * offset; when the interval preference is on, an empty spacer entry follows each paragraph.
 * getLines hands out linesPerPage entries starting at pageEndEntry, canLayout and isPageable turn
 * pages and lay out again when the entries run out, and updatePageBounds records the shown page's
 * byte range in pageInfo. startLoad and getRangeLength count wrapped lines to get page numbers,
 * setListener scans for chapter titles into chapters, and onPageChanged maps an id or offset onto
 * currentIndex.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Paint;
import android.graphics.PointF;
import android.util.FloatMath;
import android.widget.Toast;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.Chapter;
import com.quararex.cloudary.basetype.ChapterInfo;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;
import unnamed.CharMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Most state used here, such as pageBreaks, linesPerPage, fileOffset, lineWidth, paint and the
 * book-start and book-end flags, is inherited from BaseBookReader and shared between this class's
 * methods, so the order of calls matters.
 */
public final class TxtBookPager extends BaseBookReader{

	/**
	 * matchChapterTitle searches these in array order, and the first one found in a line decides
	 * the title kind, read from chapterKeywordKinds at the same index. The two arrays must stay
	 * the same length and in step.
	 */
	private static final String[] chapterKeywords = {
		"\u7b2c", "\u6954\u5b50", "\u540e\u8bb0", "\u5f8c\u8a18", "Chapter", "chapter", "CHAPTER"
	};

	/**
	 * Kind 1 needs the keyword to be followed by nothing, a control character, a space, a colon or
	 * a full-width space. Kind 2 then needs a digit word close after the keyword, and kind 3 needs
	 * digits followed by a volume keyword.
	 */
	private static final int[] chapterKeywordKinds = {
		3, 1, 1, 1, 2, 2, 2
	};

	/**
	 * Used only by kind-3 titles, which need one of these within the eight characters after the
	 * one-character chapter keyword.
	 */
	private static final String[] volumeKeywords = {
		"\u7ae0", "\u90e8", "\u5377",
		"\u7bc7", "\u8282", "\u56de",
		"\u96c6", "\u7bc0", "\u8ff4",
		"\u6372"
	};

	/**
	 * matchChapterTitle reads only the length of this array, as the loop bound over
	 * volumeKeywords, so it must equal volumeKeywords' length for every keyword to be tried.
	 */
	private static final int[] volumeKeywordKinds = {
		0, 1, 2, 3, 3,
		3, 3, 3, 3, 3
	};
	
	/**
	 * ASCII digits and English number words in three letter cases. A kind-1 or kind-2 title needs
	 * one of these near the start of the text that follows its keyword.
	 */
	private static final String[] digitWords = {
		"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", 
		"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "zero",
		"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Zero",
		"ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "ZERO"
	};
	
	private static final int digitWordCount = digitWords.length;
	
	private static String logTag; 

	static {
		logTag = "BookReaderTxtManager";
	}
	
	/**
	 * The activity's book, which holds the file path in extraText. setListener writes the scan
	 * status into its bookStatus and stores it.
	 */
	public Book book;
	/**
	 * Rebuilt by each updatePageBounds call and read by getCurrentChapter, getCurrentStart,
	 * getCurrentEnd and createNote. It stays unset until the first successful layout.
	 */
	private ChapterInfo pageInfo;
	
	/**
	 * Reads the book's path, title and encoding, measures the file, and takes chaptersLoaded from
	 * the stored book status. If the file is missing, the activity is asked to finish, but
	 * construction still completes.
	 */
	public TxtBookPager(BookReaderActivity act) {
		super(act);
		book = activity.getBook();
		filePath = book.extraText;
		bookTitle = DensityUtil.getFileTitle(filePath);
		useAnimation = false;
		pageBreaks = new Vector<ReadingProgress>();
		// Every conversion between characters and bytes in this class uses this charset, so all
		// offsets are byte counts in this encoding.
		charset = DensityUtil.detectCharset(filePath);
        // fileLength holds the file size in bytes, or -1 when the path is null or the file is
        // missing. Later code uses it as the end-of-file offset.
        long fileSize;
        String extraText = filePath;
        if (extraText == null) {
            fileSize = -1;
        } else {
            File file = new File(extraText);
            fileSize = !file.exists() ? -1 : file.length();
        }
        fileLength = fileSize;
		selectedNotes = new ArrayList();
		// When the file is missing, fileLength is -1, so the user is told and the activity
		// finishes; the remaining fields are still set below.
		if (fileLength == -1L && !act.isFinishing()) {
			String message = act.getString(R.string.not_exist_local_book);
			Toast.makeText(act, message, Toast.LENGTH_LONG).show();
			act.finish();
		}
		ReaderSettings.getInstance();
		// Status 1 is written by setListener only after a chapter scan has reached the end of the
		// file, so chaptersLoaded means a complete chapter list is stored.
		Book savedBook = ReaderSettings.getBook(bookIdText);
		boolean scanComplete;
		if (savedBook != null && 1 == savedBook.bookStatus)
			scanComplete = true;
		else
			scanComplete = false;
		chaptersLoaded = scanComplete;
		loadingChapters = false;
		rendering = true;
		handler = new ReaderMessageHandler(this);
	}

	@Override
	public final BaseBookReader chapterReader(int i) {
		BaseBookReader reader = ReaderViewFactory.createReaderView(i, getActivity());
		reader.isCopy = true;
		reader.activity = activity;
		reader.bookIdText = bookIdText;
		reader.bookTitle = bookTitle;
		reader.bookLength = bookLength;
		reader.offset = offset;
		reader.pageNumber = pageNumber;
		reader.pageCount = pageCount;
		reader.currentIndex = currentIndex;
		reader.chapters = chapters;
		reader.pageList = pageList;
		reader.pages = pages;
		reader.bookmarks = bookmarks;
		reader.dirty = dirty;
		reader.saving = saving;
		reader.scrollEnabled = scrollEnabled;
		reader.atBookStart = atBookStart;
		reader.atBookEnd = atBookEnd;
		reader.atChapterStart = atChapterStart;
		reader.atChapterEnd = atChapterEnd;
		reader.ignoreTouch = ignoreTouch;
		reader.finished = finished;
		reader.selectedIndex = selectedIndex;
		reader.canTurnPage = canTurnPage;
		reader.useAnimation = useAnimation;
		reader.charset = charset;
		reader.lines = new Vector();
		for (int k = 0; k < lines.size(); k++)
			reader.lines.add(lines.elementAt(k));

		reader.pageBreaks = new Vector();
		for (int j = 0; j < pageBreaks.size(); j++)
			reader.pageBreaks.add(pageBreaks.elementAt(j));

		reader.pageEndEntry = pageEndEntry;
		reader.pageStartEntry = pageStartEntry;
		reader.fileOffset = fileOffset;
		reader.linesPerPage = linesPerPage;
		reader.paint = paint;
		reader.lineWidth = lineWidth;
		reader.fileLength = fileLength;
		reader.cancelled = cancelled;
		reader.stopped = stopped;
		reader.filePath = filePath;
		reader.chaptersLoaded = chaptersLoaded;
		reader.rendering = rendering;
		reader.selectedNotes = selectedNotes;
		reader.selecting = selecting;
		return reader;
	}

	/**
	 * Builds pageInfo for the page of linesPerPage entries starting at pageStartEntry. startOffset is
	 * the first entry's byte offset. endOffset is one byte before the next page's first entry, or
	 * fileOffset - 1 when the page reaches the last laid-out entry.
	 */
	private void updatePageBounds() {
		pageInfo = new ChapterInfo();
		int i;
		// When pageStartEntry is already past the last entry, the bounds cover the last linesPerPage
		// entries, or all of them if fewer.
		if (pageStartEntry == pageBreaks.size()) {
			if (pageBreaks.size() - linesPerPage >= 0)
                i = pageBreaks.size() - linesPerPage;
            else
                i = 0;
			pageInfo.startOffset = (int)pageBreaks.get(i).offset;
		} else {
			pageInfo.startOffset = (int)pageBreaks.get(pageStartEntry).offset;
		}
		int j;
		// The end byte is one before the next page's first entry. When no entry follows this page,
		// it is the byte before fileOffset, where the last layout stopped.
		if (pageStartEntry + linesPerPage < pageBreaks.size())
			j = (int)(pageBreaks.get(pageStartEntry + linesPerPage).offset - 1L);
		else
			j = (int)(fileOffset - 1L);
		pageInfo.endOffset = j;
		pageInfo.lines = new Vector();
		i = pageStartEntry;
		// Gathers the page's entries, at most linesPerPage of them, and appends each entry's text
		// to pageInfo.title in page order.
		do
			if (i >= pageStartEntry + linesPerPage || i >= pageBreaks.size()) {
				return;
			} else {
				pageInfo.lines.add(pageBreaks.get(i));
				pageInfo.title = pageInfo.title + pageBreaks.get(i).text;
				i++;
			}
		while (true);
	}

	@Override
	public final ChapterInfo getCurrentChapter() {
		return pageInfo;
	}

	@Override
	public final int getCurrentStart() {
		return pageInfo.startOffset;
	}

	@Override
	public final int getCurrentEnd() {
		return pageInfo.endOffset;
	}

	@Override
	public final ArrayList<FileInfo> getNoteList() {
		if (selectedNotes == null)
			selectedNotes = new ArrayList();
		return selectedNotes;
	}

	@Override
	public final boolean isChapterLoaded() {
		return selecting;
	}

	@Override
	public final void markChapterLoaded() {
		selecting = true;
	}

	@Override
	public final FileInfo createNote(String format, FileInfo source, PointF startPoint, PointF endPoint) {
		FileInfo note = new FileInfo();
		Book book2 = activity.getBook();
		note.title = book2.bookKey;
		note.author = UserAccount.getSdid();
		if (chaptersLoaded)
			note.size = getCurrentChapterId();
		else
			note.size = -1;
		// The date is formatted with a pattern from resources. Then one resource string is
		// replaced with another, and any U+FE30 character with U+FF1A.
		note.path = (new SimpleDateFormat(activity.getString(R.string.year_month_day))).format(new Date());
		note.path = note.path.replace(activity.getString(R.string.zhou), activity.getString(R.string.xinqi));
		if (note.path.indexOf("\uFE30") != -1)
			note.path = note.path.replaceAll("\uFE30", "\uFF1A");
		note.format = format;
		if (source == null) {
			try {
				// Line indexes are positions in pageInfo.lines, so the page view's lines must be
				// in the same order as the entries collected by updatePageBounds.
				int i = activity.pageView.getLineIndexAt(startPoint);
				int j = activity.pageView.getLineIndexAt(endPoint);
				int k = activity.pageView.getCharIndexInLine(i, startPoint);
				int l = activity.pageView.getCharIndexInLine(j, endPoint);
				ReadingProgress startLine = pageInfo.lines.get(i);
				if (i == j && startLine.text.substring(k, l + 1).matches("(\u3000)*")) {
					// the selection holds only full-width spaces
					note = null;
				} else {
					// For a selection over several lines, the text starts with the rest of the
					// first line from character k.
					if (i < j)
						note.cover = startLine.text.substring(k);
					// Counts the leading full-width spaces, the indent shown before a paragraph.
					// Offsets are measured from the first character after them.
					int leadingSpaces;
					for (leadingSpaces = 0; leadingSpaces < startLine.text.length() && startLine.text.charAt(leadingSpaces) == '\u3000'; leadingSpaces++)
						;
					// The entry's offset plus its index is the byte offset of its first character
					// after the indent. Adding the bytes of the text from there up to k gives the
					// byte offset of the selected character. Example in UTF-8: offset 1000, index
					// 2, text with a two-space indent then "abc", k 4: 1000 + 2 + 2 = 1004. A
					// selection inside the indent starts at the entry's offset.
					if (leadingSpaces <= k)
						note.startTime = startLine.offset + (long)startLine.index + (long)startLine.text.substring(leadingSpaces, k).getBytes(charset).length;
					else
						note.startTime = startLine.offset;
					ReadingProgress endLine = pageInfo.lines.get(j);
					// When both points are on one line, the indent count from the start line is
					// reused, since it is the same text.
					if (i != j) {
						for (leadingSpaces = 0; leadingSpaces < endLine.text.length() && endLine.text.charAt(leadingSpaces) == '\u3000'; leadingSpaces++)
							;
					}
					// The end offset is that of the character at l, the last selected character,
					// found the same way as the start.
					if (leadingSpaces <= l)
						note.endTime = endLine.offset + (long)endLine.index + (long)endLine.text.substring(leadingSpaces, l).getBytes(charset).length;
					else
						note.endTime = endLine.offset;
					// Lines between the first and last are added whole.
					for (int l1 = i + 1; l1 < j; l1++)
						note.cover = note.cover + pageInfo.lines.get(l1).text;

					// The last line adds text up to and including character l. A one-line
					// selection is characters k through l.
					if (i < j)
						note.cover = note.cover + endLine.text.substring(0, l + 1);
					else
						note.cover = endLine.text.substring(k, l + 1);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				note = null;
			}
		} else {
			note.startTime = source.startTime;
			note.endTime = source.endTime;
			note.cover = source.cover;
		}
		return note;
	}

	@Override
	public final boolean turnPage(int i) {
		return checkRangeFlag(((OneChapter)chapters.get(i)).timestamp, true);
	}

	// Skips the stream to the given offset and reports whether that offset directly follows a line break
	private boolean isAtLineStart(FileInputStream fileinputstream, long l) {
		// Callers read from the stream right after this call, so it must come before any read
		// through a reader built on the same stream. Offsets not past one newline length count as
		// a line start after the skip. Otherwise the stream ends at l after reading the
		// newline-sized bytes before it. On any exception the result is false and the stream
		// position is not known.
		Boolean atStart = Boolean.valueOf(false);
		try {
			if (l > DensityUtil.getNewlineLength(charset)) {
				fileinputstream.skip(l - DensityUtil.getNewlineLength(charset));
				byte newline[] = new byte[DensityUtil.getNewlineLength(charset)];
				if (fileinputstream.read(newline) == DensityUtil.getNewlineLength(charset)) {
					if (charset.equals("UTF-16LE"))
						atStart = newline[0] == 10 && newline[1] == 0;
					else if (charset.equals("UTF-16BE"))
						atStart = newline[0] == 0 && newline[1] == 10;
					else
						atStart = newline[0] == 10;
				}
			} else {
				fileinputstream.skip(l);
				atStart = true;
			}
		} catch (Exception exception) {
			return false;
		}
		return atStart;
	}

	@Override
	public final synchronized boolean checkRangeFlag(long l, boolean forward){
		Paint textPaint = new Paint(paint);
		boolean smartPaging = ReaderPreferences.getInstance().isIntervalEnabled();
		// From here, fileOffset is the byte offset of the next source byte not yet given to an
		// entry; each consumed piece, skipped whitespace and line break adds its encoded length.
		fileOffset = l;
		float measuredWidth[] = new float[1];
		FileInputStream fis = null;
		BufferedReader bufferedReader = null;
		
		try {
			fis = new FileInputStream(filePath);
			bufferedReader = new BufferedReader(new InputStreamReader(fis, charset));
			if (forward) {
				// lay out the lines that follow the offset
				boolean firstPage = false;
				// Laying out from the file start gives the first entry offset 0, even though
				// skipped leading whitespace has moved fileOffset. That way the book's first page
				// starts at 0, which onPause checks to detect the book start.
				if (l == 0L)
					firstPage = true;
				Boolean atStart = isAtLineStart(fis, l);
				int readDataOffset = 0;
				// Forward layout reads a single block of at most 2000 characters, so one call
				// gives at most that much text in entries.
				char buff[] = new char[2000];
				int charNum = bufferedReader.read(buff, 0, 2000);
				if (charNum <= 0)
					return false;
				// The mapped text is copied back over the first charNum characters, so it must be
				// at least charNum characters long, or getChars throws.
				if (CloudaryApplication.readingMode == 2)
					CharMapper.mapChars(true, charsToString(buff, 0, charNum)).getChars(0, charNum, buff, 0);
				// With spacers on, if l is the offset of the spacer entry at pageEndEntry, that
				// spacer is kept as the first new entry. The page that starts there then begins
				// with it, as it did before this layout.
				if (smartPaging && (pageBreaks.size() > pageEndEntry && (l == pageBreaks.get(pageEndEntry).offset
						&& "" == pageBreaks.get(pageEndEntry).text))) {
					ReadingProgress keptBreak = pageBreaks.get(pageEndEntry);
					pageBreaks.clear();
					pageBreaks.add(keptBreak);
				} else {
					pageBreaks.clear();
				}
				int j2;
				for (; readDataOffset < charNum; readDataOffset = j2) {
					int newlines = 0;
					for (j2 = readDataOffset; j2 < charNum && ('\n' != buff[j2] && '\r' != buff[j2]); j2++)
						;
					if (j2 < charNum && ('\n' == buff[j2] || '\r' == buff[j2]))
						newlines = 1;
					// Each character is paired with its position in the raw line. After trimming,
					// trimmedChars.get(x).index still points back into sourceText, which ties
					// shown text to file bytes.
					CharSequenceList lineChars = toCharList(buff, readDataOffset, j2 - readDataOffset);
					CharSequenceList trimmedChars;
					String sourceText;
					if (lineChars != null) {
						sourceText = lineChars.toText();
						trimmedChars = lineChars.trimWhitespace(atStart);
						// Only the block's first line can start in the middle of a source line;
						// every later line follows a line break.
						if (!atStart)
							atStart = true;
					} else {
						sourceText = "";
						trimmedChars = null;
					}
					String trimmedText;
					if (trimmedChars != null)
						trimmedText = trimmedChars.toText();
					else
						trimmedText = "";
					// A line that is only whitespace produces no entry, so its bytes are added
					// here to keep fileOffset in step with the file.
					if (sourceText != "" && trimmedText == "")
						fileOffset += (long)sourceText.getBytes(charset).length;
					if (j2 < charNum) {
						if ('\r' == buff[j2]) {
							j2++;
							for (; j2 < charNum && '\r' == buff[j2]; j2++)
								newlines++;
							if (j2 < charNum && '\n' == buff[j2]) {
								newlines++;
								j2++;
							}
						} else {
							j2++;
						}
					}
					boolean emptyLine = true;
					boolean firstPiece = true;
					while (trimmedText.length() > 0 && sourceText.length() > 0) {
						emptyLine = false;
						ReadingProgress progress = new ReadingProgress();
						// breakText returns how many characters of trimmedText fit in lineWidth
						// with the copied paint.
						int k3 = textPaint.breakText(trimmedText, true, lineWidth, measuredWidth);
						int j3 = 0;
						// Example: 20 characters fit and the 20th is an opening bracket while the
						// 19th is not; k3 becomes 19, and the bracket starts the next line. At
						// most two characters move back, and k3 never goes below 1.
						if (k3 > 0 && "\u201C\u3010[{\uFF08(\u300A<".contains(trimmedText.substring(k3 - 1, k3))) {
							// do not end a line on an opening bracket or quote
							for (; j3 < 2 && k3 > 1; k3--, j3++) {
								if (!"\u201C\u3010[{\uFF08(\u300A<".contains(trimmedText.substring(k3 - 1, k3)))
									break;
							}
						} else {
							// pull closing punctuation onto the line
							for (; j3 < 2; j3++) {
								if (k3 >= trimmedText.length()
										|| !"\u3002.\uFF0C,\u201D\"\uFF1F?\uFF01!\uFF1A:\u3001\uFF1B;}\u3011\uFF09)\u300B>\u2026\u2014".contains(trimmedText.substring(k3, k3 + 1)))
									break;
								k3++;
							}
						}
						progress.text = trimmedText.substring(0, k3);
						if (firstPage) {
							progress.offset = 0L;
							firstPage = false;
						} else {
							progress.offset = fileOffset;
						}
						// The first piece counts source bytes up to its last shown character,
						// found through its index. That includes any leading whitespace trimmed
						// from the raw line. Later pieces count the same number of characters they
						// show.
						if (firstPiece) {
							int tempNum = trimmedChars.get(k3 - 1).index + 1;
							firstPiece = false;
							// The index can point past sourceText, for example when the shown text
							// has an added indent, so tempNum is clamped to the line length.
							if (tempNum > sourceText.length())
								tempNum = sourceText.length();
							int arrayLength = sourceText.substring(0, tempNum).getBytes(charset).length;
							fileOffset += (long)arrayLength;
							// For an indented piece, index is the byte count of the source before
							// its first character after the indent, that is, arrayLength minus the
							// bytes of the text after the indent.
							if (progress.text.length() > 2 && progress.text.substring(0, 2).equals("\u3000\u3000"))
								progress.index = arrayLength - progress.text.substring(2).getBytes(charset).length;
							else
								progress.index = 0;
							sourceText = sourceText.substring(tempNum);
						} else {
							fileOffset += (long)sourceText.substring(0, k3).getBytes(charset).length;
							progress.index = 0;
							sourceText = sourceText.substring(k3);
						}
						pageBreaks.add(progress);
						trimmedText = trimmedText.substring(k3);
						if (trimmedText.length() == 0) {
							long tempLong = fileOffset;
							// After the last piece, any trailing whitespace left in sourceText is
							// counted, so fileOffset reaches the line break.
							fileOffset = sourceText.getBytes(charset).length + tempLong;
							break;
						}
					}
					// newlines counts every line-break character consumed, so "\r\r\n" gives 3. Each one
					// is taken as one newline length in bytes.
					fileOffset += (long)(newlines * DensityUtil.getNewlineLength(charset));
					// The spacer's offset is the start of the next line, so a page starting on the
					// spacer starts at that line's bytes.
					if (smartPaging && !emptyLine) {
						ReadingProgress progress = new ReadingProgress();
						progress.text = "";
						if (firstPage) {
							progress.offset = 0L;
							firstPage = false;
						} else {
							progress.offset = fileOffset;
						}
						pageBreaks.add(progress);
					}
				}
				int k2;
				// k2 is 0 when the block did not end right after a '\n', so its last line may
				// continue past the block.
				if (charNum > 0 && readDataOffset > 0 && '\n' != buff[readDataOffset - 1])
					k2 = 0;
				else
					k2 = 1;
				// When the block is full and ends mid-line, the last entry is dropped and
				// fileOffset goes back to its offset, so the next forward layout reads that text
				// again. With spacers on, one more entry is dropped the same way, because the last
				// entry was the spacer.
				if (charNum == 2000 && k2 == 0) {
					// the last line may be cut off by the buffer end
					int size = pageBreaks.size();
					if (size > 1) {
						fileOffset = pageBreaks.get(size - 1).offset;
						pageBreaks.remove(size - 1);
					}
					if (smartPaging) {
						int size1 = pageBreaks.size();
						if (size1 > 1) {
							fileOffset = pageBreaks.get(size1 - 1).offset;
							pageBreaks.remove(size1 - 1);
						}
					}
				}
				// Both indexes return to the first entry, so the next getLines call returns the
				// page that starts at l.
				pageEndEntry = 0;
				pageStartEntry = 0;
			} else {
				// lay out the lines that precede the offset
				boolean firstPage = false;
				long readStart;
				// Reads back about 2000 characters' worth of bytes, or from the file start when
				// that would leave 3 bytes or fewer. Example with 1 byte per character: l 5000
				// gives readStart 3000, and l 2002 gives 0.
				if (l - DensityUtil.getBytesPerChar(charset) * 2000 > 3L)
					readStart = l - DensityUtil.getBytesPerChar(charset) * 2000;
				else
					readStart = 0L;
				if (readStart == 0L)
					firstPage = true;
				fis.skip(readStart);
				fileOffset = readStart;
				int readDataOffset = 0;
				// totalCharNum is a byte count: all bytes from readStart up to l are read raw, to
				// be decoded only from a line break onward.
				int totalCharNum = (int)(l - readStart);
				byte dataRead[] = new byte[totalCharNum];
				int actuallyReadNum = fis.read(dataRead, 0, totalCharNum);
				if (actuallyReadNum <= 0)
					return false;
				int textStart = 0;
				// Layout must begin at a line start. Unless the read began at byte 0, the first
				// half of the block is searched for a line feed. If none is found, readStart moves
				// back another 2000 characters and the longer span is read again. Once the span
				// exceeds 8000 characters' bytes, layout simply starts at the block start.
				scan:
				while (readStart > 0L) {
					// find the first line break in the block, reading further back if none is found
					while (true) {
						if (textStart < actuallyReadNum) {
							if (charset.equals("UTF-16LE")) {
								if ((dataRead[textStart] != 10 || dataRead[textStart + 1] != 0) && textStart * 2 <= actuallyReadNum) {
									textStart++;
									continue;
								}
								textStart++;
							} else if (charset.equals("UTF-16BE")) {
								if ((dataRead[textStart] != 0 || dataRead[textStart + 1] != 10) && textStart * 2 <= actuallyReadNum) {
									textStart++;
									continue;
								}
								textStart++;
							} else if (dataRead[textStart] != 10 && textStart * 2 <= actuallyReadNum) {
								textStart++;
								continue;
							}
						}
						if (textStart * 2 > actuallyReadNum) {
							if (actuallyReadNum > DensityUtil.getBytesPerChar(charset) * 8000) {
								textStart = 0;
								break;
							}
							if (readStart - DensityUtil.getBytesPerChar(charset) * 2000 > 3L)
								readStart -= (long)(DensityUtil.getBytesPerChar(charset) * 2000);
							else
								readStart = 0L;
							firstPage = readStart == 0L ? true : firstPage;
							// FileInputStream.skip only moves forward, so both streams are
							// reopened before skipping to the earlier readStart.
							bufferedReader.close();
							fis = new FileInputStream(filePath);
							bufferedReader = new BufferedReader(new InputStreamReader(fis, charset));
							fis.skip(readStart);
							fileOffset = readStart;
							totalCharNum = (int)(l - readStart);
							dataRead = new byte[totalCharNum];
							actuallyReadNum = fis.read(dataRead, 0, totalCharNum);
							if (actuallyReadNum <= 0)
								return false;
							textStart = 0;
							continue scan;
						}
						// textStart ends just past the newline bytes, and fileOffset at the first byte of
						// the following line.
						textStart++;
						fileOffset += (long)textStart;
						break;
					}
					break;
				}
				// Decodes from just past the line break found above to l, so the new entries end
				// where the old page began.
				String text = bytesToString(dataRead, textStart, actuallyReadNum - textStart);
				int length = text.length();
				// The array is sized before mapping, so the mapped text must be at least as long,
				// or getChars throws.
				char toScan[] = new char[length];
				if (CloudaryApplication.readingMode == 2)
					text = CharMapper.mapChars(true, text);
				text.getChars(0, length, toScan, 0);
				ReadingProgress absReadP;
				// With spacers on, this remembers the entry at pageStartEntry, the first entry of
				// the page being left, before the list is cleared. pageStartEntry must then index
				// an existing entry.
				if (smartPaging)
					absReadP = pageBreaks.get(pageStartEntry);
				else
					absReadP = null;
				pageBreaks.clear();
				while (readDataOffset < length) {
					int newlines = 0;
					int j2;
					for (j2 = readDataOffset; j2 < length && ('\n' != toScan[j2] && '\r' != toScan[j2]); j2++)
						;
					if (j2 < length && ('\n' == toScan[j2] || '\r' == toScan[j2]))
						newlines = 1;
					CharSequenceList lineChars = toCharList(toScan, readDataOffset, j2 - readDataOffset);
					CharSequenceList trimmedChars;
					String sourceText;
					if (lineChars != null) {
						sourceText = lineChars.toText();
						// Backward layout always starts just after a line break or at the file
						// start, so every line counts as a line start.
						trimmedChars = lineChars.trimWhitespace(Boolean.valueOf(true));
					} else {
						trimmedChars = null;
						sourceText = "";
					}
					String trimmedText;
					if (trimmedChars != null)
						trimmedText = trimmedChars.toText();
					else
						trimmedText = "";
					if (sourceText != "" && trimmedText == "")
						fileOffset += (long)sourceText.getBytes(charset).length;
					if (j2 < length) {
						if ('\r' == toScan[j2]) {
							j2++;
							for (; j2 < length && '\r' == toScan[j2]; j2++)
								newlines++;
							if (j2 < length && '\n' == toScan[j2]) {
								newlines++;
								j2++;
							}
						} else {
							j2++;
						}
					}
					readDataOffset = j2;
					boolean emptyLine = true;
					boolean firstPiece = true;
					while (trimmedText.length() > 0 && sourceText.length() > 0) {
						emptyLine = false;
						ReadingProgress progress = new ReadingProgress();
						int k3 = textPaint.breakText(trimmedText, true, lineWidth, measuredWidth);
						if (k3 > 0 && "\u201C\u3010[{\uFF08(\u300A<".contains(trimmedText.substring(k3 - 1, k3))) {
							for (int j3 = 0; j3 < 2 && k3 > 1; j3++, k3--) {
								if (!"\u201C\u3010[{\uFF08(\u300A<".contains(trimmedText.substring(k3 - 1, k3)))
									break;
							}
						} else {
							int j3 = 0;
							while (j3 < 2) {
								if (k3 >= trimmedText.length()
										|| !"\u3002.\uFF0C,\u201D\"\uFF1F?\uFF01!\uFF1A:\u3001\uFF1B;}\u3011\uFF09)\u300B>\u2026\u2014".contains(trimmedText.substring(k3, k3 + 1)))
									break;
								j3++;
								k3++;
							}
						}
						progress.text = trimmedText.substring(0, k3);
						if (firstPage) {
							progress.offset = 0L;
							firstPage = false;
						} else {
							progress.offset = fileOffset;
						}
						if (firstPiece) {
							int tempNum = trimmedChars.get(k3 - 1).index + 1;
							firstPiece = false;
							if (tempNum > sourceText.length())
								tempNum = sourceText.length();
							int arrayLength = sourceText.substring(0, tempNum).getBytes(charset).length;
							fileOffset += (long)arrayLength;
							if (progress.text.length() > 2 && progress.text.substring(0, 2).equals("\u3000\u3000"))
								progress.index = arrayLength - progress.text.substring(2).getBytes(charset).length;
							else
								progress.index = 0;
							sourceText = sourceText.substring(tempNum);
						} else {
							fileOffset += (long)sourceText.substring(0, k3).getBytes(charset).length;
							progress.index = 0;
							sourceText = sourceText.substring(k3);
						}
						pageBreaks.add(progress);
						trimmedText = trimmedText.substring(k3);
						if (trimmedText.length() == 0) {
							long tempLong = fileOffset;
							fileOffset = sourceText.getBytes(charset).length + tempLong;
							break;
						}
					}
					fileOffset += (long)(newlines * DensityUtil.getNewlineLength(charset));
					if (smartPaging && !emptyLine) {
						ReadingProgress progress = new ReadingProgress();
						progress.text = "";
						if (firstPage) {
							progress.offset = 0L;
							firstPage = false;
						} else {
							progress.offset = fileOffset;
						}
						pageBreaks.add(progress);
					}
				}
				int k2;
				if (length > 0 && readDataOffset > 0 && '\n' != toScan[readDataOffset - 1])
					k2 = 0;
				else
					k2 = 1;
				boolean endsOnSpacer;
				// endsOnSpacer is true when the old page began with a spacer whose offset equals
				// the last new entry's. The new list then already ends with that spacer, and it
				// belongs to the old page. It is computed before an unfinished last line is
				// dropped below.
				if (smartPaging) {
					int size = pageBreaks.size();
					endsOnSpacer = size > 1 && absReadP != null
							&& ("" == absReadP.text && pageBreaks.get(size - 1).offset == absReadP.offset);
					if (k2 == 0 && size > 1) {
						fileOffset = pageBreaks.get(size - 1).offset;
						pageBreaks.remove(size - 1);
					}
				} else {
					endsOnSpacer = false;
				}
				// pageStartEntry and pageEndEntry mark the end of the new entries, where the old page
				// began. canLayout then steps back one page from here.
				if (smartPaging && endsOnSpacer)
					pageStartEntry = pageEndEntry = pageBreaks.size() - 1;
				else
					pageStartEntry = pageEndEntry = pageBreaks.size();
			}
		} catch (FileNotFoundException e) {
			Logger.getInstance();
			String message = (new StringBuilder(" FileNotFoundException ")).append(e).toString();
			Logger.error(logTag, message);
		} catch (IOException ioexception) {
			Logger.getInstance();
			String message = (new StringBuilder(" IOException ")).append(ioexception).toString();
			Logger.error(logTag, message);
		} finally{
			if (fis != null)
				try {
					fis.close();
				}
				catch (IOException ioexception3) { }
			
			if (bufferedReader != null)
				try {
					bufferedReader.close();
				}
				catch (IOException ioexception4) { }
		}
		// With no entries, pageInfo keeps describing the page shown before.
		if (pageBreaks.size() == 0){
			return false;
		}
		updatePageBounds();
		return true;
	}

	/**
	 * Reads from offset l and counts wrapped lines against linesPerPage, the number of lines a page
	 * holds. Returns null when nothing can be read, and an empty string when the file cannot be
	 * opened.
	 */
	@Override
	public final String getTextAt(long l) {
		Paint textPaint = new Paint(paint);
		boolean smartPaging = ReaderPreferences.getInstance().isIntervalEnabled();
		int k = 0;
		boolean overflow = false;
		char buf[] = new char[2000];
		BufferedReader bufferedreader = null;
		FileInputStream fileinputstream = null;
		int i = 0;
		try {
			fileinputstream = new FileInputStream(filePath);
			// The stream is positioned at l before the reader is built, so reading starts at l.
			Boolean atStart = isAtLineStart(fileinputstream, l);
			bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream, charset));
			int j = bufferedreader.read(buf, 0, 2000);
			if (j <= 0)
				return null;
			int charIndex = 0;
			i = 0;
			while (charIndex < j) {
				int j1 = charIndex;
				for (; j1 < j && '\n' != buf[j1] && '\r' != buf[j1]; j1++)
					;
				// Lines are trimmed, and those after a line break get a two-full-width-space
				// indent, as layout shows them. The count of lines therefore matches the page as
				// it is drawn.
				String line = trimWhitespace(charsToString(buf, charIndex, j1 - charIndex));
				if (!line.equals("")) {
					if (atStart)
						line = (new StringBuilder("\u3000\u3000")).append(line).toString();
					else
						atStart = true;
				}
				if (j1 < j) {
					if ('\r' == buf[j1]) {
						j1++;
						for (; j1 < j && '\r' == buf[j1]; j1++)
							;
						if (j1 < j && '\n' == buf[j1])
							j1++;
					} else {
						j1++;
					}
				}
				boolean emptyLine = true;
				while (line.length() > 0) {
					emptyLine = false;
					// charIndex moves forward by the characters of each fitted piece, indent
					// included. After a line fits, it jumps to j1, the start of the next raw line.
					int fitCount = textPaint.breakText(line, true, lineWidth, null);
					charIndex += fitCount;
					k++;
					if (k > linesPerPage) {
						overflow = true;
						break;
					}
					line = line.substring(fitCount);
					if (line.length() == 0)
						break;
				}
				// When the paragraph and its spacer fit, the end of the returned text moves past
				// them and scanning goes on. Otherwise the text ends at the position reached and
				// the loop stops.
				if (!overflow) {
					if (smartPaging && !emptyLine)
						k++;
					if (k <= linesPerPage) {
						i = charIndex;
						charIndex = j1;
						continue;
					}
				}
				i = charIndex;
				break;
			}
		} catch (FileNotFoundException filenotfoundexception) {
			Logger.getInstance();
			String message = (new StringBuilder(" FileNotFoundException ")).append(filenotfoundexception).toString();
			Logger.error(logTag, message);
		} catch (IOException ioexception) {
			Logger.getInstance();
			String message = (new StringBuilder(" IOException ")).append(ioexception).toString();
			Logger.error(logTag, message);
		} finally {
			if (fileinputstream != null){
				try {
					fileinputstream.close();
				}
				catch (IOException ioexception2) { }
			}
			if (bufferedreader != null){
				try {
					bufferedreader.close();
				}
				catch (IOException ioexception3) { }
			}
		}
		return charsToString(buf, 0, i);
	}

	/**
	 * Estimates how many bytes one page starting at l covers: the displayed bytes of each wrapped
	 * line plus the newline bytes. It stops once more than linesPerPage lines, spacers included, are
	 * counted. Because bytes come from the displayed text, the added full-width indent is counted
	 * and trimmed whitespace is not. Returns 0 when nothing can be read.
	 */
	private int countBytesBefore(long l) {
		Paint textPaint = new Paint(paint);
		boolean smartPaging = ReaderPreferences.getInstance().isIntervalEnabled();
		int i = 0;
		int k = 0;
		char buf[] = new char[2000];
		FileInputStream fileinputstream = null;
		BufferedReader bufferedReader = null;
		
		try {
			fileinputstream = new FileInputStream(filePath);		
			Boolean atStart = isAtLineStart(fileinputstream, l);			
			bufferedReader = new BufferedReader(new InputStreamReader(fileinputstream, charset));		
			int readNum = bufferedReader.read(buf, 0, 2000);	
			if (readNum <= 0)			
				return 0;
			boolean overflow = false;
			int m = 0;
			while (k < readNum) {
				int newlines = 0;
				int k1;
				for (k1 = k; k1 < readNum && '\n' != buf[k1] && '\r' != buf[k1]; k1++)
					;
				if (k1 < readNum && ('\n' == buf[k1] || '\r' == buf[k1]))
					newlines = 1;
				// Lines are shaped as in layout, with trimming and the two-full-width-space indent
				// after a line break. The bytes summed are of this shown text.
				String line = trimWhitespace(charsToString(buf, k, k1 - k));
				if (!line.equals("")) {
					if (atStart)
						line = (new StringBuilder("\u3000\u3000")).append(line).toString();
					else
						atStart = true;
				}
				if (k1 < readNum) {
					if ('\r' == buf[k1]) {
						k1++;
						for (; k1 < readNum && '\r' == buf[k1]; k1++)
							newlines++;
						if (k1 < readNum && '\n' == buf[k1]) {
							newlines++;
							k1++;
						}
					} else {
						k1++;
					}
				}
				k = k1;
				boolean emptyLine = true;
				while (line.length() > 0) {
					emptyLine = false;
					int fitCount = textPaint.breakText(line, true, lineWidth, null);
					i += line.substring(0, fitCount).getBytes(charset).length;
					m++;
					if (m > linesPerPage) {
						overflow = true;
						break;
					}
					line = line.substring(fitCount);
					if (line.length() == 0)
						break;
				}
				// A spacer counts as one line, after its paragraph. If the paragraph or the spacer
				// passes linesPerPage, the loop stops before that line's newline bytes are added.
				if (smartPaging && !emptyLine) {
					if (overflow)
						break;
					m++;
					if (m > linesPerPage)
						break;
				} else if (overflow) {
					break;
				}
				i = newlines * DensityUtil.getNewlineLength(charset) + i;
			}
		} catch (FileNotFoundException filenotfoundexception) {
			Logger.getInstance();
			String message = (new StringBuilder(" FileNotFoundException ")).append(filenotfoundexception).toString();
			Logger.error(logTag, message);
		} catch (IOException ioexception) {
			Logger.getInstance();
			Logger.error(logTag, (new StringBuilder(" IOException ")).append(ioexception).toString());
		} finally{		
			if (fileinputstream != null){
				try {
					fileinputstream.close();
				}catch (IOException ioexception3) { }
			}
		
			if (bufferedReader != null){
				try {
					bufferedReader.close();
				}catch (IOException ioexception5) { }
			}
		}
		return i;
	}

	@Override
	public final void onPageChanged(int i) {
		long l;
		int k, m;
		if (i >= 0) {
			k = 0;
			for (m = chapters.size() - 1; k <= m;) {
				int l1 = (k + m) / 2;
				int chapterId = ((OneChapter)chapters.get(l1)).chapterId;
				if (i > chapterId) {
					k = l1 + 1;
					continue;
				}
				if (i < chapterId) {
					m = l1 - 1;
					continue;
				}
				currentIndex = l1;
				break;
			}

			// An id not found in the list selects the first chapter.
			if (k > m){
				currentIndex = 0;
			}
			return;
		}
		if (i == -3) {
			// The binary search compares l with the middle chapter's offset and its neighbours'
			// offsets. Example: offsets 0, 100, 200, 300 and l 150: the middle is index 1, its
			// neighbours are 0 and 200, and since l is neither below 100 nor equal to 200, index 1
			// is chosen.
			l = getStartPos();
			m = chapters.size() - 1;
			if (m >= 0) {
				if (l < ((OneChapter)chapters.get(0)).timestamp) {
					currentIndex = 0;
				} else if (l < ((OneChapter)chapters.get(m)).timestamp) {
					int l1 = 0;
					while (l1 <= m) {
						int k1 = (l1 + m) / 2;
						long l2 = ((OneChapter)chapters.get(k1)).timestamp;
						long l3;
						long l4;
						if (k1 + 1 < m)
							l4 = ((OneChapter)chapters.get(k1 + 1)).timestamp;
						else
							l4 = ((OneChapter)chapters.get(m)).timestamp;
						if (k1 - 1 > l1)
							l3 = ((OneChapter)chapters.get(k1 - 1)).timestamp;
						else
							l3 = ((OneChapter)chapters.get(l1)).timestamp;
						if (l > l4) {
							l1 = k1 + 1;
							continue;
						}
						if (l < l3) {
							m = k1 - 1;
							continue;
						}
						if (l >= l3 && l < l2)
							currentIndex = k1 - 1 > l1 ? k1 - 1 : l1;
						else if (l == l4)
							currentIndex = k1 + 1 < m ? k1 + 1 : m;
						else
							currentIndex = k1;
						break;
					}
					if (l1 > m) {
						currentIndex = 0;
					}
				} else {
					// A position at or past the last chapter's offset selects the last chapter.
					currentIndex = m;
				}
			} else {
				currentIndex = 0;
			}
		} else if (i == -2) {
			ReaderSettings.getInstance();
			String sdid = UserAccount.getSdid();
			// The bookmark's updateTime is used as a byte position here. It is 0 when there is no
			// bookmark, which selects the first chapter.
			BookRecord bookrecord = ReaderSettings.queryBookmark(sdid, bookIdText);
			long l2;
			if (bookrecord != null)
				l2 = bookrecord.updateTime;
			else
				l2 = 0L;
			m = chapters.size() - 1;
			if (m < 0) {
				currentIndex = 0;
			} else if (l2 < ((OneChapter)chapters.get(0)).timestamp) {
				currentIndex = 0;
			} else if (l2 < ((OneChapter)chapters.get(m)).timestamp) {
				int j1 = 0;
				while (j1 <= m) {
					int k1 = (j1 + m) / 2;
					long l3 = ((OneChapter)chapters.get(k1)).timestamp;
					long l4;
					long l5;
					if (k1 + 1 < m)
						l5 = ((OneChapter)chapters.get(k1 + 1)).timestamp;
					else
						l5 = ((OneChapter)chapters.get(m)).timestamp;
					if (k1 - 1 > j1)
						l4 = ((OneChapter)chapters.get(k1 - 1)).timestamp;
					else
						l4 = ((OneChapter)chapters.get(j1)).timestamp;
					if (l2 > l5) {
						j1 = k1 + 1;
						continue;
					}
					if (l2 < l4) {
						m = k1 - 1;
						continue;
					}
					if (l2 >= l4 && l2 < l3)
						currentIndex = k1 - 1 > j1 ? k1 - 1 : j1;
					else if (l2 == l5)
						currentIndex = k1 + 1 < m ? k1 + 1 : m;
					else
						currentIndex = k1;
					break;
				}
				if (j1 > m) {
					currentIndex = 0;
				}
			} else {
				currentIndex = m;
			}
		} else {
			l = getStartPos();
			m = currentIndex;
			// After a page turn, the index moves forward when the page start has reached the next
			// chapter's offset. It moves back one when the start is before the current chapter's
			// offset, and not below 0.
			if ((chapters != null) && m >= 0 && m < chapters.size()){
				if(l >= ((OneChapter)chapters.get(m)).timestamp){
					if (m + 1 < chapters.size() && l >= ((OneChapter)chapters.get(m + 1)).timestamp)
	                currentIndex = currentIndex + 1;
				}else{
					if (currentIndex > 0)
						currentIndex = currentIndex - 1;
				}	
			}
		}
	}

	/**
	 * Returns null for an empty range, which callers take as an empty line. Each pair's index is
	 * relative to start, so it is a position within the line.
	 */
	private static CharSequenceList toCharList(char chars[], int start, int length) {
		int k;
		CharSequenceList list;
		if (length == 0) {
			list = null;
		} else {
			list = new CharSequenceList();
			for (k = 0; k < length; k++) {
				CharIndexPair pair = new CharIndexPair(chars[start + k], k);
				list.add(pair);
			}
		}
		return list;
	}

	/**
	 * Copies length characters from start into a new String, giving "" for length 0.
	 */
	private static String charsToString(char chars[], int start, int length) {
		String text;
		int l;
		if (length == 0) {
			text = "";
		} else {
			char copy[] = new char[length];
			for (int k = 0; k < length; k++) {
				l = start + k;
				copy[k] = chars[l];
			}
			text = new String(copy);
		}
		return text;
	}

	/**
	 * Decodes length bytes from start with the book's charset, giving "" for length 0 and null if
	 * the charset is not supported.
	 */
	private String bytesToString(byte bytes[], int start, int length) {
		String text;

		if (length == 0) {
			text = "";
		} else {
			byte copy[] = new byte[length];
			for (int k = 0; k < length; k++) {
				int l = start + k;
				copy[k] = bytes[l];
			}

			try {
				text = new String(copy, charset);
			} catch (UnsupportedEncodingException unsupportedencodingexception) {
				unsupportedencodingexception.printStackTrace();
				text = null;
			}
		}
		return text;
	}

	/**
	 * Returns up to linesPerPage entries starting at pageEndEntry, fewer at the end of pageBreaks.
	 * pageStartEntry is set to the page start, and pageEndEntry moves past the returned entries.
	 */
	@Override
	protected final Vector getLines() {
		int i;
		Vector pageLines;
		pageStartEntry = pageEndEntry;
		pageLines = new Vector();
		ReadingProgress entry;
		for (i = 0; i < linesPerPage; ) {
			boolean pastEnd=pageStartEntry + i >= pageBreaks.size();
			if (pastEnd){
				pageEndEntry = pageEndEntry + i;
				return pageLines;				
			}
			entry = pageBreaks.get(pageStartEntry + i);
			// Tabs and form feeds become two spaces in the stored entry itself, so the change
			// stays in pageBreaks and in any reader sharing the entry.
			entry.text = entry.text.replaceAll("[\t\f]", "  ");
			pageLines.add(entry);
			i++;
		}

		pageEndEntry = pageEndEntry + i;
		return pageLines;
	}

	/**
	 * Steps back one page; atBookStart marks the book start, where this returns false. When fewer
	 * than linesPerPage entries precede the page, the text before its first entry is laid out again
	 * backward, which sets pageStartEntry to the old page start. The new page then begins linesPerPage
	 * entries earlier, clamped to 0.
	 */
	@Override
	protected final boolean canLayout() {
		boolean turned;
		synchronized (this) {
			if (atBookStart) {
				return false;
			}
			else if (pageBreaks.size() <= 0){
				atChapterStart = true;
				atBookStart = true;
				turned = false;
			}				
			else if ((pageStartEntry - linesPerPage < 0 && !checkRangeFlag(pageBreaks
					.get(pageStartEntry).offset, false))) {
				atChapterStart = true;
				atBookStart = true;
				turned = false;
			} else {
				// pageNumber changes only while cancelled is false; startLoad clears cancelled
				// when it sets pageNumber from the page count.
				if (!cancelled)
					pageNumber = pageNumber - 1;
				atChapterEnd = false;
				atBookEnd = false;
				if (pageBreaks.size() > 0) {
					lines.clear();
					// Example: pageStartEntry 30 with linesPerPage 20 shows entries 10 to 29 next.
					// After a backward layout, pageStartEntry is the list end, so the page is the
					// last linesPerPage entries.
					pageEndEntry = pageStartEntry - linesPerPage;
					if (pageEndEntry < 0)
						pageEndEntry = 0;
					lines = getLines();
				}
				// onPause sets the book-start flags for the new page, and onPageChanged(-1) moves
				// the chapter index if the page crossed a chapter offset.
				onPause();
				if (chaptersLoaded)
					onPageChanged(-1);
				updatePageBounds();
				turned = true;
			}
		}
		return turned;
	}

	/**
	 * Steps forward one page; atBookEnd marks the book end. When the next page would run past the
	 * laid-out entries, layout restarts forward from the next page's first entry, or from
	 * fileOffset if there is none, which resets pageEndEntry to 0.
	 */
	@Override
	public final boolean isPageable() {
		boolean turned;
		synchronized (this) {
			if (atBookEnd) {
				turned = false;
			} else if (pageBreaks.size() <= 0) {
				atChapterEnd = true;
				atBookEnd = true;
				turned = false;
			} else if (pageEndEntry + linesPerPage > pageBreaks.size() && !checkRangeFlag(pageEndEntry < pageBreaks.size() ? pageBreaks
					.get(pageEndEntry).offset : fileOffset, true)) {
				atChapterEnd = true;
				atBookEnd = true;
				turned = false;
			} else {
				if (!cancelled)
					pageNumber = pageNumber + 1;
				atChapterStart = false;
				atBookStart = false;
				if (pageBreaks.size() > 0) {
					lines.clear();
					lines = getLines();
				}
				// onStop sets the book-end flags once layout has reached fileLength and this page
				// holds the last entries.
				onStop();
				if (chaptersLoaded)
					onPageChanged(-1);
				updatePageBounds();
				turned = true;
			}
		}
		return turned;
	}

	@Override
	public final void onPause() {
		int i = 0;
		if (pageBreaks != null)
			i = pageBreaks.size();
		if (pageBreaks != null && (i > 0 && i <= linesPerPage && pageBreaks
				.get(0).offset <= 0L || pageStartEntry < pageBreaks.size() && pageBreaks
				.get(pageStartEntry).offset <= 0L)) {
			atChapterStart = true;
			atBookStart = true;
		} else {
			atChapterStart = false;
			atBookStart = false;
		}
	}

	@Override
	public final void onStop() {
		// With fileLength -1 for a missing file, any fileOffset passes the first test, so then
		// only the last-page test decides.
		if (fileOffset >= fileLength && pageBreaks != null && pageStartEntry + linesPerPage >= pageBreaks.size()) {
			atChapterEnd = true;
			atBookEnd = true;
		} else {
			atChapterEnd = false;
			atBookEnd = false;
		}
	}

	@Override
	public final long getStartPos() {
		long l;
		if (pageBreaks != null && pageBreaks.size() > pageStartEntry)
			l = pageBreaks.get(pageStartEntry).offset;
		else
			l = 0L;
		return l;
	}

	@Override
	public final long getEndPos() {
		long l;
		if (pageBreaks != null && pageBreaks.size() > pageStartEntry + linesPerPage) {
			l = pageBreaks.get(pageStartEntry + linesPerPage).offset;
		} else if (pageBreaks.size() == pageStartEntry + linesPerPage) {
			try {
				ReadingProgress readingprogress = pageBreaks
						.get((pageStartEntry + linesPerPage) - 1);
				l = readingprogress.offset + (long)readingprogress.text.getBytes(charset).length;
			} catch (UnsupportedEncodingException unsupportedencodingexception) {
				unsupportedencodingexception.printStackTrace();
				long l2 = getStartPos();
				l = l2 + (long)countBytesBefore(l2);
			}
		} else{
			long l1 = getStartPos();
			l = l1 + (long)countBytesBefore(l1);
		}
		return l;
	}

	@Override
	public final boolean canSwitch(boolean next) {
		boolean allowed = true;
		if (next) {
			if (atBookEnd) {
				allowed = false;
			}
		} else if (atBookStart) {
			allowed = false;
		}
		return allowed;
	}

	@Override
	public final void onSeek(long l, boolean keepPosition) {
		if (checkRangeFlag(l, true)) {
			onPageChanged(-3);
			onPause();
			onStop();
			loadChapterAsync(l, keepPosition);
		}
	}

	@Override
	protected final void onLayout() {
		pageEndEntry = pageStartEntry;
	}

	@Override
	public final void onResume() {
		synchronized (this) {
			onStop();
			lines.clear();
			lines = getLines();
		}
	}

	@Override
	public final boolean checkOffset(int i, long l) {
		boolean flag = true;
		loadChapterAsync(l, true);
		try {
			checkRangeFlag(l, true);
			onPause();
			onStop();
		} catch (Exception exception) {
			flag = false;
		}
		return flag;
	}

	@Override
	public final boolean checkRange(long l, int i) {
		if (0L == l) {
			long chapterOffset = ((OneChapter)chapters.get(i)).timestamp;
			if (checkRangeFlag(chapterOffset, true)) {
				onPageChanged(-3);
				onPause();
				onStop();
				loadChapterAsync(chapterOffset, false);
			}
		} else if (checkRangeFlag(l, true)) {
			onPageChanged(-3);
			onPause();
			onStop();
			loadChapterAsync(l, false);
		}
		onPause();
		onStop();
		return true;
	}

	/**
	 * Counts pages between two byte offsets. Wrapped lines, plus spacers with smartPaging, are
	 * counted from the lower offset to the higher, divided by linesPerPage and rounded up. The
	 * result is positive when l1 > l. Example: 45 lines with linesPerPage 20 give 3.
	 */
	@Override
	public final int getRangeLength(long l, long l1) {
		Paint textPaint = new Paint(paint);
		boolean smartPaging = ReaderPreferences.getInstance().isIntervalEnabled();
		int j = 0;
		if (filePath != null && !"".equals(filePath)) {
			BufferedReader bufferedreader = null;
			try {
				FileInputStream fileinputstream = new FileInputStream(filePath);
				bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream, charset));
				long pos = Math.min(l, l1);
				long end = Math.max(l, l1);
				int lastBreak = 0;
				// The stream is moved to the lower offset here, so the reader's first block starts
				// there.
				Boolean atStart = isAtLineStart(fileinputstream, pos);
				char buff[] = new char[2000];
				boolean reached = false;
				j = 0;
				String lastLine = null;
				String carry = null;
				long prev = pos;
				while (!reached) {
					int k = bufferedreader.read(buff, 0, 2000);
					if (k <= 0)
						break;
					// pos follows the file position by encoding each decoded block again with the
					// charset.
					pos += (long)byteLengthOf(buff, k, charset);
					// For the block that crosses the end offset, exactly the bytes from the block
					// start to end are read again and counted. Example: prev 4000 and end 4500
					// read 500 bytes. reached then ends the loop.
					if (pos > end && prev <= end) {
						// read the remainder up to the end offset exactly
						bufferedreader.close();
						FileInputStream fileinputstream1 = new FileInputStream(filePath);
						bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream1, charset));
						atStart = isAtLineStart(fileinputstream1, prev);
						byte abyte1[] = new byte[(int)(end - prev)];
						if (fileinputstream1.read(abyte1, 0, (int)(end - prev)) > 0) {
							String tailText = new String(abyte1, charset);
							k = tailText.length();
							buff = new char[Math.max(2000, k)];
							tailText.getChars(0, k, buff, 0);
							reached = true;
						} else {
							reached = true;
							k = 0;
						}
					}
					int lineStart = 0;
					while (lineStart < k) {
						int k1;
						for (k1 = lineStart; k1 < k && ('\n' != buff[k1] && '\r' != buff[k1]); k1++)
							;
						String rawLine = charsToString(buff, lineStart, k1 - lineStart);
						String line;
						// A piece carried from the previous block is joined with this block's
						// first raw line. Only trailing whitespace is trimmed, and no indent is
						// added, since the piece already holds it.
						if (carry != null) {
							line = carry + trimTrailingWhitespace(rawLine);
							carry = null;
							atStart = true;
						} else {
							line = trimWhitespace(rawLine);
							if (!line.equals("")) {
								if (atStart)
									line = (new StringBuilder("\u3000\u3000")).append(line).toString();
								else
									atStart = true;
							}
						}
						lastLine = new String(line);
						if (k1 < k) {
							if ('\r' == buff[k1]) {
								k1++;
								for (; k1 < k && '\r' == buff[k1]; k1++)
									;
								if (k1 < k && '\n' == buff[k1])
									k1++;
							} else {
								k1++;
							}
						}
						boolean emptyLine = true;
						lastBreak = 0;
						while (line.length() > 0) {
							emptyLine = false;
							lastBreak = textPaint.breakText(line, true, lineWidth, null);
							j++;
							line = line.substring(lastBreak);
							if (line.length() == 0)
								break;
						}
						if (smartPaging && !emptyLine)
							j++;
						lineStart = k1;
					}
					if (lineStart > k)
						lineStart = k;
					int k2;
					if (k > 0 && lineStart > 0) {
						lineStart--;
						if ('\n' != buff[lineStart])
							k2 = 0;
						else
							k2 = 1;
					} else {
						k2 = 1;
					}
					if (k == 2000 && k2 == 0) {
						// carry the cut-off line into the next block
						carry = lastBreak > 0 ? lastLine.substring(lastLine.length() - lastBreak >= 0 ? lastLine.length() - lastBreak : 0) : carry;
						j--;
						if (smartPaging)
							j--;
					} else {
						carry = null;
					}
					prev = pos;
				}
			} catch (IOException ioexception) {
				// the lines counted so far are still used
			} finally {
				if (bufferedreader != null)
					try {
						bufferedreader.close();
					}
					catch (IOException ioexception7) { }
			}
		}
		// ceil turns partial pages into whole ones, and the sign follows the argument order.
		return (l1 > l ? 1 : -1) * (int)FloatMath.ceil(j * 1.0F / linesPerPage);
	}

	/**
	 * percent is used as a percentage of the file. When pageCount is 1, the reader restarts at offset 0.
	 */
	@Override
	public final void onZoom(float percent) {
		// With one page, the book is laid out again from its start and redrawn.
		if (pageCount == 1) {
			if (checkRangeFlag(0L, true)) {
				onPageChanged(-3);
				onPause();
				onStop();
				loadChapterAsync(0L, false);
			}
			activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
		} else {
			// The target is that percentage of the file size less 400 characters' bytes, clamped
			// to 0. Example: with getBytesPerChar returning 1, fileLength 100400 and percent 50, it is
			// 50000.
			long target = (long)((activity.getPageProvider().fileLength - DensityUtil.getBytesPerChar(charset) * 400) * (percent / 100.0F));
			if (target < 0L)
				target = 0L;
			int j = 0;
			if (target > 0L) {
				// For UTF-8 and GBK, j counts the bytes up to and including the next line feed, so
				// the seek lands at a line start. For any other charset an odd target is rounded
				// down to even, keeping two-byte units aligned.
				if (charset.equalsIgnoreCase("UTF-8") || charset.equalsIgnoreCase("GBK")) {
					// move forward to the next line break
					FileInputStream fileinputstream = null;
					try{
						fileinputstream = new FileInputStream(filePath);
						fileinputstream.skip(target);
						j = 0;
						int k;
						do {
							k = fileinputstream.read();
							if (k == -1)
								break;
							j++;
						} while (k != 10);
					}catch(Exception _ex){
					}finally{
						if (fileinputstream != null)
							try {
								fileinputstream.close();
							}
							catch (IOException ioexception) { }
					}
				} else if (target % 2L != 0L) {
					target = target - 1L;
				}
			}
			// When moving to the line break would reach the file end, the target itself is used.
			if (j + target >= activity.getPageProvider().fileLength)
				onSeek(target, false);
			else
				onSeek(target + j, false);
			activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
		}
	}

	/**
	 * chaptersLoaded is refreshed from the stored book status before the chapter list is taken. A null
	 * list leaves currentIndex unchanged.
	 */
	@Override
	public final void onPagesLoaded(ArrayList chapterList, int i) {
		Book savedBook;
		ReaderSettings.getInstance();
		savedBook = ReaderSettings.getBook(bookIdText);
		boolean scanComplete;
		if (savedBook != null && 1 == savedBook.bookStatus)
			scanComplete = true;
		else
			scanComplete = false;
		chaptersLoaded = scanComplete;
		chapters = chapterList;
		// i goes to onPageChanged as its mode: a chapter id, or -3, -2 or another negative value.
		if (chapterList != null)
			onPageChanged(i);
	}
	
	/**
	 * Byte length of the first i characters in charset charsetName, or 0 if the charset is unsupported.
	 */
	private static int byteLengthOf(char[] ac, int i, String charsetName) {
        int j = 0;
        String text = charsToString(ac, 0, i);

        int byteLength;
        try {
            byteLength = text.getBytes(charsetName).length;

        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();

            byteLength = j;
        }
     return byteLength;
    }

    /**
     * Counts the pages of the file at path. Lines before offset l give pagesBefore, the page number
     * at l. From it the current page number pageNumber is set and announced with message 1003.
     * Lines from l to the end then give the total. Returns 0 when cancelled, on an I/O error or
     * for an empty path.
     */
    @Override
    public final int startLoad(String path, long l, PageProviderLoadTask chapterloadtask2) {
        Paint textPaint = new Paint(paint);
        boolean smartPaging = ReaderPreferences.getInstance().isIntervalEnabled();
        String carry = null;
        Boolean atStart = false;
        int j = 0;
        if (path == null || "".equals(path))
            return 0;
        BufferedReader bufferedReader = null;
        try {
            FileInputStream fileinputstream = new FileInputStream(path);
            bufferedReader = new BufferedReader(new InputStreamReader(fileinputstream, charset));
            char buff[] = new char[2000];
            int lastBreak = 0;
            boolean reached = false;
            String lastLine = null;
            // l4 and l3 are the byte offsets of the current block's start and end, summed from the
            // encoded length of each block.
            long l4 = 0L;
            long l3 = 0L;
            int pagesBefore;
            // count the lines before the given offset
            while (true) {
                int charNum;
                // The first pass ends on cancel, after the block that holds l, or at the end of
                // the file.
                if (chapterloadtask2.cancelRequested || reached || (charNum = bufferedReader.read(buff, 0, 2000)) <= 0) {
                    // Example: 45 lines before l with linesPerPage 20 give pagesBefore 4, the page l
                    // starts on.
                    pagesBefore = (int)FloatMath.ceil(j * 1.0F / linesPerPage) + 1;
                    if (!chapterloadtask2.cancelRequested) {
                        // pageNumber is also changed by canLayout and isPageable under the same
                        // lock.
                        synchronized (this) {
                            cancelled = false;
                            // Adds the pages between offset l and the current page start to the
                            // page on which l falls, giving the current page number.
                            pageNumber = getRangeLength(l, getStartPos()) + pagesBefore;
                        }
                        BookReaderActivity.messageHandler.sendEmptyMessage(1003);
                    }
                    // The file is opened again from the start for the second pass, which skips to
                    // l below.
                    bufferedReader.close();
                    fileinputstream = new FileInputStream(path);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileinputstream, charset));
                    break;
                }
                l3 += (long)byteLengthOf(buff, charNum, charset);
                // For the block holding l, only the bytes from its start to l are read and
                // counted, so lines past l are not counted here.
                if (l3 > l && l4 <= l) {
                    reached = true;
                    bufferedReader.close();
                    FileInputStream fileinputstream1 = new FileInputStream(path);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileinputstream1, charset));
                    atStart = isAtLineStart(fileinputstream1, l4);
                    byte abyte1[] = new byte[(int)(l - l4)];
                    if (fileinputstream1.read(abyte1, 0, (int)(l - l4)) > 0) {
                        String tailText = new String(abyte1, charset);
                        charNum = tailText.length();
                        buff = new char[Math.max(2000, charNum)];
                        tailText.getChars(0, charNum, buff, 0);
                    } else {
                        charNum = 0;
                    }
                }
                int lineStart = 0;
                while (lineStart < charNum) {
                    int l1;
                    for (l1 = lineStart; l1 < charNum && '\n' != buff[l1] && '\r' != buff[l1]; l1++)
                        ;
                    String rawLine = charsToString(buff, lineStart, l1 - lineStart);
                    String line;
                    if (carry != null) {
                        line = carry + trimTrailingWhitespace(rawLine);
                        carry = null;
                        atStart = true;
                    } else {
                        line = trimWhitespace(rawLine);
                        if (!line.equals("")) {
                            if (atStart)
                                line = (new StringBuilder("\u3000\u3000")).append(line).toString();
                            else
                                atStart = true;
                        }
                    }
                    lastLine = new String(line);
                    if (l1 < charNum) {
                        if ('\r' == buff[l1]) {
                            l1++;
                            for (; l1 < charNum && '\r' == buff[l1]; l1++)
                                ;
                            if (l1 < charNum && '\n' == buff[l1])
                                l1++;
                        } else {
                            l1++;
                        }
                    }
                    boolean emptyLine = true;
                    lastBreak = 0;
                    while (line.length() > 0) {
                        emptyLine = false;
                        lastBreak = textPaint.breakText(line, true, lineWidth, null);
                        j++;
                        line = line.substring(lastBreak);
                        if (line.length() == 0)
                            break;
                    }
                    if (smartPaging && !emptyLine)
                        j++;
                    lineStart = l1;
                }
                if (lineStart > charNum)
                    lineStart = charNum;
                int k2;
                if (charNum > 0 && lineStart > 0) {
                    lineStart--;
                    if ('\n' != buff[lineStart])
                        k2 = 0;
                    else
                        k2 = 1;
                } else {
                    k2 = 1;
                }
                // No piece is carried out of the block that reached l, since counting before l
                // stops there.
                if (charNum == 2000 && k2 == 0 && !reached) {
                    carry = lastBreak > 0
                            ? lastLine.substring(lastLine.length() - lastBreak >= 0 ? lastLine.length() - lastBreak : 0)
                            : carry;
                    j--;
                    if (smartPaging)
                        j--;
                } else {
                    carry = null;
                }
                l4 = l3;
            }
            // count the lines from the given offset to the end of the file
            Boolean atStart2 = isAtLineStart(fileinputstream, l);
            int k = 0;
            while (!chapterloadtask2.cancelRequested) {
                int charNum = bufferedReader.read(buff, 0, 2000);
                if (charNum <= 0)
                    break;
                int lineStart = 0;
                while (lineStart < charNum) {
                    int l1;
                    for (l1 = lineStart; l1 < charNum && ('\n' != buff[l1] && '\r' != buff[l1]); l1++)
                        ;
                    String rawLine = charsToString(buff, lineStart, l1 - lineStart);
                    String line;
                    if (carry != null) {
                        line = carry + trimTrailingWhitespace(rawLine);
                        carry = null;
                        atStart2 = true;
                    } else {
                        line = trimWhitespace(rawLine);
                        if (!line.equals("")) {
                            if (atStart2)
                                line = (new StringBuilder("\u3000\u3000")).append(line).toString();
                            else
                                atStart2 = true;
                        }
                    }
                    lastLine = new String(line);
                    if (l1 < charNum) {
                        if ('\r' == buff[l1]) {
                            l1++;
                            for (; l1 < charNum && '\r' == buff[l1]; l1++)
                                ;
                            if (l1 < charNum && '\n' == buff[l1])
                                l1++;
                        } else {
                            l1++;
                        }
                    }
                    lineStart = l1;
                    boolean emptyLine = true;
                    lastBreak = 0;
                    while (line.length() > 0) {
                        emptyLine = false;
                        lastBreak = textPaint.breakText(line, true, lineWidth, null);
                        k++;
                        line = line.substring(lastBreak);
                        if (line.length() == 0)
                            break;
                    }
                    if (smartPaging && !emptyLine)
                        k++;
                }
                int k2;
                if (charNum > 0 && lineStart > 0) {
                    lineStart--;
                    if ('\n' != buff[lineStart])
                        k2 = 0;
                    else
                        k2 = 1;
                } else {
                    k2 = 1;
                }
                if (charNum == 2000 && k2 == 0) {
                    if (lastBreak > 0)
                        carry = lastLine.substring(lastLine.length() - lastBreak >= 0 ? lastLine.length() - lastBreak : 0);
                    k--;
                    if (smartPaging)
                        k--;
                    continue;
                }
                carry = null;
            }
            int result;
            if (!chapterloadtask2.cancelRequested)
                result = (int)FloatMath.ceil(k * 1.0F / linesPerPage) + pagesBefore - 1;
            else
                result = 0;
            return result;
        } catch (IOException ioexception) {
            Logger.getInstance();
            Logger.error(logTag, "pagecount e = " + ioexception);
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException ioexception2) { }
        }
		return 0;
	}

	/**
	 * Scans the file from byte offset l for chapter titles, appending each one to chapters and
	 * saving it. Progress is sent as a percentage of fileLength.
	 */
	@Override
	public final void setListener(long l, ChapterLoadTask3 chapterloadtask3) {
		// Progress display stays off until a scan reaches the end of the file and turns it on
		// again.
		activity.getMenuPopup().setProgressEnabled(false);		
		loadingChapters = true;
		int percent = 0;
		String line = null;
		String carry = null;
		String sdid = UserAccount.getSdid();
		if(filePath !=null && !"".equals(filePath)){
			BufferedReader bufferedreader = null;
			try{
				FileInputStream fileinputstream = new FileInputStream(filePath);
				fileinputstream.skip(l);
				bufferedreader = new BufferedReader(new InputStreamReader(fileinputstream, charset));
				char buff[] = new char[2000];
				int j = 0;
				// Numbering continues after the last stored chapter, so a scan resumed from a
				// later offset appends to the list.
				if(chapters != null && chapters.size() > 0)
	            	j = ((OneChapter)chapters.get(chapters.size() - 1)).chapterId + 1;
				int nextId;
				// With no chapters yet, a first entry at offset 0 is added, titled from resources,
				// so text before the first found title has a chapter.
				if(j == 0){
					String title = activity.getString(R.string.first_page_of_the_book);
			        Chapter chapter = new Chapter();
			        OneChapter onechapter = new OneChapter();
			        nextId = j + 1;
			        chapter.chapterId = j;
			        onechapter.chapterId = j;
			        chapter.chapterName = title;
			        onechapter.subtitle = title;
			        chapter.wordCount = 0;
			        onechapter.bookId = 0;
			        chapter.isVip = 0;
			        onechapter.paid = true;
			        chapter.isFree = 1;
			        onechapter.purchased = true;
			        chapter.bookKey = bookIdText;
			        onechapter.timestamp = 0L;
			        onechapter.bookUrl = chapter.volumeName = bookTitle;
			        chapter.chapterStatus = 200;
			        onechapter.visible = true;
			        chapters.add(onechapter);
			        ContentWriter.saveChapterWithUser(chapter, sdid);           
				} else {
					nextId = j;
				}
				while (!chapterloadtask3.cancelled) {
					int charNum = bufferedreader.read(buff, 0, 2000);
					if (charNum <= 0)
						break;
					int k = 0;
					while (!chapterloadtask3.cancelled && k < charNum) {
						int newlines = 0;
						int k1;
						for (k1 = k; k1 < charNum && '\n' != buff[k1] && '\r' != buff[k1]; k1++)
							;
						if (k1 < charNum && ('\n' == buff[k1] || '\r' == buff[k1]))
							newlines = 1;
						line = charsToString(buff, k, k1 - k);
						if (carry != null) {
							line = carry + line;
							carry = null;
						}
						if (k1 < charNum) {
							if ('\r' == buff[k1]) {
								k1++;
								for (; k1 < charNum && '\r' == buff[k1]; k1++)
									newlines++;
								if (k1 < charNum && '\n' == buff[k1]) {
									newlines++;
									k1++;
								}
							} else {
								k1++;
							}
						}
						k = k1;
						int id;
						// Titles are tested only on lines that ended with '\n' inside this block.
						// A line cut at the block end is joined through carry with its rest in the
						// next block.
						if (k - 1 >= 0 && buff[k - 1] == '\n') {
							int titleStart = matchChapterTitle(line);
							if (titleStart >= 0) {
								String title = line.substring(titleStart);
								Chapter chapter = new Chapter();
								OneChapter onechapter = new OneChapter();
								id = nextId + 1;
								chapter.chapterId = nextId;
								onechapter.chapterId = nextId;
								chapter.chapterName = title;
								onechapter.subtitle = title;
								chapter.wordCount = 0;
								onechapter.bookId = 0;
								chapter.isVip = 0;
								onechapter.paid = true;
								chapter.isFree = 1;
								onechapter.purchased = true;
								chapter.bookKey = bookIdText;
								// l is the byte offset of this line's start, which becomes the
								// chapter offset used by turnPage and onPageChanged.
								chapter.offset = l;
								onechapter.timestamp = l;
								onechapter.bookUrl = chapter.volumeName = bookTitle;
								chapter.chapterStatus = 200;
								onechapter.visible = true;
								chapters.add(onechapter);
								ContentWriter.saveChapterWithUser(chapter, sdid);
								percent = (int)(l * 1.0F / fileLength * 100.0F);
								// Progress is sent for each of the first chapters up to id 30,
								// then only for every tenth.
								if (id < 30)
									handler.sendEmptyMessage(percent);
								else if (id % 10 == 0)
									handler.sendEmptyMessage(percent);
							} else {
								id = nextId;
							}
							l += (long)line.getBytes(charset).length;
						} else {
							id = nextId;
						}
						l += (long)(DensityUtil.getNewlineLength(charset) * newlines);
						// Handler messages 0 to 100 carry progress percentages; 101 marks a
						// finished scan.
						if (percent < (int)(l * 1.0F / fileLength * 100.0F)) {
							percent = (int)(l * 1.0F / fileLength * 100.0F);
							handler.sendEmptyMessage(percent);
						}
						nextId = id;
					}
					int k2 = charNum > 0 && k > 0 && '\n' != buff[k - 1] ? 0 : 1;
					if (charNum == 2000 && k2 == 0) {
						// the last line continues in the next block
						carry = new String(line);
						continue;
					}
					carry = null;
				}
				ContentWriter.flush();
				// Data left after the loop means the scan was cancelled, so the book keeps status
				// 0 and a later scan can resume. Otherwise status 1 marks the chapter list
				// complete.
				if (bufferedreader.read(buff, 0, 2000) > 0) {
					book.bookStatus = 0;
					chaptersLoaded = false;
					loadingChapters = false;
					ReaderSettings.getInstance();
					ReaderSettings.updateBookStatus(book);
				} else {
					activity.getMenuPopup().setProgressEnabled(true);
					book.bookStatus = 1;
					chaptersLoaded = true;
					loadingChapters = false;
					ReaderSettings.getInstance();
					ReaderSettings.updateBookStatus(book);
					handler.sendEmptyMessage(101);
				}
			}catch(Exception exception){
				Logger.getInstance();
				String message = (new StringBuilder("doParseChapter e = ")).append(exception).toString();
				Logger.debug(logTag, message);
			}finally{
				if(bufferedreader!=null)
					try{
						bufferedreader.close();
					}catch(IOException ioexception3){ }
			}
		}
	}

	// Returns the start of a chapter title within the line, or -1 if the line is no chapter title
	private int matchChapterTitle(String titleStr) {
		// Returns the index in titleStr where the title keyword starts, or -1. The previous
		// chapter's title is used to reject a line that shares a prefix with it.
		int j = 0;
		int index = -1;
		String str;
		if( chapters.size() > 0 ){
			str = ((OneChapter)chapters.get(chapters.size() - 1)).subtitle;
		} else {
			str = null;
		}
		
		String s = titleStr;
		// A line longer than 100 characters after trimming is never a title.
		if (s.trim().length() <= 100) {
			int kwtype;
			// A line holding the book title gets kind 2 with no keyword text, so the digit test
			// below finds nothing and the result is -1.
			if (s.indexOf(bookTitle) != -1)
				kwtype = 2;
			else
				kwtype = -1;
			int chapterKeywordCount = chapterKeywordKinds.length;
			int volumeKeywordCount = volumeKeywordKinds.length;
			String kwSecondMatchChar;
			int kwFirstIndex;
			int j1;
			if (kwtype == -1) {
				kwFirstIndex = -1;
				j1 = 0;
				while (true) {
					if (j1 >= chapterKeywordCount) {
						kwSecondMatchChar = null;
						break;
					}
					// The first keyword in array order decides, even if another keyword appears
					// earlier in the line.
					kwFirstIndex = s.indexOf(chapterKeywords[j1]);
					if (kwFirstIndex != -1) {
						kwSecondMatchChar = s.substring(kwFirstIndex);
						kwtype = chapterKeywordKinds[j1];
						break;
					}
					j1++;
				}
			} else {
				kwSecondMatchChar = null;
				kwFirstIndex = -1;
				j1 = 0;
			}
			switch (kwtype) {
			case 1:
				// Kind 1 followed by another character passes only when that character is a
				// separator, and then it goes on to the digit test. A keyword that ends the line
				// is a title unless it shares a prefix with the previous title.
				if (chapterKeywords[j1].length() < kwSecondMatchChar.length()) {
					char c = kwSecondMatchChar.charAt(chapterKeywords[j1].length());
					if (c > 32 && c != ':' && c != '\uFF1A' && c != '\u3000')
						return index;
					break;
				}
				if (str != null && hasSamePrefix(str, kwSecondMatchChar))
					return index;
				return kwFirstIndex;

			case 2:
				break;

			// Kind 3 needs a volume keyword within the eight characters after the one-character
			// keyword. Between them may stand only the pattern's characters: ASCII digits,
			// whitespace and the listed CJK characters. The rest must
			// also be under 30 characters and share no prefix with the previous title.
			case 3:
				for (; j < volumeKeywordCount; j++) {
					// A volume keyword found at an index below 9 of the keyword text lies within
					// the eight characters after the one-character keyword. Example: keyword,
					// "12", volume keyword at index 3, then a short title: "12" matches the
					// pattern, so the keyword's index is returned.
					final int RemainderValue = 9;
					int i = kwSecondMatchChar.indexOf(volumeKeywords[j]);
					if (kwSecondMatchChar != null && i != -1) {
						String fromVolumeKeyword = kwSecondMatchChar.substring(i);
						if (fromVolumeKeyword != null && fromVolumeKeyword.length() > kwSecondMatchChar.length() - RemainderValue
								&& Pattern.compile("(\u4E00|\u4E8C|\u4E09|\u56DB|\u4E94|\u516D|\u4E03|\u516B|\u4E5D|\u5341|\u96F6|\u767E|\u5343|\u4F70|\u4EDF|0|1|2|3|4|5|6|7|8|9|\u58F9|\u8D30|\u53C1|\u8086|\u4F0D|\u9646|\u67D2|\u634C|\u7396|\u62FE|\\s)+", Pattern.CASE_INSENSITIVE).matcher(kwSecondMatchChar.substring(1, i)).matches()) {
							if (kwSecondMatchChar.length() < 30 && (str == null || !hasSamePrefix(str, kwSecondMatchChar)))
								index = kwFirstIndex;
							return index;
						}
					}
				}
				return index;

			default:
				return index;
			}
			// A digit word must start fewer than max(bookTitle length, 7) + 4 characters into the
			// keyword text. Example: a title length of 7 allows a start before character 11, so a
			// digit at character 8 makes it a title.
			for (int wordIndex = 0; wordIndex < digitWordCount; wordIndex++) {
				if (kwSecondMatchChar != null && kwSecondMatchChar.indexOf(digitWords[wordIndex]) != -1) {
					String fromDigitWord = kwSecondMatchChar.substring(kwSecondMatchChar.indexOf(digitWords[wordIndex]));
					int titleLength = bookTitle.length();
					if (titleLength < 7)
						titleLength = 7;
					if (titleLength + fromDigitWord.length() + 4 > kwSecondMatchChar.length())
						return kwFirstIndex;
				}
			}
		}
		return index;
	}

	/**
	 * Returns true when the shorter string is a prefix of the longer, including when either is
	 * empty, and false for a null argument. Example: "ab" and "abc" give true.
	 */
	private static boolean hasSamePrefix(String prefix, String chapterText) {
        if (prefix == null || chapterText == null){
        	return false;
		}else{
	        int prefixLen = prefix.length();
	        int chapterLen = chapterText.length();
	        for (int i = 0; i < prefixLen && i < chapterLen; i++){
	            if (prefix.charAt(i) != chapterText.charAt(i)){
	                return false;
	            }
	        }
	        return true;
    	}

    }
		
	/**
	 * Removes leading and trailing characters below '!', that is ASCII control characters and
	 * spaces, along with full-width spaces. A string made only of them becomes "".
	 */
	private static String trimWhitespace(String titleStr) {
	
		String str = new String(titleStr);
		
		if (str.length() == 0)
			str = "";
		else{
			int  i = 0;
			for (; i < str.length() && (str.charAt(i) < '!' || str.charAt(i) == '\u3000'); i++)
				;
			
			if (i >= str.length())
				str = "";
			else
				str = str.substring(i);
			if (str.length() > 0) {
				int  j = str.length() - 1;
				for (; j >= 0 && (str.charAt(j) < '!' || str.charAt(j) == '\u3000'); j--)
					;
				if (j >= 0)
					str = str.substring(0, j + 1);
				else
					str = "";
			
			}
			
		}
		return str;
	
	}
	
	/**
	 * Removes only the trailing characters below '!' and full-width spaces, keeping a leading
	 * indent. It is used for text joined onto a carried piece.
	 */
	private static String trimTrailingWhitespace(String titleStr){
		String str = new String(titleStr);
		
		if (str.length() == 0)
			str = "";
		else{
			if (str.length() > 0) {
				int  j = str.length() - 1;
				for (; j >= 0 && (str.charAt(j) < '!' || str.charAt(j) == '\u3000'); j--)
					;
				if (j >= 0)
					str = str.substring(0, j + 1);
				else
					str = "";
			
			}
			
		}
		return str;
	
	}

}
