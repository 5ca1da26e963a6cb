/*
 * Shows one comment and its replies: the comment fills a list header, the replies come from a
 * ReplyListController through a ReplyListAdapter, and a footer closes the list. The comment
 * arrives as a serializable extra, and its bookId and replyId become the ids sent to
 * PageReadCommentDialog. A broadcast receiver for the "local_comment" action is registered in
 * onCreate and unregistered in onDestroy, and before each dialog opens it is given the views, the
 * reply list and the adapter. onResume sends message 2 when there are no replies. The empty, error
 * and tip states switch the list layout's visibility.
 */
package com.quararex.cloudary;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.baseactivity.CommonBaseActivity;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.bookreader.PageReadCommentDialog;
import com.quararex.cloudary.util.DensityUtil;

import java.util.Date;

import unnamed.CallbackHandler;
import unnamed.ReplyListAdapter;
import unnamed.ResourceManager;

public class PageReply extends CommonBaseActivity {

    Activity context;

    CommentInfo comment;

    int bookId;

    int bookRid;

    HandleLocalChange localChangeReceiver;
    View footerView;
    View headView;
    int offset;
    ListView commentList;
    ReplyListAdapter commentAdapter;
    TextView replyCountView;
    private ResourceManager observer;
    CallbackHandler messageHandler;
    ReplyListController dataHolder;
    private LayoutInflater inflater;
    RelativeLayout listLayout;
    private RelativeLayout titleRefreshLayout;
    private RelativeLayout returnLayout;
    private Button sendButton;
    ImageView arrowsImage;

    /* Opens the comment dialog, for the given reply or for a new one if null. */
    void openCommentDialog(CommentInfo selected) {
	// replyCountView and arrowsImage are assigned only in showComment, so until that runs they
	// reach the receiver as null.
	localChangeReceiver.bindViews(replyCountView, commentList, arrowsImage,
		footerView, dataHolder.getReplies(), commentAdapter);
	Intent intent = new Intent(context, PageReadCommentDialog.class);
	// With a null selection the COMMENT extra is null and ISCLICKITEM is left unset.
	intent.putExtra("COMMENT", selected);
	// Both ids travel as strings, for example 42 becomes "42".
	intent.putExtra("BOOKRID", String.valueOf(bookRid));
	intent.putExtra("BOOKID", String.valueOf(bookId));
	intent.putExtra("ISFROMDETAIL", true);
	if (selected != null) {
	    intent.putExtra("ISCLICKITEM", true);
	}
	context.startActivity(intent);
    }

    /* Fills the list header with the commented post. */
    void showComment(CommentInfo info) {
	if (info != null) {
	    // The current time is passed to formatTime together with info.time.
	    Date date = new Date(System.currentTimeMillis());
	    TextView nameView = (TextView) headView.findViewById(R.id.reply_landlord_name);
	    TextView contentView = (TextView) headView.findViewById(R.id.reply_landlord_content);
	    TextView fromView = (TextView) headView.findViewById(R.id.reply_landlord_from);
	    TextView timeView = (TextView) headView.findViewById(R.id.reply_landlord_time);
	    // These two views are kept in fields because openCommentDialog passes them to the
	    // receiver.
	    replyCountView = (TextView) headView.findViewById(R.id.reply_landlord_replycount);
	    arrowsImage = (ImageView) headView.findViewById(R.id.reply_list_top_arrows);
	    headView.setBackgroundColor(getResources().getColor(R.color.pagedetail_color_comment_bg));
	    nameView.setTextColor(getResources().getColor(R.color.pagedetail_color_name));
	    contentView.setTextColor(getResources().getColor(R.color.pagedetail_color_content));
	    fromView.setTextColor(getResources().getColor(R.color.pagedetail_color_comment_item));
	    timeView.setTextColor(getResources().getColor(R.color.pagedetail_color_comment_item));
	    replyCountView.setTextColor(getResources().getColor(R.color.pagedetail_color_comment_item));
	    Drawable drawable = getResources().getDrawable(R.drawable.ic_item_comment);
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	    replyCountView.setCompoundDrawables(drawable, null, null, null);
	    arrowsImage.setBackgroundResource(R.drawable.ic_bookdetail_comment_top);
	    nameView.setText(info.authorName);
	    contentView.setText(info.content);
	    fromView.setText(info.source);
	    timeView.setText(DensityUtil.formatTime(date, info.time));
	    replyCountView.setText(String.valueOf(info.replyCount));
	    // A post with no replies stops further loading, shows the reply list as it stands, hides
	    // the footer and the arrow, and enters the base error state with the list still visible.
	    if (info.replyCount == 0) {
		commentAdapter.setHasMore(false);
		commentAdapter.setItems(dataHolder.getReplies());
		footerView.setVisibility(View.INVISIBLE);
		arrowsImage.setVisibility(View.INVISIBLE);
		commentAdapter.notifyDataSetChanged();
		// The base method is called directly, and listLayout is then shown, the same steps this
		// class's own override takes.
		super.showEmptyError();
		listLayout.setVisibility(View.VISIBLE);
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.page_reply);

	context = this;

	// The comment extra must be present: its fields are read at once, and a missing extra throws a
	// NullPointerException.
	comment = (CommentInfo) getIntent().getSerializableExtra("COMMENT");

	bookId = comment.bookId;
	bookRid = comment.replyId;

	localChangeReceiver = new HandleLocalChange();
	// Registered here and unregistered in onDestroy, the receiver lives as long as the activity.
	context.registerReceiver(localChangeReceiver, new IntentFilter(
		"local_comment"));
	/* Init the view */
	observer = ResourceManager.getInstance();
	messageHandler = new CallbackHandler(new ReplyMessageHandler(this));
	dataHolder = new ReplyListController(this);
	inflater = context.getLayoutInflater();
	headView = inflater.inflate(R.layout.book_comment_detail_head,
		null);
	titleRefreshLayout = (RelativeLayout) findViewById(R.id.titlebar_refresh_layout);
	titleRefreshLayout.setOnClickListener(new ReplyButtonListener(this));
	sendButton = (Button) findViewById(R.id.mSendCommentBtn);
	sendButton.setOnClickListener(new ReplyRetryClickListener(this));

	listLayout = (RelativeLayout) findViewById(R.id.comment_listview_layout);
	commentList = (ListView) findViewById(R.id.comment_detail_listview);
	// A fully transparent colour makes the row dividers invisible.
	commentList.setDivider(new ColorDrawable(0x00000000));
	// Header and footer are both added before setAdapter, which older ListView versions require.
	commentList.addHeaderView(headView);
	commentList.setBackgroundColor(context.getResources().getColor(
		R.color.pagedetail_color_comment_bg));
	/* addListFooter */
	footerView = inflater.inflate(R.layout.book_comment_detail_foot, null);
	footerView.setBackgroundColor(context.getResources().getColor(
		R.color.pagedetail_color_comment_bg));
	((ImageView) footerView
		.findViewById(R.id.reply_list_top_arrows))
		.setBackgroundResource(R.drawable.ic_bookdetail_comment_bottom);
	commentList.addFooterView(footerView);

	commentAdapter = new ReplyListAdapter(context, messageHandler, true);
	commentList.setAdapter(commentAdapter);

	returnLayout = (RelativeLayout) findViewById(R.id.titlebar_return_layout);
	returnLayout.setOnClickListener(new ReplyCloseClickListener(this));

    }

    @Override
    protected void onResume() {
	super.onResume();
	// Only an empty reply list sends message 2, so coming back to a page whose replies are loaded
	// does not repeat it.
	if (dataHolder.getReplies().size() == 0) {
	    messageHandler.sendEmptyMessage(2);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	if (localChangeReceiver != null)
	    context.unregisterReceiver(localChangeReceiver);
	// cancelLoad runs only when the activity is finishing.
	if (isFinishing()) {
	    dataHolder.cancelLoad();
	}
    }

    @Override
    public final void showEmpty() {
	super.showEmpty();
	// The empty and tip states hide the list layout; the error state shows it.
	listLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showEmptyError() {
	super.showEmptyError();
	listLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showDataTip(String tip,
	    final CallbackHandler messageHandler, final int dataType) {
	super.showDataTip(tip, messageHandler, dataType);
	listLayout.setVisibility(View.INVISIBLE);
    }

}
