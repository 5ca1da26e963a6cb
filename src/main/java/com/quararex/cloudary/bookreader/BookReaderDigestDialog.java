/*
 * Activity for writing or editing a digest. It takes the FileInfo passed as the "digest" extra,
 * prefills the editor with its format text with the cursor at the end, and wires a text watcher, a
 * back control and a submit button.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quararex.cloudary.R;

public class BookReaderDigestDialog extends Activity {

	EditText contentEdit;

	com.quararex.cloudary.basetype.FileInfo digest;

	CharSequence pendingText;

	/**
	 * Stays 0 when no digest was passed and becomes 1 once an existing one is loaded into the
	 * editor.
	 */
	int digestState = 0;

	int cursorStart;

	int cursorEnd;

	int maxLength = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_digest_dialog);
		digest = (com.quararex.cloudary.basetype.FileInfo) this.getIntent().getExtras().get("digest");
		contentEdit = (EditText) this.findViewById(R.id.digest_content);
		contentEdit.requestFocus();
		contentEdit.addTextChangedListener(new DigestTextWatcher(this));
		if (digest != null) {
			contentEdit.setText(digest.format);
			contentEdit.setSelection(digest.format.length());
			digestState = 1;
		}

		((RelativeLayout) findViewById(R.id.titlebar_return_layout))
				.setOnClickListener(new DigestKeyboardHider(this));
		((Button) findViewById(R.id.mSureBtn))
				.setOnClickListener(new DigestSubmitListener(this));
	}
}
