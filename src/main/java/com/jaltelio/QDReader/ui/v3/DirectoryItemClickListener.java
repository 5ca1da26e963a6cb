package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A chapter picked: its index goes back to the reader ("index"). */
class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	private final DirectoryActivity activity;

	DirectoryItemClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("index", position);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
