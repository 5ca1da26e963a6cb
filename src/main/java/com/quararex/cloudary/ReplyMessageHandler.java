/*
 * Handles messages for the reply page on its handler. With no network it shows the error view and
 * a connection tip. Otherwise the message code chooses between loading the replies, reloading from
 * scratch and opening the comment dialog.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.util.NetworkUtil;

final class ReplyMessageHandler implements Handler.Callback {
    final PageReply reply;

    ReplyMessageHandler(PageReply reply) {
        this.reply = reply;
    }

    public final boolean handleMessage(Message message) {
        if (!NetworkUtil.isNetworkAvailable(this.reply.context)) {
            this.reply.showEmptyError();
            this.reply.showDataTip(this.reply.context.getString(R.string.network_connection_error_please_check_settings), this.reply.messageHandler, 1);
        } else {
            switch (message.what) {
                case 2:
                    // A comment with no replies is shown without starting a request.
                    if (this.reply.comment.replyCount == 0) {
                        this.reply.showComment(this.reply.comment);
                        break;
                    }
                    this.reply.dataHolder.startLoad(this.reply.comment);
                    break;
                case 3:
                    // The message's obj must be a CommentInfo, or the cast throws.
                    this.reply.openCommentDialog((com.quararex.cloudary.basetype.CommentInfo) message.obj);
                    break;
                case 200:
                    // Loads the next page. startLoad ignores this while a load is already running.
                    this.reply.dataHolder.startLoad(this.reply.comment);
                    break;
                case 500:
                    // Code 500 reloads from scratch: a running load is cancelled, and state and
                    // list are cleared before the new load starts.
                    this.reply.dataHolder.cancelLoad();
                    this.reply.offset = 0;
                    this.reply.dataHolder.getReplies().clear();
                    this.reply.dataHolder.startLoad(this.reply.comment);
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
