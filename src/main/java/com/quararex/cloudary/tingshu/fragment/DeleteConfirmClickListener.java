/*
 * Confirms a chapter delete: on click it closes the dialog and starts a CacheChapterTask with the
 * owning fragment and the chosen chapter.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.basetype.OneChapter;

/**
 * 删除确定
 *
 */

final class DeleteConfirmClickListener implements View.OnClickListener {

	final ChapterListFragment outerFragment;
	final AlertDialog dialog;
	final OneChapter chapter;

	DeleteConfirmClickListener(ChapterListFragment fragment, AlertDialog dia,
			OneChapter delete) {
		outerFragment = fragment;
		dialog = dia;
		chapter = delete;
	}

	@Override
	public final void onClick(View view) {
		// Dismissed first, so the dialog is gone before the task runs.
		dialog.dismiss();
		CacheChapterTask task = new CacheChapterTask(outerFragment, chapter);
		task.execute(new String[] {""});
	}
}
