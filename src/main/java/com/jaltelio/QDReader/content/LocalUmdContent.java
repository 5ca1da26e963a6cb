package com.jaltelio.QDReader.content;

import com.jaltelio.QDReader.model.ChapterItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.zip.Inflater;

/**
 * A .umd text book of the device: after its mark (89 9B 9A DE) come chunks "#" (id, flag, length
 * of the chunk, data) and blocks "$" (check, length of the block, data). The block after chunk
 * 0x83 holds the chapters' byte offsets in the text, the one after 0x84 their titles (a length
 * byte, then UTF-16LE); the other blocks (but those of 0x81, 0x82 and 0x87) are the text in
 * zlib parts, UTF-16LE with U+2029 between paragraphs.
 */
public class LocalUmdContent extends ReaderTheme {
	private final File file;
	private String text;
	private final ArrayList<Integer> starts = new ArrayList<Integer>();

	public LocalUmdContent(File file, int bookId, String bookName) {
		this.file = file;
		this.bookId = bookId;
		this.bookName = bookName;
	}

	/** Reads the book; the chapter list is empty until this has run. */
	@Override
	public final void open() throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		try {
			in.skipBytes(4);
			int id = 0;
			for (int mark; (mark = in.read()) >= 0;) {
				if (mark == '#') {
					id = Short.reverseBytes(in.readShort());
					in.skipBytes(1);
					in.skipBytes(in.readUnsignedByte() - 5);
					continue;
				}
				in.skipBytes(4);
				byte[] data = new byte[Integer.reverseBytes(in.readInt()) - 9];
				in.readFully(data);
				if (id == 0x83) {
					for (int i = 0; i + 3 < data.length; i += 4) {
						starts.add(Integer.valueOf((data[i] & 0xff | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | data[i + 3] << 24) / 2));
					}
				} else if (id == 0x84) {
					for (int i = 0; i < data.length; i += 1 + (data[i] & 0xff)) {
						ChapterItem item = new ChapterItem();
						item.bookId = bookId;
						item.chapterId = list.size() + 1;
						item.chapterName = new String(data, i + 1, data[i] & 0xff, "UTF-16LE");
						item.isDownloaded = 1;
						list.add(item);
					}
				} else if (id != 0x81 && id != 0x82 && id != 0x87) {
					Inflater inflater = new Inflater();
					inflater.setInput(data);
					byte[] buf = new byte[32768];
					while (!inflater.finished() && !inflater.needsInput()) {
						content.write(buf, 0, inflater.inflate(buf));
					}
					inflater.end();
				}
				id = 0;
			}
		} finally {
			in.close();
		}
		text = new String(content.toByteArray(), "UTF-16LE").replace('\u2029', '\n');
		setChapters(list);
	}

	@Override
	public String loadChapter(int index) throws Exception {
		if (text == null) {
			open();
		}
		int end = index + 1 < starts.size() ? starts.get(index + 1).intValue() : text.length();
		return text.substring(starts.get(index).intValue(), end);
	}
}
