/*
 * Lets the user write a short post, optionally prefilled with a book name or given one picked from
 * another screen, with inline emoji, then sends it as a URL-encoded query parameter and acts on
 * the JSON result code. The face button's tag holds the drawable id of its current icon and serves
 * as the emoji panel's state; the click listener, the touch listener, resetFaceButton and
 * onBackPressed all read or set it. Each emoji goes in as "[fn=N]" text carrying an image span, so
 * the sent text contains the tags. A picked book comes back through onActivityResult under request
 * code 123.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.adapter.EmojiAdapter;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.AppCallBack;
import com.jaltelio.QDReader.core.AppConfig2;
import com.jaltelio.QDReader.core.AppException;
import com.jaltelio.QDReader.message.EmojiSpan;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendWeiboActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener{
	
	private String source;
	private EditText contentEdit;
	private String selectedBookName;
	private String content;
	
	private TextView sendBtn;
	private TextView backBtn;
	private TextView aboutBook;
	private ImageView faceButton;
	private GridView emojiGrid;
	private EmojiAdapter emojiAdapter;
	private LinearLayout loadingView;
	
	String bookName;
	InputMethodManager inputMethodManager;
	
	/**
	 * Set to 1 once a book name from the picker has been inserted into the text.
	 */
	private int bookInserted = 0;
	
	/**
	 * Set in onCreate to 38% of the screen height and applied to the emoji grid.
	 */
	private int gridHeight;
	private int screenHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.send_weibo_layout);
		
		source = getIntent().getStringExtra("source");
		
		bookName = getIntent().getStringExtra("bookName");
		
		loadingView = (LinearLayout) findViewById(R.id.loading);
		loadingView.setVisibility(View.GONE);
		
		backBtn = (TextView)findViewById(R.id.back_btn);
		contentEdit = (EditText)findViewById(R.id.send_weibo_edittext);
		aboutBook = (TextView)findViewById(R.id.about_book);
		sendBtn = (TextView)findViewById(R.id.send_btn);
		faceButton = (ImageView)findViewById(R.id.faceBt);
		// The tag starts at the closed-icon id, because the click listener compares against it on
		// the first click.
		faceButton.setTag(R.drawable.v5_biaoqing);
		emojiGrid = (GridView)findViewById(R.id.emoji_content_gridview);
		emojiAdapter = new EmojiAdapter(this);
		emojiGrid.setAdapter(emojiAdapter);
		emojiGrid.setOnItemClickListener(this);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The value is truncated, so a 1920-pixel-tall screen gives 1920 * 0.38 = 729.6, which
		// becomes 729.
		gridHeight = (int)(screenHeight*0.38);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) emojiGrid.getLayoutParams();
		params.height = gridHeight;
		emojiGrid.setLayoutParams(params);

		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (emojiGrid.getVisibility()==View.GONE) {
					faceButton.setImageResource(R.drawable.v5_biaoqing);
					faceButton.setTag(R.drawable.v5_biaoqing);
				}else {
					resetFaceButton(SendWeiboActivity.this);
				}
				return false;
			}
		});
		
		faceButton.setOnClickListener(clickListener);
		backBtn.setOnClickListener(clickListener);
		aboutBook.setOnClickListener(clickListener);
		sendBtn.setOnClickListener(clickListener);
		
		// A bookName extra replaces the edit text's content when the screen opens.
		if (bookName != null) {
			contentEdit.setText(bookName);
		}
	}
	
	/**
	 * The face button cycles through three tag states: closed (v5_biaoqing), open1 while the grid
	 * is pending, and open2 once it is shown. A click while the tag is open1 matches neither
	 * branch and does nothing.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.faceBt:
				if (faceButton.getTag() .equals(R.drawable.v5_biaoqing) ) {
					faceButton.setTag(R.drawable.v5_biaoqing_open1);
					faceButton.setImageResource(R.drawable.v5_biaoqing_open1);
					inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(),0);
					// A zero-delay post runs on a later pass of the main thread's queue. The
					// keyboard hide request is therefore issued before the grid becomes visible
					// and the tag moves to open2.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							emojiGrid.setVisibility(View.VISIBLE);
							faceButton.setTag(R.drawable.v5_biaoqing_open2);
							faceButton.setImageResource(R.drawable.v5_biaoqing_open2);
						}
					}, 0);
				}else if (faceButton.getTag() .equals(R.drawable.v5_biaoqing_open2)) {
					faceButton.setTag(R.drawable.v5_biaoqing);
					faceButton.setImageResource(R.drawable.v5_biaoqing);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
								emojiGrid.setVisibility(View.GONE);
								inputMethodManager.showSoftInput(contentEdit, 0);
							}
						}, 0);
				}
				break;
			case R.id.send_btn:
				sendWeibo();
				break;
			case R.id.about_book:
				Intent intent = new Intent();
				intent.setClass(SendWeiboActivity.this, WeiboShareBookActivity.class);
				// This request code must match the check in onActivityResult.
				startActivityForResult(intent, 123);
				break;
			case R.id.back_btn:
				SendWeiboActivity.this.onBackPressed();
				break;
			}
		}
	};
	
	/**
	 * Closes the emoji panel and restores the keyboard. The icon and tag change at once, while
	 * hiding the grid and showing the keyboard wait for a zero-delay post.
	 */
	static void resetFaceButton (final SendWeiboActivity activity) {
		activity.faceButton.setImageResource(R.drawable.v5_biaoqing);
		activity.faceButton.setTag(R.drawable.v5_biaoqing);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.emojiGrid.setVisibility(View.GONE);
				activity.inputMethodManager.showSoftInput(activity.contentEdit, 0);
			}
		}, 0);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Emoji are numbered from 1 while grid positions start at 0, so position 0 becomes
		// "[fn=1]".
		final int p = position+1;
		Bitmap bitmap = EmojiAdapter.getEmojiBitmap(SendWeiboActivity.this, p);
		final int size = (int)contentEdit.getPaint().getTextSize();
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		// The bounds follow the editor's text size. With 30-pixel text the image spans (0,3) to
		// (30,35), so it is shifted 3 pixels down and is 32 pixels tall.
		bd.setBounds(0, 3, size, size+5);
		EmojiSpan span = new EmojiSpan(bd);
		String text = "[fn="+p+"]";
		SpannableString ss = new SpannableString(text);
		// the span covers the whole "[fn=N]" tag, whose length depends on the digits of N
		if (p<10) {
			ss.setSpan(span, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}else if (p>=10 && p< 100) {
			ss.setSpan(span, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			ss.setSpan(span, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The whole tag counts toward a 200-character cap. With 195 characters already typed,
		// "[fn=12]" (7 characters) would make 202, so the tap inserts nothing. Otherwise the tag
		// goes in at the cursor.
		if (ss.length() +  contentEdit.getText().length() <= 200) {
			contentEdit.getText().insert(contentEdit.getSelectionStart(), ss);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open emoji grid and resets the icon; only a second press leaves the
		// screen.
		if (emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
			faceButton.setImageResource(R.drawable.v5_biaoqing);
			faceButton.setTag(R.drawable.v5_biaoqing);
		}else {
			super.onBackPressed();
		}
	}
	
	public final void sendWeibo () {
		content = contentEdit.getText().toString();
		// The limits apply to the trimmed text, where each emoji counts as its full tag, so
		// "[fn=5]" counts as 6 characters. Empty text also triggers startAnimation on the send
		// button.
		if (content.trim().length() == 0) {
			Toast.makeText(SendWeiboActivity.this, getResources().getString(R.string.fabiaoneirong_kong), Toast.LENGTH_SHORT).show();
			startAnimation(sendBtn);
		}else if (content.trim().length() > 100) {
			Toast.makeText(SendWeiboActivity.this, getResources().getString(R.string.fabiaoneirong_guochang), Toast.LENGTH_SHORT).show();
		}else {
			hideKeyboard();
			String urlBase = UrlConstants.SEND_WEIBO_URL;
			// The one-argument URLEncoder.encode encodes with the platform default charset.
			String url = String.format(urlBase) + "?content=" + java.net.URLEncoder.encode(content);
			AppConfig2.sendRequest(url, new AppCallBack() {
				
				@Override
				public void onSuccess(String result) {
					// A null result is ignored. A body without Result, or a -2076 body without
					// Score, throws JSONException, which is only printed, so no toast appears.
					if (result != null) {
						try {
							JSONObject object = new JSONObject(result);
							int code = object.getInt("Result");
							// Codes 0 and -2076 close the screen after their toast, and -2076
							// fills the Score value into its message. Any other unlisted code
							// shows the server's Message text and leaves the screen open for
							// editing.
							switch (code) {
							case 0:
								Toast.makeText(SendWeiboActivity.this, getResources().getString(R.string.fabiao_chenggong), Toast.LENGTH_SHORT).show();
								finish();
								break;
							case -4001:
								Toast.makeText(SendWeiboActivity.this, getResources().getString(R.string.logined_wrong), Toast.LENGTH_SHORT).show();
								break;
							case -2075:
								Toast.makeText(SendWeiboActivity.this, getResources().getString(R.string.source_not_exesit), Toast.LENGTH_SHORT).show();
								break;
							case -2076:
								int num = object.getInt("Score");
								Toast.makeText(SendWeiboActivity.this, String.format(getResources().getString(R.string.weibo_fabiao_repeat), num), Toast.LENGTH_SHORT).show();
								finish();
								break;
							default:
								Toast.makeText(SendWeiboActivity.this, object.getString("Message"), Toast.LENGTH_SHORT).show();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onError(AppException e) {
					
				}
			}, loadingView);
		}
	}
	
	public final void hideKeyboard() {
		// peekDecorView returns null until the window's decor view exists, and then there is no
		// token to hide with.
		View v = getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 matches the request code used to open WeiboShareBookActivity. A result of 0
		// (RESULT_CANCELED) is accepted too, as long as the data carries BookName.
		if (requestCode == 123 &&(resultCode == 123 ||resultCode == 0)) {
			if (data != null) {
				if (data.hasExtra("BookName")) {
					selectedBookName = data.getStringExtra("BookName");
					// The book name goes in at the cursor position, not at the end.
					contentEdit.getText().insert(contentEdit.getSelectionStart(), selectedBookName);
					bookInserted = 1;
				}
			}
		}
	}
}
