/*
 * Shows one forum comment with its replies, lets the user reply with one of four preset texts from
 * a popup menu, and submits votes. onCreate reads the comment bean and book id from the launching
 * intent, adds a footer to the list, then calls loadComments, which sends an asynchronous detail
 * request handled by CommentsCallback; updateCommentList then binds or refreshes the adapter.
 * Replies, votes, loads and reloads run as tasks passed to submitTask, and static accessors give
 * the screen's helper classes access to private state. Returning from request code 100 with a
 * refresh flag triggers a reload.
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

import com.jaltelio.QDReader.comic.model.CommentBean;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.json.NetworkHelper;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.QDPopupWindow;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookForumCommentDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private int bookId;
	private LoadingDialog progressDialog;
	LinearLayout loadingLayout;
	ListView commentList;
	LinearLayout footerView;
	TextView footerNameView;
	CommentAdapter commentAdapter;
	LayoutInflater inflater;
	QDPopupWindow moreMenuWindow;
	BookForumCommentDetailActivity activity;

	Handler handler = new CommentHandler(this);
	/**
	 * The page number and thread id are formatted into the detail URL together with the comment
	 * id, so the first request asks for page 1 with thread 0.
	 */
	int pageIndex = 1;
	long threadId = 0L;

	ActiveCodeTask loader;
	JSONObject detailJson;
	JSONArray comments;
	CommentBean commentBean;
	boolean noImage;

	Html.ImageGetter imageGetter = new CommentImageGetter(this);

	// Accessors used by the helper classes of this screen.
	static int getBookId(BookForumCommentDetailActivity activity) {
		return activity.bookId;
	}

	/**
	 * Hands a new LoadTask to submitTask on each call.
	 */
	static void postLoadTask(BookForumCommentDetailActivity activity) {
		activity.submitTask(new LoadTask(activity));
	}

	static LoadingDialog getProgressDialog(
			BookForumCommentDetailActivity activity) {
		return activity.progressDialog;
	}

	static String getStringFor(BookForumCommentDetailActivity activity, int id) {
		return activity.getStringById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.bookstore_comment_detail);
		findViewById(R.id.btnBack).setOnClickListener(this);

		loadingLayout = (LinearLayout) findViewById(R.id.bookstore_loading);
		commentList = (ListView) findViewById(R.id.commentlist);
		inflater = LayoutInflater.from(this);
		footerView = (LinearLayout) inflater.inflate(
				R.layout.bookstore_booklist_footer, null);
		commentList.addFooterView(footerView);
		footerNameView = (TextView) footerView
				.findViewById(R.id.bookstore_booklist_footer_name);

		try {
			commentBean = (CommentBean) getIntent().getSerializableExtra(
					"commentBean");
			// A missing book id defaults to 0. Any exception while reading either extra is printed
			// and leaves that field unchanged.
			bookId = getIntent().getIntExtra("QDBookId", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// finish() does not stop this method: the footer listener and loadComments still run, but
		// loadComments sends nothing while commentBean is null.
		if (commentBean == null)
			finish();

		footerView.setOnClickListener(new FooterClickListener(this));
		loadComments();
	}

	/**
	 * The adapter is created and attached on the first call only, and later calls just notify it.
	 * Passing false removes the footer from the list, and true makes it visible.
	 */
	public final void updateCommentList(boolean bool) {

		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this);
			commentList.setAdapter(commentAdapter);
		}
		commentAdapter.notifyDataSetChanged();

		if (!bool)
			commentList.removeFooterView(footerView);
		else
			footerView.setVisibility(View.VISIBLE);
	}

	public final void loadComments() {
		if (loader == null)
			loader = new ActiveCodeTask(this);
		// A request goes out only while no comments are held, so once comments is set a call does
		// nothing beyond making sure the loader exists.
		if (comments == null && commentBean != null) {
			// The no-image flag is re-read before each request; only "1", in any letter case,
			// turns it on.
			String noImageStr = SettingsStore.getString(
					"SettingBookStoreNoImage", "0");
			if (noImageStr.equalsIgnoreCase("1"))
				noImage = true;
			else
				noImage = false;

			NetworkHelper.requestAsync(String.format(
					UrlConstants.COMMENT_DETAIL_URL, commentBean.id, pageIndex,
					threadId), new CommentsCallback(this), loadingLayout);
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
			// Each preset menu entry is a TextView, and its text becomes the reply body for the
			// comment shown.
			String content = ((TextView) v).getText().toString();
			int reviewId = commentBean.id;
			if (content.length() <= 0) {
				ToastUtil.showToast(this,
						getStringById(R.string.qing_shuru_fabiaopinglun),
						Toast.LENGTH_SHORT);
			} else {
				// The dialog is made once and reused; only its message is set here.
				if (progressDialog == null)
					progressDialog = new LoadingDialog(activity);
				progressDialog
						.setMessage(
								getStringById(R.string.zhengzai_fabiao_pinglun));
				submitTask(new ReplyTask(this, reviewId, content));
			}
			// The menu closes whether or not a reply was sent.
			if (moreMenuWindow != null) {
				moreMenuWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A vote already recorded on the bean stops here, with a toast only when showMessage is true.
	 * If the check throws, for example on a null bean, the error is printed and the vote task is
	 * still submitted.
	 */
	public final void voteTicket(int topic, int review, int num, boolean showMessage) {
		try {
			if (commentBean.voted) {
				if (showMessage)
					Toast.makeText(this,
							getStringById(R.string.yijing_touguopiao),
							Toast.LENGTH_SHORT).show();
				commentBean.voted = true;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		submitTask(new VoteTask(this, topic, review, num, showMessage));
	}

	public void ShowMoreMenu(View anchor) {
		// Skipped while the activity is finishing, so no popup is attached to a closing window.
		if (!isFinishing()) {
			View view = inflater.inflate(R.layout.bookstore_comment_review_more,
					null);
			view.findViewById(R.id.bookstore_comment1).setOnClickListener(this);
			view.findViewById(R.id.bookstore_comment2).setOnClickListener(this);
			view.findViewById(R.id.bookstore_comment3).setOnClickListener(this);
			view.findViewById(R.id.bookstore_comment4).setOnClickListener(this);

			moreMenuWindow = new QDPopupWindow(view);
			// The menu size is fixed at 120 by 200 dp, converted to pixels.
			moreMenuWindow.setWidth(dpToPx(120.0F));
			moreMenuWindow.setHeight(dpToPx(200.0F));
			moreMenuWindow.setFocusable(true);
			moreMenuWindow.setTouchable(true);
			moreMenuWindow.setOutsideTouchable(true);
			moreMenuWindow.setAnimationStyle(R.style.PopupAnimationAlpha);
			// A background drawable lets touches outside the popup dismiss it.
			moreMenuWindow.setBackgroundDrawable(new BitmapDrawable());

			int[] location = new int[2];
			anchor.getLocationInWindow(location);
			try {
				// Placed at the window's top right, 30 dp below the anchor's top edge in window
				// coordinates; any exception while showing is ignored.
				moreMenuWindow.showAtLocation(anchor, Gravity.TOP
						| Gravity.RIGHT, 0, location[1] + dpToPx(30.0F));
				moreMenuWindow.update();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked: any return from request 100 whose data carries the
		// isRefrensh extra starts a reload.
		if (requestCode == 100 && data != null
				&& data.hasExtra("isRefrensh")) {
			submitTask(new ReloadTask(this));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Resolves through the activity field, which is set in onCreate, so it must not be called
	 * before then.
	 */
	private String getStringById(int id){
		return activity.getString(id);
	}
}
