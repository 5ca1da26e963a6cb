/*
 * Compose screen for a reply to a review, addressed to the nickname passed in the intent. onCreate
 * wires the send and back buttons, forces the soft keyboard onto the text field, and sizes an
 * emoji grid to 38% of the screen height. The touch and click listeners on the text field and the
 * face button are separate helper classes, and they reach the grid, keyboard manager and face
 * button through static accessors. Picking an emoji inserts its [fn=N] code, drawn as the emoji
 * image, at the cursor. Sending checks for a double tap, empty text and network access before it
 * submits a SendTask.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.adapter.EmojiAdapter;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

public class BookForumCommentPublish extends BaseActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	BookForumCommentPublish activity;
	EditText contentEdit;
	ActiveCodeTask messageHelper;
	int reviewId;
	String nickName;
	private LoadingDialog progressDialog;

	Handler handler = new PublishHandler(this);

	// Accessors used by the helper classes of this screen.
	static GridView getEmojiGrid(BookForumCommentPublish publish) {
		return publish.emojiGrid;
	}

	static InputMethodManager getInputMethodManager(
			BookForumCommentPublish publish) {
		return publish.inputMethodManager;
	}

	static ImageView getFaceButton(BookForumCommentPublish publish) {
		return publish.faceButton;
	}

	static LoadingDialog getProgressDialog(BookForumCommentPublish publish) {
		return publish.progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHelper = new ActiveCodeTask(this);
		activity = this;
		setContentView(R.layout.bookstore_comment_publish);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.comment_publish_content);

		// The reply target and addressee come from the intent. A missing id gives 0, and a missing
		// nickname is joined into the hint as the text null.
		reviewId = getIntent().getIntExtra("ReviewId", 0);
		nickName = getIntent().getStringExtra("NickName");
		contentEdit.setHint(activity.getString(R.string.huifu_at) + nickName);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);

		// Pixel height of the display, which the grid height below is derived from.
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		faceButton = (ImageView) findViewById(R.id.faceBt);
		// The face button's tag starts as this drawable resource id.
		faceButton.setTag(R.drawable.v5_big_smilingface);
		emojiGrid = (GridView) findViewById(R.id.emoji_content_gridview);
		emojiAdapter = new EmojiAdapter(activity);
		emojiGrid.setAdapter(emojiAdapter);
		emojiGrid.setOnItemClickListener(this);
		// The helper classes read this stored manager; the keyboard call above looks up the
		// service on its own.
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The cast truncates: a 1920-pixel screen gives 1920 x 0.38 = 729.6, so the grid is 729
		// pixels tall.
		emojiHeight = (int) (this.screenHeight * 0.38);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emojiGrid.getLayoutParams();
		params.height = emojiHeight;
		emojiGrid.setLayoutParams(params);
		contentEdit.setOnTouchListener(new ContentTouchListener(this));
		contentEdit.addTextChangedListener(this);

		faceButton.setOnClickListener(new FaceClickListener(this));
		contentEdit.setOnClickListener(new ContentClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSend:
			// Taps that BaseApplication reports as a double click are ignored entirely.
			if (!BaseApplication.isDoubleClick()) {
				String content = contentEdit.getText().toString();
				if (content.length() <= 0) {
					ToastUtil.showToast(this,
							activity.getString(R.string.qing_shuru_fabiaopinglun),
							Toast.LENGTH_SHORT);
				} else if(!NetworkUtil.isNetworkAvailable(activity)){
					Toast.makeText(
							activity,
							activity.getString(R.string.jiazai_shibai_jianchawangluo),
									Toast.LENGTH_LONG).show();
				}
				else {
					// The loading dialog is created on the first send and reused. Its message is
					// set again each time before SendTask is submitted with the typed text.
					if (progressDialog == null)
						progressDialog = new LoadingDialog(activity);
					progressDialog
							.setMessage(activity.getString(R.string.zhengzai_fabiao_pinglun));
					submitTask(new SendTask(this, content));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These fields are declared after onClick but set in onCreate, and the static accessors above
	 * hand them to the helper listeners.
	 */
	private int screenHeight;
	private int emojiHeight;
	private GridView emojiGrid;
	private EmojiAdapter emojiAdapter = null;
	private ImageView faceButton = null;
	private InputMethodManager inputMethodManager;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int index, final long id) {
		// Grid positions start at 0 while emoji numbers start at 1, so position 11 is emoji 12.
		int emojiNum = index + 1;
		Bitmap bitmap = EmojiAdapter.getEmojiBitmap(this, emojiNum);
		ImageSpan imageSpan = new ImageSpan(activity, bitmap);

		// Emoji code has the form [fn=N]; the image span covers the code
		String spanStr = "[fn=" + emojiNum + "]";
		SpannableString emojiStr = new SpannableString(spanStr);
		// The span end equals the code's length: four characters for "[fn=", then the digits, then
		// "]". For example emoji 12 gives "[fn=12]", seven characters, so the span covers 0 to 7.
		// The last branch is the three-digit case, with 8.
		if (emojiNum < 10) {
			emojiStr.setSpan(imageSpan, 0, 6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (emojiNum >= 10 && emojiNum < 100) {
			emojiStr.setSpan(imageSpan, 0, 7,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			emojiStr.setSpan(imageSpan, 0, 8,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		int index1 = contentEdit.getSelectionStart();
		Editable editable = contentEdit.getEditableText();
		// Inserts at the cursor when it lies inside the text. A cursor at the very end, or -1 when
		// there is no selection, goes to append, which places the emoji at the end.
		if (index1 >= 0 && index1 < editable.length()) {
			editable.insert(index1, emojiStr);
		} else {
			editable.append(emojiStr);
		}
	}

	/**
	 * These three callbacks are registered as the text watcher in onCreate, but all are empty, so
	 * typing triggers no extra work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
