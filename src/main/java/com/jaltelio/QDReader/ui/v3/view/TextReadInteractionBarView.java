/*
 * Drives a bar of five tappable entries inside the reading screen, using the TextReadActivity that
 * hosts it for book data, navigation and tracking. onFinishInflate must run first: it binds every
 * child view and registers this view as the touch listener of the five entry layouts. applyTheme
 * then recolours the bar and, when BookStore has interaction data for the current book, fills in
 * counts and hides entries turned off for that book. A press on one of the first four entries
 * starts a separate activity with the book's name, author and id; a press on the fifth calls the
 * activity's interactionManager.praise() instead.
 */
package com.jaltelio.QDReader.ui.v3.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.ReaderInteractionInfo;
import com.jaltelio.QDReader.theme.ReaderTheme;
import com.jaltelio.QDReader.ui.DaShangActivity;
import com.jaltelio.QDReader.ui.InteractionBarPinglunActivity;
import com.jaltelio.QDReader.ui.MonthTicketActivity;
import com.jaltelio.QDReader.ui.RecommendTicketActivity;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.util.NumberUtil;
import com.quararex.cloudary.R;

public class TextReadInteractionBarView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Owning screen; every method reads bookItem from it, and onTouch also reads readingBook,
	 * interactionManager and trackEvent.
	 */
	private TextReadActivity activity;
	/**
	 * Each constructor casts the context to TextReadActivity, so the bar can only be built or
	 * inflated with that activity as its context; any other context throws ClassCastException
	 * here.
	 */
	public TextReadInteractionBarView(Context context) {
 		super(context);
 		activity = (TextReadActivity) context;
 	}

	public TextReadInteractionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (TextReadActivity) context;
	}

	public TextReadInteractionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (TextReadActivity) context;
	}

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The layout inflated into this view must contain every id looked up below; a missing id
		// leaves its field null, and the later calls on it in this method or in applyTheme would
		// throw.
		pinglunLayout = (LinearLayout) this.findViewById(R.id.pinglun_layout);
		tuijianpiaoLayout = (LinearLayout) this.findViewById(R.id.tuijianpiao_layout);
		yuepiaoLayout = (LinearLayout) this.findViewById(R.id.yuepiao_layout);
		dashangLayout = (LinearLayout) this.findViewById(R.id.dashang_layout);
		zanLayout = (LinearLayout) this.findViewById(R.id.zan_layout);
		
		split1 = this.findViewById(R.id.split_1);
 		split2 = this.findViewById(R.id.split_2);
 		split3 = this.findViewById(R.id.split_3);
 		split4 = this.findViewById(R.id.split_4);
 		
 		pinglunText = (TextView) this.findViewById(R.id.pinglun_text);
 		tuijianpiaoText = (TextView) this.findViewById(R.id.tuijianpiao_text);
 		yuepiaoText = (TextView) this.findViewById(R.id.yuepiao_text);
 		dashangText = (TextView) this.findViewById(R.id.dashang_text);
 		zanText = (TextView) this.findViewById(R.id.zan_text);
 		
 		pinglunValue = (TextView) this.findViewById(R.id.pinglun_value);
 		tuijianpiaoValue = (TextView) this.findViewById(R.id.tuijianpiao_value);
 		yuepiaoValue = (TextView) this.findViewById(R.id.yuepiao_value);
 		dashangValue = (TextView) this.findViewById(R.id.dashang_value);
 		zanValue = (TextView) this.findViewById(R.id.zan_value);
 		
 		// Only the five entry layouts get a listener, so the split views and the labels inside a
 		// layout react only through their parent layout.
 		pinglunLayout.setOnTouchListener(this);
		tuijianpiaoLayout.setOnTouchListener(this);
		yuepiaoLayout.setOnTouchListener(this);
		dashangLayout.setOnTouchListener(this);
		zanLayout.setOnTouchListener(this);

	}
	
 	/**
 	 * All public view fields stay null until onFinishInflate assigns them, so applyTheme must not
 	 * be called before inflation completes.
 	 */
 	public LinearLayout pinglunLayout;

	public LinearLayout tuijianpiaoLayout;
	
	public LinearLayout yuepiaoLayout;
	
	public LinearLayout dashangLayout;
	
	public LinearLayout zanLayout;
	
	/**
	 * split1 to split4 pair with the first four entries in order; applyTheme hides or shows each
	 * split together with its entry, and the fifth entry has no split.
	 */
	public View split1;
	
	public View split2;
	
	public View split3;
	
	public View split4;
	
 	public TextView pinglunText;
 	
 	public TextView tuijianpiaoText;
 	
 	public TextView yuepiaoText;
 	
 	public TextView dashangText;
 	
 	public TextView zanText;
 	
	public TextView pinglunValue;
 	
	public TextView tuijianpiaoValue;
 	
	public TextView yuepiaoValue;
 	
	public TextView dashangValue;
	
	public TextView zanValue;
 	
 	
 	//调整主题
 	public final void applyTheme(ReaderTheme theme) {
 		// Splits and the value labels take the theme's secondary colour, while the entry labels
 		// take its main text colour.
 		split1.setBackgroundColor(theme.getSecondaryColor());
 		split2.setBackgroundColor(theme.getSecondaryColor());
 		split3.setBackgroundColor(theme.getSecondaryColor());
 		split4.setBackgroundColor(theme.getSecondaryColor());
 		
 		pinglunText.setTextColor(theme.getTextColor());
 		tuijianpiaoText.setTextColor(theme.getTextColor());
 		yuepiaoText.setTextColor(theme.getTextColor());
 		dashangText.setTextColor(theme.getTextColor());
 		zanText.setTextColor(theme.getTextColor());
 		
 		pinglunValue.setTextColor(theme.getSecondaryColor());
 		tuijianpiaoValue.setTextColor(theme.getSecondaryColor());
 		yuepiaoValue.setTextColor(theme.getSecondaryColor());
 		dashangValue.setTextColor(theme.getSecondaryColor());
 		zanValue.setTextColor(theme.getSecondaryColor());
 		
 		// If BookStore has no interaction data for this book id, only the colours change, and the
 		// counts, labels and visibility from the previous call stay as they were.
 		ReaderInteractionInfo info = BookStore.getInteractionInfo(activity.bookItem.bookId);
 		if (info != null) {
 			pinglunValue.setText(NumberUtil.formatCount(info.commentCount));
 			tuijianpiaoValue.setText(NumberUtil.formatCount(info.recommendTicketCount));
 			// The month ticket label is replaced by the title from the data rather than kept from
 			// the layout; the fifth entry's label and value are not touched here.
 			yuepiaoText.setText(info.monthTicketTitle);
 			yuepiaoValue.setText(NumberUtil.formatCount(info.monthTicketCount));
 			dashangValue.setText(NumberUtil.formatCount(info.rewardCount));
 			
 			// Each enabled flag is checked against zero alone: with commentEnabled = 0,
 			// pinglunLayout and split1 become GONE, while 1 or any other nonzero value makes both
 			// VISIBLE again, so a later call can restore an entry that an earlier call hid.
 			if (info.commentEnabled == 0) {
 				pinglunLayout.setVisibility(View.GONE);
 				split1.setVisibility(View.GONE);
 			} else {
 				pinglunLayout.setVisibility(View.VISIBLE);
 				split1.setVisibility(View.VISIBLE);
 			}
 			
 			if (info.recommendTicketEnabled == 0) {
 				tuijianpiaoLayout.setVisibility(View.GONE);
 				split2.setVisibility(View.GONE);
 			} else {
 				tuijianpiaoLayout.setVisibility(View.VISIBLE);
 				split2.setVisibility(View.VISIBLE);
 			}
 			
 			if (info.monthTicketEnabled == 0) {
 				yuepiaoLayout.setVisibility(View.GONE);
 				split3.setVisibility(View.GONE);
 			} else {
 				yuepiaoLayout.setVisibility(View.VISIBLE);
 				split3.setVisibility(View.VISIBLE);
 			}
 			
 			if (info.rewardEnabled == 0) {
 				dashangLayout.setVisibility(View.GONE);
 				split4.setVisibility(View.GONE);
 			} else {
 				dashangLayout.setVisibility(View.VISIBLE);
 				split4.setVisibility(View.VISIBLE);
 			}
 		}
 	}
 	
 	@Override
 	public void onClick(View v) {
 			Logger.d("interaction click-----------------");
 			switch(v.getId()) {
 			case R.id.pinglun_layout:
 					Intent intent = new Intent(activity, InteractionBarPinglunActivity.class);
 					// The three extras use the keys "bookName", "bookAuthor" and "bookId", which
 					// the started activity reads.
 					intent.putExtra("bookName", activity.bookItem.bookName);
 					intent.putExtra("bookAuthor", activity.bookItem.author);
 					intent.putExtra("bookId", activity.bookItem.bookId);
 					activity.startActivity(intent);
 					activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 					break;
 			case R.id.tuijianpiao_layout:
 					intent = new Intent(activity, RecommendTicketActivity.class);
 					intent.putExtra("bookName", activity.bookItem.bookName);
 					intent.putExtra("bookAuthor", activity.bookItem.author);
 					intent.putExtra("bookId", activity.bookItem.bookId);
 					activity.startActivity(intent);
 					activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 					break;
 			case R.id.yuepiao_layout:
 					intent = new Intent(activity, MonthTicketActivity.class);
 					intent.putExtra("bookName", activity.bookItem.bookName);
 					intent.putExtra("bookAuthor", activity.bookItem.author);
 					intent.putExtra("bookId", activity.bookItem.bookId);
 					activity.startActivity(intent);
 					activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 					break;
 			case R.id.dashang_layout:
 					intent = new Intent(activity, DaShangActivity.class);
 					intent.putExtra("bookName", activity.bookItem.bookName);
 					intent.putExtra("bookAuthor", activity.bookItem.author);
 					intent.putExtra("bookId", activity.bookItem.bookId);
 					activity.startActivity(intent);
 					activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 					break;
 			case R.id.zan_layout:
 				activity.interactionManager.praise();
 					break;
 			}
 	}
 	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Intent intent;
		switch(v.getId()) {
		case R.id.pinglun_layout:
			// Only ACTION_DOWN is handled; it returns true to consume the press, while every other
			// action in these cases breaks out and reaches the final return false.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				intent = new Intent(activity, InteractionBarPinglunActivity.class);
 				intent.putExtra("bookName", activity.bookItem.bookName);
 				intent.putExtra("bookAuthor", activity.bookItem.author);
 				intent.putExtra("bookId", activity.bookItem.bookId);
 				activity.startActivity(intent);
 				activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 				// The tracking event takes its id from readingBook, while the intent extras take
 				// theirs from bookItem; these are two separate fields on the activity.
 				activity.trackEvent("TextReaderInteractionView", "", "", "PingLunPage", "", activity.readingBook.bookId);
				return true;
			}
			break;
		case R.id.tuijianpiao_layout:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
 				intent = new Intent(activity, RecommendTicketActivity.class);
 				intent.putExtra("bookName", activity.bookItem.bookName);
 				intent.putExtra("bookAuthor", activity.bookItem.author);
 				intent.putExtra("bookId", activity.bookItem.bookId);
 				activity.startActivity(intent);
 				activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 				activity.trackEvent("TextReaderInteractionView", "", "", "TuiJianPiaoPage", "", activity.readingBook.bookId);
				return true;
			}
			break;
		case R.id.yuepiao_layout:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
 				intent = new Intent(activity, MonthTicketActivity.class);
 				intent.putExtra("bookName", activity.bookItem.bookName);
 				intent.putExtra("bookAuthor", activity.bookItem.author);
 				intent.putExtra("bookId", activity.bookItem.bookId);
 				activity.startActivity(intent);
 				activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 				activity.trackEvent("TextReaderInteractionView", "", "", "YuePiaoPage", "", activity.readingBook.bookId);
				return true;
			}
			break;
		case R.id.dashang_layout:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
 				intent = new Intent(activity, DaShangActivity.class);
 				intent.putExtra("bookName", activity.bookItem.bookName);
 				intent.putExtra("bookAuthor", activity.bookItem.author);
 				intent.putExtra("bookId", activity.bookItem.bookId);
 				activity.startActivity(intent);
 				activity.overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
 				activity.trackEvent("TextReaderInteractionView", "", "", "DaShangPage", "", activity.readingBook.bookId);
				return true;
			}
			break;
		case R.id.zan_layout:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
 					// The fifth entry starts no activity and sends no tracking event; it only
 					// calls praise on the activity's interaction manager.
 					activity.interactionManager.praise();
				return true;
			}
			break;
		}
		// Reached for ids outside the five entries and for any action other than ACTION_DOWN,
		// leaving the event to normal handling.
		return false;
	}
}
