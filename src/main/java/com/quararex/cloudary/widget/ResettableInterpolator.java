/*
 * Overshooting interpolator whose overshoot can be turned off.
 */
package com.quararex.cloudary.widget;

import android.view.animation.Interpolator;

final class ResettableInterpolator implements Interpolator
{
    private float mTension = 1.3f;

    public ResettableInterpolator()
    {
    }
    
    /**
     * With tension 0 the curve becomes (t-1)^3+1: t=0.5 gives 0.875 and no overshoot.
     */
    public final void resetTension()
    {
        mTension = 0.0f;
    }

    @Override
    public final float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        return ((t -= 1.0f) * t * ((mTension + 1) * t + mTension) + 1.0f);
    }
}
