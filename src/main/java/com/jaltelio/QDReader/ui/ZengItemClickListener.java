package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;

/** A month-ticket count of the second grid is chosen. */
class ZengItemClickListener implements AdapterView.OnItemClickListener {
	private final DaShangActivity activity;

	ZengItemClickListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DaShangActivity.setSelectedZengIndex(activity, position);
		String entry = (String) DaShangActivity.getTicketList(activity).get(position);
		DaShangActivity.typeOne = Integer.parseInt(entry.substring(0, entry.indexOf('=')));
		activity.selectDaojuThree();
	}
}
