package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Answers of a forum detail screen's tasks: 1 the reply was posted (the list reloads), 2 the vote
 * counted (arg1 1 shows a note), 3 the reloaded first page (obj the replies), 0 a failure (obj the
 * server's text).
 */
class CommentHandler extends Handler {
	static final int FAILED = 0;
	static final int REPLIED = 1;
	static final int VOTED = 2;
	static final int RELOADED = 3;

	private BookForumCommentDetail detail;
	private BookForumCommentDetailActivity detailActivity;

	CommentHandler(BookForumCommentDetail detail) {
		this.detail = detail;
	}

	CommentHandler(BookForumCommentDetailActivity detailActivity) {
		this.detailActivity = detailActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = detail != null ? detail : detailActivity;
		if (activity.isFinishing()) {
			return;
		}
		LoadingDialog dialog = detail != null ? BookForumCommentDetail.getProgressDialog(detail)
				: BookForumCommentDetailActivity.getProgressDialog(detailActivity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		switch (msg.what) {
		case REPLIED:
			Toast.makeText(activity, R.string.fabiao_chenggong, Toast.LENGTH_SHORT).show();
			if (detail != null) {
				BookForumCommentDetail.runReloadTask(detail);
			} else {
				BookForumCommentDetailActivity.postLoadTask(detailActivity);
			}
			break;
		case VOTED:
			try {
				if (detail != null) {
					detail.commentJson.put("isVote", true);
				} else {
					detailActivity.commentBean.voted = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (msg.arg1 == 1) {
				Toast.makeText(activity, R.string.toupiao_chenggong, Toast.LENGTH_SHORT).show();
			}
			break;
		case RELOADED:
			JSONArray replies = (JSONArray) msg.obj;
			if (detail != null) {
				detail.pageIndex = 1;
				detail.commentList = replies;
				detail.refreshCommentList(replies.length() >= CommentsCallback.PAGE_SIZE);
			} else {
				detailActivity.pageIndex = 1;
				detailActivity.comments = replies;
				detailActivity.updateCommentList(replies.length() >= CommentsCallback.PAGE_SIZE);
			}
			break;
		default:
			String text = msg.obj instanceof String && ((String) msg.obj).length() > 0 ? (String) msg.obj
					: activity.getString(R.string.jiazai_shibai_jianchawangluo);
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
