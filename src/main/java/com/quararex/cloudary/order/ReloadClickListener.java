/*
 * Retry-button handler that starts the unpaid-chapter load again; fail swaps it for
 * BalanceOrderClickListener when an order comes back incomplete.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

final class ReloadClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	ReloadClickListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		presenter.loadChapters();
	}
}
