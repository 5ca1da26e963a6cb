package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

import com.jaltelio.QDReader.model.ShelfBookItem;

class ShakeRecordItemClickListener implements AdapterView.OnItemClickListener {
	private final ShakeActivity activity;

	ShakeRecordItemClickListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openBookDetail(((ShelfBookItem) activity.records.get(position)).bookId);
	}
}
