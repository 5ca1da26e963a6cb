package com.jaltelio.QDReader.ui.fragment;

import android.content.Intent;

/** Gets the results of the screens a tab opened (the main screen hands them on). */
public interface ResultHandler {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
