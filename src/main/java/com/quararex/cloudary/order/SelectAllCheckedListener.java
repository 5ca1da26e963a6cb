/*
 * Keeps the current group's select-all flag and checkbox image in step with the check state the
 * chapter adapter reports.
 */
package com.quararex.cloudary.order;

import android.widget.CompoundButton;

import com.quararex.cloudary.R;

final class SelectAllCheckedListener implements
		CompoundButton.OnCheckedChangeListener
{

	final MultiChapterOrderPresenter presenter;

	SelectAllCheckedListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean state)
	{
		// Needs currentGroup, which showGroup sets once groups are built.
		presenter.currentGroup.checked = state;
		if (state)
		{
			presenter.selectAllCheckbox
					.setBackgroundResource(R.drawable.ic_checkbox_checked);
		}
		else
		{
			presenter.selectAllCheckbox
					.setBackgroundResource(R.drawable.ic_checkbox_normal);
		}
	}
}
