package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

import java.util.ArrayList;

/** The records have come (1) or the load failed (0): the loading view makes way for the list. */
class ChargeLogHandler extends Handler {
	private final BookStore_UserCenter_ChargeLogActivity activity;

	ChargeLogHandler(BookStore_UserCenter_ChargeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingView.setVisibility(View.GONE);
		if (msg.what != 1) {
			Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
		}
		if (activity.items == null) {
			activity.items = new ArrayList();
		}
		BookStore_UserCenter_ChargeLogActivity.refreshView(activity);
	}
}
