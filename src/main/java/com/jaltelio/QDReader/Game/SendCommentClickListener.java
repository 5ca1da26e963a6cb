package com.jaltelio.QDReader.Game;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

/**
 * "Send" in the comment box: an empty text is refused; a user not signed in is sent to sign in
 * first; else the comment is posted and the box emptied.
 */
class SendCommentClickListener implements View.OnClickListener {
	private final GameDetailViewManage manage;
	private final EditText content;

	SendCommentClickListener(GameDetailViewManage manage, EditText content) {
		this.manage = manage;
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		BaseActivity activity = (BaseActivity) GameDetailViewManage.getActivityContext(manage);
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(activity, activity.getString(R.string.game_comment_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!BaseActivity.isLoggedIn()) {
			activity.login();
			return;
		}
		GameDetailViewManage.sendComment(manage, text);
		content.setText("");
	}
}
