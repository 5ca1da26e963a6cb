/*
 * An activity for writing a comment or a reply to one, started with the book ids and an optional
 * CommentInfo in its intent extras. On open it restores an unsent draft from the "comment_temp"
 * preference, or puts an "@nickname:" prefix when a comment item was clicked. sendComment checks
 * the text and login, cuts it to 500 characters and runs SubmitCommentTask. publishLocalComment
 * then hands a locally built copy back by activity result or by broadcast. onStop writes the
 * current text back as the draft.
 */
package com.quararex.cloudary.bookreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageLogin;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.UiUtil;

public class PageReadCommentDialog extends FragmentActivity {
    String bookId;
    String bookRid;
    CommentInfo comment;
    /**
     * 1 makes publishLocalComment return the comment as an activity result; 0, the default when
     * the extra is absent, broadcasts it.
     */
    int replyFrom;
    private SubmitCommentTask sendTask;
    /** Whether a comment item was clicked; if so the reply prefix replaces the saved draft */
    private boolean clickedItem = false;
    private Button sendButton;
    EditText contentInput;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    String content;
    private RelativeLayout titleBar;
    private ImageView returnIcon;
    private String replyPrefix = null;
    /** From comment detail page? */
    private boolean fromDetail = false;

    /**
     * Hand the sent comment back to the caller, or broadcast it to the local comment receiver
     */
    static void publishLocalComment(PageReadCommentDialog dialog) {
        // Builds the displayed comment from the sent text, with time set to a "now" string rather
        // than a timestamp, and clears content afterwards.
        CommentInfo localComment = new CommentInfo();
        localComment.nickname = dialog.getString(R.string.bookdetail_common_nickme);
        localComment.time = dialog.getString(R.string.bookdetail_comment_time_now);
        localComment.content = dialog.content;
        localComment.source = "Android \u5ba2\u6237\u7aef";
        dialog.content = "";
        Intent intent = new Intent();
        intent.putExtra("COMMENT", localComment);
        // Result code 2 with the comment under COMMENT goes back to the caller; any other value
        // sends the action PageReadCommemtView's receiver filters on.
        if (dialog.replyFrom == 1) {
            dialog.setResult(2, intent);
        } else {
            intent.setAction("local_comment");
            dialog.sendBroadcast(intent);
        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_comment_dialog);
		 prefs = CloudaryApplication.getDefaultPrefs();
		 // Editor kept for onStop, which saves the draft.
		 prefsEditor = prefs.edit();
		final Intent intent = getIntent();
		bookId = intent.getStringExtra("BOOKID");
		bookRid = intent.getStringExtra("BOOKRID");
		comment = (CommentInfo) intent.getSerializableExtra("COMMENT");
		replyFrom = intent.getIntExtra("WHERE_START_REPLY", 0);
		clickedItem = intent.getBooleanExtra("ISCLICKITEM", false);
		fromDetail = intent.getBooleanExtra("ISFROMDETAIL", false);
		
		sendButton = (Button) findViewById(R.id.mSendCommentBtn);
		contentInput = (EditText) findViewById(R.id.comment_reply_content);
		titleBar = (RelativeLayout) findViewById(R.id.mTitlrBar);
		returnIcon = (ImageView) findViewById(R.id.titlebar_return);
		TextView titleLine = (TextView) findViewById(R.id.mTitleLine);
		TextView titleText = (TextView) findViewById(R.id.titlebar_name);
		
		if(clickedItem || comment != null) {
			titleText.setText(R.string.comment_reply_title);
		} else {
			titleText.setText(R.string.comment_title);
		}
		
		if(fromDetail) {
			titleBar.setBackgroundResource(R.drawable.bg_title_bar);
			returnIcon.setImageResource(R.drawable.ic_back);
			titleLine.setBackgroundResource(R.drawable.ic_top_divider);
			titleText.setTextColor(getResources().getColor(R.color.font_text_white));
			sendButton.setTextColor(getResources().getColor(R.color.font_text_white));
			sendButton.setBackgroundResource(R.drawable.ic_bookdetail_send);
		}
		
		//If share pref has content, then get it, and showed
		String tempContent = prefs.getString("comment_temp", "");
		if(!TextUtils.isEmpty(tempContent)){
			contentInput.setText(tempContent);
			//Move the cursor to the end of the content
			contentInput.setSelection(tempContent.length());
		}
		
		//If click the reply item , then show the reply prefix
		if(clickedItem && comment != null) {
			replyPrefix = "@"+comment.nickname+":";
			contentInput.setText(replyPrefix);
			contentInput.setSelection(replyPrefix.length());
		} 
		
		
		// Close button
		returnIcon.setOnClickListener(new CloseDialogListener(this));
		// Send button
		sendButton.setOnClickListener(new SubmitCommentListener(this));
		
		contentInput.addTextChangedListener(new CommentLengthWatcher(this));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Text equal to just the reply prefix is saved as an empty draft; with no prefix,
		// replyPrefix is null and never matches, so any trimmed text is saved. commit writes
		// synchronously.
		if(!contentInput.getText().toString().trim().equals(replyPrefix)){
			prefsEditor.putString("comment_temp", contentInput.getText().toString().trim());
			prefsEditor.commit();
		}else {
			prefsEditor.putString("comment_temp", "");
			prefsEditor.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(sendTask != null) {
			// Cancelling with interrupt stops a send still running once the activity is gone.
			sendTask.cancel(true);
			sendTask = null;
		}
	}

	public final void sendComment() {
		content = contentInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(content)) {
            UiUtil.showShortToast(PageReadCommentDialog.this, getString(R.string.no_input_content_tips, 0));
        } else if(!UserAccount.isLoggedIn()) {
        	// A user who is not logged in goes to PageLogin with source 102 and nothing is sent;
        	// onStop keeps the text as a draft.
        	Intent intent = new Intent();
            intent.setClass(PageReadCommentDialog.this, PageLogin.class);
            Bundle bundle=new  Bundle();
            bundle.putInt("source", 102);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
        	// Longer texts are cut to their first 500 characters, e.g. 620 become 500.
        	if(content.length() > 500)
        		content = content.substring(0, 500);
        	// Any earlier task is cancelled first, so only one send runs at a time.
        	if (sendTask != null) {
        		sendTask.cancel(true);
        		sendTask = null;
        	}
        	sendTask = new SubmitCommentTask(PageReadCommentDialog.this);
        	sendTask.execute();
    	}
	}
	
	public static void dismissDialog(ProgressDialog ProgerssDialog){
		// Dismisses only a dialog that still has a window.
		if(ProgerssDialog != null && ProgerssDialog.getWindow() != null){
			ProgerssDialog.dismiss();
		}
	}
}
