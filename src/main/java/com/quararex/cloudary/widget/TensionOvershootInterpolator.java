package com.quararex.cloudary.widget;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change flings forward and overshoots the last value
 * then comes back.
 * 
 */
final class TensionOvershootInterpolator implements Interpolator {
    private float mTension = 1.3f;

    public TensionOvershootInterpolator() {
    }

    /**
     * Example: t=0 gives 0, t=0.8 gives 1.0336, t=1 gives exactly 1.
     */
    @Override
    public final float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        return ((t -= 1.0f) * t * ((mTension + 1) * t + mTension) + 1.0f);
    }
}
