package com.jaltelio.QDReader.ui.v3;

import java.io.File;
import java.io.FileFilter;

/** The font files (.ttf, .otf) of the font folder. */
class FontFileFilter implements FileFilter {
	private final ReadStyleActivity activity;

	FontFileFilter(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"));
	}
}
