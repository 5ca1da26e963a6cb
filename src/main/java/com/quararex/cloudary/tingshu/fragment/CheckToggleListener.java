/*
 * Row click handler for multi-select lists. It flips the chapter's offline flag, mirrors the new
 * value in the row's checkbox, then tells the selection callback, if one is set, that the
 * selection changed.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;

final class CheckToggleListener implements
		android.view.View.OnClickListener {

	final MultiSelectViewHolder holder;
	final OneChapter chapterItem;
	final ChapterSelectionCallback listener;

	CheckToggleListener(MultiSelectViewHolder viewHolder
			,  OneChapter chapter,
			ChapterSelectionCallback selectionListener) {
		super();
		this.holder = viewHolder;
		this.chapterItem = chapter;
		this.listener = selectionListener;

	}

	public void onClick(View view) {
		chapterItem.offline=!chapterItem.offline;
		holder.checkBox.setChecked(chapterItem.offline);
		
		if (listener != null) {
			listener.onSelectionChanged();
		}
	}

}
