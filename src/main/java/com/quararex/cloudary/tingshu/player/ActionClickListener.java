/*
 * Back-button handler for the player page: it closes the activity for ordinary books, and
 * otherwise hands action 1002 to the host callback when one exists.
 */
package com.quararex.cloudary.tingshu.player;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final PlayerMainViewFragment fragment;

	ActionClickListener(PlayerMainViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (!this.fragment.book.isSpecialType()) {
			this.fragment.getActivity().finish();
		} else if (this.fragment.hostCallback != null) {
			this.fragment.hostCallback.onAction(1002, null);
		}
	}
}
