package com.quararex.cloudary.widget;

/**
 * Moves the gallery one item on and schedules itself again after the gallery's interval.
 */
final class AutoScrollTask implements Runnable {
	final CustomerGallery gallery;

	AutoScrollTask(CustomerGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final void run() {
		CustomerGallery.autoScrollGallery(gallery);
		gallery.handler.postDelayed(this, gallery.interval);
	}
}
