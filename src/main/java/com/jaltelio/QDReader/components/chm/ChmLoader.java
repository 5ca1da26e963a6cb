package com.jaltelio.QDReader.components.chm;

import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A CHM book opened for reading: its files by path (read and unpacked by Tika's CHM extractor) and
 * its table of contents from the book's .hhc sitemap. Paths start with "/", as the local server
 * is asked for them. currentUrl is the page the reader opened first (the chapter at startIndex).
 */
public class ChmLoader {
	private final ChmExtractor extractor;
	private final HashMap<String, DirectoryListingEntry> entries = new HashMap<String, DirectoryListingEntry>();
	private final ChmChapter root = new ChmChapter("", null);
	private final ArrayList<ChmChapter> chapters = new ArrayList<ChmChapter>();
	public String currentUrl;

	public ChmLoader(String filePath, int startIndex) throws Exception {
		InputStream in = new FileInputStream(filePath);
		try {
			extractor = new ChmExtractor(in);
		} finally {
			in.close();
		}
		String hhc = null;
		String firstPage = null;
		for (DirectoryListingEntry entry : extractor.getChmDirList().getDirectoryListingEntryList()) {
			String name = entry.getName();
			entries.put(name.toLowerCase(), entry);
			String lower = name.toLowerCase();
			if (hhc == null && lower.endsWith(".hhc")) {
				hhc = name;
			}
			if (firstPage == null && (lower.endsWith(".htm") || lower.endsWith(".html"))) {
				firstPage = name;
			}
		}
		if (hhc != null) {
			byte[] contents = getEntry(hhc);
			readContents(new String(contents, guessCharset(contents)));
		}
		if (chapters.isEmpty() && firstPage != null) {
			ChmChapter page = new ChmChapter(firstPage.substring(firstPage.lastIndexOf('/') + 1), firstPage);
			root.children.add(page);
			chapters.add(page);
		}
		currentUrl = getChapterUrl(startIndex);
	}

	/** The sitemap: nested UL lists of OBJECT type="text/sitemap" with the Name and Local params. */
	private void readContents(String html) {
		Document doc = Jsoup.parse(html);
		Element list = doc.body() == null ? null : doc.body().selectFirst("ul");
		if (list != null) {
			readList(list, root);
		}
	}

	private void readList(Element ul, ChmChapter parent) {
		ChmChapter last = null;
		for (Element child : ul.children()) {
			if (child.tagName().equals("li")) {
				Element object = child.selectFirst("object");
				if (object != null) {
					last = toChapter(object);
					if (last != null) {
						parent.children.add(last);
						chapters.add(last);
					}
				}
				Element nested = child.selectFirst("> ul");
				if (nested != null) {
					readList(nested, last != null ? last : parent);
				}
			} else if (child.tagName().equals("ul")) {
				readList(child, last != null ? last : parent);
			}
		}
	}

	private ChmChapter toChapter(Element object) {
		String name = null;
		String local = null;
		for (Element param : object.select("param")) {
			if (param.attr("name").equalsIgnoreCase("Name")) {
				name = param.attr("value");
			} else if (param.attr("name").equalsIgnoreCase("Local")) {
				local = param.attr("value");
			}
		}
		if (local == null || local.length() == 0) {
			return name == null ? null : new ChmChapter(name, null);
		}
		int hash = local.indexOf('#');
		if (hash >= 0) {
			local = local.substring(0, hash);
		}
		return new ChmChapter(name, local.startsWith("/") ? local : "/" + local);
	}

	private static String guessCharset(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 1024), java.nio.charset.StandardCharsets.ISO_8859_1).toLowerCase();
		int at = head.indexOf("charset=");
		if (at >= 0) {
			int end = at + 8;
			while (end < head.length() && (Character.isLetterOrDigit(head.charAt(end)) || head.charAt(end) == '-' || head.charAt(end) == '_')) {
				end++;
			}
			String name = head.substring(at + 8, end);
			if (java.nio.charset.Charset.isSupported(name)) {
				return name;
			}
		}
		return "GBK";
	}

	public ChmChapter getRootChapter() {
		return root;
	}

	/** The page of the chapter at index (of the contents in reading order); the first page when out of range. */
	public String getChapterUrl(int index) {
		ArrayList<ChmChapter> pages = new ArrayList<ChmChapter>();
		for (ChmChapter c : chapters) {
			if (c.url != null) {
				pages.add(c);
			}
		}
		if (pages.isEmpty()) {
			return "/";
		}
		if (index < 0 || index >= pages.size()) {
			index = 0;
		}
		return pages.get(index).url;
	}

	/** The index of the chapter whose page is url (case ignored), or 0. */
	public int getChapterIndex(String url) {
		int i = 0;
		for (ChmChapter c : chapters) {
			if (c.url == null) {
				continue;
			}
			if (c.url.equalsIgnoreCase(url)) {
				return i;
			}
			i++;
		}
		return 0;
	}

	public boolean hasEntry(String path) {
		return entries.containsKey(path.toLowerCase());
	}

	/** The unpacked bytes of a file of the book, or null when the book has no such file. */
	public synchronized byte[] getEntry(String path) throws Exception {
		DirectoryListingEntry entry = entries.get(path.toLowerCase());
		if (entry == null) {
			return null;
		}
		return extractor.extractChmEntry(entry);
	}

	public List<ChmChapter> getChapters() {
		return chapters;
	}
}
