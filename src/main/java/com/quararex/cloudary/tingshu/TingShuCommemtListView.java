/*
 * Builds a full-size view that shows a book's comments in one ListView and the replies to a chosen
 * comment in another, toggled by switchList and tracked by showingComments. CommentLoadTask and
 * ReplyLoadTask fill them page by page through the page and replyPage counters and the
 * CommentListState in data. They then call back into updateTitle, switchList, showLoading,
 * hideLoading and showMessage. Title bar clicks go to CommentListClickListener and
 * CommentBackClickListener. A receiver for local_comment broadcasts is registered on construction
 * and must be released with unregisterReceiver.
 */
package com.quararex.cloudary.tingshu;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.HandleLocalChange;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.bookreader.PageReadCommentDialog;
import com.quararex.cloudary.tingshu.fragment.CommentAdapter;
import com.quararex.cloudary.widget.EmptyViewHelper;
import com.quararex.cloudary.widget.TitleBar;

import unnamed.CallbackHandler;
import unnamed.ReplyListAdapter;

public class TingShuCommemtListView extends RelativeLayout {
	
	Activity activity;
	CallbackHandler handler;
	private int sourceId;
	/**
	 * Split on "_" into two parts when the comment dialog is opened; any other shape opens
	 * nothing.
	 */
	String bookKey;
	/**
	 * Holds the loaded comments and replies, and in pageIndex the comment total; the load tasks
	 * and listeners read and change it.
	 */
	CommentListState data;
	/**
	 * Receives local_comment broadcasts; each dialog path binds it to the views of the list in use
	 * just before opening the dialog.
	 */
	HandleLocalChange localChangeReceiver;
	
	private View root;
	private LayoutInflater inflater;
	
	private View emptyView;
	private EmptyViewHelper loader;
	
	/**
	 * Receives the back click while the comment list is shown; it is set by setClickListener.
	 */
	View.OnClickListener clickListener;
	private TitleBar titleBar;
	
	/**
	 * Header row of the reply list, filled by ReplyLoadTask with the comment being answered.
	 */
	View header;
	RelativeLayout listLayout;
	ListView commentList;
	ListView replyList;
	View footer;
	
	CommentAdapter commentAdapter;
	ReplyListAdapter replyAdapter;
	
	public TingShuCommemtListView(Activity activity, int sourceId, String bookKey) {
		super(activity);
		this.sourceId = sourceId;
		this.bookKey = bookKey;
		this.activity = activity;
		// handler goes to both adapters and to showMessage, so row and tip messages are all
		// handled by CommentListHandler.
		handler = new CallbackHandler(new CommentListHandler(this));
		data = new CommentListState(this);
		localChangeReceiver = new HandleLocalChange();
		// Registered against the activity here; unregisterReceiver must run before the activity
		// goes away, and only once, since Android throws when unregistering a receiver that is not
		// registered.
		this.activity.registerReceiver(localChangeReceiver, new IntentFilter("local_comment"));
		inflater = activity.getLayoutInflater();
		root = inflater.inflate(R.layout.tingshu_read_commment, null);
		titleBar = new TitleBar(this.activity, root.findViewById(R.id.list_titlebar));
		
		header = inflater.inflate(R.layout.book_comment_detail_head, null);
		
		root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		header.setBackgroundColor(0xF7F7F7);
		header.setBackgroundResource(R.drawable.selector_white_white_listrow);
		titleBar.backIcon.setBackgroundResource(R.drawable.ic_back);
		titleBar.backIcon.setText("");
		titleBar.titleText.setText(activity.getString(R.string.bookdetail_comment));
		
		titleBar.rightButton.setVisibility(View.VISIBLE);
		titleBar.rightButton.setText(activity.getString(R.string.bookdetail_comment));
		
		titleBar.rightButton.setOnClickListener(new CommentListClickListener(this));
		titleBar.backButton.setOnClickListener(new CommentBackClickListener(this));
		
		listLayout = (RelativeLayout) root.findViewById(R.id.comment_listview_layout);
		commentList = (ListView) root.findViewById(R.id.comment_listview);
		replyList = (ListView) root.findViewById(R.id.comment_detail_listview);
		replyList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// The header is added before setAdapter, which ListView requires on older Android
		// releases.
		replyList.addHeaderView(header);
		
		footer = inflater.inflate(R.layout.book_comment_detail_foot, null);
		
		commentAdapter = new CommentAdapter(activity, handler);
		replyAdapter = new ReplyListAdapter(activity, handler, false);
		
		replyAdapter.setGreyTheme();
		commentList.setAdapter(commentAdapter);
		replyList.setAdapter(replyAdapter);
		
		emptyLayout = (LinearLayout) root.findViewById(R.id.empty_data);
		emptyView = root.findViewById(android.R.id.empty);
		
		// If EmptyViewHelper fails, the error is only printed and loader is left unset.
		try {
			loader = new EmptyViewHelper(emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		addView(root);
		
		gestureDetector = new GestureDetector(new CommentListFlingListener(this, (byte) 0));
	}
	
	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	private GestureDetector gestureDetector;
	Fragment fragment;

	public final void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the fling detector reports an event as handled, the event is not dispatched to the
		// lists or the title bar.
		return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Number of comment pages loaded; the load task raises it before each request and lowers it on
	 * failure, and 0 means none yet.
	 */
	int page;
	/**
	 * The same count for reply pages of the current comment.
	 */
	int replyPage;
	/**
	 * True while the comment list is shown, false while a reply list is.
	 */
	boolean showingComments = true;
	/**
	 * Comment whose replies are shown; CommentListClickListener uses it as the reply target.
	 */
	CommentInfo comment;
	public final void reset() {
		page = 0;
		showingComments = true;
		titleBar.titleText.setText(activity.getString(R.string.bookdetail_comment));
		// Only the page count, mode and title are reset here; the rest happens through message 1
		// on handler.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * Besides swapping visibility, each branch sets listLayout's background and refreshes only the
	 * adapter being shown.
	 */
	void switchList(boolean showComments) {
		showingComments = showComments;
		if (showingComments) {
			commentList.setVisibility(View.VISIBLE);
			replyList.setVisibility(View.INVISIBLE);
			listLayout.setBackgroundResource(R.drawable.coners_border_comment_background);
			commentAdapter.notifyDataSetChanged();
		} else {
			replyList.setVisibility(View.VISIBLE);
			commentList.setVisibility(View.INVISIBLE);
			listLayout.setBackgroundResource(R.drawable.shape_reply_list);
			replyAdapter.notifyDataSetChanged();
		}
	}
	
	public final void unregisterReceiver() {
		if (localChangeReceiver != null) {
			this.activity.unregisterReceiver(localChangeReceiver);
		}
	}

	ImageView topArrows;
	LinearLayout emptyLayout;
	TextView replyCount;
	
	final void updateTitle() {
		if (showingComments) {
			// A count of zero or less is shown as 0; for example, a pageIndex of -1 titles the
			// list with 0.
			if (data.pageIndex > 0) {
				titleBar.titleText.setText(activity.getString(R.string.bookdetail_comment_num, 
						Integer.valueOf(data.pageIndex)));
			} else {
				titleBar.titleText.setText(activity.getString(R.string.bookdetail_comment_num, 0));
			}
		} else {
			titleBar.titleText.setText(activity.getString(R.string.user_comment_detail));
		}
	}
	
	/**
	 * A tapped reply (message 3) opens the comment dialog to answer it; without one, the dialog
	 * writes a comment as the title bar button does.
	 */
	final void handleCommentResult(CommentInfo reply) {
		if (reply == null) {
			// The click listener ignores its view argument, so null is passed.
			new CommentListClickListener(this).onClick(null);
			return;
		}
		// The reply is answered from the reply list, so the receiver is bound to the reply views.
		localChangeReceiver.bindViews(replyCount, replyList, topArrows, footer, data.getHotComments(), replyAdapter);
		String[] parts = bookKey.split("_");
		if (parts.length == 2) {
			Intent intent = new Intent(activity, PageReadCommentDialog.class);
			intent.putExtra("BOOKRID", parts[0]);
			intent.putExtra("BOOKID", parts[1]);
			intent.putExtra("ISFROMDETAIL", true);
			// This path sends ISCLICKITEM and no WHERE_START_REPLY, the reverse of
			// CommentListClickListener, and starts the dialog from the activity rather than the
			// fragment.
			intent.putExtra("ISCLICKITEM", true);
			intent.putExtra("COMMENT", reply);
			activity.startActivity(intent);
		}
	}

	/** The next comment load starts again from page 1. */
	final void resetComments() {
		page = 0;
	}

	/** The next reply load starts again from page 1. */
	final void resetHotComments() {
		replyPage = 0;
	}

	/** Shows a comment without replies in the reply view's header. */
	final void showCommentDetail(CommentInfo info) {
		// The work is handed to data.startLoadHotComments; nothing in this view changes here.
		data.startLoadHotComments(info);
	}

	public final void showLoading() {
		// Loading and tips share the empty area, so listLayout is hidden while either shows.
		loader.start();
		listLayout.setVisibility(View.INVISIBLE);
	}
	
	public final void hideLoading() {
		loader.stop();
		listLayout.setVisibility(View.VISIBLE);
	}
	
	public final void showMessage(String errorInfo, CallbackHandler handler,
			int errorCode) {
		// CommentLoadTask and ReplyLoadTask pass code 1 for a failed request and 3 for no content.
		loader.showTip(errorInfo, handler, errorCode);
		listLayout.setVisibility(View.INVISIBLE);
	}

	public final void addComment(CommentInfo comment) {
		// A null comment is replaced by a local placeholder with the user's nickname and a "now"
		// time.
		if (comment == null) {
			comment = new CommentInfo();
			comment.nickname = activity.getString(R.string.bookdetail_common_nickme);
			comment.createTime = activity.getString(R.string.bookdetail_comment_time_now);
		    comment.content = "New comment,check it later";
			comment.rcName = "Android 客户端";
		}
		updateTitle();
		if (showingComments) {
			// pageIndex holds the comment total, so the count grows by one.
			data.pageIndex++;
			// For an empty list, the loader is stopped and the list made visible, because
			// showMessage may have hidden it.
			if (data.getComments() == null || data.getComments().size() == 0) {
				loader.stop();
				listLayout.setVisibility(View.VISIBLE);
				data.getComments().add(comment);
				commentList.setVisibility(View.VISIBLE);
			} else {
				// New comments go to the top, index 0, in either list.
				data.getComments().add(0, comment);
			}
			
		} else {
			data.getHotComments().add(0, comment);
		}
		switchList(showingComments);
		if (!commentList.isStackFromBottom()) {
			commentList.setStackFromBottom(true);
		}
		// The same stack-from-bottom toggle as in CommentLoadTask brings the new first row into
		// view.
		commentList.setStackFromBottom(false);
	}
}
