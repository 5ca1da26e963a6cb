/*
 * On click, opens the player setting page for the fragment's book through
 * PlayerCommands.openSettingPage, using the fragment's activity.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.view.View;

import com.quararex.cloudary.tingshu.player.PlayerCommands;

final class PlayClickListener implements View.OnClickListener {

	final ChapterListFragment fragment;

	PlayClickListener(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void onClick(View view) {
		PlayerCommands.openSettingPage(fragment.getActivity(), fragment.book);
	}
}
