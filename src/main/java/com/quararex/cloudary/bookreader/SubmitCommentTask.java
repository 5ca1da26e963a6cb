package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ItemResult;
import unnamed.RequestFactory;

/**
 * Sends the text of the comment dialog: a new comment on the book, or a reply when the dialog
 * was opened on a comment. On success the comment is handed on, the input and its draft are
 * cleared and the dialog closes.
 */
final class SubmitCommentTask extends AsyncTask {
    final PageReadCommentDialog dialog;
    Exception error;

    SubmitCommentTask(PageReadCommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ArrayList request;
        if (dialog.comment == null) {
            // The title is the first ten characters of the comment.
            String title = dialog.content.length() > 10 ? dialog.content.substring(0, 10) : dialog.content;
            request = RequestFactory.postComment(title, dialog.bookRid + "_" + dialog.bookId, "4", dialog.content);
        } else {
            request = RequestFactory.replyComment(String.valueOf(dialog.comment.commentId), dialog.content);
        }
        try {
            return ApiClient.getInstance().requestSimpleResult(request);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        ItemResult itemResult = (ItemResult) result;
        if (itemResult != null && itemResult.isSuccessful()) {
            UiUtil.showShortToast(dialog, dialog.getString(R.string.comment_success));
            PageReadCommentDialog.publishLocalComment(dialog);
            dialog.contentInput.setText("");
            dialog.finish();
        } else if (error != null) {
            UiUtil.showShortToast(dialog, dialog.getString(R.string.network_request_fail));
        } else {
            UiUtil.showShortToast(dialog, dialog.getString(R.string.comment_fail));
        }
    }
}
