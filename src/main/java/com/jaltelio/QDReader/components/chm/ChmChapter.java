package com.jaltelio.QDReader.components.chm;

import java.util.LinkedList;

/** One entry of a CHM book's table of contents: its title, its page inside the book, its sub-entries. */
public class ChmChapter {
	public String title;
	public String url;
	public LinkedList<ChmChapter> children = new LinkedList<ChmChapter>();

	public ChmChapter(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
