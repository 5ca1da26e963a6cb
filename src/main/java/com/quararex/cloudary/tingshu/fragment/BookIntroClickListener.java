package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

final class BookIntroClickListener implements android.view.View.OnClickListener {

	final BookIntroFragment	local;

	BookIntroClickListener(BookIntroFragment bookintrofragment) {
		super();
		local = bookintrofragment;
	}

	/**
	 * Ordinary books call finish() on j(). Special types send action 1001 to the listener, if one
	 * is set.
	 */
	public void onClick(View view) {
		if (!local.book.isSpecialType()) {
			local.getActivity().finish();
		} else if (local.listener != null) {

			local.listener.onAction(
					1001, null);
		}
	}

}
