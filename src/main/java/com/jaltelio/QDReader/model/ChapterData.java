package com.jaltelio.QDReader.model;

/** A chapter's loaded text, kept with its ChapterItem while the reader holds it. */
public class ChapterData {
	public String content;
}
