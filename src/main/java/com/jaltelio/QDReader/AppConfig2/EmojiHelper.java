package com.jaltelio.QDReader.AppConfig2;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.emoji.EmojiResources;
import com.jaltelio.QDReader.model.EmojiItem;

import java.util.ArrayList;
import java.util.List;

/** The emoji keyboard's pages: 20 emoji each, then the delete key (id 0). */
public class EmojiHelper {
	public static final int PAGE_SIZE = 20;
	private final Context context;

	public EmojiHelper(Context context) {
		this.context = context;
	}

	public List getPages() {
		List pages = new ArrayList();
		for (int first = 1; first <= EmojiResources.COUNT; first += PAGE_SIZE) {
			List page = new ArrayList();
			for (int id = first; id < first + PAGE_SIZE && id <= EmojiResources.COUNT; id++) {
				EmojiItem item = new EmojiItem();
				item.id = id;
				page.add(item);
			}
			page.add(new EmojiItem());
			pages.add(page);
		}
		return pages;
	}

	public static Bitmap getEmojiBitmap(Context context, int id) {
		return EmojiResources.getEmojiDrawable(context, id);
	}
}
