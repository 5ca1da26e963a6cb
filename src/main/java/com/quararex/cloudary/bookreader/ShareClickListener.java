/*
 * Shares the current text: it records a share statistic and builds a link to the book position. It
 * then sends a SEND intent through a chooser. The text is the share title, then the selected text
 * or the open digest's format, then "#", the book name, "#" and the link.
 */
package com.quararex.cloudary.bookreader;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

import unnamed.StatPreference;

final class ShareClickListener implements View.OnClickListener {
	final BookReaderPageDecorator decorator;

	ShareClickListener(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final void onClick(View view) {
		String bookIdText = this.decorator.pageModel.bookIdText;
		String chapterId = this.decorator.pageModel.getCurrentChapterId() + "";
		StatPreference.getInstance();
		StatPreference.recordChapterDetail(bookIdText, chapterId,
				"btn_operationShare");

		String shareLink;
		// A local book gets a fixed local link string. Every other book's key splits on "_" into
		// its rpid and book id.
		if (!this.decorator.activity.getBook().isLocalBook()) {
			// The key must split into at least two parts or indexing fails. Example: "12_345"
			// gives {"12", "345"}. The format receives the two parts, the chapter id as text and
			// the start position as a Long.
			String[] idParts = this.decorator.activity.getBook().bookKey.split("_");
			shareLink = String.format(this.decorator.bookLinkFormat, new Object[] {
					idParts[0],
					idParts[1],
					this.decorator.pageModel.getCurrentChapterId() + "",
					Long.valueOf(this.decorator.pageModel.getStartPos()) });
		} else {
			shareLink = this.decorator.activity.getString(R.string.bookreader_digest_share_http_local);
		}

		// The string literals are the values of Intent.ACTION_SEND, EXTRA_SUBJECT and EXTRA_TEXT.
		Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		shareIntent.putExtra("android.intent.extra.SUBJECT",
				this.decorator.activity.getString(R.string.bookreader_digest_share));

		// With no digest, the text comes from the live selection's character range.
		if (this.decorator.digest == null) {
			int start = this.decorator.pageLayout.getCharIndexAt(this.decorator.startPoint);
			int end = this.decorator.pageLayout.getCharIndexAt(this.decorator.endPoint);
			shareIntent.putExtra("android.intent.extra.TEXT",
					this.decorator.activity
							.getString(R.string.bookreader_digest_share_title)
							+ BookReaderPageDecorator.getSelectedText(this.decorator, start, end)
							+ "#"
							+ this.decorator.activity.getBook().bookName
							+ "#" + shareLink);
		} else {
			shareIntent.putExtra("android.intent.extra.TEXT",
					this.decorator.activity
							.getString(R.string.bookreader_digest_share_title)
							+ this.decorator.digest.format
							+ "#"
							+ this.decorator.activity.getBook().bookName
							+ "#" + shareLink);
		}
		// Starts the chooser in a new task.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.decorator.activity
				.startActivity(Intent.createChooser(shareIntent, this.decorator.activity
						.getString(R.string.bookreader_digest_share)));
	}
}
