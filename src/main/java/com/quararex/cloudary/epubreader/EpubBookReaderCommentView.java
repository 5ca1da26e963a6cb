/*
 * Builds a side panel of a given width for reading and writing book comments. It inflates one of
 * two layouts depending on localMode, which the constructor sets to true just before choosing. In
 * the full layout, a comment list and a reply-detail list share the panel; setListMode and
 * showCommentDetail switch between them and refresh the matching adapter. Clicks go to small
 * listener classes that are given this view, and one CallbackHandler built from
 * CommentMessageCallback is passed to both adapters. Every touch passes first through a gesture
 * detector that swallows flings before child views see them.
 */
package com.quararex.cloudary.epubreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.bookreader.PageReadCommentDialog;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;

import java.util.Date;

import unnamed.CallbackHandler;
import unnamed.CommentAdapter;
import unnamed.ReplyListAdapter;
import unnamed.ResourceManager;

public class EpubBookReaderCommentView extends RelativeLayout {
	Activity activity;
	private int width;
	CallbackHandler callbackHandler;
	EpubCommentManager commentManager;
	String bookId;
	int pageIndex;
	int pageCount;
	/**
	 * True while the comment list is the shown list. It becomes false after setListMode(false) or
	 * any showCommentDetail call with a non-null comment.
	 */
	boolean showingList = true;
	private boolean localMode = false;
	CommentInfo comment;

	private LayoutInflater inflater;
	private View rootView;
	RelativeLayout commentListLayout;
	ListView commentListView;
	ListView commentDetailListView;
	private RelativeLayout titlebarReturn;
	private RelativeLayout refreshLayout;

	private ResourceManager resourceManager;
	
	private GestureDetector gestureDetector;
	
	View headView;
	ImageView replyArrow;
	TextView replyCountView;
	TextView titleName;
	CommentAdapter commentAdapter;
	ReplyListAdapter replyListAdapter;
	View footerView;
	private LinearLayout emptyDataView;
	private Button sendButton;
	private View emptyView;
	private EmptyViewHelper emptyViewHelper;

	/**
	 * The hidden list is made INVISIBLE rather than GONE, so it keeps its layout space. Only the
	 * adapter of the list being shown is notified. The background is reset only when switching to
	 * the list.
	 */
	void setListMode(boolean showList) {
		this.showingList = showList;
		if (this.showingList) {
			this.commentListView.setVisibility(View.VISIBLE);
			this.commentDetailListView.setVisibility(View.INVISIBLE);
			this.commentListLayout.setBackgroundResource(R.drawable.coners_border_comment_background);
			this.commentAdapter.notifyDataSetChanged();
		} else {
			this.commentDetailListView.setVisibility(View.VISIBLE);
			this.commentListView.setVisibility(View.INVISIBLE);
			this.replyListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null comment does nothing. Otherwise the header row is always filled from the comment, but
	 * the switch to the detail list happens only when it has zero replies.
	 */
	void showCommentDetail(CommentInfo info) {
		if (info != null) {
			this.showingList = false;
			Date now = new Date(System.currentTimeMillis());
			TextView nameView = (TextView) this.headView.findViewById(R.id.reply_landlord_name);
			TextView contentView = (TextView) this.headView.findViewById(R.id.reply_landlord_content);
			TextView fromView = (TextView) this.headView.findViewById(R.id.reply_landlord_from);
			TextView timeView = (TextView) this.headView.findViewById(R.id.reply_landlord_time);
			// These two header views are looked up again on each call and kept in fields.
			this.replyCountView = (TextView) this.headView.findViewById(R.id.reply_landlord_replycount);
			this.replyArrow = (ImageView) this.headView.findViewById(R.id.reply_list_top_arrows);
			nameView.setText(info.userName);
			contentView.setText(info.content);
			fromView.setText(info.source);
			// formatTime is given the current time together with the comment's time.
			timeView.setText(DensityUtil.formatTime(now, info.time));
			this.replyCountView.setText(String.valueOf(info.replyCount));
			// With zero replies, the detail list is loaded from the manager with no further pages,
			// and the arrow and footer are hidden. For other counts showingList is still set to
			// false, but the visible list does not change.
			if (info.replyCount == 0) {
				this.commentDetailListView.setVisibility(View.VISIBLE);
				this.commentListView.setVisibility(View.INVISIBLE);
				this.replyListAdapter.setHasMore(false);
				this.replyListAdapter.setItems(this.commentManager.getReplies());
				this.replyArrow.setVisibility(View.INVISIBLE);
				this.footerView.setVisibility(View.INVISIBLE);
				this.replyListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens the comment dialog: a new comment on the book when comment is null, else a reply to
	 * it. bookId must be "rid_id".
	 */
	static void performCommentAction(EpubBookReaderCommentView view, CommentInfo comment) {
		// Example: "12_345" gives BOOKRID "12" and BOOKID "345"; a bookId with no underscore has
		// no keys[1], and the lookup throws.
		String[] keys = view.bookId.split("_");
		Intent intent = new Intent(view.activity, PageReadCommentDialog.class);
		intent.putExtra("COMMENT", comment);
		intent.putExtra("BOOKRID", keys[0]);
		intent.putExtra("BOOKID", keys[1]);
		intent.putExtra("ISCLICKITEM", false);
		view.activity.startActivity(intent);
	}

	/**
	 * Both reset helpers return 0, the value just stored, so a caller can reset and use the result
	 * in one expression.
	 */
	int resetPageIndex() {
		this.pageIndex = 0;
		return 0;
	}

	int resetPageCount() {
		this.pageCount = 0;
		return 0;
	}

	// Toggling stack-from-bottom forces the comment list to lay out again from the top.
	void resetListScroll() {
		if (!this.commentListView.isStackFromBottom()) {
			this.commentListView.setStackFromBottom(true);
		}
		this.commentListView.setStackFromBottom(false);
	}
	
	/**
	 * The width is applied to the inflated root, while the height always matches the parent.
	 */
	public EpubBookReaderCommentView(Activity activity, int width, String bookId) {
		super(activity);
		this.width = width;
		this.bookId = bookId;
		this.activity = activity;
		this.localMode = true;
		this.resourceManager = ResourceManager.getInstance();
		// The callback handler and comment manager are created before any layout is inflated.
		this.callbackHandler = new CallbackHandler(new CommentMessageCallback(this));
		this.commentManager = new EpubCommentManager(this);
		this.inflater = this.activity.getLayoutInflater();
		if (localMode) {
			this.rootView = this.inflater.inflate(R.layout.read_comment_local, null);
			LayoutParams rootParams = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			this.rootView.setLayoutParams(rootParams);
			this.titlebarReturn = (RelativeLayout) this.rootView.findViewById(R.id.titlebar_return_layout);
			this.titlebarReturn.setOnClickListener(new CommentCloseClickListener(this));
		} else {
			this.rootView = this.inflater.inflate(R.layout.read_commment, null);
			this.headView = this.inflater.inflate(R.layout.book_comment_detail_head, null);
			LayoutParams rootParams = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			this.rootView.setLayoutParams(rootParams);
			titleName = (TextView) this.rootView.findViewById(R.id.titlebar_name);
			this.refreshLayout = (RelativeLayout) this.rootView.findViewById(R.id.titlebar_refresh_layout);
			this.refreshLayout.setOnClickListener(new CommentRefreshClickListener(this));
			this.sendButton = (Button) rootView.findViewById(R.id.mSendCommentBtn);
			sendButton.setOnClickListener(new CommentBackClickListener(this));
			this.commentListLayout  = (RelativeLayout) this.rootView.findViewById(R.id.comment_listview_layout);
			this.commentListView = (ListView) this.rootView.findViewById(R.id.comment_listview);
			this.commentDetailListView = (ListView) this.rootView.findViewById(R.id.comment_detail_listview);
			// A ColorDrawable of 0 is fully transparent, so the detail rows show no visible
			// divider.
			this.commentDetailListView.setDivider(new ColorDrawable(0));
			// The header and footer are added before setAdapter, which older ListView versions
			// require.
			this.commentDetailListView.addHeaderView(headView);
			footerView = this.inflater.inflate(R.layout.book_comment_detail_foot, null);
			this.commentDetailListView.addFooterView(footerView);
			this.commentAdapter = new CommentAdapter(this.activity, this.callbackHandler);
			this.replyListAdapter = new ReplyListAdapter(this.activity, this.callbackHandler, false);
			this.commentListView.setAdapter(this.commentAdapter);
			this.commentDetailListView.setAdapter(this.replyListAdapter);
			this.titlebarReturn = (RelativeLayout) this.rootView.findViewById(R.id.titlebar_return_layout);
			this.titlebarReturn.setOnClickListener(new CommentToggleClickListener(this));
			this.emptyDataView = (LinearLayout) this.rootView.findViewById(R.id.empty_data);
			this.emptyView = this.rootView.findViewById(android.R.id.empty);
			// If the helper cannot be built, the failure is only printed and emptyViewHelper stays
			// null.
			try {
				this.emptyViewHelper = new EmptyViewHelper(this.emptyView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.titleName.setText(R.string.bookdetail_comment);
		}
		this.addView(this.rootView);
		// The detector receives every touch in dispatchTouchEvent below.
		this.gestureDetector = new GestureDetector(new SwipeGestureListener());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A true result from the detector ends dispatch here, so children never receive that
		// event.
		if (EpubBookReaderCommentView.this.gestureDetector.onTouchEvent(ev)) {
			return true;
		} else { 
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Only onFling returns true; the other callbacks keep the base class's false, so taps and
	 * scrolls still reach the children.
	 */
	class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return true;
		}
	}
	
	/**
	 * Hides the empty-state helper and the list container together; showCommentPanel reverses
	 * both.
	 */
	public final void hideCommentPanel() {
		this.emptyViewHelper.hide();
		this.commentListLayout.setVisibility(View.INVISIBLE);
	}

	public final void showCommentPanel() {
		this.emptyViewHelper.show();
		this.commentListLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loading goes through the empty-state helper, and the list container stays hidden while it
	 * runs.
	 */
	public final void loadComments(String bookId, CallbackHandler callbackHandler, int CommentType) {
		this.emptyViewHelper.load(bookId, callbackHandler, CommentType);
		this.commentListLayout.setVisibility(View.INVISIBLE);
	}
}
