package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.AdapterView;

class ShakeResultItemClickListener implements AdapterView.OnItemClickListener {
	private final ShakeActivity activity;

	ShakeResultItemClickListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openBookDetail(activity.shakeArray.optJSONObject(position).optInt("BookId"));
	}
}
