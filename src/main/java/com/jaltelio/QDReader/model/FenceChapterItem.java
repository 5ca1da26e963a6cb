package com.jaltelio.QDReader.model;

/** A chapter boundary of the directory. */
public class FenceChapterItem {
	public int id;
	public String name;
}
