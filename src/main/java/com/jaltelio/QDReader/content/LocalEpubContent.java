package com.jaltelio.QDReader.content;

import android.text.Html;

import com.jaltelio.QDReader.model.ChapterItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.BookInfo;
import unnamed.DerivedResource;
import unnamed.EpubBookLoader;
import unnamed.TocItem;

/**
 * An .epub file of the device read as a book: the EPUB loader's table of contents gives the
 * chapters, each of which is the text of its page in the package.
 */
public class LocalEpubContent extends ReaderTheme {
	private final File file;
	private BookInfo info;
	private final ArrayList<String> pages = new ArrayList<String>();

	public LocalEpubContent(File file, int bookId, String bookName) {
		this.file = file;
		this.bookId = bookId;
		this.bookName = bookName;
	}

	/** Reads the package's table of contents; the chapter list is empty until this has run. */
	@Override
	public final void open() throws Exception {
		info = EpubBookLoader.getInstance().openPackage(file.getPath()).readBookInfo(file.getPath());
		String opf = info.getSource().getName();
		String folder = opf.substring(0, opf.lastIndexOf('/') + 1);
		ArrayList<ChapterItem> list = new ArrayList<ChapterItem>();
		for (int i = 0; i < info.getExtras().size(); i++) {
			TocItem toc = (TocItem) info.getExtras().get(Integer.valueOf(i));
			pages.add(DerivedResource.normalizePath(folder + toc.getHref().split("#")[0]));
			ChapterItem item = new ChapterItem();
			item.bookId = bookId;
			item.chapterId = i + 1;
			item.chapterName = toc.getTitle();
			item.isDownloaded = 1;
			list.add(item);
		}
		setChapters(list);
	}

	@Override
	public String loadChapter(int index) throws Exception {
		if (info == null) {
			open();
		}
		InputStream in = DerivedResource.createChild(info.getSource().getParent(), pages.get(index)).openStream();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				page.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		String html = page.toString("UTF-8");
		return Html.fromHtml(html.substring(Math.max(0, html.indexOf("<body")))).toString().trim();
	}
}
