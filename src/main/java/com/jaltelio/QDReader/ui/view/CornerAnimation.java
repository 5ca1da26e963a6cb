package com.jaltelio.QDReader.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a SuperscriptView into a band across its corner: rotated by its angle and shifted. */
class CornerAnimation extends Animation {
	private final SuperscriptView view;

	CornerAnimation(SuperscriptView view) {
		this.view = view;
		setDuration(0);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setRotate(SuperscriptView.angleOf(view));
		t.getMatrix().postTranslate(SuperscriptView.shiftXOf(view), -SuperscriptView.shiftYOf(view));
	}
}
