/*
 * Callback for posting the order: shows the posting tip on start, and on finish lets the activity
 * handle any error, then routes the data through the presenter's fail, which handles success and
 * failure alike.
 */
package com.quararex.cloudary.order;

import com.quararex.cloudary.R;

final class PostOrderCallback implements OrderCallback
{

	final MultiChapterOrderPresenter presenter;

	PostOrderCallback(MultiChapterOrderPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public final void onStart() {
		
		presenter.activity.showProgressTip(presenter.activity.getString(R.string.order_is_posting));
	}
	
	@Override
	public final void onFinish(Object data, Exception e) {
		
		OrderMultiChapterActivity.handleError(presenter.activity, e);
		
		presenter.fail(data);
	}
}
