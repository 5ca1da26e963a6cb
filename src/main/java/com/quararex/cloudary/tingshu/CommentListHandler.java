package com.quararex.cloudary.tingshu;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.NetworkUtil;

/**
 * Routes comment-list messages to the view. Returning false lets the Handler's own handleMessage
 * run after this callback.
 */
final class CommentListHandler implements Handler.Callback {

	final TingShuCommemtListView listView;

	CommentListHandler(TingShuCommemtListView tingshucom) {
		listView = tingshucom;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// 无网络时提示错误，否则按消息类型处理评论数据
		if (!NetworkUtil.isNetworkAvailable(listView.context)) {
			listView.onNetworkError();
			listView.showMessage(listView.context.getString(R.string.network_connection_error_please_check_settings), listView.messageView, 1);
		} else {
			switch (msg.what) {
			case 3:
				// For cases 3 and 2, msg.obj must be a CommentInfo, or the cast throws.
				CommentInfo info = (CommentInfo) msg.obj;
				listView.handleCommentResult(info);
				break;
			case 2:
				// Case 2 switches to reply mode and empties the hot list first, so replies of an
				// earlier comment never mix in. A comment with no replies opens its detail instead
				// of starting a load.
				listView.commentsMode = false;

				listView.onLoadComplete();
				listView.resetHotComments();
				listView.state.getHotComments().clear();

				CommentInfo comInfo2 = (CommentInfo) msg.obj;
				listView.currentComment = comInfo2;
				if (comInfo2.replyCount == 0) {
					listView.showCommentDetail(comInfo2);
				} else {
					listView.state.startLoadHotComments(comInfo2);
				}
				break;
			case 1:
				listView.commentsMode = true;
				listView.state.startLoadComments();
				break;
			case 200:
                // Case 200 loads again for the active mode without clearing anything.
                if (listView.commentsMode) {
                    listView.state.startLoadComments();
                } else {
                    listView.state.startLoadHotComments(listView.currentComment);
                }
				break;
			case 500: // 根据当前模式重新加载对应列表
				if (listView.commentsMode) {
					listView.resetComments();
					listView.state.getComments().clear();
					listView.state.startLoadComments();

				} else {
					listView.resetHotComments();
					listView.state.getHotComments().clear();
					listView.state.startLoadHotComments(listView.currentComment);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
}
