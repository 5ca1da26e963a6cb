package com.jaltelio.QDReader.page;

/** A tab page that loads its content again when it is shown. */
public interface RefreshablePage {
	void refresh();
}
