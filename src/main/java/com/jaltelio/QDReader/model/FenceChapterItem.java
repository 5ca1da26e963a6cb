package com.jaltelio.QDReader.model;

/** A chapter boundary of the directory. */
public class FenceChapterItem {
	public long id;
	public String name;
}
