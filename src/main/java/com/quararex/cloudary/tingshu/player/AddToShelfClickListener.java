/*
 * Forwards a click on the title bar's right button to the fragment's addToShelf(), which does all
 * the checks and shows the feedback.
 */
package com.quararex.cloudary.tingshu.player;

import android.view.View;

final class AddToShelfClickListener implements View.OnClickListener {
	final PlayerMainViewFragment fragment;

	AddToShelfClickListener(PlayerMainViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.addToShelf();
	}
}
