package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

/**
 * The reply's answer: 1 it was posted, the screen closes and asks the detail screen to reload
 * ("isRefrensh"); anything else shows the server's text or a failure note.
 */
class PublishHandler extends Handler {
	private final BookForumCommentPublish activity;

	PublishHandler(BookForumCommentPublish activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LoadingDialog dialog = BookForumCommentPublish.getProgressDialog(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (msg.what == 1) {
			Toast.makeText(activity, R.string.fabiao_chenggong, Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("isRefrensh", true);
			activity.setResult(BookForumCommentPublish.RESULT_OK, data);
			activity.finish();
		} else {
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: activity.getString(R.string.fabiao_shibai_v3b);
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}
}
