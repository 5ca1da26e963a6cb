/*
 * Handles a pick in the group dialog: stores the chosen index as selected, shows that group, then
 * closes the dialog.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;

final class GroupPickerItemListener implements DialogInterface.OnClickListener
{

	final GroupPickerClickListener parent;

	GroupPickerItemListener(GroupPickerClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.presenter.selectedGroupIndex = which;

		// showGroup first saves the previous page's items using pendingGroupIndex.
		parent.presenter.showGroup(parent.presenter.selectedGroupIndex);

		dialog.dismiss();
	}
}
