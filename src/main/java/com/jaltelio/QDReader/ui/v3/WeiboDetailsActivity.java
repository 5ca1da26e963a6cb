/*
 * Shows one post chosen by the "weiboId" intent extra, with its author, text, counts, recommended
 * books and praise users in a list header, its comments as list rows, and a reply box with an
 * emoji grid underneath. onCreate finds every view and starts the async requests, and the results
 * come back through ResponseListener callbacks. loadCallback splits the detail JSON three ways:
 * "Twitters" goes to buildCommentList and itemList for CommentAdapter, the first "TwitterList"
 * entry goes to bindWeiboDetails, and the top-level praise fields go to bindPraiseState. The views
 * found in onCreate are shared fields, so those callbacks depend on onCreate having run first.
 */
package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.TimeFormatter;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.adapter.EmojiAdapter;
import com.jaltelio.QDReader.components.ListController;
import com.jaltelio.QDReader.message.EmojiSpan;
import com.jaltelio.QDReader.message.MsgPullToRefreshListView;
import com.jaltelio.QDReader.message.ScrollListener;
import com.jaltelio.QDReader.message.TextViewForMessage;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.share.ShareHelper;
import com.jaltelio.QDReader.share.ShareInfo;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.jaltelio.QDReader.ui.widget.CheckAwardsPopup;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.quararex.cloudary.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener only for the emoji grid, which onCreate registers with this
 * activity as its listener.
 */
public class WeiboDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	int weiboId;
	int weiboType;
	int replyCount;
	int praiseCount;//点赞总数
	String praiseUsers;//点赞人昵称集合
	JSONObject weiboJson;
	MsgPullToRefreshListView commentList;
	/**
	 * Holds only CommentItem objects. Because the list is a raw type, CommentAdapter.getView casts
	 * each entry back. buildCommentList appends to it and never clears it, so each loaded batch is
	 * added after the earlier ones.
	 */
	ArrayList itemList=new ArrayList();//评论列表数据
	/**
	 * Loaded in onCreate with fillAfter set, so the scaled state stays after the animation ends
	 * instead of snapping back.
	 */
	private Animation scaleAnimation;
	TextView fansNameView;
	TextView sendTimeView;
	TextView replyCountView;
	ImageView praiseImage;
	TextView repostView;
	TextView deleteView;
	TextView praiseCountView;//点赞数
	TextView praiseUserView;//点赞人昵称
	LinearLayout praiseUserLayout;
	TextView repostFromView;
	QDImageView avatarView;
	CommentAdapter commentAdapter;
	Button submitButton;
	EditText replyEdit;
	LayoutInflater layoutInflater;
	private LoadingDialog loadingDialog;
	private final int replyTargetId=-1;
	public Bitmap avatarBitmap;
	public String replyContent;
	private ImageView faceButton;
	private GridView emojiGrid;
	private int screenHeight;
	private EmojiAdapter emojiAdapter;
	InputMethodManager inputMethodManager;
	/**
	 * Set to 38 percent of the screen height, truncated to an int; for example 1920 pixels gives
	 * 729.6, which becomes 729. It is used as the emoji grid's fixed height.
	 */
	private int inputPanelHeight;
	private LinearLayout replyInputLayout;
	public String lastReplyText;
	ListController listController;
	String shareText;
	String bookNames;
	/**
	 * Starts empty so that the first appended id gets no leading comma.
	 */
	String bookIds="";//微吧推荐的所有书籍id
	int bookId=0;//第一本推荐书籍的id
	public String shareTitle;
	public String shareUrl;
	public ShareInfo shareInfo;
	LinearLayout.LayoutParams itemLayoutParams;
	private View backButton;
	View headerView;
	JSONObject detailJson;
	JSONObject commentJson;
	JSONArray commentArray;
	TextViewForMessage contentView;
	CommentItem currentItem;
	/**
	 * Pull-to-refresh first closes the keyboard. It then re-requests with review type 3, but only
	 * when weiboId is nonzero, and 0 is what the field holds when the intent had no extra.
	 */
	private ScrollListener refreshListener = new ScrollListener() {
		
		@Override
		public void onRefreshBegin() {
			hideSoftInput();
			if(weiboId!=0){
				requestCommentAction(weiboId, 3);
			}
		}
	};
	
	/**
	 * Puts the face button back to its default icon and writes that drawable id into the tag, so
	 * the tag always names the icon that is shown.
	 */
	private class ResetFaceTask implements Runnable {
		@Override
		public void run() {
			faceButton.setImageResource(R.drawable.v5_biaoqing);
			faceButton.setTag(R.drawable.v5_biaoqing);
		}
	}
	/**
	 * One listener handles every clickable view and dispatches on the view id; ids with no case do
	 * nothing.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
			case R.id.weibo_reply_submit:
				submitReply();
				
				break;
			case R.id.faceBt:
				// The keyboard is closed before the grid appears so the two panels do not stack at
				// the bottom of the screen.
				hideSoftInput();
				emojiGrid.setVisibility(View.VISIBLE);
				break;
			case R.id.weibo_reply_edittext:
				// Tapping the text field hides the grid, so the keyboard and the grid are never
				// both open.
				emojiGrid.setVisibility(View.GONE);
				resetFaceButton();
				break;
			case R.id.repost:
				requestWeiboAction(weiboId);
				break;
			case R.id.delete:
				requestCommentAction(weiboId, 2);
				break;
			}			
		}
	};
	

	/**
	 * Resets the face icon on every touch and returns false, so focus, cursor placement and the
	 * click still reach the normal handling.
	 */
	View.OnTouchListener editTouchListener=new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			faceButton.setImageResource(R.drawable.v5_biaoqing);
			faceButton.setTag(R.drawable.v5_biaoqing);
			return false;
		}
	};
	
	

	/**
	 * Any editor action, Enter included, submits the reply; returning false lets the default
	 * action handling run as well.
	 */
	TextView.OnEditorActionListener editActionListener=new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			submitReply();
			return false;
		}
	};
	private CheckAwardsPopup shareWidget;
	
	/**
	 * Parses the detail response. A missing "Twitters" or "TwitterList" key makes getJSONArray
	 * throw, and the catch then leaves the loading layout showing and the list hidden.
	 */
	ResponseListener loadCallback = new ResponseListener() {
		
		@Override
		public void execute(Object response) {
			detailJson=(JSONObject)response;
			try {
				commentArray=detailJson.getJSONArray("Twitters");
				// getString throws when "PraiseUser" is absent, which stops everything after this
				// line; optString would not throw.
				detailJson.put("PraiseUser", detailJson.getString("PraiseUser"));
				if(commentArray!=null){
					buildCommentList();
					
				}				
				// optJSONObject(0) gives null for an empty array, and in that case
				// bindWeiboDetails skips all header binding.
				weiboJson=detailJson.getJSONArray("TwitterList").optJSONObject(0);
				bindWeiboDetails();
				bindPraiseState();
				// Reached only when no JSONException occurred, so the list is revealed only after
				// the header and praise state are bound.
				loadingLayout.setVisibility(View.GONE);
				commentList.setVisibility(View.VISIBLE);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	LinearLayout bookContainer;
	LinearLayout loadingLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,  
	                               WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.weibo_details_layout);
		// The default is the field's current value, 0, which refreshListener treats as "no post".
		weiboId = getIntent().getIntExtra("weiboId", weiboId);

		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutInflater = LayoutInflater.from(WeiboDetailsActivity.this);
		loadingDialog = new LoadingDialog(WeiboDetailsActivity.this, R.style.loadingDialog);
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        scaleAnimation.setFillAfter(true);
		commentList = (MsgPullToRefreshListView) findViewById(R.id.reply_list);
		listController = new ListController(this, -1, commentList);
		// The header is inflated without a parent and added as non-selectable, so it scrolls with
		// the comments but is not clickable as a row.
		headerView = (LinearLayout) layoutInflater.inflate(
				R.layout.weibo_details_header, null);
		commentList.addHeaderView(headerView, null, false);

		bookContainer=(LinearLayout)headerView.findViewById(R.id.container_layout);
		fansNameView = (TextView) headerView.findViewById(R.id.fans_name);
		avatarView = (QDImageView) headerView.findViewById(R.id.fans_touxiang);
		contentView = (TextViewForMessage) headerView.findViewById(R.id.content);
		sendTimeView = (TextView) headerView.findViewById(R.id.send_time);
		replyCountView = (TextView) headerView
				.findViewById(R.id.reply_count);
		praiseImage = (ImageView) headerView.findViewById(R.id.praise_image);
		repostView = (TextView) headerView.findViewById(R.id.repost);
		deleteView = (TextView) headerView.findViewById(R.id.delete);
		praiseCountView = (TextView) headerView.findViewById(R.id.weibo_praise);
		praiseUserView = (TextView) headerView.findViewById(R.id.praise_user);
		praiseUserLayout=(LinearLayout) headerView.findViewById(R.id.praise_user_layout);
		repostFromView = (TextView) headerView.findViewById(R.id.repost_from);
		submitButton = (Button) findViewById(R.id.weibo_reply_submit);
		replyEdit = (EditText) findViewById(R.id.weibo_reply_edittext);
		replyInputLayout = (LinearLayout) findViewById(R.id.reply_input_layout1);
		faceButton = (ImageView) findViewById(R.id.faceBt);
		// The tag is set to match the icon that is shown before any click happens.
		faceButton.setTag(R.drawable.v5_biaoqing);
		loadingLayout = (LinearLayout) findViewById(R.id.weibo_loading);
		backButton=findViewById(R.id.back_btn);
		commentList.setScrollListener(refreshListener);

		commentList.setScrollListener(new CommentScrollListener(this));
		requestCommentAction(weiboId,3);
		// shareTitle holds the detail URL formatted with weiboId and 3, and is the URL passed to
		// the popup and the request below.
		shareTitle=String.format(UrlConstants.weiboDetailUrl, weiboId,3);
        shareWidget=new CheckAwardsPopup(shareTitle, loadCallback,loadingLayout);
        NetworkRequest.requestAsync(shareTitle, loadCallback,(View)null);
        
        emojiGrid=(GridView)findViewById(R.id.emoji_content_gridview);
        emojiAdapter=new EmojiAdapter(this);
        emojiGrid.setAdapter(emojiAdapter);
		emojiGrid.setOnItemClickListener(this);
		// The emoji grid gets a fixed height of inputPanelHeight, through its existing
		// LinearLayout params.
		screenHeight=getResources().getDisplayMetrics().heightPixels;
		inputPanelHeight=(int)(screenHeight*0.38);
		inputMethodManager=(InputMethodManager)getSystemService(WeiboDetailsActivity.INPUT_METHOD_SERVICE);
		LinearLayout.LayoutParams py=(LinearLayout.LayoutParams)emojiGrid.getLayoutParams();
		py.height=inputPanelHeight;
		emojiGrid.setLayoutParams(py);
		replyEdit.setOnTouchListener(editTouchListener);
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		faceButton.setOnClickListener(clickListener);
		replyEdit.setOnClickListener(clickListener);
		repostView.setOnClickListener(clickListener);
		replyCountView.setOnClickListener(clickListener);
		deleteView.setOnClickListener(clickListener);
		replyEdit.setOnEditorActionListener(editActionListener);
		
	}

	@Override
	public void onBackPressed() {
		if(emojiGrid.getVisibility()==View.VISIBLE){
			emojiGrid.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
		
	};

	/**
	 * Sets the icon at once and posts ResetFaceTask with no delay, so it runs again on the next
	 * pass of the main looper, after the current event finishes.
	 */
	private void resetFaceButton() {
		faceButton.setImageResource(R.drawable.v5_biaoqing);
		faceButton.setTag(R.drawable.v5_biaoqing);
		new Handler().postDelayed(new ResetFaceTask(), 0);
	}

	private String getResString(int resId) {
		return getResources().getString(resId);
	}

	private void hideSoftInput() {
		// peekDecorView returns null if the window has no decor yet, so the keyboard call is
		// skipped rather than failing.
		View decorView = getWindow().peekDecorView();
		if (decorView != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}

	/**
	 * Fills the header from weiboJson. Its work happens inside one try, so a JSONException part
	 * way through leaves the later views unset.
	 */
	private void bindWeiboDetails() {

		if (weiboJson != null) {
			weiboType = weiboJson.optInt("Type");

			// Delete is shown only when the logged-in user's id equals the post's UserId. With no
			// user info, the visibility stays as the layout set it.
			if (currentUser.userInfo != null) {
				if (currentUser.userInfo.userId == weiboJson
						.optLong("UserId")) {
					deleteView.setVisibility(View.VISIBLE);
				}else{
					deleteView.setVisibility(View.GONE);
				}
			}

			try {
				avatarView.loadUrl(weiboJson.optString("RealImageUrl"),
						null);
				fansNameView.setText(weiboJson.optString("NickName"));
				// CreateDate arrives as a string and is parsed to a long timestamp before it is
				// formatted.
				sendTimeView.setText(TimeFormatter.format(Long
						.valueOf(weiboJson.optString("CreateDate")).longValue()));
				contentView.setEmojiText(weiboJson.optString("Content"));
				replyCount = weiboJson.optInt("ReviewCount");
				replyCountView
						.setText(String.valueOf(replyCount));
				repostView.setText(weiboJson
						.optString("RepostCount"));
				if (weiboJson.has("ReferTwitterUserName")
						&& weiboJson.optString(
								"ReferTwitterUserName")
								.length() > 0) {
					repostFromView.setVisibility(View.VISIBLE);

					// The prefix is joined straight to the source author's name; this branch runs
					// only when that name is present and non-empty.
					repostFromView.setText("转发自  "
							+ weiboJson.optString(
									"ReferTwitterUserName"));

				} else {
					repostFromView.setVisibility(View.GONE);
				}
				// Defaults to "[]" so that a missing key parses to an empty array and the loop
				// runs zero times.
				String referBookList="[]"; 
				if(weiboJson.has("ReferBookList")){
					referBookList=weiboJson.optString("ReferBookList")
							.toString();
				}
				JSONArray bookArray=new JSONArray(referBookList);
				// Old book rows are cleared only when the new list has at least one book.
				if(bookArray.length()>0){
					if(bookContainer!=null){
						
						bookContainer.removeAllViews();
					}
				}
				StringBuffer bookNameBuffer=new StringBuffer();
				for (int i = 0; i < bookArray.length(); i++) {
					JSONObject bookObject=bookArray.optJSONObject(i);
					// Each book gets a clickable vertical wrapper that holds an inflated info row;
					// both the wrapper and the cover open the same book.
					LinearLayout layout=new LinearLayout(WeiboDetailsActivity.this);
					if(bookContainer!=null){
						bookContainer.addView(layout,itemLayoutParams);
					}
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.item_click_selector_bg);
					LinearLayout bookInfoLayout= (LinearLayout) getLayoutInflater().inflate(R.layout.weibo_item_type6_layout, null);
					layout.addView(bookInfoLayout,itemLayoutParams);
					QDImageView bookCover=(QDImageView) bookInfoLayout.findViewById(R.id.book_cover_type6);
					TextView nameView=(TextView) bookInfoLayout.findViewById(R.id.book_name_type6);
					TextView authorView=(TextView) bookInfoLayout.findViewById(R.id.book_author_type6);
					TextView bookInfo=(TextView) bookInfoLayout.findViewById(R.id.top_type6);
					if(bookObject.has("BookName")){
						nameView.setVisibility(View.VISIBLE);
						nameView.setText(bookObject.optString("BookName"));

					}else{
						nameView.setVisibility(View.GONE);
					}
					if(bookObject.has("AuthorName")){
						authorView.setVisibility(View.VISIBLE);
						authorView.setText(bookObject.optString("AuthorName")+" 著");

					}else{
						authorView.setVisibility(View.GONE);
					}
					if(bookObject.has("BookDesc")||bookObject.has("BookRank")){
						bookInfo.setVisibility(View.VISIBLE);
						// The description wins over the rank: the rank is shown only when BookDesc
						// is empty or missing.
						if(bookObject.optString("BookDesc")!=null&&bookObject.optString("BookDesc").length()>0){
							bookInfo.setText(bookObject.optString("BookDesc"));
						}else{
							bookInfo.setText(bookObject.optString("BookRank"));
						}

					}else{						
						bookInfo.setVisibility(View.GONE);
					}
					
					if(bookObject.has("ImageUrl")){
						bookCover.loadUrl(bookObject.optString("ImageUrl"), null);
					}
					if(bookObject!=null&&bookObject.has("BookId")){
						int bookId=bookObject.optInt("BookId");
						bindItemClick(bookCover, bookId);
						bindItemClick(layout, bookId);
						// Joins the ids with commas, so books 12 and 34 give "12,34".
						if(bookIds.length()>0){
							
							bookIds+=","+bookId;
						}else{
							
							bookIds+=bookId;
						}
					}
					String bookName=bookObject.optString("BookName");
					String authorName=bookObject.optString("AuthorName");
					String bookNameText=ShareHelper.formatBookText(bookName, authorName);
					// Puts a comma between entries but none after the last; three books give
					// "A,B,C" in formatted text.
					if(i==bookArray.length()-1){
						bookNameBuffer.append(bookNameText);
					}else{
						
						bookNameBuffer.append(bookNameText);
						bookNameBuffer.append(",");
					}
				}
				bookNames=bookNameBuffer.toString();
				shareUrl=ShareHelper.shareBaseUrl+"ids="+bookIds;
				// optJSONObject(0) is null for an empty array, and then bookId keeps its previous
				// value.
				JSONObject firstBook=bookArray.optJSONObject(0);
				if(firstBook!=null){
					bookId=firstBook.optInt("BookId");
				}
				shareUrl=ShareHelper.buildShareUrl(bookIds, weiboJson.optString("Content"));
				shareText=ShareHelper.buildShareText(weiboJson.optString("Content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Set outside the try, so the avatar stays clickable even if book parsing failed.
			avatarView.setOnClickListener(new AvatarClickListener(this));
			
			
		}

	};
	
	/**
	 * Turns each "Twitters" entry into a CommentItem, using the fields commentJson and currentItem
	 * as loop variables. It then refreshes the adapter once for the whole batch.
	 */
	public final void buildCommentList() {
		for (int i = 0; i < commentArray.length(); i++) {
			commentJson = commentArray.optJSONObject(i);
			currentItem = new CommentItem();
			currentItem.avatarUrl = commentJson.optString("RealImageUrl");
			currentItem.nickName = commentJson.optString("NickName");
			currentItem.createDate = commentJson.optString("CreateDate");
			currentItem.content = commentJson.optString("Content");
			currentItem.userId=commentJson.optInt("UserId");
			itemList.add(currentItem);
		}
		updateCommentAdapter();

	}
	/**
	 * When not logged in, it only shows the login prompt. Otherwise it rejects empty text and text
	 * equal to lastReplyText, which blocks the same reply from being sent twice in a row.
	 */
	protected void submitReply(){
		if(!isLoggedIn()){
			showLoginPrompt();
		}else{
			String replyText=replyEdit.getText().toString();
			if(replyText.length()>0&&!replyText.equals(lastReplyText)){
				inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
				replyContent=replyText;
				String replyUrl=String.format(UrlConstants.weiboDetailUrl, weiboId, 3);
				loadingDialog.show("");
				// On response it dismisses the dialog, records the sent text and clears the box.
				// It then shows the success toast and has ListController reset and load more.
				NetworkRequest.requestAsync(replyUrl,new ResponseListener() {
					
					@Override
					public void execute(Object response) {
						if(loadingDialog!=null){
							
							loadingDialog.dismiss("");
						}

						if(replyEdit!=null){
							lastReplyText=replyEdit.getText().toString();
							replyEdit.setText("");
						}
						Toast toast=Toast.makeText(WeiboDetailsActivity.this, getResString(R.string.pinglun_chenggong), Toast.LENGTH_SHORT);
						toast.show();
						listController.reSetReply();
						listController.onLoadMore();
						
						
					}
				}, (ArrayList) null);
			}else{
				// Covers both empty input and a repeated reply: the box animates and the "enter a
				// comment" toast is shown.
				startAnimation(replyEdit);
				Toast toast=Toast.makeText(this, getResources().getString(R.string.qingshuru_pinglun), Toast.LENGTH_SHORT);
				toast.show();
				
			}
		}
	};
	/**
	 * Plain holder for one comment row, filled in buildCommentList.
	 */
	public class CommentItem{
		int userId;
		String avatarUrl;
		String nickName;
		String content;
		String createDate;
	}
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return itemList.size();
		}

		@Override
		public Object getItem(int position) {

			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View conertView, ViewGroup parent) {
			// Reuses the recycled row when there is one and inflates a new row only when
			// convertView is null.
			LinearLayout layout = (LinearLayout) conertView;
			if (layout == null) {
				layout = (LinearLayout) layoutInflater.inflate(
						R.layout.weibo_details_item, null);
			}

			CommentItem item = (CommentItem) itemList.get(position);
			QDImageView avatarView = (QDImageView) layout
					.findViewById(R.id.fans_item_touxiang);
			avatarView.loadUrl(item.avatarUrl, null);
			TextView fansItemName = (TextView) layout
					.findViewById(R.id.fans_item_name);
			TextView contentView = (TextView) layout
					.findViewById(R.id.fans_item_content);
			TextView itemSendTime = (TextView) layout
					.findViewById(R.id.fans_item_send_time);
			ImageView itemReplyBt = (ImageView) layout
					.findViewById(R.id.fans_item_reply_button);
			fansItemName.setText(item.nickName);
			contentView.setText(item.content);
			// The row position is stored on the reply button, which is then hidden.
			itemReplyBt.setTag(R.id.comment_id, position);
			itemReplyBt.setVisibility(View.GONE);
			itemSendTime.setText(item.createDate);
			// The commenter's id is stored as a tag on the avatar.
			avatarView.setTag(R.id.user_id, item.userId);
			
			
			return layout;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions start at 0 and emoji numbers at 1, so position 11 gives emoji 12 and the
		// code "[fn=12]".
		Bitmap emojiBitmap=EmojiAdapter.getEmojiBitmap(this, position+1);
		int textSize=(int) replyEdit.getPaint().getTextSize();
		BitmapDrawable drawable=new BitmapDrawable(emojiBitmap);
		// The drawable is textSize wide and spans from 3 to textSize+5, so it sits slightly lower
		// than the line box.
		drawable.setBounds(0, 3, textSize,textSize+5);
		EmojiSpan span=new EmojiSpan(drawable);
		String emojiCode="[fn="+(position+1)+"]";
		SpannableString spannableString=new SpannableString(emojiCode);
		// 表情编码的长度随序号位数变化
		if(position+1<10){
			spannableString.setSpan(span, 0, "[fn=1]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(position+1>=10&&position+1<100){
			spannableString.setSpan(span, 0, "[fn=10]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			spannableString.setSpan(span, 0, "[fn=100]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		int length=spannableString.length() +replyEdit.getText().length();
		// Inserts at the cursor only if the total stays within 200 characters; with 195 characters
		// already typed, a 7-character code would make 202 and is dropped.
		if(length<=200){
			replyEdit.getText().insert(replyEdit.getSelectionStart(), spannableString);

		}
	}

	private void bindItemClick(View v, int bookId) {
		v.setOnClickListener(new RecommendedBookClickListener(this,bookId));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	};
	/**
	 * Shows the praise users' line only when "PraiseUser" is non-empty. An IsPraise of 0 picks the
	 * cancel-vote icon, and the tag records which icon is shown.
	 */
	private void bindPraiseState() {
		praiseUsers=detailJson.optString("PraiseUser");
		if(praiseUsers!=null&&praiseUsers.length()>0){
			praiseUserLayout.setVisibility(View.VISIBLE);
			praiseUserView.setText(praiseUsers);

		}else{
			praiseUserLayout.setVisibility(View.GONE);
		}
		praiseCount=detailJson.optJSONObject("TwitterInfo").optInt("PraiseCount");
		praiseCountView.setText(String.valueOf(praiseCount));
		if(detailJson.optJSONObject("TwitterInfo").optInt("IsPraise")==0){
			praiseImage.setImageResource(R.drawable.v5_cancel_vote);
			praiseImage.setTag(R.drawable.v5_cancel_vote);
		}else{
			praiseImage.setImageResource(R.drawable.v5_icon_booklist_vote);
			praiseImage.setTag(R.drawable.v5_icon_booklist_vote);
		}
		// The listener gets the count view and detailJson so it can update the shown count.
		praiseImage.setOnClickListener(new PraiseClickListener(this, weiboId, praiseCountView, detailJson));
	

	}
	
	/**
	 * Creates and attaches the adapter on first use; later calls only notify it that the data
	 * changed.
	 */
	private void updateCommentAdapter() {
		if(commentAdapter==null){
			commentAdapter=new CommentAdapter();
			commentList.setAdapter(commentAdapter);
		}
		commentAdapter.notifyDataSetChanged();

	}

	/**
	 * The URL takes no format arguments; weiboId and reviewType travel to the server only through
	 * ReplyActionCallback. Loading and refresh use 3, and delete uses 2.
	 */
	public final void requestCommentAction(int weiboId,int reviewType) {
		
		String weiboDeleteUrl=String.format(UrlConstants.weiboOperationUrl);
		NetworkRequest.requestAsync(weiboDeleteUrl, new ReplyActionCallback(this,weiboId,reviewType),(ArrayList) null);

	}
	/**
	 * Like requestCommentAction, the repost URL is fixed, and the post id goes only to
	 * RepostActionCallback.
	 */
	public final void requestWeiboAction(int weiboId) {
		
		String repostUrl=String.format(UrlConstants.weiboRepostUrl);
		NetworkRequest.requestAsync(repostUrl, new RepostActionCallback(this, weiboId),(ArrayList) null);

	}
}
