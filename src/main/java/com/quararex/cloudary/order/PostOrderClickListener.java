/*
 * Confirm-page OK handler: each tap posts the selected chapters through submitOrder, using the ids
 * and count stored by submitSelection.
 */
package com.quararex.cloudary.order;

import android.view.View;
import android.view.View.OnClickListener;

final class PostOrderClickListener implements OnClickListener
{

	final MultiChapterOrderPresenter presenter;

	PostOrderClickListener(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v)
	{
		presenter.submitOrder();
	}
}
