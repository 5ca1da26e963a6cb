package com.jaltelio.QDReader.ChapterSelectListener;

import com.jaltelio.QDReader.adapter.ComicPagerAdapter;

import java.util.List;

/** The emoji keyboard's pager over its page views. */
public class EmojiPagerAdapter extends ComicPagerAdapter {
	public EmojiPagerAdapter(List pages) {
		super(pages);
	}
}
