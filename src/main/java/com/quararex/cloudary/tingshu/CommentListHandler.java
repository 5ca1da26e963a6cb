/*
 * Routes list-view messages by their what code. Code 3 hands a CommentInfo result to the list, 2
 * opens one comment's replies, and 1 switches to the comment list and loads it. Code 200 loads the
 * next batch for the current mode, and 500 clears the current mode and reloads it. The shared
 * showingComments flag chooses between comment mode and reply mode for codes 200 and 500.
 */
package com.quararex.cloudary.tingshu;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.NetworkUtil;

final class CommentListHandler implements Handler.Callback {

	final TingShuCommemtListView listView;

	CommentListHandler(TingShuCommemtListView tingshucom) {
		listView = tingshucom;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// 无网络时提示错误，否则按消息类型处理评论数据
		if (!NetworkUtil.isNetworkAvailable(listView.activity)) {
			// Without a network, every message is dropped; loading is hidden and the error text is
			// shown in its place.
			listView.hideLoading();
			listView.showMessage(listView.activity.getString(R.string.network_connection_error_please_check_settings), listView.handler, 1);
		} else {
			switch (msg.what) {
			case 3:
				CommentInfo info = (CommentInfo) msg.obj;
				listView.handleCommentResult(info);
				break;
			case 2:
				listView.showingComments = false;

				listView.updateTitle();
				listView.resetHotComments();
				listView.data.getHotComments().clear();

				CommentInfo comInfo2 = (CommentInfo) msg.obj;
				listView.comment = comInfo2;
				// A comment with no replies goes straight to its detail; otherwise its replies are
				// loaded into the hot-comment list that was cleared above.
				if (comInfo2.replyCount == 0) {
					listView.showCommentDetail(comInfo2);
				} else {
					listView.data.startLoadHotComments(comInfo2);
				}
				break;
			case 1:
				listView.showingComments = true;
				listView.data.startLoadComments();
				break;
			case 200:
                if (listView.showingComments) {
                    listView.data.startLoadComments();
                } else {
                    listView.data.startLoadHotComments(listView.comment);
                }
				break;
			case 500: // 根据当前模式重新加载对应列表
				if (listView.showingComments) {
					listView.resetComments();
					listView.data.getComments().clear();
					listView.data.startLoadComments();

				} else {
					listView.resetHotComments();
					listView.data.getHotComments().clear();
					listView.data.startLoadHotComments(listView.comment);
				}
				break;
			default:
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
