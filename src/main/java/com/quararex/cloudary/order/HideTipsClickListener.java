/*
 * Click handler for the confirm page's cancel button that only asks the activity to remove its
 * tip.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

final class HideTipsClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	HideTipsClickListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		presenter.activity.removeTip();
	}

}
