package com.jaltelio.QDReader.model;

/** An emoji of the emoji grid. */
public class EmojiItem {
	public int id;
}
