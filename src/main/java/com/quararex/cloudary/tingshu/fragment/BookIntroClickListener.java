package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

final class BookIntroClickListener implements android.view.View.OnClickListener {

	final BookIntroFragment	fragment;

	BookIntroClickListener(BookIntroFragment introFragment) {
		super();
		fragment = introFragment;
	}

	/**
	 * Ordinary books call finish() on the fragment's activity. Special types send action 1001 to the listener, if one
	 * is set.
	 */
	public void onClick(View view) {
		if (!fragment.book.isSpecialType()) {
			fragment.getActivity().finish();
		} else if (fragment.listener != null) {

			fragment.listener.onAction(
					1001, null);
		}
	}

}
