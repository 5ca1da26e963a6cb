/*
 * Opens a single-choice dialog of group titles when tapped, with the group now on screen
 * preselected; GroupPickerItemListener handles the pick.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class GroupPickerClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	final String[] groupTitles;

	GroupPickerClickListener(MultiChapterOrderPresenter presenter,
			String[] groupTitles)
	{
		this.presenter = presenter;
		this.groupTitles = groupTitles;
	}

	@Override
	public final void onClick(View v)
	{
		// Records the page shown now, so showGroup saves the adapter's items back into this group
		// before switching.
		presenter.pendingGroupIndex = presenter.selectedGroupIndex;

		final AlertDialog.Builder adb = new AlertDialog.Builder(
				presenter.activity);
		adb.setSingleChoiceItems(groupTitles, presenter.selectedGroupIndex,
				new GroupPickerItemListener(this));

		final AlertDialog ad = adb.create();
		ad.show();
	}
}
