package com.jaltelio.QDReader.ui;

/** Where the quick launcher's list of recently read books stands: the page requested next. */
class ReadState {
	int pageIndex = 1;
}
