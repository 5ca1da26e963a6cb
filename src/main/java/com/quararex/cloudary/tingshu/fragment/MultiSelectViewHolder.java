/*
 * Chapter row holder with a checkbox, used for multi-select lists. bindChapter draws the lock
 * icon, title and size line in the same way as the plain row and mirrors the chapter's offline
 * flag in the checkbox. Only chapters that PlayerCommands reports as available become clickable
 * rows through CheckToggleListener; the others are greyed out. The download indicator is then
 * drawn by the shared updateDownloadProgress.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;
import com.quararex.cloudary.tingshu.player.PlayerCommands;

public final class MultiSelectViewHolder extends ChapterItemViewHolder {

	CheckBox checkBox;

	public MultiSelectViewHolder(View itemView) {
		super(itemView);
		checkBox = (CheckBox) itemView.findViewById(R.id.tingshu_chapterlist_item_selection_checkbox);

	}

	public void bindChapter(Context context
			, OneChapter chapterItem, ChapterSelectionCallback selectionListener,Book book) {

		if (chapterItem == null) {
			return;
		}

		int lockVisibility = View.VISIBLE;

		if (chapterItem.purchased) {
			lockVisibility = View.INVISIBLE;
		} else {
			lockVisibility = View.VISIBLE;
		}

		lockIcon.setVisibility(lockVisibility);
		if (!chapterItem.purchased && chapterItem.isAvailable()) {

				lockIcon.setBackgroundResource(R.drawable.tingshu_download_lock_no);
			
		} else if (!chapterItem.purchased && !chapterItem.isAvailable()) {
			lockIcon.setBackgroundResource(R.drawable.tingshu_download_lock);
		} else if (chapterItem.purchased) {
			lockIcon.setVisibility(View.INVISIBLE);
		}

		titleView.setText(chapterItem.subtitle);

		String size = chapterItem.getFormattedSize() + " | "
				+ PlayerCommands.formatFileSize(chapterItem.duration);

		subtitleView.setText(size);

		progressBar.setVisibility(View.INVISIBLE);

		checkBox.setChecked(chapterItem.offline);
		// The checkbox itself ignores taps, so a row click is the only way to toggle and the flag
		// and box stay in step.
		checkBox.setClickable(false);

		if (PlayerCommands.isChapterAvailable(chapterItem)) {
			itemView.setClickable(true);

			final Resources res = context.getResources();
			titleView.setTextColor(res.getColor(R.color.font_text_black));
			subtitleView.setTextColor(0xffaaaaaa);
			itemView.setBackgroundResource(R.drawable.selector_white_listrow);

			itemView.setOnClickListener(new CheckToggleListener(this,
					 chapterItem,
					selectionListener));

		} else {
			// Unavailable rows get no new click listener here; setClickable(false) is what blocks
			// a listener left over from an earlier bind of this recycled view.
			itemView.setClickable(false);
			titleView.setTextColor(0xffaaaaaa); // 灰色
			subtitleView.setTextColor(0xffaaaaaa);
			itemView.setBackgroundColor(0xfff7f7f7);
		}
		updateDownloadProgress(context, this, chapterItem, book);
	}

}
