package com.jaltelio.QDReader.theme;

/** The colours of the reader's page that the views drawn over it follow: the text's, and the lighter one of the page's notes. */
public interface ReaderTheme {
	int getTextColor();

	int getSecondaryColor();
}
