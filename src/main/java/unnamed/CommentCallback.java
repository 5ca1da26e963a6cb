package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.PageOneComment;

import java.util.ArrayList;

/**
 * Handler callback of PageOneComment: message 1 (first load) and 500 (update) fetch the first page,
 * 200 (the list's tail) the next one. A positive comment id lists that comment's replies under the
 * comment itself, else the book's comments are listed. Only comment type 0 pages on.
 */
public final class CommentCallback implements Handler.Callback {
    private static final int PAGE_SIZE = 20;
    private final PageOneComment page;

    public CommentCallback(PageOneComment page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500 && msg.what != 200) {
            return false;
        }
        if (msg.what == 500) {
            PageOneComment.setPage(page, 0);
        }
        final int pageIndex = PageOneComment.getPage(page) + 1;
        final int commentId = PageOneComment.getCommentId(page);
        page.startLoading();
        new AsyncTask<Void, Void, PageResult>() {
            @Override
            protected PageResult doInBackground(Void... params) {
                ArrayList request = commentId > 0
                        ? RequestFactory.getReplyList("" + commentId, "" + pageIndex, "" + PAGE_SIZE)
                        : RequestFactory.getBookComments(PageOneComment.getBookRid(page) + "_" + PageOneComment.getBookId(page),
                                "" + pageIndex, "" + PAGE_SIZE);
                return PageOneComment.getManager(page).requestComments(request);
            }

            @Override
            protected void onPostExecute(PageResult result) {
                page.stopLoading();
                ArrayList items = PageOneComment.getStore(page).getItems();
                boolean ok = result != null && result.isSuccessful();
                if (ok) {
                    if (pageIndex == 1) {
                        items.clear();
                        if (PageOneComment.getCommentInfo(page) != null) {
                            items.add(PageOneComment.getCommentInfo(page));
                        }
                    }
                    if (result.hasItemList()) {
                        items.addAll(result.getItems());
                    }
                    PageOneComment.nextPage(page);
                }
                // getPage is the total count the service reports.
                boolean more = PageOneComment.getCommentType(page) == 0 && (!ok || result.getPage() > pageIndex * PAGE_SIZE);
                PageOneComment.getAdapter(page).setLoadState(false, more);
                PageOneComment.getAdapter(page).notifyDataSetChanged();
                if (pageIndex == 1) {
                    PageOneComment.resetScroll(page);
                }
            }
        }.execute();
        return true;
    }
}
