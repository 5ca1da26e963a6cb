package com.jaltelio.QDReader.content;

import com.jaltelio.QDReader.model.ChapterItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A .txt file of the device read as a book: UTF-8 (with or without its mark), UTF-16 with its mark,
 * or else GBK. It is split into chapters at short lines that name a chapter ("第…章", "第…回",
 * "第…节", alone or followed by a space or colon and a title; "Chapter …"); a file without such
 * lines is cut into parts of about 20,000 characters.
 */
public class LocalTextContent extends ReaderTheme {
	private static final Pattern CHAPTER_TITLE = Pattern.compile(
			"^[ \\t\\u3000]*(第[0-9零一二三四五六七八九十百千两〇]+[章回节卷集部篇]([ \\t\\u3000:：、.].{0,40})?|Chapter\\s+\\d+.{0,40})[ \\t\\u3000]*$",
			Pattern.MULTILINE);
	private static final int PART_LENGTH = 20000;

	private final File file;
	private String text;
	private final ArrayList<int[]> ranges = new ArrayList<int[]>();

	public LocalTextContent(File file, int bookId, String bookName) {
		this.file = file;
		this.bookId = bookId;
		this.bookName = bookName;
	}

	/** Reads and splits the file; the chapter list is empty until this has run. */
	@Override
	public final void open() throws Exception {
		text = decode(readAll(file));
		ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		Matcher m = CHAPTER_TITLE.matcher(text);
		ArrayList<int[]> titles = new ArrayList<int[]>();
		while (m.find()) {
			titles.add(new int[] { m.start(), m.end() });
		}
		ranges.clear();
		if (titles.isEmpty()) {
			for (int start = 0, n = 1; start < text.length(); start += PART_LENGTH, n++) {
				ranges.add(new int[] { start, Math.min(text.length(), start + PART_LENGTH) });
				list.add(chapter(list.size(), bookName + " (" + n + ")"));
			}
		} else {
			if (text.substring(0, titles.get(0)[0]).trim().length() > 0) {
				ranges.add(new int[] { 0, titles.get(0)[0] });
				list.add(chapter(list.size(), bookName));
			}
			for (int i = 0; i < titles.size(); i++) {
				int[] title = titles.get(i);
				int end = i + 1 < titles.size() ? titles.get(i + 1)[0] : text.length();
				ranges.add(new int[] { Math.min(title[1] + 1, end), end });
				list.add(chapter(list.size(), text.substring(title[0], title[1]).trim()));
			}
		}
		setChapters(list);
	}

	private ChapterItem chapter(int index, String name) {
		ChapterItem item = new ChapterItem();
		item.bookId = bookId;
		item.chapterId = index + 1;
		item.chapterName = name;
		item.isDownloaded = 1;
		return item;
	}

	@Override
	public String loadChapter(int index) throws Exception {
		if (text == null) {
			open();
		}
		int[] range = ranges.get(index);
		return text.substring(range[0], range[1]);
	}

	private static byte[] readAll(File file) throws java.io.IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}

	static String decode(byte[] data) throws Exception {
		if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
			return new String(data, 3, data.length - 3, "UTF-8");
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
			return new String(data, 2, data.length - 2, "UTF-16LE");
		}
		if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
			return new String(data, 2, data.length - 2, "UTF-16BE");
		}
		try {
			return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
		} catch (CharacterCodingException e) {
			return new String(data, "GBK");
		}
	}
}
