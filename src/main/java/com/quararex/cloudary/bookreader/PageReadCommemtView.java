/*
 * A comment panel for one book with two modes, chosen in the constructor. In local mode it
 * inflates a reduced layout with only a return button. Otherwise it builds a comment list and a
 * detail list, the latter with a header for the selected comment and a footer, both backed by
 * adapters that report to commentHandler. Comment and reply data live in CommentPresenter. Static
 * helpers switch between the two lists, fill the detail header, and open PageReadCommentDialog
 * after binding the target list to a HandleLocalChange receiver. That receiver is registered for
 * "local_comment" broadcasts at construction and must be released through unregisterLocalReceiver.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.HandleLocalChange;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.widget.EmptyViewHelper;

import java.util.Date;

import unnamed.CallbackHandler;
import unnamed.CommentAdapter;
import unnamed.ReplyListAdapter;
import unnamed.ResourceManager;

/**
 * Comment View
 */
public class PageReadCommemtView extends RelativeLayout {
    /**
     * Host activity; its class decides local mode, and it registers and unregisters the receiver.
     */
    Activity activity;
    private LayoutInflater inflater;
    private View contentView;
    private RelativeLayout returnLayout;
    /** Title book name */
    TextView titleText;
    /** Refresh button */
    private RelativeLayout refreshLayout;
    /** Send comments button */
    private Button sendButton;
    /** Comment list layout */
    RelativeLayout commentListLayout;
    /** Comment list */
    ListView commentList;
    /** Comments details list */
    ListView detailList;
    /** Comment details head part */
    View detailHeader;
    /** The loading comments pages */
    int commentPage;
    /** The loading replies pages */
    int replyPage;
    /** Show the comment list tag */
    boolean showComments = true;
    /** Comments details footer part */
    View detailFooter;
    /** Comments content adapter */
    CommentAdapter commentAdapter;
    /** Reply adapter */
    ReplyListAdapter detailAdapter;
    /**
     * Handler given to both adapters; resetView sends it message 1.
     */
    CallbackHandler commentHandler;
    /**
     * Receiver for "local_comment" broadcasts; openCommentDialog binds it to the list a new
     * comment or reply should land in. Null after unregisterLocalReceiver.
     */
    HandleLocalChange localChangeReceiver;
    /**
     * Holds the loaded comments and replies that the adapters and receiver bindings read.
     */
    CommentPresenter commentData;
    /** Layout touch event */
    private GestureDetector gestureDetector;
    /**
     * Comment whose replies the detail list shows; showCommentDetail reads its replyCount.
     */
    CommentInfo comment;
    /** Comment on the operating mode, local mode */
    private boolean localMode = false;
    /** Comment module loading results layout */
    LinearLayout emptyLayout;
    private View emptyView;
    private EmptyViewHelper emptyState;
    private int width;
    /**
     * Split on "_" by openCommentDialog into the two ids passed to the dialog.
     */
    String bookKey;
    /**
     * These two are taken from the detail header by showCommentDetail, so they stay null until a
     * comment detail has been shown.
     */
    ImageView replyArrows;
    TextView replyCountText;
    private ResourceManager commentManager;

    /**
     * Registers the lists to update on a local comment, then opens the comment dialog
     */
    static void openCommentDialog(PageReadCommemtView view, CommentInfo comment, boolean clickedItem) {
        // A null comment means a new top-level comment, bound to the comment list, plus the empty
        // layout and list layout when no comments are loaded yet. A non-null comment is a reply,
        // bound to the detail list and replies.
        if (comment == null) {
            if (view.commentData.getComments().size() == 0) {
                view.localChangeReceiver.bindEmptyViews(view.emptyLayout, view.commentListLayout);
            }
            view.localChangeReceiver.bindViews(view.replyCountText, view.commentList, view.replyArrows,
                    view.detailFooter, view.commentData.getComments(), view.commentAdapter);
        } else {
            view.localChangeReceiver.bindViews(view.replyCountText, view.detailList, view.replyArrows,
                    view.detailFooter, view.commentData.getReplies(), view.detailAdapter);
        }
        // The key needs an underscore: "123_456" sends BOOKRID "123" and BOOKID "456", while a key
        // without one makes keys[1] throw.
        String[] keys = view.bookKey.split("_");
        // No WHERE_START_REPLY extra is added, so the dialog's replyFrom stays 0 and it reports
        // the sent comment by a "local_comment" broadcast, which reaches localChangeReceiver.
        Intent intent = new Intent(view.activity, PageReadCommentDialog.class);
        intent.putExtra("COMMENT", comment);
        intent.putExtra("BOOKRID", keys[0]);
        intent.putExtra("BOOKID", keys[1]);
        intent.putExtra("ISCLICKITEM", clickedItem);
        view.activity.startActivity(intent);
    }

    /**
     * Switch between the comment list and the reply list
     */
    static void switchList(PageReadCommemtView view, boolean showComments) {
        view.showComments = showComments;
        if (view.showComments) {
            // INVISIBLE rather than GONE keeps both lists laid out in the same space; only this
            // branch restores the list layout's background.
            view.commentList.setVisibility(View.VISIBLE);
            view.detailList.setVisibility(View.INVISIBLE);
            view.commentListLayout.setBackgroundResource(R.drawable.coners_border_comment_background);
            view.commentAdapter.notifyDataSetChanged();
        } else {
            view.detailList.setVisibility(View.VISIBLE);
            view.commentList.setVisibility(View.INVISIBLE);
            view.detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fill the detail header with the given comment
     */
    static void showCommentDetail(PageReadCommemtView view, CommentInfo comment) {
        // A null comment leaves the view unchanged.
        if (comment != null) {
            view.showComments = false;
            Date now = new Date(System.currentTimeMillis());
            TextView nameText = (TextView) view.detailHeader.findViewById(R.id.reply_landlord_name);
            TextView contentText = (TextView) view.detailHeader.findViewById(R.id.reply_landlord_content);
            TextView sourceText = (TextView) view.detailHeader.findViewById(R.id.reply_landlord_from);
            TextView timeText = (TextView) view.detailHeader.findViewById(R.id.reply_landlord_time);
            // Reassigned here so later receiver bindings point at this header's views.
            view.replyCountText = (TextView) view.detailHeader.findViewById(R.id.reply_landlord_replycount);
            view.replyArrows = (ImageView) view.detailHeader.findViewById(R.id.reply_list_top_arrows);
            nameText.setText(comment.nickname);
            contentText.setText(comment.content);
            sourceText.setText(comment.source);
            // Time is shown relative to the moment taken above.
            timeText.setText(DensityUtil.formatTime(now, comment.time));
            view.replyCountText.setText(String.valueOf(comment.replyCount));
            // This check reads the field view.comment, not the argument, so the field must be set
            // first. With zero replies the detail list shows at once with no more-loading, and the
            // arrows and footer are hidden.
            if (view.comment.replyCount == 0) {
                view.detailList.setVisibility(View.VISIBLE);
                view.commentList.setVisibility(View.INVISIBLE);
                view.detailAdapter.setHasMore(false);
                view.detailAdapter.setItems(view.commentData.getReplies());
                view.replyArrows.setVisibility(View.INVISIBLE);
                view.detailFooter.setVisibility(View.INVISIBLE);
                view.detailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggling stack-from-bottom makes the comment list lay out again from the top
     */
    static void resetCommentListPosition(PageReadCommemtView view) {
        // If the list already stacks from the bottom the first set is skipped; either way it ends
        // with stacking off.
        if (!view.commentList.isStackFromBottom()) {
            view.commentList.setStackFromBottom(true);
        }
        view.commentList.setStackFromBottom(false);
    }
    
    /** Constructor
     * @param mContext Context
     * @param width Window width
     * @param key Book key
     */
	public PageReadCommemtView(Activity mContext, int width, String key) {
		super(mContext);
		this.width = width;
		this.bookKey = key;
		this.activity = mContext;
		// Local mode holds only when the host's simple class name is BookReaderActivity and its
		// book has typeCode 1; the name check guards the cast.
		if (this.activity.getClass().getSimpleName()
				.equals("BookReaderActivity")) {
			if (((BookReaderActivity) activity).getBook().typeCode == 1) {
				localMode = true;
			} else {
				localMode = false;
			}
		} else {
			localMode = false;
		}
		commentManager = ResourceManager.getInstance();
		commentHandler = new CallbackHandler(new CommentMessageHandler(this));
		commentData = new CommentPresenter(this);
		localChangeReceiver = new HandleLocalChange();
		// Registered in both modes; unregisterLocalReceiver has to be called to release it.
		activity.registerReceiver(localChangeReceiver, new IntentFilter(
				"local_comment"));
		inflater = activity.getLayoutInflater();
		// The local layout wires only a return button; list, adapter, header, title and empty-view
		// fields stay null, so the list methods below serve the full layout only.
		if (localMode) {
			contentView = inflater.inflate(R.layout.read_comment_local, null);
			contentView.setLayoutParams(new RelativeLayout.LayoutParams(
					this.width, LayoutParams.FILL_PARENT));
			// 返回按钮事件监听
			returnLayout = (RelativeLayout) contentView
					.findViewById(R.id.titlebar_return_layout);
			returnLayout.setOnClickListener(new CommentBackClickListener(this));
		} else {
			contentView = inflater.inflate(R.layout.read_commment, null);
			detailHeader = inflater.inflate(R.layout.book_comment_detail_head,
					null);
			contentView.setLayoutParams(new RelativeLayout.LayoutParams(
					this.width, LayoutParams.FILL_PARENT));
			titleText = (TextView) contentView
					.findViewById(R.id.titlebar_name);
			/* 刷新按钮事件监听*/
			refreshLayout = (RelativeLayout) contentView
					.findViewById(R.id.titlebar_refresh_layout);
			refreshLayout.setOnClickListener(new CommentSendClickListener(this));
			sendButton = (Button) contentView.findViewById(R.id.mSendCommentBtn);
			sendButton.setOnClickListener(new CommentToggleClickListener(this));
			commentListLayout = (RelativeLayout) contentView
					.findViewById(R.id.comment_listview_layout);
			commentList = (ListView) contentView
					.findViewById(R.id.comment_listview);
			detailList = (ListView) contentView
					.findViewById(R.id.comment_detail_listview);
			// A ColorDrawable of 0x000000 has zero alpha, so the divider is transparent.
			detailList.setDivider(new ColorDrawable(0x000000));
			// Header and footer are added before setAdapter, which older Android versions require
			// for a ListView.
			detailList.addHeaderView(detailHeader);
			detailFooter = inflater.inflate(R.layout.book_comment_detail_foot,
					null);
			detailList.addFooterView(detailFooter);
			commentAdapter = new CommentAdapter(activity, commentHandler);
			detailAdapter = new ReplyListAdapter(activity, commentHandler, false);
			commentList.setAdapter(commentAdapter);
			detailList.setAdapter(detailAdapter);
			// 返回按钮事件监听
			returnLayout = (RelativeLayout) contentView
					.findViewById(R.id.titlebar_return_layout);
			returnLayout.setOnClickListener(new CommentExpandClickListener(this));
			// 数据加载结果
			emptyLayout = (LinearLayout) contentView.findViewById(R.id.empty_data);
			emptyView = contentView.findViewById(android.R.id.empty);
			// A failure is printed and construction continues without emptyState.
			try {
				emptyState = new EmptyViewHelper(emptyView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			titleText.setText(R.string.bookdetail_comment);
		}
		addView(contentView);
		 gestureDetector = new GestureDetector(new CommentGestureListener(this));
	}
	
	/**
	 * Responsive touch event
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A gesture taken by CommentGestureListener is not dispatched to the lists.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Reset initialization parameters
	 */
	public final void resetView() {
		commentPage = 0;
		showComments = true;
		titleText.setText(R.string.bookdetail_comment);
		// After the page counter and list flag are reset, message 1 goes through commentHandler to
		// its CommentMessageHandler.
		commentHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Unregister the local broadcast receiver
	 */
	public final void unregisterLocalReceiver() {
		// The field is cleared so that a second call does nothing.
		if (localChangeReceiver != null) {
			// PageReadTailRecommend.onDestroy calls this through its view's commentView.
			activity.unregisterReceiver(localChangeReceiver);
			localChangeReceiver = null;
		}
	}
	
	/**
	 * Show the empty view and hide the comment list
	 */
	public final void hideCommentList() {
		emptyState.show();
		// INVISIBLE keeps the list layout's space reserved while the empty view shows.
		commentListLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Show the comment list
	 */
	public final void showCommentList() {
		emptyState.hide();
		commentListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the empty view message and type, then the button listener
	 * @param msg The empty view text message
	 * @param handler The button click listener handler
	 * @param type The message type
	 */
	public final void showEmptyMessage(String msg, CallbackHandler handler, int type) {
		// The helper takes the handler for its button along with the message and type.
		emptyState.showState(msg, handler, type);
		commentListLayout.setVisibility(View.INVISIBLE);
	}
}
