/*
 * Derives display strings from a BookInfo: the folder part of its source URI and its joined author
 * names.
 */
package com.quararex.cloudary.util;

import java.util.List;

import unnamed.BookInfo;
import unnamed.StringPair;

public final class ResourceUtils {
	
    public static String extractFolder(BookInfo resource) {
		if (resource != null) {
			String folder = resource.getSource().getUri();
			// The folder is the text after the last ':' up to the last '/', e.g. 'x:/a/b/c.txt'
			// gives '/a/b'; no colon or no slash gives ''.
			int lastColon = resource.getSource().getUri().lastIndexOf(":");
			if (lastColon != -1) {
				folder = folder.substring(lastColon + 1);
				int lastSlash = folder.lastIndexOf("/");
				if (lastSlash != -1) {
					folder = folder.substring(0, lastSlash);
				} else {
					folder = "";
				}
			} else {
				folder = "";
			}
			return folder;
		} else {
			return null;
		}

	}

    public static String joinNames(BookInfo resource) {
		String names = "";
		List<StringPair> authors = resource.getAuthors();
		// An empty list gives ''; otherwise each pair's first value is joined with '、'.
		if (authors.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(authors.get(0).first);
			for (int i = 1; i < authors.size(); i++) {
				sb.append("、" + authors.get(i).first);
			}
			names = sb.toString();
		}
		return names;
	}
}
