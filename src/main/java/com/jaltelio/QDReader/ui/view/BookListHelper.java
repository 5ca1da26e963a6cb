package com.jaltelio.QDReader.ui.view;

import org.json.JSONObject;

/** Told by a BookStore_BookList of the filter parameters that came with its books. */
public interface BookListHelper {
	void setData(JSONObject filterParams);
}
