/*
 * Runs the form for posting a new comment on one book. onCreate first requires a positive "bookId"
 * extra; without it the activity shows a network-failure toast and finishes without a layout.
 * Otherwise it copies the book extras into a ShelfBookItem, fills the title views and hands the
 * activity to separate listener and gesture classes. Those classes reach its private state through
 * the static accessors. When sending, sendPinglun rejects empty text, hides the keyboard, derives
 * a summary and checks the network before it shows the loading dialog and starts a
 * SendPinglunTask.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.json.NetworkHelper;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.QDEmojiView;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

/**
 * 发布新的评论
 */
public class InteractionBarSendPinglunActivity extends BaseActivity implements
		TextWatcher {

	public int status;
	private QDImageView bookCoverView;
	private TextView bookNameView;
	private TextView bookAuthorView;
	private TextView sendButton;
	private EditText pinglunEdit;
	private ImageButton closeButton;

	private LoadingDialog loadingDialog;
	private ShelfBookItem bookInfo;

	private ImageView faceButton;
	private QDEmojiView emojiView;
	private InputMethodManager inputMethodManager;
	private double screenHeight;
	private int softInputMode;
	private int inputLimit;

	/**
	 * Created during construction, before onCreate runs, so the handler exists even when onCreate
	 * finishes early.
	 */
	Handler handler = new PinglunHandler(this);
	private GestureDetector gestureDetector;
	NetworkHelper networkHelper;

	/**
	 * These package-level static accessors give the listener, handler and task classes built with
	 * this activity read access to its private fields; the view fields stay null until onCreate
	 * assigns them.
	 */
	static EditText getPinglunEdit(InteractionBarSendPinglunActivity activity) {
		return activity.pinglunEdit;
	}

	static int getInputLimit(InteractionBarSendPinglunActivity activity) {
		return activity.inputLimit;
	}

	static ImageView getFaceButton(InteractionBarSendPinglunActivity activity) {
		return activity.faceButton;
	}

	static InputMethodManager getInputMethodManager(
			InteractionBarSendPinglunActivity activity) {
		return activity.inputMethodManager;
	}

	static int getSoftInputMode(InteractionBarSendPinglunActivity activity) {
		return activity.softInputMode;
	}

	/**
	 * Needs onCreate to have completed, because it reads pinglunEdit directly. A 45-character
	 * comment gives a summary of its first 30 characters, while a 12-character comment is used
	 * whole for both summary and content.
	 */
	static void sendPinglun(InteractionBarSendPinglunActivity activity) {
		String content = activity.pinglunEdit.getText().toString();
		// Only an empty editor is rejected; text made only of spaces has a length above zero and
		// passes.
		if (content.length() <= 0) {
			activity.toastHelper.showToast(activity,
					activity.getString(R.string.qing_shuru_fabiaopinglun),
					Toast.LENGTH_SHORT);
		} else {
			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(
							activity.pinglunEdit.getWindowToken(), 0);
			// 截取前 30 个字符作为摘要
			String summary = content.length() > 30 ? content.substring(0, 30)
					: content;
			// With no network, the keyboard is already hidden and the text stays in the editor; no
			// task is started.
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				Toast.makeText(activity,
						activity.getString(R.string.jiazai_shibai_jianchawangluo),
						Toast.LENGTH_LONG).show();
			} else {
				// The dialog is created on the first send and the same instance is reused
				// afterward; getLoadingDialog exposes it to other classes.
				if (activity.loadingDialog == null) {
					activity.loadingDialog = new LoadingDialog(activity,
							R.style.loadingDialog);
				}
				activity.loadingDialog.show(activity
						.getString(R.string.zhengzai_fabiao_pinglun));
				// The dialog is shown before the task starts, so it covers the whole request; the
				// task receives both the summary and the full text.
				activity.executeTask(new SendPinglunTask(activity, summary,
						content));
			}
		}
	}

	static ShelfBookItem getBookInfo(InteractionBarSendPinglunActivity activity) {
		return activity.bookInfo;
	}

	static LoadingDialog getLoadingDialog(InteractionBarSendPinglunActivity activity) {
		return activity.loadingDialog;
	}

	static QDEmojiView getEmojiView(InteractionBarSendPinglunActivity activity) {
		return activity.emojiView;
	}

	/** The form needs the book it comments on (extra "bookId"). */
	private boolean checkParams() {
		// getIntExtra falls back to 0, so a missing extra fails this check just as a zero or
		// negative id does.
		return getIntent() != null && getIntent().getIntExtra("bookId", 0) > 0;
	}

	private void showError() {
		Toast.makeText(this, getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_SHORT).show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// On this path setContentView is never called, so every view field stays null.
		if (!checkParams()) {
			this.showError();
			finish();
		} else {

			bookInfo = new ShelfBookItem();
			Intent intent = getIntent();
			if (intent != null) {
				try {
					bookInfo.bookId = intent.getIntExtra("bookId", 0);
					// getStringExtra gives null for a missing extra; the author line then shows
					// the text "null" in front of the suffix.
					bookInfo.bookName = intent.getStringExtra("bookName");
					bookInfo.bookAuthor = intent.getStringExtra("bookAuthor");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			setContentView(R.layout.interaction_pinglun_send);

			networkHelper = new NetworkHelper(this);

			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenHeight = dm.heightPixels;

			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			bookCoverView = (QDImageView) findViewById(R.id.title_book_cover);
			bookNameView = (TextView) findViewById(R.id.title_book_name);
			bookAuthorView = (TextView) findViewById(R.id.title_book_author);

			closeButton = (ImageButton) findViewById(R.id.title_close);
			sendButton = (TextView) findViewById(R.id.send_pinglun);
			pinglunEdit = (EditText) findViewById(R.id.pinglun_edit);

			faceButton = (ImageView) findViewById(R.id.faceBt);
			faceButton.setTag(R.drawable.v5_big_smilingface);

			// 表情
			emojiView = (QDEmojiView) findViewById(R.id.emoji_view);
			// The emoji panel is bound to the editor here, so a chosen emoji goes into the same
			// text that sendPinglun reads.
			emojiView.setInputText(pinglunEdit);

			bookNameView.setText(bookInfo.bookName);
			bookAuthorView.setText(bookInfo.bookAuthor + " "
					+ getString(R.string.zhu));
			// The cover is loaded by the numeric book id alone, because no image address is
			// passed.
			bookCoverView.loadImage(bookInfo.bookId, null);

			// This detector only receives events passed to it by onTouchEvent below.
			gestureDetector = new GestureDetector(this,
					new GestureListener(this));
			closeButton.setOnClickListener(new CloseClickListener(this));
			sendButton.setOnClickListener(new SendClickListener(this));
			faceButton.setOnClickListener(new FaceClickListener(this));
			pinglunEdit.setOnTouchListener(new EditTouchListener(this));
			pinglunEdit.addTextChangedListener(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so gesture handling never consumes the event; the
		// superclass still decides the return value.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so the downward exit animation replaces the default
		// transition.
		overridePendingTransition(R.anim.activity_down_gone,
				R.anim.activity_down_visible);
	}

	/**
	 * The three TextWatcher callbacks do nothing, even though onCreate registers the activity as
	 * the editor's watcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
