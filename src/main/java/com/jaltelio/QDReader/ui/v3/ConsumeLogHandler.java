package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.R;

import org.json.JSONArray;

/**
 * A page of records has come (1, with its size in arg1) or the load failed (0; the footer's next
 * tap asks for that page again). An empty page ends the list, so the footer goes.
 */
class ConsumeLogHandler extends Handler {
	private final BookStore_UserCenter_ConsumeLogActivity activity;

	ConsumeLogHandler(BookStore_UserCenter_ConsumeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingView.setVisibility(View.GONE);
		activity.footerName.setText(BookStore_UserCenter_ConsumeLogActivity.getStringRes(activity,
				R.string.jiazai_gengduo_v3b));
		if (msg.what != 1) {
			activity.pageIndex--;
			Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
		} else if (msg.arg1 == 0) {
			activity.footer.setVisibility(View.GONE);
		}
		if (activity.records == null) {
			activity.records = new JSONArray();
		}
		BookStore_UserCenter_ConsumeLogActivity.refreshView(activity);
	}
}
