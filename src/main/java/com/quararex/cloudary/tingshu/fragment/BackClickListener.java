/*
 * Click listener that finishes the whole activity hosting the given comment fragment, not just the
 * fragment.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final CommentFragment fragment;
	
	BackClickListener(CommentFragment commentFragment) {
		super();
		fragment = commentFragment;
	}

	public final void onClick(View view) {
		fragment.getActivity().finish();
	}
}
