/*
 * Relays ChapterActionListener callbacks to the fragment. Actions and page changes reach
 * playbackController only when it is non-null, a reset calls refreshChapters, and a selected
 * chapter is passed to showDeleteDialog.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.OneChapter;

final class FragmentCallbackForwarder implements ChapterActionListener {
	final ChapterListFragment fragment;

	FragmentCallbackForwarder(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void onAction(int action, Object data) {
		if (fragment.playbackController != null)
			fragment.playbackController.onAction(action, data);
	}

	@Override
	public void onBookAction(Book book, int action, Object data) {
	}

	@Override
	public void onReset() {
		fragment.refreshChapters();
	}

	@Override
	public void onPageSelected(int page) {
		if (fragment.playbackController != null)
			fragment.playbackController.onPageSelected(page);
	}

	@Override
	public void onChapterSelected(OneChapter chapter) {
		fragment.showDeleteDialog(chapter);
	}
}
