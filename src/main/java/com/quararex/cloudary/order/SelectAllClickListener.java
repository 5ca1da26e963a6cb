/*
 * Toggles select-all for the page on screen: calls the adapter's setAllChecked with the new state
 * and updates the group's flag and the checkbox image together.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

import com.quararex.cloudary.R;

final class SelectAllClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	SelectAllClickListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		// The group's flag, not the image, decides the direction; showGroup restores the image
		// from the flag when pages change.
		if (presenter.currentGroup.checked)
		{
			presenter.chapterAdapter.setAllChecked(false);
			presenter.currentGroup.checked = false;
			presenter.selectAllCheckbox
					.setBackgroundResource(R.drawable.ic_checkbox_normal);
		}
		else
		{
			presenter.chapterAdapter.setAllChecked(true);
			presenter.currentGroup.checked = true;
			presenter.selectAllCheckbox
					.setBackgroundResource(R.drawable.ic_checkbox_checked);
		}
	}
}
