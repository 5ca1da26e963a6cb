/*
 * Shows one forum comment passed as JSON in the "comment" extra, with a book id from "QDBookId".
 * On creation it requests comment data from a URL built from the comment's Id, pageIndex and
 * lastTime, handing the response to LoadCommentsCallback. refreshCommentList creates the adapter
 * once and shows or drops the list footer. A popup menu offers four reply entries whose text is
 * posted through ReplyTask. Votes, reloads and refreshes run as tasks via submitTask. Static
 * accessors let helper classes reach private state.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.json.Requester;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookForumCommentDetail extends BaseActivity implements
        View.OnClickListener {
    /**
     * Self-reference set in onCreate; getResString and the LoadingDialog constructor go through
     * it.
     */
    BookForumCommentDetail activity;
    LinearLayout loadingView;
    LinearLayout footerView;
    TextView footerName;
    /**
     * pageIndex and lastTime fill the second and third placeholders of commentDetailUrl.
     */
    int pageIndex = 1;
    long lastTime = 0;
    JSONArray commentList;
    CommentAdapter commentAdapter;
    ListView commentListView;
    LayoutInflater inflater;
    boolean noImageMode;
    Handler handler = new CommentHandler(this);
    Html.ImageGetter imageGetter = new CommentImageGetter(this);
    Requester requester;
    JSONObject commentJson;

    JSONObject extraJson;

    QDPopupWindow moreMenuPopup;

    private LoadingDialog progressDialog;
    private int bookId;

    /**
     * These static accessors expose private fields and methods to helper classes such as tasks and
     * callbacks.
     */
    static int getBookId(BookForumCommentDetail detail) {
        return detail.bookId;
    }

    static void runReloadTask(BookForumCommentDetail detail) {
        detail.submitTask(new ReloadTask(detail));
    }

    static LoadingDialog getProgressDialog(BookForumCommentDetail detail) {
        return detail.progressDialog;
    }

    static String getResStringOf(BookForumCommentDetail detail, int resid) {
        return detail.getResString(resid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bookstore_comment_detail);
        activity = this;

        this.findViewById(R.id.btnBack).setOnClickListener(this);
        loadingView = (LinearLayout) this.findViewById(R.id.bookstore_loading);
        commentListView = (ListView) this.findViewById(R.id.commentlist);
        inflater = LayoutInflater.from(this);
        footerView = (LinearLayout) inflater.inflate(R.layout.bookstore_booklist_footer, null);
        // The footer is added before any adapter is set, since refreshCommentList sets the adapter
        // only later.
        commentListView.addFooterView(footerView);
        footerName = (TextView) footerView.findViewById(R.id.bookstore_booklist_footer_name);
        try {
            String tmpStr = getIntent().getStringExtra("comment");
            commentJson = new JSONObject(tmpStr);
            // Read after parsing, so a parse failure leaves bookId at 0 along with commentJson
            // null.
            bookId = getIntent().getIntExtra("QDBookId", 0);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        // Nothing can load without the comment JSON, so the screen closes at once.
        if (commentJson == null) {
            finish();
            return;
        }

        footerView.setOnClickListener(new MoreClickListener(this));
        loadComments();
    }

    /**
     * Passing false removes the footer from the list; passing true makes it visible. The adapter
     * is created on the first call and only notified afterwards.
     */
    public final void refreshCommentList(boolean hasFooterView) {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, (byte) 0);
            commentListView.setAdapter(commentAdapter);
        }
        commentAdapter.notifyDataSetChanged();

        if (!hasFooterView) {
            commentListView.removeFooterView(footerView);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadComments() {
        if (requester == null) {
            requester = new Requester(this);
        }
        // A request is sent only while commentList is null, and noImageMode is read from settings
        // only then.
        if (commentList == null) {
            if (SettingsStore.getSetting("SettingBookStoreNoImage", "0").equalsIgnoreCase("1")) {
                noImageMode = true;
            } else {
                noImageMode = false;
            }
            // optInt gives 0 when the comment has no "Id".
            String url = String.format(UrlConstants.commentDetailUrl,
                    commentJson.optInt("Id"), pageIndex, lastTime);
            NetworkRequest.request(url,
                    new LoadCommentsCallback(this), loadingView);
        }
    }

    public void initHeadDate(View view) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.bookstore_comment1:
            case R.id.bookstore_comment2:
            case R.id.bookstore_comment3:
            case R.id.bookstore_comment4:
                // All four menu entries share this branch; the tapped entry's own text becomes the
                // reply, and empty text shows a toast instead of posting.
                String currentText = ((TextView) v).getText().toString();
                int bookNum = commentJson.optInt("Id");
                if (currentText.length() <= 0) {
                    ToastUtil.showToast(this, getResString(R.string.qing_shuru_fabiaopinglun), Toast.LENGTH_SHORT);
                } else {
                    // The dialog is created once and reused for later replies.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    progressDialog.showLoading(getResString(R.string.zhengzai_fabiao_pinglun));
                    submitTask(new ReplyTask(this, bookNum, currentText));
                }

                // The popup is dismissed whether or not a reply was sent.
                if (moreMenuPopup != null) {
                    moreMenuPopup.dismiss();
                }

                break;
            default:
                break;
        }
    }

    /**
     * When the comment already has "isVote" set to true, a toast is shown and no vote is sent. A
     * JSON error is only printed, and the vote still goes ahead.
     */
    public final void voteComment(int bookId, int votetype, int status) {
        try {
            if (commentJson.has("isVote") && commentJson.getBoolean("isVote")) {
                Toast.makeText(this, getResString(R.string.yijing_touguopiao), Toast.LENGTH_SHORT)
                        .show();
                commentJson.put("isVote", true);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        submitTask(new VoteTask(this, bookId, votetype, status));
    }

    /**
     * Builds a new popup on each call, replacing the stored one. It is 120 by 200 dp and anchored
     * top-right, 30 dp below the tapped view's position in the window. Errors from showing it are
     * ignored.
     */
    public void ShowMoreMenu(View v) {
        if (isFinishing())
            return;

        View contextView = inflater.inflate(R.layout.bookstore_comment_review_more, null);
        contextView.findViewById(R.id.bookstore_comment1).setOnClickListener(this);
        contextView.findViewById(R.id.bookstore_comment2).setOnClickListener(this);
        contextView.findViewById(R.id.bookstore_comment3).setOnClickListener(this);
        contextView.findViewById(R.id.bookstore_comment4).setOnClickListener(this);

        moreMenuPopup = new QDPopupWindow(contextView);
        moreMenuPopup.setWidth(dpToPx(120.0F));
        moreMenuPopup.setHeight(dpToPx(200.0F));
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setTouchable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setAnimationStyle(R.style.PopupAnimationAlpha);
        // An empty background drawable is set along with outside touch being enabled, so taps
        // outside the popup can dismiss it.
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        v.getLocationInWindow(location);
        try {
            moreMenuPopup.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, location[1]
                    + dpToPx(30.0F));
            moreMenuPopup.update();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 counts, and only whether the "isRefrensh" extra is present, not
        // its value.
        if (requestCode == 100 && data != null && data.hasExtra("isRefrensh")) {
            submitTask(new RefreshTask(this));
        }
    }

    /**
     * Goes through the activity field, so it works only after onCreate has set it.
     */
    private String getResString(int resid) {
        return activity.getString(resid);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
