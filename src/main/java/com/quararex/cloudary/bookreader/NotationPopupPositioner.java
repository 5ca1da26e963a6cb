/*
 * Places the digest popup beside the press point just before drawing, once the popup's size is
 * known. It picks the arrow image (down arrow when the popup sits above the anchor, up arrow
 * otherwise) and hides the other one. It then clamps the anchor x to the page margins. Finally it
 * moves the popup with update and pads the arrow so it points at the anchor. Returning false
 * cancels the current draw pass, which happens whenever there is no popup.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.DensityUtil;

final class NotationPopupPositioner implements ViewTreeObserver.OnPreDrawListener {
	final BookReaderPageDecorator decorator;

	NotationPopupPositioner(BookReaderPageDecorator decorator) {
		this.decorator = decorator;
	}

	@Override
	public final boolean onPreDraw() {
		boolean handled = false;
		// The popup's measured size is read here because it is only known at layout time, before
		// the draw.
		int height = this.decorator.digestView.getHeight();
		int width = this.decorator.digestView.getWidth();
		int anchorX = (int) this.decorator.pressPoint.x;
		int anchorY = (int) this.decorator.pressPoint.y;
		// 1 when the popup goes above the anchor (anchor in the lower half of the page)
		int popupAbove;
		ImageView arrow;
		// An anchor in the lower half puts the popup above the press point, pointing down; the
		// upper half puts it below, pointing up.
		if (anchorY > this.decorator.pageHeight / 2) {
			ImageView hiddenArrow = (ImageView) this.decorator.digestView
					.findViewById(R.id.notation_arrow_up);
			arrow = (ImageView) this.decorator.digestView
					.findViewById(R.id.notation_arrow_down);
			hiddenArrow.setVisibility(View.INVISIBLE);
			popupAbove = 1;
		} else {
			arrow = (ImageView) this.decorator.digestView
					.findViewById(R.id.notation_arrow_up);
			((ImageView) this.decorator.digestView
					.findViewById(R.id.notation_arrow_down)).setVisibility(View.INVISIBLE);
			popupAbove = 0;
		}
		// A 20 dp inset, in pixels, used for the arrow near the right edge.
		int arrowMargin = DensityUtil.dpToPx(this.decorator.activity, 20.0f);
		// Keeps x within one sixteenth of the page from each edge: with pageWidth 480 the bounds
		// are 30 and 450, so x 10 becomes 30 and x 470 becomes 450.
		int clampedX = Math.max(Math.min(anchorX, (this.decorator.pageWidth / 16) * 15),
				this.decorator.pageWidth / 16);
		if (this.decorator.digestPopup != null) {
			// In the left half, when half the popup would cross the left margin, the popup is
			// pinned at the margin and the arrow is padded by the anchor's distance from it.
			// Example: pageWidth 480, clampedX 100, width 200: 100 > 70, so the popup goes to x 30
			// with arrow padding 70.
			if (clampedX < this.decorator.pageWidth / 2) {
				if (popupAbove != 0) {
					if (width / 2 > clampedX - this.decorator.pageWidth / 16) {
						arrow.setPadding(clampedX - this.decorator.pageWidth / 16, 0, 0, 0);
						// y = anchorY - height makes the popup's bottom edge meet the press point.
						this.decorator.digestPopup.update(this.decorator.pageWidth / 16, anchorY
								- height, -2, -2);
					} else {
						arrow.setPadding(width / 2, 0, 0, 0);
						this.decorator.digestPopup
								.update(clampedX - width / 2, anchorY - height, -2, -2);
					}
				} else if (width / 2 > clampedX - this.decorator.pageWidth / 16) {
					arrow.setPadding(clampedX - this.decorator.pageWidth / 16, 0, 0, 0);
					// Below the anchor the popup is pushed down by handleHeight.
					this.decorator.digestPopup.update(this.decorator.pageWidth / 16, anchorY
							+ this.decorator.handleHeight, -2, -2);
				} else {
					arrow.setPadding(width / 2, 0, 0, 0);
					this.decorator.digestPopup.update(clampedX - width / 2, anchorY
							+ this.decorator.handleHeight, -2, -2);
				}
			} else if (popupAbove != 0) {
				// In the right half, this tests whether a centred popup would pass the right
				// margin at 15/16 of the page.
				if (width / 2 + clampedX > (this.decorator.pageWidth / 16) * 15) {
					// At or beyond 7/8 of the page width, the popup's right edge is set to the
					// anchor and the arrow sits 20 dp inside the popup's 15/16 point.
					if (clampedX >= (this.decorator.pageWidth / 8) * 7) {
						arrow.setPadding((width / 16) * 15 - arrowMargin, 0, 0, 0);
						this.decorator.digestPopup.update(clampedX - width, anchorY - height, -2,
								-2);
					} else {
						// Pins the popup's right edge to the margin and shifts the arrow right.
						// Example: pageWidth 480, clampedX 400, width 200: 500 > 450 and 400 <
						// 420, so padding is 150 and x is 250, putting the arrow at 400.
						arrow.setPadding(clampedX + width
								- (this.decorator.pageWidth / 16) * 15, 0, 0, 0);
						this.decorator.digestPopup.update((this.decorator.pageWidth / 16) * 15
								- width, anchorY - height, -2, -2);
					}
				} else {
					arrow.setPadding(width / 2, 0, 0, 0);
					this.decorator.digestPopup.update(clampedX - width / 2, anchorY - height, -2,
							-2);
				}
			} else if (width / 2 + clampedX > (this.decorator.pageWidth / 16) * 15) {
				if (clampedX >= (this.decorator.pageWidth / 8) * 7) {
					arrow.setPadding((width / 16) * 15 - arrowMargin, 0, 0, 0);
					// Unlike the branch above, here the popup is pinned at the right margin rather
					// than at the anchor, while the arrow uses the same padding.
					this.decorator.digestPopup.update((this.decorator.pageWidth / 16) * 15
							- width, anchorY + this.decorator.handleHeight, -2, -2);
				} else {
					arrow.setPadding(clampedX + width
							- (this.decorator.pageWidth / 16) * 15, 0, 0, 0);
					this.decorator.digestPopup.update((this.decorator.pageWidth / 16) * 15
							- width, anchorY + this.decorator.handleHeight, -2, -2);
				}
			} else {
				arrow.setPadding(width / 2, 0, 0, 0);
				this.decorator.digestPopup.update(clampedX - width / 2, anchorY
						+ this.decorator.handleHeight, -2, -2);
			}
			// Only a present popup lets the draw go on.
			handled = true;
		}
		return handled;

	}
}
