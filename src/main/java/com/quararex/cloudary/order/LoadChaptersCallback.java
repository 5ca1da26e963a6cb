/*
 * Callback for the unpaid-chapter request: shows the loading tip when it starts, and on finish
 * lets the activity handle any error before passing the data to the presenter's succeed.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class LoadChaptersCallback implements OrderCallback
{

	final MultiChapterOrderPresenter presenter;

	LoadChaptersCallback(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onStart()
	{
		presenter.activity.showProgressTip(presenter.activity.getString(R.string.order_is_loading));
	}

	@Override
	public final void onFinish(Object data, Exception e)
	{
		OrderMultiChapterActivity.handleError(presenter.activity, e);
		presenter.succeed(data);
	}
}
