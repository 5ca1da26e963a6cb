package com.quararex.cloudary.widget;

/**
 * Starts the loading view's frame animation once the view has been laid out.
 */
final class LoadingStarter implements Runnable {
	final CustomerLoadingView view;

	LoadingStarter(CustomerLoadingView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.animationDrawable.start();
	}
}
