package com.jaltelio.QDReader.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.jaltelio.QDReader.model.EmojiItem;

/** An emoji of the grid goes into the comment at the cursor as its tag, "[fn=N]"; the delete key removes a character. */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	private final InteractionSendCommentActivity activity;

	EmojiItemClickListener(InteractionSendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EditText edit = InteractionSendCommentActivity.getCommentEdit(activity);
		EmojiItem item = (EmojiItem) parent.getAdapter().getItem(position);
		int start = Math.max(edit.getSelectionStart(), 0);
		int end = Math.max(edit.getSelectionEnd(), 0);
		if (item.id > 0) {
			edit.getText().replace(Math.min(start, end), Math.max(start, end), "[fn=" + item.id + "]");
		} else if (start > 0) {
			edit.getText().delete(start - 1, start);
		}
	}
}
