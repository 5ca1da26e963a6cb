/*
 * Holds one page of the chapter list: its one-based title range, inclusive start and end indexes,
 * chapter items and select-all flag.
 */
package com.quararex.cloudary.order;

import java.util.ArrayList;

/**
 * Represents a chapter group.
 */
final class ChapterGroup
{

	final MultiChapterOrderPresenter owner;

	ChapterGroup(MultiChapterOrderPresenter owner)
	{
		this.owner = owner;
		checked = false;
	}

	String title;

	int chapterCount;

	int startIndex;

	int endIndex;

	ArrayList chapters;

	boolean checked;

}
