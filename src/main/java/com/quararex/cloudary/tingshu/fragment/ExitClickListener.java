/*
 * Handles the exit click: when the book's isSpecialType is true, it sends action 1000 to the
 * playback controller if one is set; otherwise it finishes the hosting activity.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {

	final ChapterListFragment fragment;

	ExitClickListener(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void onClick(View view) {
		if (fragment.book.isSpecialType()) {
			if (fragment.playbackController != null)
				fragment.playbackController
						.onAction(1000, null);
		} else {
			fragment.getActivity().finish();
		}
	}
}
