/*
 * Click handler that sends a tap straight to the presenter's submitOrder, posting the stored
 * selection again; fail installs it on the retry button.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

final class BalanceOrderClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	BalanceOrderClickListener(final MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		presenter.submitOrder();
	}
};
